package com.velroza.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: brings up the hosts' replacements, launches the manifest's launcher activity under
 * Robolectric (the app's Android host here) and prints each screen it comes to.
 * Run it with: mvn -q test-compile exec:exec
 */
public final class Start {

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Launcher.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
