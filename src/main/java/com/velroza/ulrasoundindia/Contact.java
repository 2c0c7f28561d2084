/*
 * Provides a feedback screen: the user types a message and Continue posts it, together with the
 * phone and email held in the local database, to a server from a background task. While that
 * request runs, a progress bar shows and every button is made unclickable, and the screen closes
 * once the result is toasted. Footer image buttons jump to the other screens, and the action bar
 * offers a share item with a fixed text. A location client is created in onCreate, connected in
 * onStart and disconnected in onStop, and the send task reads its last location only while it is
 * connected.
 */
package com.velroza.ulrasoundindia;

import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.velroza.db.DatabaseAdapter;
import com.velroza.gcm.RegisterGCM;
import com.velroza.utils.ConnectionDetector;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Implements both Play services callback interfaces so the activity can pass itself as both
 * listeners when the location client is built; the callback bodies are empty.
 */
public class Contact extends ActionBarActivity implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener{
	
	ProgressBar progress1;
	ImageButton ibLocation;
	ImageButton ibMain;
	ImageButton ibAbout;
	ImageButton ibExit;
	ImageButton ibContact;
	Button btContinue;
	Button btCancel;

	EditText tvBody;
	DatabaseAdapter database;

	LocationClient mLocationClient;
	double latitude = 0, longitude = 0;
	ConnectionDetector cd;
	
	private ShareActionProvider mShareActionProvider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		
		getSupportActionBar().setTitle("Contact");
		
		getFooterButtons();

		// Progress bar
		
		progress1 = (ProgressBar) findViewById(R.id.progressContact1);
		
		database = new DatabaseAdapter(getApplicationContext());

		
		// Text views
		tvBody = (EditText) findViewById(R.id.etContactBody);

		// For checking no data connection
		cd = new ConnectionDetector(getApplicationContext());

		// Continue button
		btContinue = (Button) findViewById(R.id.btContinue);

