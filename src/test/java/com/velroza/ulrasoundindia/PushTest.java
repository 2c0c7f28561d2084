/*
 * Covers three paths: Register asks for a mobile number and then registers for push, which posts
 * to register.php and sends a registration mail; a start after registration goes straight to
 * MainActivity; and a pushed message becomes a notification that opens home.
 */
package com.velroza.ulrasoundindia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.android.gcm.GCMRegistrar;
import com.velroza.db.DatabaseAdapter;
import com.velroza.gcm.RegisterGCM;
import com.velroza.start.Host;

import jakarta.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.velroza.start.AndroidHost;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Hosts;

/** Registration, push registration with its mail, and push messages. */
@RunWith(AndroidHost.class)
public class PushTest {

	Context app;
	DatabaseAdapter database;

	@Before
	public void startHosts() throws Exception {
		Hosts.start();
		// Mail left over from an earlier test is cleared, so the first received message below
		// belongs to this one.
		Hosts.mail.purgeEmailFromAllMailboxes();
		app = RuntimeEnvironment.getApplication();
		database = Support.database();
	}

	@Test
	public void registerAsksTheNumberThenRegistersForPush() throws Exception {
		// The Google account gives Register an email address, and the same name is expected in
		// both the server request and the mail.
		shadowOf(AccountManager.get(app)).addAccount(new Account("user@mail.example", "com.google"));
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		// With the number field still empty, the click only shows a toast and Register stays open.
		register.findViewById(R.id.btPhone).performClick();
		assertEquals("Enter mobile number to continue", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());

		((EditText) register.findViewById(R.id.etPhone)).setText("9000000003");
		register.findViewById(R.id.btPhone).performClick();
		// Settling finishes the app's background tasks, and running the started services lets GCM
		// registration complete before the next screen is checked.
		Host.settle();
		Host.runStartedServices();
		assertTrue(Host.next(register) instanceof MainActivity);

		String regId = GCMRegistrar.getRegistrationId(app);
		JSONObject registration = Support.lastRequest("register.php");
		assertEquals(regId, registration.getString("regId"));
		assertEquals("9000000003", registration.getString("phone"));
		assertEquals("user@mail.example", registration.getString("email"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));
		MimeMessage mail = Hosts.mail.getReceivedMessagesForDomain("sales@shop.example")[0];
		assertEquals("User Registration", mail.getSubject());
		String body = (String) mail.getContent();
		assertTrue(body.contains("Mobile :9000000003") && body.contains("Email :user@mail.example"));

		// RegisterGCM then stores the same registration id locally, and the database reports it as
		// OK.
		new RegisterGCM().execute(app);
		Host.settle();
		assertEquals(regId, database.getGCMid());
		assertTrue(database.isGCMOK());
	}

	@Test
	public void laterStartsGoStraightHome() throws Exception {
		// A stored status of "true" makes Register finish at once and open MainActivity.
		database.setStatus("true");
		Register register = Robolectric.buildActivity(Register.class).setup().get();
		assertTrue(register.isFinishing());
		assertTrue(Host.next(register) instanceof MainActivity);
	}

	@Test
	public void pushMessageNotifiesAndOpensHome() throws Exception {
		// The GCM receive broadcast with its message extra reaches GCMIntentService only once the
		// started service is run.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("message", "New machines in stock"));
		Host.settle();
		Host.runStartedServices();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		// Launching the notification's saved intent makes the home screen show the pushed text as
		// a toast.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		Host.launch(open);
		assertEquals("New machines in stock", ShadowToast.getTextOfLatestToast());
	}
}
