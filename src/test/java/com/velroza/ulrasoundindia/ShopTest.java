/*
 * Exercises the jobs that reach the shop server while Hosts.shop serves its replies: the
 * first-start catalogue download with its retry, the requests sent from the home screen's buttons,
 * a model enquiry and feedback. Each test stores a phone and a mail first, because those fields
 * travel with the send_mail.php requests. Support.lastRequest reads back what the server received.
 */
package com.velroza.ulrasoundindia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.velroza.db.DatabaseAdapter;
import com.velroza.start.Host;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.velroza.start.AndroidHost;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Hosts;

/** The jobs that talk to the shop server, with its replacement running. */
@RunWith(AndroidHost.class)
public class ShopTest {

	DatabaseAdapter database;

	@Before
	public void startHosts() throws Exception {
		Hosts.start();
		database = Support.database();
		database.setPhoneNumber("9000000001");
		database.setMail("user@mail.example");
	}

	/**
	 * Clearing the active network makes ConnectionDetector report no connection for the rest of
	 * the test.
	 */
	static void offline() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	@Test
	public void firstStartDownloadsTheCatalogueAndOpensRegister() throws Exception {
		// A category the server does not list is stored beforehand and must be gone after the
		// download.
		Support.storeCategory(database, 2, "Gone from the server");
		Intialisation start = Robolectric.buildActivity(Intialisation.class).setup().get();
		Host.settle();
		assertEquals(Arrays.asList("4D Machines", "Colour Doppler", "Portable"), database.getCategories());
		assertEquals(Arrays.asList("1", "2"), database.getPNDTIDs());
		assertEquals("http://www.shop.example/PNDT-Act.pdf", database.getPNDTUrl(2));
		assertEquals("Doppler CD-500", database.getDetails(2).getModel());
		assertEquals(1, database.getModels(4).size());
		// notDownloaded turns false once the download completes, and the app then moves on to
		// Register.
		assertFalse(database.notDownloaded());
		assertTrue(Host.next(start) instanceof Register);
	}

	@Test
	public void failedDownloadOffersTryAgain() throws Exception {
		// The server is stopped only while the first download runs and is restarted in finally, so
		// the retry below and any later test find it up.
		Hosts.shop.stop();
		Intialisation start;
		try {
			start = Robolectric.buildActivity(Intialisation.class).setup().get();
			Host.settle();
		} finally {
			Hosts.shop.start();
		}
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Download Failed", shadowOf(failed).getTitle());
		assertTrue(database.notDownloaded());
		// The dialog's positive button retries the download, which now succeeds and leads on to
		// Register.
		failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals(3, database.getCategories().size());
		assertTrue(Host.next(start) instanceof Register);
	}

	@Test
	public void homeRequestsReachTheServer() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.ibBuy).performClick();
		// Each home button asks for confirmation in a dialog, and the request goes out only after
		// the positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals("Our representative will contact you soon", ShadowToast.getTextOfLatestToast());
		JSONObject request = Support.lastRequest("send_mail.php");
		assertEquals("Buy", request.getString("type"));
		assertEquals("9000000001", request.getString("contact"));
		assertEquals("user@mail.example", request.getString("email"));
		// With no position known, the test expects the location link to carry 0.0,0.0 at zoom 17.
		assertTrue(request.getString("location").contains("maps/@0.0,0.0,17z"));
		assertEquals("https", request.getString("scheme"));
	}

	@Test
	public void requestsGoBeforeTheLocationClientConnects() throws Exception {
		// Building with create alone leaves the activity unstarted, so no location client has
		// connected; the home, model and feedback requests must still be sent.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).create().get();
		home.findViewById(R.id.ibBuy).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals("Buy", Support.lastRequest("send_mail.php").getString("type"));
		Support.storeProduct(database, 7, "Doppler CD-500");
		ProductDetails details = Robolectric.buildActivity(ProductDetails.class, new android.content.Intent(RuntimeEnvironment.getApplication(), ProductDetails.class).putExtra("id", 7)).create().get();
		details.findViewById(R.id.btBuyContinue).performClick();
		Host.settle();
		assertEquals("Model", Support.lastRequest("send_mail.php").getString("type"));
		Contact contact = Robolectric.buildActivity(Contact.class).create().get();
		contact.findViewById(R.id.btContinue).performClick();
		Host.settle();
		assertEquals("Feedback", Support.lastRequest("send_mail.php").getString("type"));
	}

	@Test
	public void homeRequestsOfflineOrCancelledSendNothing() throws Exception {
		// The server's request count, taken before anything runs, lets the last assertion prove
		// that nothing was sent.
		int before = stubs.ShopServer.requests().size();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.ibService).performClick();
		// The negative button cancels the Service request; after that, with no connection, the
		// Sell request stops at the connection check with a toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		offline();
		home.findViewById(R.id.ibSell).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		assertEquals("No Data Connection", ShadowToast.getTextOfLatestToast());
		assertEquals(before, stubs.ShopServer.requests().size());
	}

	@Test
	public void homeRequestWithTheServerDownShowsNetworkError() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.ibService).performClick();
		// Stopping the server after the dialog is shown but before it is confirmed makes the send
		// fail, which the app reports as a Network Error toast.
		Hosts.shop.stop();
		try {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.settle();
		} finally {
			Hosts.shop.start();
		}
		assertEquals("Network Error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void modelEnquirySendsTheModel() throws Exception {
		Support.storeProduct(database, 7, "Doppler CD-500");
		// Host.launch takes the activity through to resumed with id 7 in its intent, which is the
		// product stored just above.
		ProductDetails details = Host.launch(new android.content.Intent(RuntimeEnvironment.getApplication(), ProductDetails.class).putExtra("id", 7));
		details.findViewById(R.id.btBuyContinue).performClick();
		Host.settle();
		assertEquals("Our representative will contact you soon", ShadowToast.getTextOfLatestToast());
		JSONObject request = Support.lastRequest("send_mail.php");
		assertEquals("Model", request.getString("type"));
		assertEquals("Doppler CD-500", request.getString("model"));
		assertEquals("https", request.getString("scheme"));
	}

	@Test
	public void feedbackSendsTheTextAndCloses() throws Exception {
		Contact contact = Robolectric.buildActivity(Contact.class).setup().get();
		((EditText) contact.findViewById(R.id.etContactBody)).setText("Good & quick service");
		contact.findViewById(R.id.btContinue).performClick();
		Host.settle();
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		assertTrue(contact.isFinishing());
		JSONObject request = Support.lastRequest("send_mail.php");
		assertEquals("Feedback", request.getString("type"));
		// The ampersand arrives inside the content field, so the body is sent encoded instead of
		// splitting the form.
		assertEquals("Good & quick service", request.getString("content"));
		assertEquals("https", request.getString("scheme"));
	}

	@Test
	public void feedbackOfflineSendsNothing() throws Exception {
		offline();
		Contact contact = Robolectric.buildActivity(Contact.class).setup().get();
		contact.findViewById(R.id.btContinue).performClick();
		// The connection check runs during the click itself, so the toast is there without
		// settling; Cancel then closes the screen.
		assertEquals("No Data Connection", ShadowToast.getTextOfLatestToast());
		contact.findViewById(R.id.btCancel).performClick();
		assertTrue(contact.isFinishing());
	}
}
