package com.velroza.start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import stubs.Hosts;

/**
 * Runs inside Robolectric for Start: opens the launcher activity as Android does, follows each
 * screen that the app opens in its place, and prints the one it stays on.
 */
@RunWith(AndroidHost.class)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Hosts.start();
		String app = RuntimeEnvironment.getApplication().getPackageName();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app);
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
		Activity screen = Host.launch(main.setClassName(app, launcher.activityInfo.name));
		Host.settle();
		while (screen.isFinishing()) {
			Host.runStartedServices();
			Activity next = Host.next(screen);
			if (next == null)
				return;
			screen = next;
			Host.settle();
		}
		System.out.print(Host.screen(screen));
	}
}
