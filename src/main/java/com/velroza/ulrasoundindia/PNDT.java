/*
 * Information screen showing a fixed HTML paragraph in a WebView above a list of IDs read from the
 * local database. Tapping an item opens the URL stored for that ID in an external app. Footer
 * buttons open another screen and finish this one, and Exit closes the app through MainActivity's
 * "Exit me" extra. As on the map screen, GCM registration is started in the background when the
 * device is online and not yet registered on the server.
 */
package com.velroza.ulrasoundindia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.velroza.db.DatabaseAdapter;
import com.velroza.gcm.RegisterGCM;
import com.velroza.utils.ConnectionDetector;
import com.velroza.utils.DownloadArrayAdapter;

import java.util.List;

public class PNDT extends ActionBarActivity {
	
	ImageButton ibLocation, ibAbout, ibContact, ibExit, ibMain;
	/**
	 * IDs as strings in list order; the same list backs the adapter and is indexed by the click
	 * position, so the two stay in step.
	 */
	List<String> pndtIDs;
	private ShareActionProvider mShareActionProvider;
	DatabaseAdapter database;
	ConnectionDetector cd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pndt);

		getFooterButtons();
		
		// Inline styles justify the text at 11px; loadData shows it without a network request.
		String htmlText = "<div style=\"text-align:justify; font-size:11px;\">Prohibition of sex selection, before and after conception Regulation of prenatal diagnostic techniques (e.g. amniocentesis and ultrasonography) for detection of enetic abnormalities, by restricting their use to registered institutions. The Act allows the use of these techniques only at a registered place for a specified purpose and by a qualified person, registered for this purpose.</div>";
	    String mimeType = "text/html"; 
	    String encoding = "utf-8";
	    
	    WebView webView = (WebView) findViewById(R.id.wvPNDTDesc);
		webView.loadData(htmlText, mimeType, encoding);
		
		database = new DatabaseAdapter(getApplicationContext());
		// Read once in onCreate, so entries added later show only after the screen is opened
		// again.
		pndtIDs = database.getPNDTIDs();
		ListView list = (ListView) findViewById(R.id.lvPNDT);		
		list.setAdapter(new DownloadArrayAdapter(getApplicationContext(), pndtIDs));				
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each stored ID must be numeric text, since parseInt throws on anything else; for
				// example "7" looks up the URL stored for id 7.
				int pndtid = Integer.parseInt(pndtIDs.get(position));
				// ACTION_VIEW with the stored URL lets the system choose which installed app opens
				// it.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(database.getPNDTUrl(pndtid)));
				startActivity(browserIntent);
			}
		});
		cd = new ConnectionDetector(getApplicationContext());
		// Registration runs only when online and not already recorded on the server.
		if(cd.isConnectingToInternet()){
			if(!GCMRegistrar.isRegisteredOnServer(getApplicationContext())){
				RegisterGCM gcm = new RegisterGCM();
				gcm.execute(getApplicationContext());
			}
		}
	}
	
	/**
	 * Must run after setContentView, as it looks up the footer buttons in that layout.
	 */
	public void getFooterButtons(){
		//Footer Buttons
		ibLocation = (ImageButton) findViewById(R.id.ibLocation);
		ibMain = (ImageButton) findViewById(R.id.ibMain);
		ibAbout = (ImageButton) findViewById(R.id.ibAbout);
		ibContact = (ImageButton) findViewById(R.id.ibContact);
		ibExit = (ImageButton) findViewById(R.id.ibExit);			
		ibLocation.setOnClickListener(footerListener);
		ibAbout.setOnClickListener(footerListener);
		ibMain.setOnClickListener(footerListener);
		ibContact.setOnClickListener(footerListener);
		ibExit.setOnClickListener(footerListener);
	}
	
	/**
	 * Same share setup as the other screens: a plain-text ACTION_SEND intent for the
	 * ShareActionProvider.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem item = menu.findItem(R.id.menu_item_share);
		mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
		Intent myIntent = new Intent();
		myIntent.setAction(android.content.Intent.ACTION_SEND);
		String shareBody = "Hi,\nI found a site to buy medical equipments sourcing best deals!!\nhttp://medical-deals.example/";
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		myIntent.setType("text/plain");
		mShareActionProvider.setShareIntent(myIntent);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval=true;
		// Handle item selection
    	int id = item.getItemId();
        // Settings and share consume the event; other items go to super, with change-mobile
        // opening ChangeMobile first.
        if (id == R.id.action_settings) {
        }else if (id == R.id.menu_item_share) {
		}else {
			if (id == R.id.menu_change_mobile) {
		    	Intent intentChange = new Intent(PNDT.this, ChangeMobile.class);
		    	startActivity(intentChange);
		    }
	    	retval = super.onOptionsItemSelected(item);
	    }
		return retval;
	}
	
	/**
	 * Each branch starts its target and then finishes this screen; ibExit instead relaunches
	 * MainActivity with CLEAR_TOP and "Exit me", so MainActivity finishes as well.
	 */
	View.OnClickListener footerListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ImageButton ib = (ImageButton) v;
			if(ib.getId() == R.id.ibLocation){
				Intent intentLocation = new Intent(PNDT.this, OfficeLocation.class);
		    	startActivity(intentLocation);
		    	PNDT.this.finish();
			}else if(ib.getId() == R.id.ibAbout){
				Intent intentContact = new Intent(PNDT.this, About.class);
		    	startActivity(intentContact);
		    	PNDT.this.finish();
			}else if(ib.getId() == R.id.ibMain){
				Intent intentBuy = new Intent(PNDT.this, Buy.class);
		    	startActivity(intentBuy);
		    	PNDT.this.finish();
			}else if(ib.getId() == R.id.ibContact){
				Intent intentContact = new Intent(PNDT.this, Contact.class);
		    	startActivity(intentContact);
		    	PNDT.this.finish();
			}else if(ib.getId() == R.id.ibExit){
				Intent intent = new Intent(PNDT.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	intent.putExtra("Exit me", true);
	        	startActivity(intent);
		    	PNDT.this.finish();
			}
		}
	};

}
