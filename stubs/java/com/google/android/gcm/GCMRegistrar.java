package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for Google's push (GCM) client and, in register, for the push service itself, which
 * can't be had here. The registration id and the on-server flag are kept in the app's
 * SharedPreferences.
 */
public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8)
			throw new UnsupportedOperationException("Device must be at least API Level 8");
	}

	public static void checkManifest(Context context) {
		Intent registration = new Intent(ACTION_REGISTRATION).setPackage(context.getPackageName());
		if (context.getPackageManager().queryBroadcastReceivers(registration, 0).isEmpty())
			throw new IllegalStateException("No receiver for " + ACTION_REGISTRATION);
	}

	/**
	 * The push service's answer: a registration intent with a new id, handed to the app's receiver.
	 */
	public static void register(Context context, String... senderIds) {
		Intent registration = new Intent(ACTION_REGISTRATION);
		registration.setPackage(context.getPackageName());
		registration.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		context.sendBroadcast(registration);
	}

	public static void unregister(Context context) {
		getPreferences(context).edit().remove(PROPERTY_REG_ID).remove(PROPERTY_ON_SERVER).commit();
	}

	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
