/*
 * Runs at launch: on first run it downloads categories, PNDT entries and products from a server
 * into the local database, then opens Register; when data is already marked downloaded it opens
 * Register at once. InitTask fetches the three lists in that order, and for each row it tries an
 * update and inserts when no row was changed. It then deletes local ids from 1 up to the largest
 * received id that the response lacks. Success sets the downloaded flag, so later launches skip
 * the download; failure shows a dialog to retry or exit.
 */
package com.velroza.ulrasoundindia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.velroza.db.Category;
import com.velroza.db.DatabaseAdapter;
import com.velroza.db.DatabaseOpenHelper;
import com.velroza.db.PNDTUpdates;
import com.velroza.db.Product;

import java.io.IOException;
import java.util.Arrays;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Intialisation extends Activity {

	DatabaseAdapter db;
	AlertDialog.Builder alertDialogBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		db = new DatabaseAdapter(getApplicationContext());

		// The layout is set only when a download is needed; otherwise the activity forwards and
		// finishes without showing anything.
		if (db.notDownloaded()) {
			setContentView(R.layout.activity_intialisation);
			new InitTask().execute();
		}

		else {
			Intent intent = new Intent(Intialisation.this, Register.class);
			startActivity(intent);
			finish();
		}

	}

	public class InitTask extends AsyncTask<String, Void, Boolean> {

		/**
		 * Any network or JSON error aborts the whole sync and returns false; rows already written
		 * before the failure stay in the database.
		 */
		protected Boolean doInBackground(String... params) {

			// This local adapter shadows the activity's field and is used only on the background
			// thread.
			DatabaseAdapter db = new DatabaseAdapter(getApplicationContext());

			try {

				Log.d("init", "getting categories");
				
				HttpClient clientCategory = new DefaultHttpClient();
				HttpPost postCategory = new HttpPost(
						"http://www.medstore.example/gcm/getallcategory.php");
				String dataCategory = EntityUtils.toString(clientCategory
						.execute(postCategory).getEntity());
				JSONObject jObjCategory = new JSONObject(dataCategory);

				JSONArray jArrayCategories = jObjCategory
						.getJSONArray("category");
				
				int[] idsCategory = new int[jArrayCategories.length()];

				for (int i = 0; i < jArrayCategories.length(); i++) {

					Category category = new Category();
					JSONObject jRealObject = jArrayCategories.getJSONObject(i);
					category.setId(jRealObject.getInt("id"));
					category.setName(jRealObject.getString("name"));
					idsCategory[i] = jRealObject.getInt("id");
					// The update returns the number of changed rows, so 0 means the id is new and
					// the row is inserted.
					if (db.updateCategory(category) <= 0) {
						db.addCategory(category);
					}

				}
				
				
				// Pruning walks i upward from 1 with listIndex marking the next received id.
				// Example ids {2,5}: i=1 is deleted, i=2 matches and moves listIndex to 1, then 3
				// and 4 are deleted. Ids above the largest received one are never touched, and an
				// empty response deletes nothing.
				Arrays.sort(idsCategory);
				int listIndex = 0;
				for(int i=1;idsCategory.length > 0 && i<idsCategory[idsCategory.length-1];i++){
					// listIndex stops at the last element, so the final compare keeps pointing at
					// the largest id.
					if(i == idsCategory[listIndex]){
						if(listIndex < (idsCategory.length-1))
							listIndex++;
					}
					else{
						db.deleteEntry(i, DatabaseOpenHelper.TABLE_CATEGORIES);						
					}
						
				}

				
				
				Log.d("init","getting pndts");
				
				HttpClient clientPNDT = new DefaultHttpClient();
				HttpPost postPNDT = new HttpPost(
						"http://medstore.example/gcm/getallpndt.php");
				String dataPNDT = EntityUtils.toString(clientPNDT
						.execute(postPNDT).getEntity());
				JSONObject jObjPNDT = new JSONObject(dataPNDT);
				
				JSONArray jArrayPNDT = jObjPNDT.getJSONArray("pndt");
				
				int[] idsPNDT = new int[jArrayPNDT.length()];

				for (int i = 0; i < jArrayPNDT.length(); i++) {

					PNDTUpdates pndtUpdates = new PNDTUpdates();
					JSONObject jRealObject = jArrayPNDT.getJSONObject(i);
					pndtUpdates.setId(jRealObject.getInt("id"));
					pndtUpdates.setName(jRealObject.getString("name"));
					pndtUpdates.setValue(jRealObject.getString("value"));
					idsPNDT[i] = pndtUpdates.getId();
					if (db.updatePNDT(pndtUpdates) <= 0) {
						db.addPNDT(pndtUpdates);
					}

				}

				
				Arrays.sort(idsPNDT);
				listIndex = 0;
				// Same pruning as for categories, applied to the PNDT table.
				for(int i=1;idsPNDT.length > 0 && i<=idsPNDT[idsPNDT.length-1];i++){
					if(i == idsPNDT[listIndex]){
						if(listIndex < (idsPNDT.length-1))
							listIndex++;
					}
					else{
						db.deleteEntry(i, DatabaseOpenHelper.TABLE_PNDT);						
					}
						
				}
				Log.d("init", "getting products");
				
				HttpClient clientProduct = new DefaultHttpClient();
				HttpPost postProduct = new HttpPost(
						"http://www.medstore.example/gcm/products.php");
				String dataProduct = EntityUtils.toString(clientProduct
						.execute(postProduct).getEntity());
				
				Log.d("products","download complete");

				JSONObject jObjProduct = new JSONObject(dataProduct);

				JSONArray jArrayProduct = jObjProduct.getJSONArray("products");
				
				int[] idsProducts = new int[jArrayProduct.length()];

				for (int i = 0; i < jArrayProduct.length(); i++) {

					Product product = new Product();
					JSONObject jRealObject = jArrayProduct.getJSONObject(i);
					product.setId(jRealObject.getInt("id"));
					product.setModel(jRealObject.getString("model"));
					product.setYear_of_manufacture(jRealObject
							.getString("year_of_manufacture"));
					product.setMonitor(jRealObject.getString("monitor"));
					product.setSoftware_version(jRealObject.getString("software_version"));
					product.setAvailable_features(jRealObject.getString("available_features"));
					product.setProbes(jRealObject.getString("probes"));
					product.setPrice(jRealObject.getString("price"));
					byte[] image = Base64.decode(jRealObject.getString("image"), Base64.DEFAULT);
					product.setImage(image);
					// A null category in the JSON is stored as 0.
					if (jRealObject.isNull("category"))
						product.setCategory(0);
					else
						product.setCategory(jRealObject.getInt("category"));

					idsProducts[i] = product.getId();
					
					if(db.updateProduct(product) <= 0)
						db.addProduct(product);
				}
				
				
				Arrays.sort(idsProducts);
				listIndex = 0;
				// Same pruning, applied to the product table.
				for(int i=1;idsProducts.length > 0 && i<=idsProducts[idsProducts.length-1];i++){
					if(i == idsProducts[listIndex]){
						if(listIndex < (idsProducts.length-1))
							listIndex++;
					}
					else{
						db.deleteEntry(i, DatabaseOpenHelper.TABLE_STORE);						
					}
						
				}

				return true;

			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			} catch (JSONException e) {

				e.printStackTrace();
			}
			return false;
		}

		protected void onPostExecute(Boolean result) {
			
			if(result){
				// The flag is set only after all three lists succeed, so a partial download is
				// repeated on the next launch.
				db.setDownloaded("true");
				Intent intent = new Intent(Intialisation.this, Register.class);
				startActivity(intent);
				finish();
				
			}
			else{
				
				alertDialogBuilder = new AlertDialog.Builder(Intialisation.this);
				
				alertDialogBuilder.setTitle("Download Failed");
				alertDialogBuilder
						.setMessage("Attempt to download data failed")
						.setPositiveButton("Try again",
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										// A new task instance is needed because an AsyncTask can
										// be executed only once.
										new InitTask().execute();

									}
								})
						.setNegativeButton("Exit",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int id) {

										// Exiting leaves the downloaded flag unset, so the next
										// launch tries the download again.
										finish();

									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();
				
				
			}
			super.onPostExecute(result);
		}

	}
}
