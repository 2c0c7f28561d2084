/*
 * Shows a fixed company description in a WebView, with a footer of image buttons that switch to
 * the other main screens and a share action in the action bar. onCreate sets the layout before
 * getFooterButtons looks up views. Each footer click starts the target screen and finishes this
 * one, and the share menu hands a plain-text intent to the support ShareActionProvider.
 */
package com.velroza.ulrasoundindia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

public class About extends ActionBarActivity {
	
	ImageButton ibLocation;
	ImageButton ibMain;
	ImageButton ibAbout;
	ImageButton ibContact;
	ImageButton ibExit;
	private ShareActionProvider mShareActionProvider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		getSupportActionBar().setTitle("About AMS");
		getFooterButtons();
		String mimeType = "text/html";
		String encoding = "utf-8";
		String htmlText = "<div style=\"text-align:justify; font-size:14px;\">With new machines, technology and research, healthcare redefines life day-by-day. "+"So does Acme Medical Systems. We are running with the time and catalysing its dream run with innovative involvements, technical competence and state-of-the-art machinery, thus redefining ULTRASOUND RELATIONSHIP!</br>"+"We sell only technically competitive, latest and top-quality machines. "+"Moreover, there is no hidden price and off-the-camera variations. "+"Any refurbished machine comes from Acme Medical Systems irrespective of whether being sent to an offshore customer or Indian Customer, can stand shoulder to shoulder with brand new one, except only in price where the gulf might be bigger than you have ever imagined.</div>";
		WebView webView = (WebView) findViewById(R.id.wvDesc);
		// loadData takes the HTML string directly with the given MIME type and encoding, so no
		// file or network fetch is involved.
		webView.loadData(htmlText, mimeType, encoding);
	}
	
	  /**
	   * One listener serves every footer button and branches on the view id; finishing after each
	   * startActivity keeps this screen off the back stack. The Exit branch clears back to
	   * MainActivity with the "Exit me" extra set to true, for MainActivity to act on.
	   */
	  View.OnClickListener footerListener = new View.OnClickListener() {
			public void onClick(View v) 
			{
				ImageButton ib = (ImageButton) v;
				if (ib.getId() == R.id.ibLocation)
				{
					Intent intentLocation = new Intent(About.this,OfficeLocation.class);
					startActivity(intentLocation);
					finish();
				}
				else if (ib.getId() == R.id.ibMain)
				{
					Intent intentBuy = new Intent(About.this,Buy.class);
					startActivity(intentBuy);
					finish();
				}
				else if (ib.getId() == R.id.ibContact)
				{
					Intent intentContact = new Intent(About.this,Contact.class);
					startActivity(intentContact);
					finish();
				}
				else if (ib.getId() == R.id.ibExit)
				{
					Intent intent = new Intent(About.this,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("Exit me", true);
					startActivity(intent);
					finish();
				}
			}
		};

		/**
		 * Needs the layout already set, because findViewById returns null otherwise and
		 * setOnClickListener would then throw; only four buttons are wired here.
		 */
		public void getFooterButtons()
		{
			ibLocation = (ImageButton) findViewById(R.id.ibLocation);
			ibMain = (ImageButton) findViewById(R.id.ibMain);
			ibContact = (ImageButton) findViewById(R.id.ibContact);
			ibExit = (ImageButton) findViewById(R.id.ibExit);
			ibLocation.setOnClickListener(footerListener);
			ibMain.setOnClickListener(footerListener);
			ibContact.setOnClickListener(footerListener);
			ibExit.setOnClickListener(footerListener);
		}
		
		public boolean onCreateOptionsMenu(Menu menu) {

	// Inflate the menu items for use in the action bar
	MenuInflater menuInflater = getMenuInflater();
	menuInflater.inflate(R.menu.main, menu);
	MenuItem item = menu.findItem(R.id.menu_item_share);
	// The share item must carry a support ShareActionProvider in the menu resource for this cast
	// and the later setShareIntent call to work.
	mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
	Intent myIntent = new Intent();
	myIntent.setAction(Intent.ACTION_SEND);
	myIntent.putExtra(Intent.EXTRA_TEXT, "Hi,\nI found a site to buy medical equipments sourcing best deals!!\nhttp://shop.example/");
	myIntent.setType("text/plain");
	mShareActionProvider.setShareIntent(myIntent);

	return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {

	// Take appropriate action for each action item click
	switch (item.getItemId()) {
	// Returning true without further work is enough here, as the action provider itself handles
	// the share click.
	case R.id.menu_item_share:{
	    return true;
	}

	default:
	    return super.onOptionsItemSelected(item);
	}
	}
}
