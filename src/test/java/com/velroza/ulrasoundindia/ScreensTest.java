/*
 * Drives the screens that work from the stored catalogue with the device offline, so every result
 * comes from the local database alone. Each test starts with one category and one product stored,
 * then builds its activity through Robolectric. Screens opened by clicks are followed through
 * Host.next or through the shadow's next started intent.
 */
package com.velroza.ulrasoundindia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velroza.db.DatabaseAdapter;
import com.velroza.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.velroza.start.AndroidHost;
import org.robolectric.util.ReflectionHelpers;

/** The screens that work on the stored catalogue alone, here offline. */
@RunWith(AndroidHost.class)
public class ScreensTest {

	DatabaseAdapter database;

	@Before
	public void storeCatalogue() {
		// Going offline first means no screen here can fetch anything from the server.
		ShopTest.offline();
		database = Support.database();
		Support.storeCategory(database, 3, "Colour Doppler");
		Support.storeProduct(database, 7, "Doppler CD-500");
	}

	/**
	 * Builds the row through the adapter, then fires the list's item click with that row and the
	 * adapter's id for the position, so the handler gets what a real tap would pass; the row is
	 * returned so its texts can be checked.
	 */
	static View click(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		return row;
	}

	/** The action bar's menu, as the app builds it. */
	static Menu menu(MainActivity home) {
		// A MenuBuilder lets the test look up the items that onCreateOptionsMenu adds without an
		// action bar drawing them; the assertion fails if the method declines to show a menu.
		Menu menu = new MenuBuilder(home);
		assertTrue(home.onCreateOptionsMenu(menu));
		return menu;
	}

	@Test
	public void homeShowsItsButtons() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id : new int[] {R.id.ibBuy, R.id.ibSell, R.id.ibService, R.id.ibCallBack, R.id.ibLocation, R.id.ibAbout, R.id.ibContact, R.id.ibMain, R.id.ibExit})
			assertTrue(home.findViewById(id).isShown());
		assertEquals("Home", home.getSupportActionBar().getTitle());
	}

	@Test
	public void browseFromCategoryToModelDetails() throws Exception {
		Buy buy = Robolectric.buildActivity(Buy.class).setup().get();
		ListView categories = (ListView) buy.findViewById(R.id.lvCategories);
		// Position 1 of the category list shows the stored category, and clicking it opens that
		// category's model list.
		assertEquals("Colour Doppler", ((TextView) click(categories, 1)).getText().toString());

		ProductView models = Host.next(buy);
		assertEquals("Colour Doppler", models.getSupportActionBar().getTitle());
		ListView list = (ListView) models.findViewById(R.id.lvCategories);
		View row = click(list, 0);
		assertEquals("Doppler CD-500", ((TextView) row.findViewById(R.id.lvHeading)).getText().toString());
		// The model row's heading is the stored model, and its description line is expected to
		// read 2011.
		assertEquals("2011", ((TextView) row.findViewById(R.id.lvDescription)).getText().toString());

		ProductDetails details = Host.next(models);
		assertEquals("Doppler CD-500", ((TextView) details.findViewById(R.id.tvModel)).getText().toString());
		// For this product the monitor line is hidden with GONE rather than just left empty, and
		// the price text holds two currencies split by a newline.
		assertEquals(View.GONE, details.findViewById(R.id.tvMonitor).getVisibility());
		assertEquals("Price : INR 6,50,000\nUSD 9,000", ((TextView) details.findViewById(R.id.tvPrices)).getText().toString());
		BitmapDrawable image = (BitmapDrawable) ((ImageView) details.findViewById(R.id.ivProduct)).getDrawable();
		// A width of 2 shows that the stored image bytes were decoded into a bitmap.
		assertEquals(2, image.getBitmap().getWidth());
	}

	@Test
	public void pndtListsHeadingsAndOpensTheDocument() {
		PNDT pndt = Robolectric.buildActivity(PNDT.class).setup().get();
		View row = click((ListView) pndt.findViewById(R.id.lvPNDT), 0);
		assertEquals("MCI on PNDT", ((TextView) row.findViewById(R.id.tvDownloadHeading)).getText().toString());
		// Clicking a PNDT row starts an ACTION_VIEW intent for that row's document URL.
		Intent view = shadowOf(pndt).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.shop.example/MCI.pdf", view.getDataString());
	}

	@Test
	public void officeLocationMarksTheOffice() {
		OfficeLocation location = Robolectric.buildActivity(OfficeLocation.class).setup().get();
		// The map is read back from its fragment; the marker position and the camera target are
		// compared with zero tolerance, so the coordinates must match exactly.
		GoogleMap map = ((SupportMapFragment) location.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		MarkerOptions marker = map.getMarkers().get(0);
		assertEquals("Our Office", marker.getTitle());
		assertEquals(11.291489, marker.getPosition().latitude, 0);
		assertEquals(75.800775, map.getCameraPosition().target.longitude, 0);
		assertEquals(12, map.getCameraPosition().zoom, 0);
	}

	@Test
	public void aboutLoadsItsText() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		WebView text = (WebView) about.findViewById(R.id.wvDesc);
		// The About text arrives through the WebView's loadData and is read back from the shadow.
		assertTrue(shadowOf(text).getLastLoadData().data.contains("Acme Medical Systems"));
	}

	@Test
	public void changeMobileFromTheMenuIgnoresBlank() throws Exception {
		database.setPhoneNumber("9000000001");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.onOptionsItemSelected(menu(home).findItem(R.id.menu_change_mobile));
		ChangeMobile change = Host.next(home);
		EditText phone = (EditText) change.findViewById(R.id.etPhone);
		assertEquals("9000000001", phone.getText().toString());
		// Input of only whitespace is rejected: the screen stays open and the stored number is
		// untouched. A real number is saved and closes the screen.
		phone.setText("   ");
		change.findViewById(R.id.btPhone).performClick();
		assertFalse(change.isFinishing());
		assertEquals("9000000001", database.getPhone());
		phone.setText("9000000002");
		change.findViewById(R.id.btPhone).performClick();
		assertTrue(change.isFinishing());
		assertEquals("9000000002", database.getPhone());
	}

	@Test
	public void shareItemCarriesTheShareText() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShareActionProvider share = (ShareActionProvider) MenuItemCompat.getActionProvider(menu(home).findItem(R.id.menu_item_share));
		// The share provider keeps its intent in the chooser model filed under its history file
		// name, and the test reaches that model through reflection to read the intent.
		Object history = ReflectionHelpers.callStaticMethod(Class.forName("android.support.v7.widget.ActivityChooserModel"), "get",
				ReflectionHelpers.ClassParameter.from(android.content.Context.class, home),
				ReflectionHelpers.ClassParameter.from(String.class, ReflectionHelpers.getField(share, "mShareHistoryFileName")));
		Intent intent = ReflectionHelpers.callInstanceMethod(history, "getIntent");
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://medical-deals.example/"));
	}

	@Test
	public void footerNavigatesAndExitClosesHome() throws Exception {
		Buy buy = Robolectric.buildActivity(Buy.class).setup().get();
		// A footer button finishes the current screen as it opens the next one.
		buy.findViewById(R.id.ibContact).performClick();
		assertTrue(buy.isFinishing());
		assertTrue(Host.next(buy) instanceof Contact);

		About about = Robolectric.buildActivity(About.class).setup().get();
		// Exit on About opens MainActivity, which is expected to finish itself at once.
		about.findViewById(R.id.ibExit).performClick();
		assertTrue(about.isFinishing());
		MainActivity home = Host.next(about);
		assertTrue(home.isFinishing());
	}
}
