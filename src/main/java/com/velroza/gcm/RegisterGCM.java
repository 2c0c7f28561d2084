/*
 * Runs GCM setup off the UI thread, taking the Context as its single execute argument. After
 * checking device and manifest support it reads the stored registration id. With none, it starts
 * registration and mails the user's phone and email using credentials read from the database. With
 * an id, it saves it locally and either sets the local GCM flag or, if the server lacks it,
 * registers the id there with the stored phone and email.
 */
package com.velroza.gcm;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.velroza.db.DatabaseAdapter;
import com.velroza.db.NameValues;
import com.velroza.utils.GMailSender;

public class RegisterGCM extends AsyncTask<Context,Void,Void>{
  	
  	Context context;
  	DatabaseAdapter database ;
  	String regId;
  	
  	
  	@Override
	protected Void doInBackground(Context... params) {

  		context = params[0];
	    database = new DatabaseAdapter(context);
		GCMRegistrar.checkDevice(context);
    	GCMRegistrar.checkManifest(context);
    	
    	regId= GCMRegistrar.getRegistrationId(context);
    	// An empty id means no GCM registration exists yet. register only starts it: the id comes
    	// back through GCMIntentService, which stores it and sends it to the server.
    	if (regId.equals("")) {	
    				// Registers the application with GCM.
        		GCMRegistrar.register(context, CommonUtilities.SENDER_ID);
        		try{
        			NameValues nv = database.getAppEngine();
        			GMailSender sender = new GMailSender(nv.getName(),nv.getValue(),context);
		            sender.sendMail("User Registration", "User registered with following details :\nMobile :" + database.getPhone()+ "\nEmail :" + database.getMail(), nv.getName(), "sales@shop.example,office@shop.example");
        		}
        		catch(Exception e){}
        	}
        	else{
        		// Stored again on every run that finds an id, so the database follows whatever id
        		// GCM currently holds.
        		database.setGCMid(regId);
        		if(GCMRegistrar.isRegisteredOnServer(context)){
        			database.setGCMOK("true");
        		}
        		else{
	        		String phone = database.getPhone();
					String email = database.getMail();
	        		regId= GCMRegistrar.getRegistrationId(context);
					ServerUtilities.register(context, phone, email, regId);
        		}
	        	
        	}
		return null;
	}
  	

  	


}
