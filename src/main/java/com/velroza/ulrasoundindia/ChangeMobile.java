/*
 * Lets the user edit the phone number kept in the local database: the field is prefilled with the
 * stored value, and the button saves a non-blank entry and closes the screen. Footer buttons and
 * the share action work as on the other screens, each footer branch starting its target and
 * finishing this activity.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velroza.db.DatabaseAdapter;

public class ChangeMobile extends ActionBarActivity {
	
	ImageButton ibLocation;
	ImageButton ibMain;
	ImageButton ibAbout;
	ImageButton ibContact;
	ImageButton ibExit;
	EditText etPhone;
	Button btPhone;
	DatabaseAdapter database;
	private ShareActionProvider mShareActionProvider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change);
		getSupportActionBar().setTitle("Change Mobile");
		getFooterButtons();
		database = new DatabaseAdapter(getApplicationContext());
		etPhone = (EditText) findViewById(R.id.etPhone);
		// Prefilled so the user edits the current number instead of typing it afresh.
		etPhone.setText(database.getPhone());
		btPhone = (Button) findViewById(R.id.btPhone);
		btPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = etPhone.getText().toString();
				// An empty or all-space entry is ignored and the screen stays open; otherwise the
				// text is stored as typed, untrimmed, so a number entered with surrounding spaces
				// keeps them.
				if(phone.trim().length()>0){
					database.setPhoneNumber(phone);
					// Finishing returns to whatever screen started this one.
					finish();
				}
			}
		});
	}
	
	  /**
	   * Main here opens Buy rather than MainActivity, and only Exit clears back to MainActivity
	   * with "Exit me" set.
	   */
	  View.OnClickListener footerListener = new View.OnClickListener() {
			public void onClick(View v) 
			{
				ImageButton ib = (ImageButton) v;
				if (ib.getId() == R.id.ibLocation)
				{
					Intent intentLocation = new Intent(ChangeMobile.this,OfficeLocation.class);
					startActivity(intentLocation);
					finish();
				}
				else if (ib.getId() == R.id.ibMain)
				{
					Intent intentBuy = new Intent(ChangeMobile.this,Buy.class);
					startActivity(intentBuy);
					finish();
				}
				else if (ib.getId() == R.id.ibContact)
				{
					Intent intentContact = new Intent(ChangeMobile.this,Contact.class);
					startActivity(intentContact);
					finish();
				}
				
				else if (ib.getId() == R.id.ibExit)
				{
					Intent intent = new Intent(ChangeMobile.this,MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("Exit me", true);
					startActivity(intent);
					finish();
				}
			}
		};

		/**
		 * Must follow setContentView, since findViewById needs the inflated layout; four footer
		 * buttons are wired, matching the four branches in the listener.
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
    mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);
    Intent myIntent = new Intent();
    myIntent.setAction(Intent.ACTION_SEND);
    myIntent.putExtra(Intent.EXTRA_TEXT, "Hi,\nI found a site to buy medical equipments sourcing best deals!!\nhttp://shop.example/");
    myIntent.setType("text/plain");
    // The share text goes into a plain-text ACTION_SEND intent given to the toolbar's share
    // provider, which shows the share targets itself.
    mShareActionProvider.setShareIntent(myIntent);
    return true;
}

public boolean onOptionsItemSelected(MenuItem item) {

    // Take appropriate action for each action item click
    switch (item.getItemId()) {
    // Returning true marks the share click handled; the provider does the sharing.
    case R.id.menu_item_share:{
        return true;
    }
    
    default:
        return super.onOptionsItemSelected(item);
    }
}
}