		// The request is started only when the connection detector reports connectivity; the typed
		// text becomes params[0] of the task.
		btContinue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cd.isConnectingToInternet()) {
					
					String feed = tvBody.getText().toString();
					
					SendMailTask smTask = new SendMailTask();
					smTask.execute(feed);
					
					// GCM registration runs as its own task next to the mail task, and only when
					// the device is not yet marked as registered on the server.
					if (!GCMRegistrar.isRegisteredOnServer(getApplicationContext())) {
						RegisterGCM GCMTask = new RegisterGCM();
						GCMTask.execute(getApplicationContext());
					}
					
				} else
					Toast.makeText(getApplicationContext(), "No Data Connection", Toast.LENGTH_SHORT).show();

			}
		});

		
		//Cancel button
		btCancel = (Button) findViewById(R.id.btCancel);
		
		btCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();

			}});
		
		// The client must exist before onStart runs, because onStart calls connect on it without a
		// null check.
		mLocationClient = new LocationClient(this, this, this);
		
		
	}
	
	public void getFooterButtons(){
		
		ibLocation = (ImageButton) findViewById(R.id.ibLocation);
		ibMain = (ImageButton) findViewById(R.id.ibMain);
		ibAbout = (ImageButton) findViewById(R.id.ibAbout);
		ibExit = (ImageButton) findViewById(R.id.ibExit);
		
		ibLocation.setOnClickListener(footerListener);
		ibMain.setOnClickListener(footerListener);
		ibAbout.setOnClickListener(footerListener);
		ibExit.setOnClickListener(footerListener);
		
		
	}

	/**
	 * Each footer button opens its screen and finishes this one, so Contact does not stay on the
	 * back stack. Exit reaches MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which closes activities
	 * above an existing instance, and passes true under the key "Exit me".
	 */
	View.OnClickListener footerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The cast holds because getFooterButtons attaches this listener only to ImageButtons.
			ImageButton ib = (ImageButton) v;

			if (ib.getId() == R.id.ibAbout) {					
				
				Intent intentLocation = new Intent(Contact.this, About.class);
				startActivity(intentLocation);
				finish();
				
				
				
			} else if (ib.getId() == R.id.ibMain) {

				Intent intentBuy = new Intent(Contact.this, Buy.class);
				startActivity(intentBuy);
				finish();

			} else if (ib.getId() == R.id.ibLocation) {

				Intent intentContact = new Intent(Contact.this,
						OfficeLocation.class);
				startActivity(intentContact);
				finish();
				
				

			} else if (ib.getId() == R.id.ibExit) {

				Intent i = new Intent(Contact.this,
						MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("Exit me", true);
				startActivity(i);
				finish();

			}

		}

	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem menuItem = menu.findItem(R.id.menu_item_share);
		// The share intent is set once here, so the provider can open the system chooser for the
		// item by itself.
		mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menuItem);
		Intent myIntent = new Intent();
		myIntent.setAction(Intent.ACTION_SEND);
		String shareBody ="Hi,\nI found a site to buy medical equipments sourcing best deals!!\nhttp://medstore.example/";
		myIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		myIntent.setType("text/plain");
		mShareActionProvider.setShareIntent(myIntent);
		return true;
		}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	// Handle item selection
	switch (item.getItemId()) {
	case R.id.menu_item_share:
	// Returning true consumes the share click, since the provider has already handled it.
	return true;
	default:
	return super.onOptionsItemSelected(item);
	}
	}

	/**
	 * Called before the request starts so that neither a second submission nor a screen change can
	 * happen mid-request; enableButtons undoes it when the result arrives.
	 */
	public void disableButtons(){
		ibLocation.setClickable(false);
		ibAbout.setClickable(false);
		ibExit.setClickable(false);
		ibMain.setClickable(false);
		btCancel.setClickable(false);
		btContinue.setClickable(false);
	}
	
	public void enableButtons(){
		ibLocation.setClickable(true);
		ibAbout.setClickable(true);
		ibExit.setClickable(true);
		ibMain.setClickable(true);
		btCancel.setClickable(true);
		btContinue.setClickable(true);
	}
	
	/**
	 * onPreExecute runs on the UI thread before doInBackground, and onPostExecute after it, so the
	 * view changes here are safe to make.
	 */
	public class SendMailTask extends AsyncTask<String, Void, Boolean> {

		double latitude = 0, longitude = 0;
		
		@Override
		protected void onPreExecute() {
			progress1.setVisibility(View.VISIBLE);
			disableButtons();
			// getLastLocation needs a connected client, so the coordinates keep their 0 defaults
			// whenever the client is not connected yet or has no fix.
			Location currentLocation = mLocationClient.isConnected() ? mLocationClient.getLastLocation() : null;
			if(currentLocation != null){
			latitude = currentLocation.getLatitude();
			longitude = currentLocation.getLongitude();
			}
	}
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			try {
				
				// Each value is URL-encoded as UTF-8, so a message "a b&c" travels as "a+b%26c".
				// String.valueOf turns a null phone or email into the text "null".
				String URL = "https://medstore.example/gcm/send_mail.php?" + "type=Feedback&device=Android&contact=" + URLEncoder.encode(String.valueOf(database.getPhone()), "UTF-8") + "&email=" + URLEncoder.encode(String.valueOf(database.getMail()), "UTF-8") + "&content=" + URLEncoder.encode(params[0], "UTF-8");
				 
				Log.d("request url",URL);
				HttpClient clientReq = new DefaultHttpClient();
				HttpPost postReq = new HttpPost(URL.replaceAll(" ", "%20"));
				HttpResponse responseReq = clientReq.execute(postReq);
				HttpEntity entityReq = responseReq.getEntity();
				String dataReq = EntityUtils.toString(entityReq);
				JSONObject jObjReq = new JSONObject(dataReq);
				// Only a JSON "success" value of exactly 1 counts as sent; a missing key throws
				// and is caught below.
				if(jObjReq.getInt("success")==1)
				return true;
				else
				return false;
	            
			} catch (Exception e) {
				// Every failure, whether network, encoding or JSON, ends as false, so
				// onPostExecute always receives a non-null result.
				Log.e("request url", "Feedback failed", e);
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result){
			
			progress1.setVisibility(View.GONE);
			if(result)
				Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
			enableButtons();
			// The screen closes after both success and failure.
			finish();
			
		}

	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
		
		
	}


	@Override
	public void onConnected(Bundle arg0) {
		
		
	}


	@Override
	public void onDisconnected() {
		
		
	}
	
	/*
	 * Called when the Activity becomes visible.
	 */
@Override
protected void onStart() {
    // Connecting here pairs with the disconnect in onStop, so the client is connected only while
    // the screen is visible.
    super.onStart();
    // Connect the client.
    mLocationClient.connect();
}
	    
	/*
	 * Called when the Activity is no longer visible.
	 */
@Override
protected void onStop() {
    // Disconnecting the client invalidates it.
	
    mLocationClient.disconnect();
    super.onStop();
    
}


}
