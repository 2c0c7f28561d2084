/*
 * Launch screen that chooses between first-run setup and going straight to MainActivity, based on
 * whether the database reports itself initialised. On first run it stores the entered phone, the
 * first Google account's email when one exists, and status "true". It then resets and redoes GCM
 * registration when online. The DBSync service is started on every creation, before either branch.
 */
package com.velroza.ulrasoundindia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.velroza.db.DBSync;
import com.velroza.db.DatabaseAdapter;
import com.velroza.gcm.RegisterGCM;
import com.velroza.utils.ConnectionDetector;

public class Register extends ActionBarActivity {


	Button btRegister;
	EditText etPhone;
	DatabaseAdapter database;
	ConnectionDetector cd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.startService(new Intent(this, DBSync.class));
		
		cd = new ConnectionDetector(getApplicationContext());
		database = new DatabaseAdapter(getApplicationContext());
		
		if(database.notInitialised())
		{
			setContentView(R.layout.activity_initialise);
			getSupportActionBar().setIcon(R.drawable.ic_action_main);
			btRegister = (Button)findViewById(R.id.btPhone);
			etPhone = (EditText)findViewById(R.id.etPhone);
			
			btRegister.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String phone = etPhone.getText().toString();
					// Whitespace-only input is rejected, but the phone is stored untrimmed.
					if(phone.trim().length()>0)
					{
						database.setPhoneNumber(phone);
						String email = getEmail(getApplicationContext());
						// Devices without a Google account keep no mail value.
						if(email!=null)
							database.setMail(email);
						
						database.setStatus("true");
						
						if(cd.isConnectingToInternet())
						{
							// Clears any existing GCM registration before RegisterGCM runs with
							// the new phone stored.
							GCMRegistrar.unregister(getApplicationContext());
							new RegisterGCM().execute(getApplicationContext());
						}
						 // CLEAR_TOP plus finish keeps Register off the back stack.
						 Intent intent = new Intent(Register.this,MainActivity.class);
					     intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					     startActivity(intent);
					     finish();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Enter mobile number to continue", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}
		else
		{
			// Unlike the product screens, this path runs RegisterGCM whenever online, without
			// checking isRegisteredOnServer.
			if(cd.isConnectingToInternet())
				new RegisterGCM().execute(getApplicationContext());
			Intent intent = new Intent(Register.this,MainActivity.class);
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    startActivity(intent);
		    finish();
		}
		
	}
	 /**
	  * Returns null when the device has no Google account.
	  */
	 static String getEmail(Context context) {
	        AccountManager accountManager = AccountManager.get(context); 
	        Account account = getGoogleAccount(accountManager);
	        String email = account == null ? null : account.name;
	        return email;
	    }
	 
	    
	    /**
	     * Takes the first "com.google" account in the order AccountManager returns them; an empty
	     * array gives null.
	     */
	    private static Account getGoogleAccount(AccountManager accountManager){
	        Account[] accounts = accountManager.getAccountsByType("com.google");
	        Account account;
	        
	        if (accounts.length > 0){
	            account = accounts[0];
	        } else {
	            account = null;
	        }
	        
	        return account;
	    }
	    
	}
