/*
 * Shows the app's version name on the information screen. onCreateView inflates the layout and
 * applies Tool.changeFonts. onViewCreated then finds the version text and fills it through
 * getVersionName, which reads this app's own PackageInfo.
 */
package com.selmerio.GrillNowTouch_1.ui.Fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.selmerio.GrillNowTouch_1.R;
import com.selmerio.GrillNowTouch_1.Tool;

public class InfomationFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    TextView tvVersion;

    public InfomationFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        Tool.changeFonts(view, this.getActivity());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvVersion = (TextView) view.findViewById(R.id.tv_version);

        initialize(view);
    }

    private void initialize(View view) {
        tvVersion.setText(String.format("Version %s", getVersionName(getActivity())));
    }

    /**
     * Returns "0.0" if the package lookup fails. If versionName is null, String.valueOf gives
     * "null". The package manager comes from context but the package name from getActivity(); from
     * initialize() both are the same activity.
     */
    public String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            // GET_ACTIVITIES also fetches activity entries, but only versionName is read.
            PackageInfo packageInfo = packageManager.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);
            return String.valueOf(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            return "0.0";
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
