/*
 * Counts how often the app comes to the foreground and, on the tenth time, asks for a rating once
 * the home screen is showing. install registers lifecycle callbacks whose started counter detects
 * the step from background to foreground; onForeground raises a stored counter and sets pending at
 * the threshold, and showIfHome shows the dialog only when the started activity is a HomeActivity.
 * Pending survives across other activity starts, so the prompt waits until home is reached.
 */
package com.elvitro.notepad.note;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.elvitro.common.util.SPUtils;
import com.elvitro.common.util.SystemCallUtils;
import com.elvitro.notepad.HomeActivity;
import com.elvitro.notepad.R;

/**
 * 应用第 {@link #NEED_OPENS} 次进入前台后，在首页弹出一次评价对话框。
 * 选「去评价」后记为已评价，不再弹出，并跳转到评价页。
 *
 * <p>依附到 {@code Activity.onStart} / {@code onStop} 计数，用来统计应用进入前台的次数，
 * 并在待弹出时等到首页可见再弹。
 */
public final class RatePrompt {

	private static final String COUNT = "rateOpenCount";
	private static final String DONE = "rateDone";
	private static final int NEED_OPENS = 10;

	/**
	 * installed stops double registration, pending marks a due prompt not yet shown, asking blocks
	 * a second dialog while one is posted or open, and started counts activities between onStart
	 * and onStop.
	 */
	private static boolean installed;
	private static boolean pending;
	private static boolean asking;
	private static int started;

	private RatePrompt() {
	}

	public static void install(Application application) {
		if (installed || application == null) {
			return;
		}
		installed = true;
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
				started++;
				// Only the step from zero to one started activity counts as entering the
				// foreground; later starts while a prompt is pending get another chance to find
				// the home screen.
				if (started == 1) {
					onForeground(activity);
				} else if (pending) {
					showIfHome(activity);
				}
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// Clamped at zero so an unmatched stop cannot drive the counter negative.
				started = Math.max(0, started - 1);
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	private static void onForeground(Activity activity) {
		if (asking || activity == null || activity.isFinishing()) {
			return;
		}
		if (SPUtils.getBoolean(activity, DONE, false)) {
			return;
		}
		// The stored count is only written while below the threshold, e.g. a stored 9 gives 10,
		// which sets pending without saving 10.
		int count = SPUtils.getInt(activity, COUNT, 0) + 1;
		if (count < NEED_OPENS) {
			SPUtils.putInt(activity, COUNT, count);
			return;
		}
		pending = true;
		showIfHome(activity);
	}

	private static void showIfHome(Activity activity) {
		if (!pending || asking || !(activity instanceof HomeActivity) || activity.isFinishing()) {
			return;
		}
		// Pending and the counter are cleared before the dialog shows, so choosing later means ten
		// more foreground entries before the next prompt.
		pending = false;
		SPUtils.putInt(activity, COUNT, 0);
		asking = true;
		// The dialog is built in a posted task; if the activity finishes meanwhile, asking is
		// reset so a later prompt is not blocked.
		activity.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					asking = false;
					return;
				}
				new AlertDialog.Builder(activity)
						.setTitle(R.string.rate_title)
						.setMessage(R.string.rate_message)
						.setNegativeButton(R.string.rate_later, null)
						.setPositiveButton(R.string.rate_go, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Once rated, onForeground returns early on every later foreground
								// entry, so the prompt never appears again.
								SPUtils.putBoolean(activity, DONE, true);
								SystemCallUtils.commentApp(activity);
							}
						})
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// Runs on every dismissal, whichever button closed the dialog, so
								// asking is always cleared afterwards.
								asking = false;
							}
						})
						.show();
			}
		});
	}
}
