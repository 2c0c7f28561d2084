/*
 * Lists the models of one category read from the local database and opens ProductDetails for the
 * tapped model. It also starts GCM registration at creation when online and not yet registered on
 * the server. Footer buttons and the share menu behave as on the detail screen.
 */
package com.velroza.ulrasoundindia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.velroza.db.DatabaseAdapter;
import com.velroza.gcm.RegisterGCM;
import com.velroza.utils.ConnectionDetector;
import com.velroza.utils.MobileArrayAdapter;

import java.util.List;

public class ProductView extends ActionBarActivity
{
	DatabaseAdapter database;
	ConnectionDetector cd;
	List<String> models;
	ListView list;
	int categoryid =0;
	ImageButton ibLocation,ibMain,ibContact,ibAbout,ibExit;
	private ShareActionProvider mShareActionProvider;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		
		// Defaults to category 0 when the extra is missing.
		categoryid = getIntent().getIntExtra("categoryid", 0);
		database = new DatabaseAdapter(getApplicationContext());
		getSupportActionBar().setTitle(database.getCategoryName(categoryid));
		
		
		getFooterButtons();
		// Each entry is later parsed as an integer model id, so the list must hold numeric
		// strings; the same list backs the adapter.
		models = database.getModels(categoryid);
		
		list = (ListView)findViewById(R.id.lvCategories);
		list.setAdapter(new MobileArrayAdapter(getApplicationContext(),models));
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) 
            {
            	// The position indexes models directly because the adapter was built from that
            	// list; a non-numeric entry throws NumberFormatException.
            	int modelid = Integer.parseInt(models.get(position));
            	Intent i = new Intent(ProductView.this,ProductDetails.class);
            	// The "id" key matches what ProductDetails reads with getIntExtra.
            	i.putExtra("id", modelid);
    			// This screen is not finished, so Back from the details returns to the list.
    			startActivity(i);
            }
        });
		
		cd = new ConnectionDetector(getApplicationContext());
		// Offline devices skip registration here; the enquiry button on ProductDetails checks
		// again later.
		if(cd.isConnectingToInternet())
		{
			if(!GCMRegistrar.isRegisteredOnServer(getApplicationContext()))
				new RegisterGCM().execute(getApplicationContext());
		}
				
	}	
	/**
	 * Each footer button opens another screen and finishes this one; Exit adds the "Exit me" extra
	 * to the CLEAR_TOP return to MainActivity.
	 */
	View.OnClickListener footerListener =  new View.OnClickListener() 
	  {
		
		@Override
		public void onClick(View v) 
		{
			ImageButton ib = (ImageButton)v;
			if(ib.getId()==R.id.ibLocation)
			{
				Intent intentLocation = new Intent(ProductView.this,OfficeLocation.class);
				startActivity(intentLocation);
				finish();
			}
			else if(ib.getId()==R.id.ibAbout)
			{
				Intent intentContact = new Intent(ProductView.this,About.class);
				startActivity(intentContact);
				finish();
			}
			else if(ib.getId()==R.id.ibMain)
			{
				 Intent intent = new Intent(ProductView.this,MainActivity.class);
			     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			     startActivity(intent);
			     finish();
			}
			else if(ib.getId()==R.id.ibContact)
			{
				Intent intentContact = new Intent(ProductView.this,Contact.class);
				startActivity(intentContact);
				finish();
				
			}
			else if(ib.getId() == R.id.ibExit)
			{
				Intent intent = new Intent(ProductView.this,MainActivity.class);
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    intent.putExtra("Exit me", true);
			    startActivity(intent);
			    finish();
			}
			
		}
	  };
	 public void getFooterButtons()
	  {
		ibLocation =(ImageButton)findViewById(R.id.ibLocation);
		ibMain = (ImageButton)findViewById(R.id.ibMain);
		ibAbout = (ImageButton)findViewById(R.id.ibAbout);
		ibContact = (ImageButton)findViewById(R.id.ibContact);
		ibExit = (ImageButton)findViewById(R.id.ibExit);
		
		ibLocation.setOnClickListener(footerListener);
		ibAbout.setOnClickListener(footerListener);
		ibMain.setOnClickListener(footerListener);
		ibContact.setOnClickListener(footerListener);
		ibExit.setOnClickListener(footerListener);
	  }
	 
	/**
	 * Gives the share item a fixed plain-text ACTION_SEND intent, requiring menu_item_share to
	 * carry a ShareActionProvider.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		
		MenuItem item = menu.findItem(R.id.menu_item_share);
		mShareActionProvider = (ShareActionProvider) MenuItemCompat
                                    .getActionProvider(item);
		Intent myIntent = new Intent();
		myIntent.setAction(Intent.ACTION_SEND);
		myIntent
		   .putExtra(Intent.EXTRA_TEXT,
		              "Hi,\nI found a site to buy medical equipments sourcing best deals!!\nhttp://medical-store.example/");
		myIntent.setType("text/plain");
		mShareActionProvider.setShareIntent(myIntent);
		return true;
	}
	 
	 /**
	  * Only share is consumed here; action_settings falls through to the superclass, and
	  * change-mobile opens ChangeMobile before falling through as well.
	  */
	 public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			
			if (id==R.id.menu_item_share) 
				
			{
				return true;
			}
			else if(id == R.id.menu_change_mobile)
			{
				Intent intentChange = new Intent(ProductView.this,ChangeMobile.class);
				startActivity(intentChange);
			}

			return super.onOptionsItemSelected(item);
	 }
}
