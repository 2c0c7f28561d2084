/*
 * Checks that one DBSync run makes the local tables follow the server: a category the server lacks
 * is removed, an outdated PNDT heading is replaced and the server's products are stored.
 */
package com.velroza.db;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.velroza.start.AndroidHost;
import org.robolectric.RuntimeEnvironment;

import stubs.Hosts;

@RunWith(AndroidHost.class)
public class DBSyncTest {

	@Test
	public void syncAddsNewEntriesAndDropsGoneOnes() throws Exception {
		Hosts.start();
		DatabaseAdapter database = new DatabaseAdapter(RuntimeEnvironment.getApplication());
		Category gone = new Category();
		gone.setId(2);
		gone.setName("Gone from the server");
		database.addCategory(gone);
		PNDTUpdates old = new PNDTUpdates();
		old.setId(1);
		old.setName("Old heading");
		old.setValue("http://www.shop.example/old.pdf");
		database.updatePNDT(old);

		DBSync sync = Robolectric.buildService(DBSync.class).create().startCommand(0, 1).get();
		// Waits up to ten seconds for the service's read thread; join returns quietly on timeout,
		// so a slow sync shows up as failing assertions below.
		sync.readThread.join(10000);

		assertEquals(Arrays.asList("4D Machines", "Colour Doppler", "Portable"), database.getCategories());
		assertEquals("MCI on PNDT", database.getPNDTHeading(1));
		assertEquals(Arrays.asList("1", "2"), database.getPNDTIDs());
		assertEquals("PortaScan M2", database.getModelFromID(3));
	}
}
