/*
 * Runs a whole ad flow in one Robolectric test: it points ConfigManager at a new AdServer, waits
 * for the config, and turns every ration of every slot into an ad view stacked in a vertical
 * LinearLayout. The first slot is shown as banners and every later one as rectangles. Events and
 * debug logs print to standard output, and a last loop taps each ad and prints the link it opened.
 */
package info.selnorex.tools.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import adserver.AdServer;
import info.selnorex.tools.ad.AdFetcher;
import info.selnorex.tools.ad.AdFormat;
import info.selnorex.tools.ad.CloseButton;
import info.selnorex.tools.ad.CloseShape;
import info.selnorex.tools.ad.UserInfo;
import info.selnorex.tools.ad.mediation.AdConfig;
import info.selnorex.tools.ad.mediation.AdNetworkConfig;
import info.selnorex.tools.ad.mediation.AdScript;
import info.selnorex.tools.ad.view.AdViewListener;
import info.selnorex.tools.ad.view.AdWebView;
import info.selnorex.tools.ad.view.BaseAdView;
import info.selnorex.tools.ad.view.DefaultAdView;
import info.selnorex.tools.ad.view.ImageAdView;
import info.selnorex.tools.ad.view.WebAdView;
import info.selnorex.tools.config.ConfigManager;

import java.io.File;
import java.lang.ref.WeakReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * An app's part, with Robolectric as its Android: fetches the ads from the ad server stand-in
 * and shows each ration as an ad view with a close control. Run: mvn test -Dtest=AdExample
 */
@RunWith( RobolectricTestRunner.class )
public class AdExample {
	@Test
	public void run() throws Exception {
		AdServer server = new AdServer( new File( "stubs/adserver/www" ) );
		ConfigManager.configUrl = server.base + "/config.json";
		// Debug on makes logSlots write, and ShadowLog.stream sends those lines to standard
		// output.
		UserInfo.setDebug( true );
		ShadowLog.stream = System.out;
		Activity activity = Robolectric.buildActivity( Activity.class ).setup().get();
		LinearLayout screen = new LinearLayout( activity );
		screen.setOrientation( LinearLayout.VERTICAL );
		activity.setContentView( screen );
		// One listener serves every view and prints the event with the view's class.
		AdViewListener listener = new AdViewListener() {
			public void onAdLoaded( BaseAdView v ) { System.out.println( "event: loaded " + v.getClass().getSimpleName() ); }
			public void onAdClicked( BaseAdView v ) { System.out.println( "event: clicked " + v.getClass().getSimpleName() ); }
			public void onAdFailed( BaseAdView v ) { System.out.println( "event: failed " + v.getClass().getSimpleName() ); }
		};
		
		// The activity stays strongly held by the local variable, so the weak reference still
		// resolves while waitForAds runs.
		AdFetcher fetcher = new AdFetcher( new WeakReference<Context>( activity ) );
		fetcher.waitForAds();
		System.out.println( "reload seconds: " + fetcher.getReloadSeconds() );
		fetcher.logSlots();
		AdFormat format = AdFormat.Banner;
		// Slots are drained in config order and each is polled once, so repeat and time are only
		// printed here.
		while ( fetcher.hasSlots() ) {
			AdScript slot = fetcher.pollSlot();
			System.out.println( "slot: " + slot );
			for ( AdNetworkConfig ration : slot.rations ) {
				AdConfig ad = AdFetcher.parseItem( ration, format );
				BaseAdView view;
				// A drawable gives an image ad and html a web ad; a ration with neither falls back
				// to the built-in picture for the format.
				if ( ad.drawable != null ) {
					view = new ImageAdView( activity, ad.drawable, ad.showBorder );
					( (ImageAdView) view ).setLinkUrl( ad.link );
				} else if ( ad.html != null ) {
					view = new WebAdView( activity, ad.html, ad.link, ad.showBorder );
				} else {
					view = new DefaultAdView( activity, format, ad.showBorder );
				}
				view.setAdViewListener( listener );
				// -2 is WRAP_CONTENT; with ALIGN_PARENT_RIGHT and no vertical rule, RelativeLayout
				// puts the close button at the ad's top right.
				RelativeLayout.LayoutParams corner = new RelativeLayout.LayoutParams( -2, -2 );
				corner.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
				view.addView( new CloseButton( activity, CloseShape.Round ), corner );
				// Sizes are in pixels: 320 by 50 for a banner, 320 by 250 for a rect.
				screen.addView( view, new LinearLayout.LayoutParams( 320, format == AdFormat.Rect ? 250 : 50 ) );
				System.out.println( "view: " + view.getClass().getSimpleName() + " " + format + " from " + ration.apiKey );
				if ( view instanceof WebAdView ) {
					// Robolectric's WebView loads nothing: report its page finished.
					AdWebView web = (AdWebView) view.getChildAt( 0 );
					shadowOf( web ).getWebViewClient().onPageFinished( web, null );
				}
			}
			// From the second slot on, every ration is shown as Rect.
			format = AdFormat.Rect;
		}
		// Delivers the posted loaded reports before the taps.
		shadowOf( Looper.getMainLooper() ).idle();
		// a tap on each ad
		for ( int i = 0; i < screen.getChildCount(); i++ ) {
			// A down at (10, 10) makes each ad start one VIEW intent, which getNextStartedActivity
			// takes off the queue.
			screen.getChildAt( i ).dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0 ) );
			System.out.println( "opened: " + shadowOf( activity ).getNextStartedActivity().getDataString() );
		}
		// Delivers the clicked reports the taps posted.
		shadowOf( Looper.getMainLooper() ).idle();
		server.stop();
	}
}
