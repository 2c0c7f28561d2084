package com.velroza.ulrasoundindia;

import android.util.Base64;

import com.velroza.db.Category;
import com.velroza.db.DatabaseAdapter;
import com.velroza.db.Product;

import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import stubs.ShopServer;

/** What the tests share: the app's database, a stored catalogue entry, the server's record. */
final class Support {

	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR42mM4wcAARAwQCgAZDgMhlGTNegAAAABJRU5ErkJggg==";

	static DatabaseAdapter database() {
		return new DatabaseAdapter(RuntimeEnvironment.getApplication());
	}

	static void storeCategory(DatabaseAdapter database, int id, String name) {
		Category category = new Category();
		category.setId(id);
		category.setName(name);
		database.addCategory(category);
	}

	/** A model of category 3 whose monitor is "nil" and whose price has two currencies. */
	static void storeProduct(DatabaseAdapter database, int id, String model) {
		Product product = new Product();
		product.setId(id);
		product.setModel(model);
		product.setYear_of_manufacture("2011");
		product.setMonitor("nil");
		product.setSoftware_version("3.0");
		product.setAvailable_features("Doppler");
		product.setProbes("Linear");
		product.setPrice("INR 6,50,000    USD 9,000");
		product.setImage(Base64.decode(PNG, Base64.DEFAULT));
		product.setCategory(3);
		database.addProduct(product);
	}

	/** The newest request that the shop server recorded for the page, or null. */
	static JSONObject lastRequest(String page) throws Exception {
		List<JSONObject> requests = ShopServer.requests();
		for (int i = requests.size() - 1; i >= 0; i--)
			if (requests.get(i).getString("page").equals(page))
				return requests.get(i);
		return null;
	}
}
