/*
 * Lists product categories read from the local database and opens ProductView for the tapped one,
 * passing its id. On creation it also starts GCM registration in the background when the device is
 * online and the server has no record of it. A footer of image buttons moves to the other screens,
 * finishing this one, and the action bar offers a share intent.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.velroza.db.DatabaseAdapter;
import com.velroza.gcm.RegisterGCM;
import com.velroza.utils.ConnectionDetector;

import java.util.List;

public class Buy extends ActionBarActivity {

	ImageButton ibLocation;
	ImageButton ibMain;
	ImageButton ibAbout;
	ImageButton ibContact;
	ImageButton ibExit;
	ListView list;
	DatabaseAdapter database;
	/**
	 * Set from the tapped row just before being put into the ProductView intent; holds 0 until a
	 * row is tapped.
	 */
	int categoryid= 0;
	private ShareActionProvider mShareActionProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		getSupportActionBar().setTitle("Buy");
		getFooterButtons();
		database = new DatabaseAdapter(getApplicationContext());
		ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
		// Registration is skipped offline or once GCMRegistrar reports the server has the id; the
		// task receives the application context rather than this activity.
		if(cd.isConnectingToInternet()){
			if(!GCMRegistrar.isRegisteredOnServer(getApplicationContext()))
			new RegisterGCM().execute(getApplicationContext());
		}
		List<String> categories = database.getCategories();
		list = (ListView)findViewById(R.id.lvCategories);
		// Each category string becomes one row inflated from mytextview.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.mytextview, categories );
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
      	  @Override
      	  public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
      		// The row view is cast straight to TextView, so mytextview's root must be a TextView;
      		// the displayed name is then mapped back to its id through the database.
      		final String category = ((TextView) view).getText().toString();
      		categoryid = database.getCategoryID(category);
      		Intent i = new Intent(Buy.this,ProductView.class);
      		i.putExtra("categoryid",categoryid);
			// Buy is not finished here, so Back from ProductView returns to this list.
			startActivity(i);
      	}
        });
		
	}
	
	/**
	 * Shared by all five footer buttons and chosen by view id; every branch finishes Buy after
	 * starting the next screen.
	 */
	View.OnClickListener footerListener = new View.OnClickListener() {
		public void onClick(View v) 
		{
			ImageButton ib = (ImageButton) v;
			if (ib.getId() == R.id.ibLocation)
			{
				Intent intentLocation = new Intent(Buy.this,OfficeLocation.class);
				startActivity(intentLocation);
				finish();
			}
			else if (ib.getId() == R.id.ibAbout)
			{
				Intent intentContact = new Intent(Buy.this,About.class);
				startActivity(intentContact);
				finish();
			}
			else if (ib.getId() == R.id.ibMain)
			{
				// Main goes back to MainActivity with CLEAR_TOP but without the "Exit me" extra,
				// unlike the Exit branch below, which sets it to true.
				Intent intent = new Intent(Buy.this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			else if (ib.getId() == R.id.ibContact)
			{
				Intent intentContact = new Intent(Buy.this,Contact.class);
				startActivity(intentContact);
				finish();
			}
			else if (ib.getId() == R.id.ibExit)
			{
				Intent intent = new Intent(Buy.this,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("Exit me", true);
				startActivity(intent);
				finish();
			}
		}
	};

	/**
	 * Must run after setContentView so the footer views exist; unlike About and ChangeMobile, this
	 * screen also wires the About button.
	 */
	public void getFooterButtons()
	{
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
	
	public boolean onCreateOptionsMenu(Menu menu) {

	    // Inflate the menu items for use in the action bar
	    MenuInflater menuInflater = getMenuInflater();
	    menuInflater.inflate(R.menu.main, menu);
	    MenuItem item = menu.findItem(R.id.menu_item_share);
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
	    // The share item returns true at once; its provider already carries the share intent set
	    // in onCreateOptionsMenu.
	    case R.id.menu_item_share:{
	        return true;
	    }
	    
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
}
