package com.velroza.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part that Robolectric leaves to its caller: it runs the main thread until the app's
 * background work is done, starts the activities and services that the app asks for, and reads
 * what a screen shows.
 */
public final class Host {

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app");
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until no AsyncTask of the app is queued or running and nothing is left to do. */
	public static void settle() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Object tasks = AsyncTask.SERIAL_EXECUTOR;
				synchronized (tasks) {
					if (ReflectionHelpers.getField(tasks, "mActive") != null)
						return false;
				}
				return shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	/** Starts an activity as Android does, up to resumed. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Starts the activity that the given one asked for last, or null when it asked for none. */
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : Host.<T>launch(intent);
	}

	/** Starts each service that the app has asked for; waits for an IntentService's work. */
	public static void runStartedServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			final Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
			if (service instanceof IntentService)
				waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return shadowOf(service).isStoppedBySelf();
					}
				});
		}
	}

	/** The screen's title and texts, and those of a dialog that shows over it. */
	public static String screen(Activity activity) {
		StringBuilder out = new StringBuilder();
		CharSequence title = activity instanceof ActionBarActivity
				? ((ActionBarActivity) activity).getSupportActionBar().getTitle() : activity.getTitle();
		out.append("[").append(activity.getClass().getSimpleName()).append("] ").append(title).append('\n');
		texts(activity.getWindow().getDecorView(), out);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			out.append("Dialog: ").append(shadowOf((AlertDialog) dialog).getTitle()).append('\n');
			texts(dialog.getWindow().getDecorView(), out);
		}
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0)
				out.append(view instanceof Button ? "  (" + shown + ")" : "  " + shown).append('\n');
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
