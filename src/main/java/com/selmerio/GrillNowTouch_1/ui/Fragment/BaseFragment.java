package com.selmerio.GrillNowTouch_1.ui.Fragment;

import android.support.v4.app.Fragment;

/**
 * Common base for the app's fragments; it adds nothing to the support Fragment.
 */
public class BaseFragment extends Fragment {
    public BaseFragment() {
        // Required empty public constructor
    }

}
