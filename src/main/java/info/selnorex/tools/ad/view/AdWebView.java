/*
 * Runs a WebView that tells its WebAdView how loading went: a finished page calls show, and an
 * error calls hide and blocks every later show.
 */
package info.selnorex.tools.ad.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The WebView of a WebAdView: shows its owner when the page has loaded, hides it when loading
 * fails, and leaves touches to the owner.
 */
public final class AdWebView extends WebView {
	/**
	 * Set on the first error and never cleared, so once loading has failed the view stays hidden
	 * for good.
	 */
	private boolean failed = false;
	
	public AdWebView( Activity activity, final WebAdView owner ) {
		super( activity );
		setWebViewClient( new WebViewClient() {
			@Override
			public void onPageFinished( WebView view, String url ) {
				// A page that failed still finishes; it stays hidden.
				if ( !failed ) {
					owner.show();
				}
			}
			
			@Override
			public void onReceivedError( WebView view, int errorCode, String description, 
					String failingUrl ) {
				failed = true;
				owner.hide();
			}
		} );
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event ) {
		// Declining every touch sends the event back up to the parent WebAdView, whose tap opens
		// the link in AdViewTest.
		return false;
	}
}
