/*
 * Sends this device's GCM registration id, with a phone number and an email, to the server as a
 * form POST. Only when the server's JSON reply has success equal to 1 does it mark the device as
 * registered on the server and show a message. Any failure along the way, whether from the
 * network, an unreadable reply or a missing success field, is logged and dropped, so the
 * registered flag stays as it was.
 */
package com.velroza.gcm;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Talks to the shop server about this device's GCM registration.
 */
public final class ServerUtilities {

	/**
	 * Posts the registration id with the user's phone and email to the server.
	 */
	public static void register(Context context, String phone, String email, String regId) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("regId", regId));
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("email", email));
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(CommonUtilities.SERVER_URL);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			String data = EntityUtils.toString(client.execute(post).getEntity());
			if (new JSONObject(data).getInt("success") == 1) {
				GCMRegistrar.setRegisteredOnServer(context, true);
				CommonUtilities.displayMessage(context, "Registered on server");
			}
		} catch (Exception e) {
			Log.e(CommonUtilities.TAG, "Registration on server failed", e);
		}
	}
}
