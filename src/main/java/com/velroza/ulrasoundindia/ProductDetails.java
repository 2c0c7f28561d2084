/*
 * Shows one product loaded from the local database by the "id" extra and lets the user send a
 * purchase enquiry for it to a remote endpoint. Each detail row whose stored value is "nil" is
 * hidden. The enquiry button runs SendRequestTask, which reads the last known location from the
 * LocationClient, then posts phone, email, model and a map link, and reports the JSON "success"
 * flag in a toast. That client is connected in onStart and disconnected in onStop. The same click
 * may start GCM registration, and the footer buttons and share menu lead to other screens or share
 * a fixed text.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.velroza.db.DatabaseAdapter;
import com.velroza.db.Product;
import com.velroza.gcm.RegisterGCM;
import com.velroza.utils.ConnectionDetector;
import com.velroza.utils.ImageProcessing;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ProductDetails extends ActionBarActivity implements
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener 
{
	Product product;
	DatabaseAdapter database;
	ImageButton ibLocation,ibMain,ibContact,ibAbout,ibExit;
	ProgressBar progress;
	Button btContinue;
	int modelid;
	LocationClient mLocationClient;
	double latitude = 0.0,longitude = 0.0;
	private ShareActionProvider mShareActionProvider;

	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_productdetails2);
		
		// Falls back to model 1 when the launching intent carries no "id" extra.
		modelid = getIntent().getIntExtra("id",1);
		database =new DatabaseAdapter(getApplicationContext());
		// Every getter used below is called with equals or passed straight to the views, so each
		// must return a non-null value for the screen to build.
		product = database.getDetails(modelid);
		
		getSupportActionBar().setTitle(product.getModel());
		TextView tvModel = (TextView)findViewById(R.id.tvModel);
		TextView tvYear = (TextView)findViewById(R.id.tvYear);
		TextView tvMonitor = (TextView)findViewById(R.id.tvMonitor);
		TextView tvSW = (TextView)findViewById(R.id.tvSoftware);
		TextView tvFeatures = (TextView)findViewById(R.id.tvFeatures);
		TextView tvProbes = (TextView)findViewById(R.id.tvProbes);
		TextView tvPrice = (TextView)findViewById(R.id.tvPrices);
		
		ImageView ivProduct= (ImageView)findViewById(R.id.ivProduct);
		
		progress=(ProgressBar)findViewById(R.id.progressMail1);
		
		// Stays hidden until SendRequestTask shows it in onPreExecute.
		progress.setVisibility(View.GONE);
		
		getFooterButtons();
		
		ivProduct.setImageBitmap(ImageProcessing.getPhoto(product.getImage()));
		ivProduct.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		tvModel.setText(product.getModel());
		
		// The string "nil" marks a missing value; that row is removed with GONE instead of showing
		// an empty label, and the same rule is applied to each field below.
		if(product.getYear_of_manufacture().equals("nil"))
			tvYear.setVisibility(View.GONE);
		else
		tvYear.setText("Year of Manufacture : "+product.getYear_of_manufacture());
		
		if(product.getMonitor().equals("nil"))
			tvMonitor.setVisibility(View.GONE);
		else
		tvMonitor.setText("Monitor : "+product.getMonitor());
		
		if(product.getSoftware_version().equals("nil"))
			tvSW.setVisibility(View.GONE);
		else
		tvSW.setText("Software Version : "+product.getSoftware_version());
		
		if(product.getAvailable_features().equals("nil"))
			tvFeatures.setVisibility(View.GONE);
		else
		tvFeatures.setText("Availiable Features : "+product.getAvailable_features());
		
		if(product.getProbes().equals("nil"))
			tvProbes.setVisibility(View.GONE);
		else
		tvProbes.setText("Probes : "+product.getProbes());
		
		// Four spaces followed by "U" become a line break, so a stored price like "Rs 100    USD
		// 2" shows "Rs 100" and "USD 2" on two lines.
		if(product.getPrice().equals("nil"))
			tvPrice.setVisibility(View.GONE);
		else
		tvPrice.setText("Price : "+product.getPrice().replaceAll("    U", "\nU"));
		
		btContinue = (Button)findViewById(R.id.btBuyContinue);
		btContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
					
				// Without a connection no request or registration is attempted; the user only sees
				// the toast.
				if(cd.isConnectingToInternet())
				{
							new SendRequestTask().execute();
							
							// Registration rides on the enquiry click and runs only when
							// GCMRegistrar reports the device is not yet registered on the server.
							if(!GCMRegistrar.isRegisteredOnServer(getApplicationContext()))
								new RegisterGCM().execute(getApplicationContext());
				}
				else
				{
					Toast.makeText(getApplicationContext(), "No Data Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Created here but connected in onStart, which runs after onCreate, so the field is set
		// before any connect or disconnect call.
		mLocationClient = new LocationClient(this, this, this);
	}
	  
	  /**
	   * Shared by the five footer buttons: each opens another screen and finishes this one. Main
	   * and Exit both return to MainActivity with CLEAR_TOP, differing only by the "Exit me"
	   * extra.
	   */
	  View.OnClickListener footerListener =  new View.OnClickListener() 
	  {
		
		@Override
		public void onClick(View v) 
		{
			// The cast holds because getFooterButtons attaches this listener only to ImageButtons.
			ImageButton ib = (ImageButton)v;
			if(ib.getId()==R.id.ibLocation)
			{
			    Intent intentLocation = new Intent(ProductDetails.this,OfficeLocation.class);
			    startActivity(intentLocation);
			    finish();
			}
			else if(ib.getId()==R.id.ibAbout)
			{
				Intent intentContact = new Intent(ProductDetails.this,About.class);
				startActivity(intentContact);
				finish();
			}
			else if(ib.getId()==R.id.ibMain)
			{
				 Intent intent = new Intent(ProductDetails.this,MainActivity.class);
			     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			     startActivity(intent);
			     finish();
			}
			else if(ib.getId()==R.id.ibContact)
			{
				Intent intentContact = new Intent(ProductDetails.this,Contact.class);
				startActivity(intentContact);
				finish();
			}
			else if(ib.getId() == R.id.ibExit)
			{
				Intent intent = new Intent(ProductDetails.this,MainActivity.class);
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    intent.putExtra("Exit me", true);
			    startActivity(intent);
			    finish();
			}
			
		}
	  };
	 /**
	  * Must run after setContentView, since it looks the buttons up in the inflated layout.
	  */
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
	 * The share item's ShareActionProvider gets a plain-text ACTION_SEND intent with a fixed
	 * message; the menu must contain menu_item_share with such a provider or the cast and call
	 * fail.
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
	  * Settings and share are consumed with true, share being handled by its provider;
	  * change-mobile opens ChangeMobile and then still falls through to the superclass.
	  */
	 public boolean onOptionsItemSelected(MenuItem item) {
			int id = item.getItemId();
			if (id == R.id.action_settings || id == R.id.menu_item_share) {
				return true;
			}
			else if(id == R.id.menu_change_mobile)
			{
				Intent intentChange = new Intent(ProductDetails.this,ChangeMobile.class);
				startActivity(intentChange);
			}
			return super.onOptionsItemSelected(item);
		}
	 
	 
	    @Override
	    protected void onStart() {
	      super.onStart();
	      // Paired with disconnect in onStop, so the client is connected only while the activity
	      // is visible.
	      mLocationClient.connect();
	      
	    }

	    @Override
	    protected void onStop() {
	     
	      mLocationClient.disconnect();
	      super.onStop();
	    }


	    /**
	     * These callbacks do nothing because the location is read on demand in onPreExecute after
	     * an isConnected check.
	     */
	    @Override
	    public void onConnectionFailed(ConnectionResult connectionResult) {
	    }
	    
	    @Override
	    public void onConnected(Bundle dataBundle) 
	    {
	    	
	    }

	    @Override
	    public void onDisconnected() {
	    }
		
		  /**
		   * Runs one enquiry: UI and location work in onPreExecute, the HTTP post in
		   * doInBackground, and the result toast in onPostExecute.
		   */
		  public class SendRequestTask extends AsyncTask<String, Void, Boolean>
		 {
			/**
			 * These shadow the activity's fields of the same names and stay 0.0 when no location
			 * is available, giving a map link at 0,0.
			 */
			double latitude =0.0, longitude =0.0;
			 protected void onPreExecute()
			 {
				 btContinue.setVisibility(View.GONE);
				 progress.setVisibility(View.VISIBLE);
				  // Null when the client is not connected yet or has no last fix, leaving the
				  // defaults.
				  Location currentLocation = mLocationClient.isConnected() ? mLocationClient.getLastLocation() : null;
			      if (currentLocation != null) 
			      {
			    	  latitude = currentLocation.getLatitude();
			    	  longitude = currentLocation.getLongitude();
			      }
			 }
			 protected Boolean doInBackground(String... values) {
				
				boolean status =false;
			 		 
			 		 try
			 		 {
			 			// For latitude 12.97 and longitude 77.59 this yields
			 			// ".../maps/@12.97,77.59,17z".
			 			String mapUrl= "https://www.google.co.in/maps/@"+latitude+","+longitude+",17z";
			 			
			 			// Each value passes through encodeParam, where URLEncoder turns spaces
			 			// into "+"; the only raw space left is the literal one after "location=".
			 			String requestUrl = "https://medical-store.example/gcm/send_mail.php?type=Model&device=Android&contact="+encodeParam(database.getPhone())+"&email="+encodeParam(database.getMail())+"&model="+encodeParam(database.getModelFromID(modelid))+"&location= "+encodeParam(mapUrl);
			 			HttpClient clientRequest = new DefaultHttpClient();
					
			 			Log.d("url",requestUrl.replaceAll(" ", "%20"));
			 			// That remaining space becomes "%20", so the request URI parses.
			 			HttpPost postRequest = new HttpPost(requestUrl.replaceAll(" ", "%20"));
				
			 			HttpResponse responseRequest = clientRequest.execute(postRequest);
			 			HttpEntity entityRequest = responseRequest.getEntity();
			 			// A body that is not JSON, or lacks an integer "success", throws into the
			 			// catch below and leaves status false.
			 			String dataRequest = EntityUtils.toString(entityRequest);
					
			 			JSONObject jobject = new JSONObject(dataRequest);
					
			 			// Only the value 1 counts as success; any other number is a failure.
			 			if(jobject.getInt("success")== 1)
			 			{
			 				status = true;
			 			}
			 			else{
			 					status = false;
			 				}
			 		 }
			 		 catch (Exception e)
			 		 {
			 			// Any exception, network or parsing, ends with false, which onPostExecute
			 			// shows as "Network Error".
			 			Log.e("url", "Request failed", e);
			 		 }
			 		return status;
					 
		         }
			 
			 /**
			  * String.valueOf turns a null value into the text "null", so encode always gets a
			  * string; for example "a b@c" becomes "a+b%40c".
			  */
			 private String encodeParam(Object value) throws UnsupportedEncodingException
			 {
				 return URLEncoder.encode(String.valueOf(value), "UTF-8");
			 }
			 
			 /**
			  * Runs on the UI thread. The result is never null because doInBackground boxes a
			  * primitive boolean, and the progress bar goes INVISIBLE rather than GONE.
			  */
			 protected void onPostExecute(Boolean result)
			 {
				 progress.setVisibility(View.INVISIBLE);
				 btContinue.setVisibility(View.VISIBLE);
				 if(result)
				 {
					 Toast.makeText(getApplicationContext(), "Our representative will contact you soon", Toast.LENGTH_SHORT).show();
				 }
				 else
				 {
					 Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
					 
				 }
				 
			 }
		};
	
	
	 
}
