package com.velroza.start;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as this app's Android host. Android lends an app that targets SDK 27 or lower its
 * Apache HTTP client; here httpclient 4.5.14 stands for it, loaded whole from the class path
 * rather than mixed with the few org.apache.http classes that android-all keeps.
 */
public class AndroidHost extends RobolectricTestRunner {

	public AndroidHost(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.build();
	}
}
