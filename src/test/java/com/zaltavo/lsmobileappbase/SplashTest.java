package com.zaltavo.lsmobileappbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import lsbackend.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Before
	public void setUp() throws Exception {
		AppRun.startBackend();
	}

	@After
	public void tearDown() {
		StandInBackend.stop();
	}

	@Test
	public void splashLoadsTheConfigurationAndATapOpensTheMainScreen() throws Exception {
		SplashActivity splash = AppRun.startSplash();
		assertNotNull(LSMobileApp.getInstance().mXMLInfo.getAdMobId());
		AppRun.chooseTournament(101, 1, 12);
		MainActivity main = AppRun.tapToMain(splash).get();
		assertEquals(main.getString(R.string.score_tab), main.getSupportActionBar().getTitle());
	}
}
