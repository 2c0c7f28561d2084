/*
 * Runs as a started Android service that copies three server lists into the local SQLite database
 * on a background thread. Each start posts to the category, PNDT and product endpoints in that
 * order and parses the JSON array in each response. It then upserts every element through
 * DatabaseAdapter: an update by id first, and an insert only when no row changed. After each list,
 * removeMissingEntries deletes local rows whose ids fall inside the server's id range but are
 * absent from it. All three fetches share one try block, so a network or JSON error skips the
 * steps that follow it.
 */
package com.velroza.db;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBSync extends Service {
	
	int maxCategory;
	int maxPNDT;
	int maxProduct;
	/**
	 * Holds the most recently started sync thread; each onStartCommand replaces the reference, and
	 * earlier threads are neither joined nor stopped here.
	 */
	Thread readThread;
	
	@Override
	public void onCreate() {
		
	}
	
	@Override
	public int onStartCommand(Intent intent,int flags,int startId) {
	    
	    
		// A new worker is created per start command because the HTTP calls block, and network
		// calls are not allowed on the main thread.
		readThread = new Thread(new Runnable(){
			@Override
			public void run(){
				// One adapter serves the whole sync; each of its methods opens and closes the
				// database by itself.
				DatabaseAdapter sqlDatabase = new DatabaseAdapter(DBSync.this.getApplicationContext());
				try{
					
					HttpClient clientCategory = new DefaultHttpClient();   
				    HttpPost postCategory = new HttpPost("http://www.shop.example/gcm/getallcategory.php");
	                String dataCategory = EntityUtils.toString(clientCategory.execute(postCategory).getEntity());
	                JSONObject jObjCategory = new JSONObject(dataCategory);
	                // Getting Array of categories
	                JSONArray jArrayCategories = jObjCategory.getJSONArray("category");
	                int countCategory = 0;
	                // Server ids are collected in response order so that removeMissingEntries can
	                // compare the local table against them after the loop.
	                int categoryIds[] = new int[jArrayCategories.length()];
	 
	                while (countCategory < jArrayCategories.length()) {
	                	
	                    Category sqlCategory = new Category();
	                    JSONObject jRealObject = jArrayCategories.getJSONObject(countCategory);
	                    sqlCategory.setId(jRealObject.getInt("id"));
	                    sqlCategory.setName(jRealObject.getString("name"));
	                    categoryIds[countCategory] = jRealObject.getInt("id");
	                    // updateCategory returns the number of rows changed, so 0 means no local
	                    // row has this id yet. For example, server id 7 missing locally gives 0,
	                    // and addCategory then inserts it.
	                    if (sqlDatabase.updateCategory(sqlCategory) <= 0) 
	                		sqlDatabase.addCategory(sqlCategory);
	                    countCategory++;
	                }
	                
	                // Remove local entries whose ids are missing from the server list
	                removeMissingEntries(sqlDatabase, DatabaseOpenHelper.TABLE_CATEGORIES, categoryIds, false);
	                
					
					HttpClient clientPNDT = new DefaultHttpClient(); 
				    HttpPost postPNDT = new HttpPost("http://shop.example/gcm/getallpndt.php");
	                String dataPNDT = EntityUtils.toString(clientPNDT.execute(postPNDT).getEntity());
	                JSONObject jObjPNDT = new JSONObject(dataPNDT);
	                // Getting Array of PNDT updates
	                JSONArray jArrayPNDT = jObjPNDT.getJSONArray("pndt");
	                int countPNDT = 0;
	                int PNDTIds[] = new int[jArrayPNDT.length()];
	 
	                while (countPNDT < jArrayPNDT.length()) {
	                	
	                    PNDTUpdates sqlPNDT = new PNDTUpdates();
	                    JSONObject jRealObject = jArrayPNDT.getJSONObject(countPNDT);
	                    sqlPNDT.setId(jRealObject.getInt("id"));
	                    sqlPNDT.setName(jRealObject.getString("name"));
	                    sqlPNDT.setValue(jRealObject.getString("value"));
	                    // The id is read back from the model rather than the JSON; both hold the
	                    // same value.
	                    PNDTIds[countPNDT] = sqlPNDT.getId();
	                    
	                    if (sqlDatabase.updatePNDT(sqlPNDT) <= 0) 
		                		sqlDatabase.addPNDT(sqlPNDT);
	                    countPNDT++;
	                    
	                }
	                
			        removeMissingEntries(sqlDatabase, DatabaseOpenHelper.TABLE_PNDT, PNDTIds, true);
	                
	                HttpClient clientProduct = new DefaultHttpClient(); 
				    HttpPost postProduct = new HttpPost("http://www.shop.example/gcm/get_all_products.php");
	                String dataProduct = EntityUtils.toString(clientProduct.execute(postProduct).getEntity());
	                JSONObject jObjProduct = new JSONObject(dataProduct);
	                // Getting Array of products
	                JSONArray jArrayProduct = jObjProduct.getJSONArray("products");
	                int countProduct = 0;
	                int ProductIds[] = new int[jArrayProduct.length()];
	 
	                while (countProduct < jArrayProduct.length()) {
	                	
	                    Product sqlProduct = new Product();
	                    JSONObject jRealObject = jArrayProduct.getJSONObject(countProduct);
	                    sqlProduct.setId(jRealObject.getInt("id"));
	                    sqlProduct.setModel(jRealObject.getString("model"));
	                    sqlProduct.setYear_of_manufacture(jRealObject.getString("year_of_manufacture"));
	                    sqlProduct.setMonitor(jRealObject.getString("monitor"));
	                    sqlProduct.setSoftware_version(jRealObject.getString("software_version"));
	                    sqlProduct.setAvailable_features(jRealObject.getString("available_features"));
	                    sqlProduct.setProbes(jRealObject.getString("probes"));
	                    sqlProduct.setPrice(jRealObject.getString("price"));
	                    // The image arrives as Base64 text and is decoded with default flags into
	                    // the bytes stored in the blob column.
	                    byte[] imageAsBytes = Base64.decode(jRealObject.getString("image"),Base64.DEFAULT);
	                    sqlProduct.setImage(imageAsBytes);
	                    sqlProduct.setCategory(jRealObject.getInt("category"));
	                    ProductIds[countProduct] = sqlProduct.getId();
	                    if (sqlDatabase.updateProduct(sqlProduct) <= 0) 
	                		sqlDatabase.addProduct(sqlProduct);
	                    countProduct++;
	                }
	                
			        removeMissingEntries(sqlDatabase, DatabaseOpenHelper.TABLE_STORE, ProductIds, true);
					
				} catch (ClientProtocolException e) {
				    e.printStackTrace();
				} catch (IOException e) {
				    e.printStackTrace();
				} catch (JSONException e) {
				    e.printStackTrace();
				}
				
			}
		});
		readThread.start();
		// START_STICKY asks the system to recreate the service after it is killed and call
		// onStartCommand again with a null intent, which starts another sync; the intent is not
		// read here.
		return Service.START_STICKY;
	}

	/**
	 * Deletes local rows that the server no longer lists, but only for ids from 1 up to the
	 * largest server id; rows above that range are kept. Example: server ids {5,2,9} sort to
	 * {2,5,9}, so last is 9. Local ids 1,2,3,9,12 lose 1 and 3, while 2 and 9 are found and 12
	 * lies above the range. An empty server list returns early and deletes nothing.
	 */
	private static void removeMissingEntries(DatabaseAdapter sqlDatabase, String table, int[] ids, boolean includeLast) {
		if (ids.length == 0)
			return;
		// Sorting is required by binarySearch below, and it also reorders the caller's array in
		// place.
		Arrays.sort(ids);
		int last = ids[ids.length-1];
		List<Integer> localIds = new ArrayList<Integer>();
		sqlDatabase.open();
		// All local ids are copied out, and the cursor and database are closed, before any delete
		// runs, because deleteEntry opens and closes the database on its own.
		Cursor cursor = sqlDatabase.database.query(table, new String[] {"id"}, null, null, null, null, null);
		try {
			while (cursor.moveToNext())
				localIds.add(cursor.getInt(0));
		} finally {
			cursor.close();
			sqlDatabase.close();
		}
		for (int id : localIds) {
			if (id >= 1 && (id < last || (includeLast && id == last)) && Arrays.binarySearch(ids, id) < 0)
				sqlDatabase.deleteEntry(id, table);
		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		// Returning null means clients cannot bind; the service runs only through start commands.
		return null;
	}
	

}
