package com.alreren.mayi;

import java.io.File;

import com.mirotro.framework.data.DataBase;

import org.junit.After;
import org.junit.Before;

import store.StoreServer;

/**
 * A test run against the store stand-in with a storage card mounted; the app's database closes
 * after each test.
 */
public abstract class StoreTest {
	protected StoreServer server;
	protected File card;

	@Before
	public void startStore() {
		server = Device.startStore();
		card = Device.mountStorage();
	}

	/**
	 * Stops the server started for this test and closes the shared database so the next test opens
	 * it afresh.
	 */
	@After
	public void stopStore() {
		Device.stopStore(server);
		DataBase.getInstance(null).close();
	}
}
