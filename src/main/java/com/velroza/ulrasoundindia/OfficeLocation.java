/*
 * Screen with a map showing one fixed marker, plus footer buttons that open another screen and
 * close this one. onCreate loads the layout, wires the footer and places the marker. It then
 * starts GCM registration in the background when the device is online and the server has no
 * registration yet. The Exit button does not end the process itself: it relaunches MainActivity
 * with the "Exit me" extra and FLAG_ACTIVITY_CLEAR_TOP, then finishes itself.
 */
package com.velroza.ulrasoundindia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velroza.db.DatabaseAdapter;
import com.velroza.gcm.RegisterGCM;
import com.velroza.utils.ConnectionDetector;

public class OfficeLocation extends ActionBarActivity {
	
	GoogleMap supportMap;
	ImageButton ibAbout, ibMain, ibContact, ibExit;
	FragmentManager fmanager;
	Fragment fragment;
	SupportMapFragment supportmapfragment;
	private ShareActionProvider mShareActionProvider;
	DatabaseAdapter database;
	ConnectionDetector cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		// Must follow setContentView, since both look up views and the map fragment in that
		// layout.
		getFooterButtons();
		initialiseMap();
		database = new DatabaseAdapter(getApplicationContext());
		cd = new ConnectionDetector(getApplicationContext());
		if(cd.isConnectingToInternet()){
			// Registration starts only when none has reached the server yet, so revisiting this
			// screen does not repeat it.
			if(!GCMRegistrar.isRegisteredOnServer(getApplicationContext())){
				RegisterGCM gcm = new RegisterGCM();
				gcm.execute(getApplicationContext());
			}
		}
	}
	public void getFooterButtons(){
		//Footer Buttons
		ibAbout = (ImageButton) findViewById(R.id.ibAbout);
		ibMain = (ImageButton) findViewById(R.id.ibMain);
		ibContact = (ImageButton) findViewById(R.id.ibContact);
		ibExit = (ImageButton) findViewById(R.id.ibExit);		
		ibAbout.setOnClickListener(footerListener);
		ibMain.setOnClickListener(footerListener);
		ibContact.setOnClickListener(footerListener);
		ibExit.setOnClickListener(footerListener);
	}
	/**
	 * Same share wiring as the home screen: a plain-text ACTION_SEND intent handed to the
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
        // Settings and share return true without further handling; other items fall through to
        // super, with change-mobile opening ChangeMobile first.
        if (id == R.id.action_settings) {
        }else if (id == R.id.menu_item_share) {
		}else {
			if (id == R.id.menu_change_mobile) {
		    	Intent intentChange = new Intent(OfficeLocation.this, ChangeMobile.class);
		    	startActivity(intentChange);
		    }
	    	retval = super.onOptionsItemSelected(item);
	    }
		return retval;
	}
	
	/**
	 * Each branch finishes this activity after starting the next one, so Back from that screen
	 * does not return to the map.
	 */
	View.OnClickListener footerListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ImageButton ib = (ImageButton) v;
			if(ib.getId() == R.id.ibAbout){
				Intent intentAbout = new Intent(OfficeLocation.this, About.class);
		    	startActivity(intentAbout);
		    	OfficeLocation.this.finish();
			}else if(ib.getId() == R.id.ibMain){
				Intent intentBuy = new Intent(OfficeLocation.this, Buy.class);
		    	startActivity(intentBuy);
		    	OfficeLocation.this.finish();
			}else if(ib.getId() == R.id.ibContact){
				Intent intentContact = new Intent(OfficeLocation.this, Contact.class);
		    	startActivity(intentContact);
		    	OfficeLocation.this.finish();
			}else if(ib.getId() == R.id.ibExit){
				Intent intent = new Intent(OfficeLocation.this, MainActivity.class);
				// CLEAR_TOP removes the activities above MainActivity in the task, and the extra
				// tells MainActivity's onCreate to finish.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	intent.putExtra("Exit me", true);
	        	startActivity(intent);
		    	OfficeLocation.this.finish();
			}
		}
	};
	
	public void initialiseMap() {
	    fmanager = getSupportFragmentManager();
	    fragment = fmanager.findFragmentById(R.id.map);

	    supportmapfragment = (SupportMapFragment) fragment;
	    // getMap returns null when the map can't be shown, and then the marker and camera steps
	    // are skipped.
	    supportMap = supportmapfragment.getMap();
	    if(supportMap != null) {
	    	double latitude = 11.291489, longitude = 75.800775;
	        MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude)).title("Our Office");
	        supportMap.addMarker(marker);
	        // The camera is animated to the marker position at zoom 12 rather than set at once.
	        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude,longitude)).zoom(12).build();
	        supportMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
	    }
	}

}
