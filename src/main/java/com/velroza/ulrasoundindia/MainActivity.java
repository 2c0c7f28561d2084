/*
 * Home screen activity: four main buttons either open the PNDT screen or, after a confirm dialog,
 * send a Buy, Sell or Service request to a server through SendMailTask. Footer buttons open the
 * other screens or end the app. A LocationClient is connected between onStart and onStop.
 * onPreExecute copies its last known position into the shared latitude and longitude fields, and
 * the background request turns them into a map link. While a request runs, the progress bar shows
 * and the listed buttons are made unclickable; onPostExecute undoes both and toasts the outcome.
 */
package com.velroza.ulrasoundindia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class MainActivity extends ActionBarActivity implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener{
	
	/**
	 * Main buttons use mainListener and footer buttons use footerListener; ibPNDT is the view with
	 * id ibCallBack.
	 */
	ImageButton ibBuy, ibSell, ibService, ibPNDT, ibLocation, ibAbout, ibContact, ibExit, ibMain;
	ProgressBar progress;
	private ShareActionProvider mShareActionProvider;
	DatabaseAdapter database;
	LocationClient mLocationClient;
	/**
	 * Written on the UI thread by SendMailTask.onPreExecute and read in doInBackground; they stay
	 * 0,0 until a location has been read, and keep the previous value when a later read gets none.
	 */
	double latitude=0,longitude=0;
	EditText etPhone;
	ConnectionDetector cd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Other screens relaunch this activity with the "Exit me" extra and
		// FLAG_ACTIVITY_CLEAR_TOP to close the app; finish() only schedules the close, so the rest
		// of onCreate still runs.
		if(getIntent().getBooleanExtra("Exit me", false)){
	        finish();
	    }
		
		Log.d("ultrasound", "checking if notification");
		// Set when the activity is opened from a notification; the message extra is logged and
		// shown as a toast.
		if(getIntent().getBooleanExtra("notification", false)){
			Log.d("ultrasound", getIntent().getStringExtra("message"));
			Toast.makeText(getApplicationContext(), getIntent().getStringExtra("message"), Toast.LENGTH_SHORT).show(); 
		}
		
		cd = new ConnectionDetector(getApplicationContext());
		database = new DatabaseAdapter(getApplicationContext());
		setContentView(R.layout.activity_main2);
		getSupportActionBar().setTitle("Home");
		ibBuy = (ImageButton) findViewById(R.id.ibBuy);
		ibSell = (ImageButton) findViewById(R.id.ibSell);
		ibService = (ImageButton) findViewById(R.id.ibService);
		ibPNDT = (ImageButton) findViewById(R.id.ibCallBack);
		ibBuy.setOnClickListener(mainListener);
		ibSell.setOnClickListener(mainListener);
		ibService.setOnClickListener(mainListener);
		ibPNDT.setOnClickListener(mainListener);
		progress = (ProgressBar) findViewById(R.id.progressBar1);
		progress.setVisibility(View.GONE);
		//Footer Buttons
		ibLocation = (ImageButton) findViewById(R.id.ibLocation);
		ibAbout = (ImageButton) findViewById(R.id.ibAbout);
		ibContact = (ImageButton) findViewById(R.id.ibContact);
		ibExit = (ImageButton) findViewById(R.id.ibExit);
		ibMain = (ImageButton) findViewById(R.id.ibMain);
		ibLocation.setOnClickListener(footerListener);
		ibAbout.setOnClickListener(footerListener);
		ibContact.setOnClickListener(footerListener);
		ibMain.setOnClickListener(footerListener);
		ibExit.setOnClickListener(footerListener);
		// The activity serves as context and as both callback listeners; the connection itself is
		// opened in onStart.
		mLocationClient = new LocationClient(this, this, this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hands a plain-text ACTION_SEND intent to the ShareActionProvider, which then handles the
		// share item itself.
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
        // Share returns true without further handling; any other item goes to super, and
        // change-mobile opens ChangeMobile first, so its return value comes from super.
        if (id == R.id.menu_item_share) {
		}else {
			if (id == R.id.menu_change_mobile) {
		    	Intent intentChange = new Intent(MainActivity.this, ChangeMobile.class);
		    	startActivity(intentChange);
		    }
	    	retval = super.onOptionsItemSelected(item);
	    }
		return retval;
	}
	
	/**
	 * Returns the name of the first account of type com.google, or null when the device has none.
	 */
	static String getEmail(Context context) {
	    AccountManager accountManager = AccountManager.get(context); 
	    Account account = getAccount(accountManager);

	    if (account == null) {
	      return null;
	    } else {
	      return account.name;
	    }
	  }

	  private static Account getAccount(AccountManager accountManager) {
	    // Only index 0 is used, so with several Google accounts the choice follows the order
	    // AccountManager returns them in.
	    Account[] accounts = accountManager.getAccountsByType("com.google");
	    Account account;
	    if (accounts.length > 0) {
	      account = accounts[0];
	    } else {
	      account = null;
	    }
	    return account;
	  }
	
	/**
	 * Called while a SendMailTask runs so these buttons can't start another request until
	 * onPostExecute calls enableButtons.
	 */
	public void disableButtons(){
		ibBuy.setClickable(false);
		ibSell.setClickable(false);
		ibService.setClickable(false);
		ibPNDT.setClickable(false);
		ibLocation.setClickable(false);
		ibAbout.setClickable(false);
		ibContact.setClickable(false);
		ibExit.setClickable(false);
	}
	public void enableButtons(){
		ibBuy.setClickable(true);
		ibSell.setClickable(true);
		ibService.setClickable(true);
		ibPNDT.setClickable(true);
		ibLocation.setClickable(true);
		ibAbout.setClickable(true);
		ibContact.setClickable(true);
		ibExit.setClickable(true);
	}
	
	/**
	 * Sends one request whose type is the first execute argument; the result is true only when the
	 * server's JSON reply has success equal to 1.
	 */
	public class SendMailTask extends AsyncTask<String, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			progress.setVisibility(View.VISIBLE);
			disableButtons();
			// The client connects asynchronously after onStart, so it is checked first; when not
			// connected or no fix is known, the previous coordinates are reused.
			Location currentLocation = mLocationClient.isConnected() ? mLocationClient.getLastLocation() : null;
			if(currentLocation!=null){
				latitude = currentLocation.getLatitude();
				longitude = currentLocation.getLongitude();
			}
		}
		@Override
		protected Boolean doInBackground(String... types) {
			boolean status = false;
			try{
				String maplocation = "https://www.google.co.in/maps/@"+latitude+","+longitude+",17z";			
				// Phone and mail come from the local database and are URL-encoded; the type and
				// the location link are appended as they are.
				String requestUrl = "https://medical-deals.example/gcm/send_mail.php?type="
						+types[0]
						+"&device="+"Android"
						+"&contact="+URLEncoder.encode(String.valueOf(database.getPhone()), "UTF-8")
						+"&email="+URLEncoder.encode(String.valueOf(database.getMail()), "UTF-8")
						+"&location= "+maplocation;
				
				HttpClient clientRequest = new DefaultHttpClient();
				// Every space, including the one after location=, becomes %20 before sending; all
				// parameters travel in the query string and the POST has no body.
				HttpPost postRequest= new HttpPost(requestUrl.replaceAll(" ", "%20"));
				HttpResponse responseRequest = clientRequest.execute(postRequest);
				HttpEntity entityRequest = responseRequest.getEntity();
				String dataRequest = EntityUtils.toString(entityRequest);
				JSONObject jsonRequest = new JSONObject(dataRequest);
				int success = jsonRequest.getInt("success");
				if(success == 1){
					status = true;
				}else {
					status = false;
				}
			}
			catch(Exception e){
				Log.e("ultrasound", "Request failed", e);
			}
			return status;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread after doInBackground, so the progress bar and buttons are
			// restored whatever the outcome.
			progress.setVisibility(View.GONE);
			enableButtons();
			if(result){
				Toast.makeText(getApplicationContext(), "Our representative will contact you soon", Toast.LENGTH_SHORT).show();
			}
			else{
				Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
			}
		}
		
	}

	
	/**
	 * ibCallBack opens PNDT directly, while Buy, Sell and Service first show a confirm dialog
	 * titled with the action.
	 */
	View.OnClickListener mainListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ImageButton ib = (ImageButton)v;
			if(ib.getId() == R.id.ibCallBack){
				Intent intentPNDT = new Intent(MainActivity.this, PNDT.class);
		    	startActivity(intentPNDT);
			}
			else{
				String action = null, message = null;
				if (ib.getId() == R.id.ibBuy){
					action = "Buy";
					message = "If you are interested to buy a machine. Please click " +
							"continue to send request";
				}	  								
				else if (ib.getId() == R.id.ibSell) {
					action = "Sell";
					message = "If you are interested to sell a machine. Please click " +
							"continue to send request";
				}								
				else if(ib.getId() == R.id.ibService) {
					action = "Service";
					message = "If you are interested to service a machine. Please click " +
							"continue to send request";
				}				
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle(action);
				builder.setMessage(message);	
				builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {							
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
				// Continue starts SendMailTask for the button's action and, if GCM registration is
				// not yet recorded on the server, RegisterGCM too; Sell and Service do this only
				// when ConnectionDetector reports a connection, while Buy does it without that
				// check.
				builder.setPositiveButton("Continue",
						new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (ib.getId() == R.id.ibBuy ){
							new SendMailTask().execute("Buy");
							if(!GCMRegistrar.isRegisteredOnServer(getApplicationContext())){
								RegisterGCM gcm = new RegisterGCM();
								gcm.execute(getApplicationContext());
							}								
						}
						else if (ib.getId() == R.id.ibSell) {
							if(cd.isConnectingToInternet()){
								new SendMailTask().execute("Sell");
								if(!GCMRegistrar.isRegisteredOnServer(getApplicationContext())){
									RegisterGCM gcm = new RegisterGCM();
									gcm.execute(getApplicationContext());
								}
							}
							else{
								Toast.makeText(getApplicationContext(),
										"No Data Connection",
										Toast.LENGTH_SHORT).show();
							}
						}
						else if(ib.getId() == R.id.ibService) {
							if(cd.isConnectingToInternet()){
								new SendMailTask().execute("Service");
								if(!GCMRegistrar.isRegisteredOnServer(getApplicationContext())){
									RegisterGCM gcm = new RegisterGCM();
									gcm.execute(getApplicationContext());
								}
							}
							else{
								Toast.makeText(getApplicationContext(),
										"No Data Connection",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				});													
				AlertDialog dialog = builder.create();
				dialog.show();
				
			}
		}
	};
	
	/**
	 * About, Contact, Location and ibMain start their screens on top of this one, which stays in
	 * the back stack.
	 */
	View.OnClickListener footerListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ImageButton ib = (ImageButton) v;
			if(ib.getId() == R.id.ibLocation){
				Intent intentLocation = new Intent(MainActivity.this, OfficeLocation.class);
		    	startActivity(intentLocation);
			}else if(ib.getId() == R.id.ibAbout){
				Intent intentAbout = new Intent(MainActivity.this, About.class);
		    	startActivity(intentAbout);
			}else if(ib.getId() == R.id.ibContact){
				Intent intentContact = new Intent(MainActivity.this, Contact.class);
		    	startActivity(intentContact);
			}else if(ib.getId() == R.id.ibExit){
				// finish() closes this activity and System.exit(0) then ends the whole process.
				MainActivity.this.finish();
		    	System.exit(0);
			}else if(ib.getId() == R.id.ibMain){
				Intent intentBuy = new Intent(MainActivity.this, Buy.class);
		    	startActivity(intentBuy);
			}
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		// Connecting here and disconnecting in onStop ties the location client to the time the
		// activity is visible.
		mLocationClient.connect();
	}
	
	@Override
	protected void onStop() {
		mLocationClient.disconnect();
		super.onStop();
	}
	/**
	 * These callbacks are empty; SendMailTask instead checks isConnected when a request starts.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		
	}
	@Override
	public void onConnected(Bundle connectionHint) {
		
	}
	@Override
	public void onDisconnected() {
		
	}

}
