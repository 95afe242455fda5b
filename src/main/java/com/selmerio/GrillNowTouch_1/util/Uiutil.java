/*
 * Shows long toasts, sets TextView text with a guard against a null view, and builds centred
 * dialogs in the style_setting_alarm style. The Activity overloads post their toast through
 * runOnUiThread so background threads can call them. The Context overloads run on the calling
 * thread. The dialog builders only construct and configure the dialog, and the caller must show
 * and dismiss it.
 */
package com.selmerio.GrillNowTouch_1.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.selmerio.GrillNowTouch_1.R;

/**
 * @Class: Uiutil
 * @Description: ui 交互工具类
 */
public class Uiutil {
	/** message 消息提示模块start **/

	/**
	 * back 线程显示消息
	 * 
	 * @param activity
	 * @param msg
	 */
	public static void showMessageText(final Activity activity, final String msg) {
		// runOnUiThread runs the Runnable at once if the caller is already on the UI thread, and
		// otherwise queues it. This is why msg must be final.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 解释 非UI线程消息提示
	 * 
	 * @functionName: showMessageText
	 * @param activity
	 * @param id
	 */
	public static void showMessageText(final Activity activity, final int id) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The string resource is resolved inside the Runnable, so it is looked up on the
				// UI thread.
				Toast.makeText(activity, activity.getString(id), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 解释 消息提示
	 * 
	 * @functionName: showMessageText
	 * @param context
	 * @param text
	 */
	public static void showMessageText(Context context, String text) {
		// There is no thread switch here, so callers must already be on the UI thread.
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 解释 消息提示
	 * 
	 * @functionName: showMessageText
	 * @param context
	 * @param id
	 */
	public static void showMessageText(Context context, int id) {
		Toast.makeText(context, context.getString(id), Toast.LENGTH_LONG).show();
	}

	/********************** ui 交互接口处理 start **************************/

	/**
	 * 解释 设置data数据
	 *
	 * @param tvview
	 *            tv reference
	 */
	public static void setText(TextView tvview, int textId) {
		// A null view is skipped without error.
		if (tvview == null) {
			return;
		}

		// The resource id is resolved through the view's own Context.
		tvview.setText(tvview.getContext().getString(textId));
	}

	/**
	 *
	 * @param tvview
	 *            tv reference
	 * @param text
	 */
	public static void setText(TextView tvview, String text) {
		if (tvview == null) {
			return;
		}

		tvview.setText(text);
	}

	/**
	 * @functionName: setText
	 * @param view
	 * @param text
	 */
	public static void setText(View view, String text) {
		// A non-null view must be a TextView, or the cast throws ClassCastException. Null or empty
		// text is set as "".
		if (view == null) {
			return;
		}
		((TextView) view).setText(TextUtils.isEmpty(text) ? "" : text);
	}

	/********************** ui 交互接口处理 end **************************/

	/***********************************************************
	 * 加载等待对话框
	 ***********************************************************/

	public static Dialog waitDialog(Context context, String title, String showMessage, boolean cancelable) {
		// The dialog is returned unshown. The caller decides when to call show() and dismiss().
		Dialog showDialog = new Dialog(context, R.style.style_setting_alarm);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_prompt_layout, null);
		TextView titletv = (TextView) contentView.findViewById(R.id.tv_title);
		// A null or empty title falls back to the dialog_tips string.
		titletv.setText(TextUtils.isEmpty(title) ? context.getString(R.string.dialog_tips) : title);
		TextView messagetv = (TextView) contentView.findViewById(R.id.tv_message);
		messagetv.setText(showMessage);
		// The window exists right after the Dialog is constructed, so gravity can be set before
		// any content is attached.
		Window window = showDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		showDialog.setContentView(contentView);

		// cancelable decides whether the back key or an outside touch can dismiss the dialog.
		showDialog.setCancelable(cancelable);
		return showDialog;
	}

	/**
	 * Same as the four-argument version, with cancelable set to true.
	 */
	public static Dialog waitDialog(Context context, String title, String showMessage) {
		return waitDialog(context, title, showMessage, true);
	}

	public static Dialog waitProgressDialog(Context context, String showMessage) {
		Dialog showDialog = new Dialog(context, R.style.style_setting_alarm);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_tips_loading_view, null);
		TextView messagetv = (TextView) contentView.findViewById(R.id.tips_loading_msg);
		messagetv.setText(showMessage);
		Window window = showDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		showDialog.setContentView(contentView);
		// The loading dialog cannot be cancelled by the user, so the caller must dismiss it
		// itself.
		showDialog.setCancelable(false);
		return showDialog;
	}
}
