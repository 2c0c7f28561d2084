/*
 * Wraps the app's SQLite database in one method per query or write, for the sync service and for
 * reading catalogue, PNDT and status data. Most methods follow the same cycle: open() stores a
 * writable handle from DatabaseOpenHelper in the shared database field, the statement runs, any
 * cursor is closed, and close() releases the handle. Settings live in the status table as
 * key-value rows addressed by a fixed name. Single-row getters read column 0 of the first row, so
 * that row must exist. Update methods return affected-row counts, which the sync uses to choose
 * between update and insert.
 */
package com.velroza.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DatabaseAdapter {
	
	DatabaseOpenHelper dbHelper;
	/**
	 * Current handle, set by open() or getReadableDatabase(). Code that queries it directly, as
	 * the sync service does, must call open() before and close() after.
	 */
	SQLiteDatabase database;

	public DatabaseAdapter(Context context) {
		dbHelper = new DatabaseOpenHelper(context);
	}
	
	public void open() {
		database = dbHelper.getWritableDatabase();
	}
	/**
	 * Same as open(), but asks the helper for a readable handle; close() releases it the same way.
	 */
	public void getReadableDatabase() {
		database = dbHelper.getReadableDatabase();
	}
	/**
	 * Requires a prior open() or getReadableDatabase(), because database starts out null.
	 */
	public void close() {
		database.close();
	}
	public List<String> getCategories() {
		open();
		List<String> categories = new ArrayList<String>();
		String query = "SELECT name FROM "+DatabaseOpenHelper.TABLE_CATEGORIES;
		Cursor cursor = database.rawQuery(query,null);
		// Iterates with moveToFirst and isAfterLast, so an empty table yields an empty list.
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			categories.add(cursor.getString(0));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return categories;
	}
	
	public int getCategoryID(String category) {
		open();
		String query = "SELECT id FROM "+DatabaseOpenHelper.TABLE_CATEGORIES+" WHERE name = ?";
		// The name is bound as a parameter. With no matching category the cursor is empty and
		// reading column 0 fails, so the name must exist.
		Cursor cursor = database.rawQuery(query,new String[] {String.valueOf(category)});
		cursor.moveToFirst();
		int categoryid = cursor.getInt(0);
		cursor.close();
		close();
		return categoryid;
	}
	
	public String getLastUpdate() {
		open();
		// Reads the status row keyed lastupdate, which DatabaseOpenHelper.onCreate seeds.
		String query = "SELECT value FROM "+DatabaseOpenHelper.TABLE_STATUS+" WHERE name = 'lastupdate'";
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		close();
		return value;
	}
	
	public String getCategoryName(int categoryid) {
		open();
		// The id is concatenated as a quoted literal. SQLite's numeric affinity on the integer
		// column makes '3' match id 3.
		String query = "SELECT name FROM "+DatabaseOpenHelper.TABLE_CATEGORIES+" WHERE id = '"+categoryid+"'";
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		String categoryname = cursor.getString(0);
		cursor.close();
		close();
		return categoryname;
	}
	
	/**
	 * Returns the product ids of one category as decimal strings in query order, not model names.
	 */
	public List<String> getModels(int categoryid) {
		
		open();
		List<String> modelIDs = new ArrayList<String>();
		String query = "SELECT id FROM "+DatabaseOpenHelper.TABLE_STORE+" WHERE category = "+categoryid;
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			int id = cursor.getInt(0);
			modelIDs.add(Integer.toString(id));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return modelIDs;
	}
	
	public Product getDetails(int id) {
		open();
		Product details = new Product();
		// Columns are read by position, so indexes 0 to 9 must follow SQL_STORE's order: id,
		// model, year_of_manufacture, monitor, software_version, available_features, probes,
		// price, image, category.
		String details_query = "SELECT * FROM "+DatabaseOpenHelper.TABLE_STORE+" WHERE id = '"+id+"'";
		Cursor details_cursor = database.rawQuery(details_query,null);
    	details_cursor.moveToFirst();
    	details.setId(details_cursor.getInt(0));
    	details.setModel(details_cursor.getString(1));
    	details.setYear_of_manufacture(details_cursor.getString(2));
    	details.setMonitor(details_cursor.getString(3));
    	details.setSoftware_version(details_cursor.getString(4));
    	details.setAvailable_features(details_cursor.getString(5));
    	details.setProbes(details_cursor.getString(6));
    	details.setPrice(details_cursor.getString(7));
    	details.setImage(details_cursor.getBlob(8));
    	details.setCategory(details_cursor.getInt(9));
		details_cursor.close();
		close();
		return details;
	}
	
	
	public String getPNDTHeading(int id) {
		open();
		String query = "SELECT name FROM "+DatabaseOpenHelper.TABLE_PNDT+" WHERE id='"+id+"'";
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		String heading = cursor.getString(0);
		cursor.close();
		close();
		return heading;
	}
	
	/**
	 * Reads the value column of the PNDT row; getPNDTHeading reads the name column of the same
	 * row.
	 */
	public String getPNDTUrl(int id) {
		open();
		String query = "SELECT value FROM "+DatabaseOpenHelper.TABLE_PNDT+" WHERE id='"+id+"'";
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		String url = cursor.getString(0);
		cursor.close();
		close();
		return url;
	}
	
	/**
	 * Returns every PNDT id as a decimal string, or an empty list when the table is empty.
	 */
	public List<String> getPNDTIDs() {
		open();
		List<String> pndt_ids = new ArrayList<String>();
		String query = "SELECT id FROM "+DatabaseOpenHelper.TABLE_PNDT;
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		while (cursor.isAfterLast() == false) {
			int id = cursor.getInt(0);
			pndt_ids.add(Integer.toString(id));
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return pndt_ids;
	}
	
	public void setPhoneNumber(String phno) {
		open();
		// UPDATE only changes an existing row. The mobile row comes from the seed in
		// DatabaseOpenHelper.onCreate, and without it the call changes nothing.
		String updateStatus = "UPDATE "+DatabaseOpenHelper.TABLE_STATUS+" SET value=? WHERE name='mobile';";
		// String.valueOf turns a null argument into the text "null", so the NOT NULL value column
		// still receives a string.
		database.execSQL(updateStatus, new Object[] {String.valueOf(phno)});
		close();
	}
	public void setMail(String email) {
		open();
		String updateStatus = "UPDATE "+DatabaseOpenHelper.TABLE_STATUS+" SET value=? WHERE name='email';";
		database.execSQL(updateStatus, new Object[] {String.valueOf(email)});
		close();
	}
	public void setStatus(String status) {
		open();
		String updateStatus = "UPDATE "+DatabaseOpenHelper.TABLE_STATUS+" SET value=? WHERE name='status';";
		database.execSQL(updateStatus, new Object[] {String.valueOf(status)});
		close();
	}
	
	/**
	 * Returns true only while the status row holds exactly the text false, its seeded value. Any
	 * other text, such as one written by setStatus, counts as initialised.
	 */
	public boolean notInitialised() {
		open();
		String query = "SELECT value FROM "+DatabaseOpenHelper.TABLE_STATUS+" WHERE name = 'status'";
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		close();
		return value.equals("false");
	}
	
	/**
	 * Writes the row keyed init, the row that notDownloaded checks; notDownloaded returns true
	 * only while that row equals false.
	 */
	public void setDownloaded(String downloaded) {
		open();
		String updateStatus = "UPDATE "+DatabaseOpenHelper.TABLE_STATUS+" SET value=? WHERE name='init';";
		database.execSQL(updateStatus, new Object[] {String.valueOf(downloaded)});
		close();
	}
	
	public boolean notDownloaded() {
		open();
		String query = "SELECT value FROM "+DatabaseOpenHelper.TABLE_STATUS+" WHERE name = 'init'";
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		close();
		return value.equals("false");
	}
	
	public String getPhone() {
		open();
		String query = "SELECT value FROM "+DatabaseOpenHelper.TABLE_STATUS+" WHERE name = 'mobile'";
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		close();
		return value;
	}
	public String getMail() {
		open();
		String query = "SELECT value FROM "+DatabaseOpenHelper.TABLE_STATUS+" WHERE name = 'email'";
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		close();
		return value;
	}
	
	public String getYear(int id) {
		open();
		String query = "SELECT year_of_manufacture FROM "+DatabaseOpenHelper.TABLE_STORE+" WHERE id = '"+id+"'";
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		String year = cursor.getString(0);
		cursor.close();
		close();
		return year;
	}
	
	public String getModelFromID(int id) {
		open();
		String query = "SELECT model FROM "+DatabaseOpenHelper.TABLE_STORE+" WHERE id = '"+id+"'";
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		String model = cursor.getString(0);
		cursor.close();
		close();
		return model;
	}
	
	public String getGCMid() {
		open();
		String query = "SELECT value FROM "+DatabaseOpenHelper.TABLE_STATUS+" WHERE name = 'gcmid'";
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		close();
		return value;
	}
	
	public void setGCMid(String gcmid) {
		open();
		String updateStatus = "UPDATE "+DatabaseOpenHelper.TABLE_STATUS+" SET value=? WHERE name='gcmid';";
		database.execSQL(updateStatus, new Object[] {String.valueOf(gcmid)});
		close();
	}
	public void setGCMOK(String gcmok) {
		open();
		String updateStatus = "UPDATE "+DatabaseOpenHelper.TABLE_STATUS+" SET value=? WHERE name='gcmok';";
		database.execSQL(updateStatus, new Object[] {String.valueOf(gcmok)});
		close();
	}
	
	/**
	 * The test is the reverse of notInitialised: any text except exactly false counts as OK. The
	 * seeded value is false, so a fresh database reports false.
	 */
	public boolean isGCMOK() {
		open();
		String query = "SELECT value FROM "+DatabaseOpenHelper.TABLE_STATUS+" WHERE name = 'gcmok'";
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		close();
		return !value.equals("false");
	}
	
	/**
	 * Reads id and name by position, matching SQL_CATEGORIES, where id is column 0 and name is
	 * column 1.
	 */
	public ArrayList<Category> getCategoryDatas()
	{
		ArrayList<Category> categoryList = new ArrayList<Category>();
		open();
		
		String query = "SELECT * FROM "+DatabaseOpenHelper.TABLE_CATEGORIES;
		Cursor cursor = database.rawQuery(query,null);
		
		cursor.moveToFirst();
		
		while (cursor.isAfterLast() == false) {
			Category categoryData = new Category();
			
			categoryData.setId(cursor.getInt(0));
			categoryData.setName(cursor.getString(1));
			
			categoryList.add(categoryData);
			cursor.moveToNext();
		}
	
		cursor.close();
		close();
		return categoryList;
	}
	/**
	 * Add category to SQLite
	 * @param category
	 */
	public void addCategory(Category category) {
    	
    	ContentValues values = new ContentValues();
		open();
		
    	// The server's id is written explicitly instead of letting AUTOINCREMENT assign one, so
    	// local and server ids stay equal for the sync's matching and deletion.
    	values.put("id", category.getId());
    	values.put("name", category.getName());
		database.insert(DatabaseOpenHelper.TABLE_CATEGORIES, null, values);
		close();
	}
	/**
	 * Update Category in SQLite
	 * @param category
	 * @return count
	 */
	public int updateCategory(Category category) {
	       ContentValues values = new ContentValues();
	       open();
	       values.put("id", category.getId());
	       values.put("name", category.getName());
	       String strFilter = "id=?";
	       String[] args = new String[] {Integer.toString(category.getId())};
	       // The count is the number of rows whose id matched: 0 when the category is absent,
	       // which the sync takes as the cue to insert.
	       int count = database.update(DatabaseOpenHelper.TABLE_CATEGORIES, values, strFilter, args);
		   close();
	       return count;
	    }
	
	public int getMaxCategory() {
		open();
		// MAX over an empty table still returns one row holding NULL, so moveToFirst succeeds
		// there too.
		String query = "SELECT MAX(id) FROM "+DatabaseOpenHelper.TABLE_CATEGORIES;
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		int max = cursor.getInt(0);
		cursor.close();
		close();
		return max;
	}
	/**
	 * To store PNDT updates to SQLite
	 * @param pndt
	 */
	public void addPNDT(PNDTUpdates pndt) {
    	
    	ContentValues values = new ContentValues();
		open();
		
    	values.put("id", pndt.getId());
    	values.put("name", pndt.getName());
    	values.put("value", pndt.getValue());
		database.insert(DatabaseOpenHelper.TABLE_PNDT, null, values);
		close();
	}
	/**
	 * Update PNDT in SQLite
	 * @param pndtUpdate
	 * @return count
	 */
	public int updatePNDT(PNDTUpdates pndtUpdate) {
	       ContentValues values = new ContentValues();
	       open();
	       values.put("id", pndtUpdate.getId());
	       values.put("name", pndtUpdate.getName());
	       values.put("value", pndtUpdate.getValue());
	       String strFilter = "id=?";
	       String[] args = new String[] {Integer.toString(pndtUpdate.getId())};
	       int count = database.update(DatabaseOpenHelper.TABLE_PNDT, values, strFilter, args);
		   close();
	       return count;
	    }
	
	public int getMaxPNDT() {
		open();
		String query = "SELECT MAX(id) FROM "+DatabaseOpenHelper.TABLE_PNDT;
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		int max = cursor.getInt(0);
		cursor.close();
		close();
		return max;
	}
	
	public void addProduct(Product product) {
    	
    	ContentValues values = new ContentValues();
		open();
		
    	// As with categories and PNDT, the explicit id keeps the row keyed by the server's product
    	// id.
    	values.put("id", product.getId());
    	values.put("model", product.getModel());
    	values.put("year_of_manufacture", product.getYear_of_manufacture());
    	values.put("monitor", product.getMonitor());
    	values.put("software_version", product.getSoftware_version());
    	values.put("available_features", product.getAvailable_features());
    	values.put("probes", product.getProbes());
    	values.put("price", product.getPrice());
    	values.put("image", product.getImage());
    	values.put("category", product.getCategory());
		database.insert(DatabaseOpenHelper.TABLE_STORE, null, values);
		close();
	}
	
	public int updateProduct(Product product) {
	       ContentValues values = new ContentValues();
	       open();
	       // Unlike the other update methods, id is not put into the values; it appears only in
	       // the WHERE filter, so the key stays unchanged.
	       values.put("model", product.getModel());
	       values.put("year_of_manufacture", product.getYear_of_manufacture());
	       values.put("monitor", product.getMonitor());
	       values.put("software_version", product.getSoftware_version());
	       values.put("available_features", product.getAvailable_features());
	       values.put("probes", product.getProbes());
	       values.put("price", product.getPrice());
	       values.put("image", product.getImage());
	       values.put("category", product.getCategory());
	       String strFilter = "id=?";
	       String[] args = new String[] {Integer.toString(product.getId())};
	       int count = database.update(DatabaseOpenHelper.TABLE_STORE, values, strFilter, args);
		   close();
	       return count;
	    }
	
	public int getMaxProduct() {
		open();
		String query = "SELECT MAX(id) FROM "+DatabaseOpenHelper.TABLE_STORE;
		Cursor cursor = database.rawQuery(query,null);
		cursor.moveToFirst();
		int max = cursor.getInt(0);
		cursor.close();
		close();
		return max;
	}
	
	/**
	 * Deletes by id in whatever table is passed; the sync passes the categories, PNDT or store
	 * table.
	 */
	public void deleteEntry(int id, String table)
    {
		open();
		String strFilter = "id=?";
		String[] args = new String[] {Integer.toString(id)};
        database.delete(table, strFilter, args);
        close();
    }
	
	/**
	 * Matches the row by name and rewrites its value. A name with no existing row changes nothing
	 * and inserts nothing, and no count is returned.
	 */
	public void updateStatusTable(NameValues nameValues) {
	       ContentValues values = new ContentValues();
	       open();
	       values.put("name", nameValues.getName());
	       values.put("value", nameValues.getValue());
	       String strFilter = "name=?";
	       String[] args = new String[] {nameValues.getName()};
	       database.update(DatabaseOpenHelper.TABLE_STATUS, values, strFilter, args);
		   close();
	    }
	
	/**
	 * Packs two status values into one NameValues: the value keyed emailusername becomes its name,
	 * and the value keyed emailpassword becomes its value.
	 */
	public NameValues getAppEngine() {
		open();
		NameValues nv = new NameValues();
		String emailid_query = "SELECT value FROM "+DatabaseOpenHelper.TABLE_STATUS+" WHERE name = 'emailusername'";
		Cursor emailid_cursor = database.rawQuery(emailid_query,null);
		emailid_cursor.moveToFirst();
		String emailpwd_query = "SELECT value FROM "+DatabaseOpenHelper.TABLE_STATUS+" WHERE name = 'emailpassword'";
		Cursor emailpwd_cursor = database.rawQuery(emailpwd_query,null);
		emailpwd_cursor.moveToFirst();
		close();
		nv.setName(emailid_cursor.getString(0));
		nv.setValue(emailpwd_cursor.getString(0));
		emailid_cursor.close();
		emailpwd_cursor.close();
		return nv;
	}

}
