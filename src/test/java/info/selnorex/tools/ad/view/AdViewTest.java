/*
 * Builds each ad view in a Robolectric activity and drives it as a user would. listen records
 * reports in events, tap attaches the view, touches it and runs the main looper, and assertOpened
 * reads the VIEW intent a tap starts. Reports are posted, so events change only when the looper
 * idles.
 */
package info.selnorex.tools.ad.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import info.selnorex.tools.ad.AdFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

@RunWith( RobolectricTestRunner.class )
public class AdViewTest {
	private Activity activity;
	/**
	 * Each report appends one word, e.g. "loaded clicked "; JUnit makes a new instance per test,
	 * so it starts empty.
	 */
	private final StringBuilder events = new StringBuilder();
	
	@Before
	public void setUp() {
		activity = Robolectric.buildActivity( Activity.class ).setup().get();
	}
	
	private <T extends BaseAdView> T listen( T view ) {
		view.setAdViewListener( new AdViewListener() {
			public void onAdLoaded( BaseAdView v ) { events.append( "loaded " ); }
			public void onAdClicked( BaseAdView v ) { events.append( "clicked " ); }
			public void onAdFailed( BaseAdView v ) { events.append( "failed " ); }
		} );
		return view;
	}
	
	/** Shows the view in the activity, taps it at (10, 10), runs the queued reports. */
	private void tap( BaseAdView view ) {
		// Adding a view that already has a parent throws IllegalStateException, so only an
		// unattached view is set as content.
		if ( view.getParent() == null ) {
			activity.setContentView( view );
		}
		// Runs layout and any reports queued before the touch, such as loaded.
		shadowOf( Looper.getMainLooper() ).idle();
		// Only ACTION_DOWN is sent, so a view must act on the down event alone.
		view.dispatchTouchEvent( MotionEvent.obtain( 0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0 ) );
		shadowOf( Looper.getMainLooper() ).idle();
	}
	
	private void assertOpened( String link ) {
		Intent intent = shadowOf( activity ).getNextStartedActivity();
		assertEquals( Intent.ACTION_VIEW, intent.getAction() );
		assertEquals( link, intent.getDataString() );
	}
	
	private static int pixel( BaseAdView view ) {
		// Child 0 is the ad's ImageView; the top-left pixel of its bitmap shows which picture was
		// chosen.
		return ( (BitmapDrawable) ( (ImageView) view.getChildAt( 0 ) ).getDrawable() ).getBitmap().getPixel( 0, 0 );
	}
	
	@Test
	public void imageAdOpensLinkOnTouchWithFrameAndReleases() {
		ImageAdView view = listen( new ImageAdView( activity, new ColorDrawable( Color.RED ), true ) );
		view.setLinkUrl( "http://store.example/app1" );
		// Child 1 is the frame, a nine-patch drawn because showBorder is true.
		assertTrue( view.getChildAt( 1 ).getBackground() instanceof NinePatchDrawable );
		// the mdpi frame is 12 px wide, the hdpi one 18
		assertEquals( 12, view.getChildAt( 1 ).getBackground().getIntrinsicWidth() );
		tap( view );
		assertOpened( "http://store.example/app1" );
		// An image view reports only the click, never loaded.
		assertEquals( "clicked ", events.toString() );
		view.release();
		// release clears the picture from the ImageView.
		assertNull( ( (ImageView) view.getChildAt( 0 ) ).getDrawable() );
	}
	
	@Test
	public void defaultAdCyclesPicturesAndReportsLoadedAfterConstruction() {
		int[] banners = new int[3];
		for ( int i = 0; i < 3; i++ ) {
			// Each new banner takes the next picture; the third matches the first, so banners
			// alternate between two.
			banners[i] = pixel( listen( new DefaultAdView( activity, AdFormat.Banner, false ) ) );
		}
		assertEquals( 0xFF1E5AA8, banners[0] );
		assertEquals( 0xFF2E8B57, banners[1] );
		assertEquals( banners[0], banners[2] );
		// Two Rect views in a row get the same picture.
		assertEquals( 0xFFD9822B, pixel( new DefaultAdView( activity, AdFormat.Rect, false ) ) );
		assertEquals( 0xFFD9822B, pixel( new DefaultAdView( activity, AdFormat.Rect, false ) ) );
		// The loaded reports were posted in the constructors, before listen set a listener, and
		// arrive only now. The two Rect views have no listener, so only three are counted.
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( "loaded loaded loaded ", events.toString() );
	}
	
	@Test
	public void webAdLoadsHtmlShowsWhenLoadedAndReportsClick() {
		WebAdView view = listen( new WebAdView( activity, "<p>ad</p>", "http://store.example/app2", false ) );
		AdWebView web = (AdWebView) view.getChildAt( 0 );
		ShadowWebView.LoadDataWithBaseURL load = shadowOf( web ).getLastLoadDataWithBaseURL();
		assertEquals( "<p>ad</p>", load.data );
		assertEquals( "text/html", load.mimeType );
		// The web view stays hidden until its page finishes.
		assertEquals( View.GONE, web.getVisibility() );
		// Robolectric loads no page, so the client's callback is called by hand.
		shadowOf( web ).getWebViewClient().onPageFinished( web, null );
		assertEquals( View.VISIBLE, web.getVisibility() );
		tap( view );
		assertOpened( "http://store.example/app2" );
		// loaded comes from the finished page and clicked from the tap.
		assertEquals( "loaded clicked ", events.toString() );
		view.release();
		// release destroys the WebView.
		assertTrue( shadowOf( web ).wasDestroyCalled() );
	}
	
	@Test
	@Config( qualifiers = "hdpi" )
	public void webAdStaysHiddenAndReportsFailedWhenLoadingFails() {
		// No link, and showBorder true, so child 1 is a frame.
		WebAdView view = listen( new WebAdView( activity, "<p>ad</p>", null, true ) );
		AdWebView web = (AdWebView) view.getChildAt( 0 );
		WebViewClient client = shadowOf( web ).getWebViewClient();
		// The error comes first, then the finish that a WebView still sends; the failed flag keeps
		// the view hidden.
		client.onReceivedError( web, WebViewClient.ERROR_HOST_LOOKUP, "no host", null );
		client.onPageFinished( web, null );
		shadowOf( Looper.getMainLooper() ).idle();
		assertEquals( View.GONE, web.getVisibility() );
		// The frame is hidden together with the web view.
		assertEquals( View.GONE, view.getChildAt( 1 ).getVisibility() );
		assertEquals( 18, view.getChildAt( 1 ).getBackground().getIntrinsicWidth() );
		// Only failed: the finish after the error neither shows the view nor reports loaded.
		assertEquals( "failed ", events.toString() );
	}
}
