package info.selnorex.tools.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import adserver.AdServer;
import info.selnorex.tools.ad.mediation.AdConfig;
import info.selnorex.tools.ad.mediation.AdNetworkConfig;
import info.selnorex.tools.ad.mediation.AdScript;
import info.selnorex.tools.config.ConfigManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith( RobolectricTestRunner.class )
public class AdFetcherTest {
	private static AdServer server;
	
	@BeforeClass
	public static void startServer() throws Exception {
		server = new AdServer( new File( "stubs/adserver/www" ) );
	}
	
	@AfterClass
	public static void stopServer() {
		server.stop();
	}
	
	/**
	 * configUrl is static, so each call redirects every fetch started after it; the application
	 * context is passed inside a WeakReference.
	 */
	private static AdFetcher fetch( String path ) {
		ConfigManager.configUrl = server.base + path;
		AdFetcher fetcher = new AdFetcher( new WeakReference<Context>( RuntimeEnvironment.getApplication() ) );
		fetcher.waitForAds();
		return fetcher;
	}
	
	@Test
	public void waitForAdsGivesValidSlotsInOrderAndReload() {
		AdFetcher fetcher = fetch( "/config.json" );
		AdScript first = fetcher.pollSlot();
		assertEquals( 30, first.time );
		assertEquals( 2, first.repeat );
		// Rations keep config order: the image ration first, then the web one.
		assertEquals( "img-1", first.rations.get( 0 ).apiKey );
		assertEquals( "web-1", first.rations.get( 1 ).apiKey );
		assertEquals( "fallback", fetcher.pollSlot().rations.get( 0 ).apiKey );
		// Polling past the last slot gives null rather than throwing.
		assertNull( fetcher.pollSlot() );
		assertEquals( 45, fetcher.getReloadSeconds() );
	}
	
	@Test
	public void configReleasesOnePermitPerWaiter() throws Exception {
		// loadSignal is private, so the Semaphore is read by reflection.
		Field signal = AdFetcher.class.getDeclaredField( "loadSignal" );
		signal.setAccessible( true );
		for ( int i = 0; i < 5; i++ ) {
			AdFetcher fetcher = fetch( "/noads.json" );
			// Gives config deliveries still running on the fetch thread time to arrive before the
			// permits are counted.
			Thread.sleep( 50 );
			// Each round must leave at most one permit, so five fetches in a row must not pile up
			// releases.
			assertTrue( ( (Semaphore) signal.get( fetcher ) ).availablePermits() <= 1 );
		}
	}
	
	@Test
	public void configWithoutAdsGivesNoSlotsAndDefaultReload() {
		AdFetcher fetcher = fetch( "/noads.json" );
		assertFalse( fetcher.hasSlots() );
		// 200 seconds is the reload expected when the config names none.
		assertEquals( 200, fetcher.getReloadSeconds() );
	}
	
	@Test
	public void failedFetchAndCollectedContextReturnWithoutSlots() {
		long start = System.currentTimeMillis();
		// /missing.json answers 404 and /banner.png is not JSON, so both reach the listeners as an
		// empty config and give no slots.
		assertFalse( fetch( "/missing.json" ).hasSlots() );
		assertFalse( fetch( "/banner.png" ).hasSlots() );
		// A WeakReference to null acts as a context that has already been collected.
		AdFetcher orphan = new AdFetcher( new WeakReference<Context>( null ) );
		orphan.waitForAds();
		assertFalse( orphan.hasSlots() );
		// All three waits together must finish well inside 20 seconds, so none may block
		// indefinitely.
		assertTrue( System.currentTimeMillis() - start < 20000 );
	}
	
	@Test
	public void logSlotsWritesSlotsAndRationsOnlyInDebug() {
		AdFetcher fetcher = fetch( "/config.json" );
		UserInfo.setDebug( false );
		fetcher.logSlots();
		// With debug off, logSlots writes nothing under the tag.
		assertTrue( ShadowLog.getLogsForTag( "AdFetcher" ).isEmpty() );
		UserInfo.setDebug( true );
		fetcher.logSlots();
		UserInfo.setDebug( false );
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag( "AdFetcher" );
		// Five lines: each of the 2 slots is followed by its rations, 2 for the first and 1 for
		// the second.
		assertEquals( 5, logs.size() );
		assertTrue( logs.get( 0 ).msg.startsWith( "Slot [time=30, repeat=2" ) );
		assertTrue( logs.get( 1 ).msg.startsWith( "Ration [name=house, key=img-1" ) );
	}
	
	@Test
	public void parseItemPrefersFormatKeysAndDownloadsImage() {
		List<AdNetworkConfig> rations = fetch( "/config.json" ).pollSlot().rations;
		// One ration gives banner.png under Banner and rect.png under Rect. The served picture
		// becomes a BitmapDrawable whose pixel (1, 1) must match the file.
		AdConfig banner = AdFetcher.parseItem( rations.get( 0 ), AdFormat.Banner );
		assertEquals( server.base + "/banner.png", banner.imageUrl );
		assertEquals( 0xFF8E24AA, ( (BitmapDrawable) banner.drawable ).getBitmap().getPixel( 1, 1 ) );
		assertEquals( "http://store.example/app1", banner.link );
		assertFalse( banner.showBorder );
		assertEquals( server.base + "/rect.png", AdFetcher.parseItem( rations.get( 0 ), AdFormat.Rect ).imageUrl );
		// The web ration yields html for both formats, no drawable, and showBorder set to true.
		AdConfig web = AdFetcher.parseItem( rations.get( 1 ), AdFormat.Rect );
		assertTrue( web.html.contains( "rect.png" ) );
		assertNull( web.drawable );
		assertTrue( web.showBorder );
		assertTrue( AdFetcher.parseItem( rations.get( 1 ), AdFormat.Banner ).html.contains( "banner.png" ) );
	}
}
