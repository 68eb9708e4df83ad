/*
 * An ad view that renders an HTML string in an AdWebView, kept hidden until show is called, with
 * an optional nine-patch frame and a link opened on touch. The web view is given a reference to
 * this view. show makes the ad visible and reports it loaded; hide hides it and reports failure.
 * release destroys the web view and clears the field, so show and hide need the view not to be
 * released yet.
 */
package info.selnorex.tools.ad.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public final class WebAdView extends BaseAdView implements View.OnTouchListener {
	private AdWebView webView;
	private View frameView;
	private String clickUrl;
	
	public WebAdView( Activity activity, String content, String link,
			boolean showFrame ) {
		super( activity );
		webView = new AdWebView( activity, this );
		
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams( 
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT );
		params.addRule( RelativeLayout.CENTER_IN_PARENT );
		addView( webView, params );
		
		// Add a frame
		if( showFrame ) {
			String assetName;
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics( metrics );
			// Screens at or below medium density use the mdpi frame, and all denser screens use
			// the hdpi one.
			if ( metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM ) {
				assetName = "/info/selnorex/tools/assets/mdpi/frame.9.png";
			} else {
				assetName = "/info/selnorex/tools/assets/hdpi/frame.9.png";
			}
			Bitmap bmp = null;
			try ( InputStream in = getClass().getResourceAsStream( assetName ) ) {
				bmp = BitmapFactory.decodeStream( in );
			} catch ( IOException e ) {
			}
			byte[] chunk = bmp.getNinePatchChunk();
			NinePatchDrawable frame = new NinePatchDrawable(
					getResources(), bmp, chunk, new Rect(), null);
			
			frameView = new View( activity );
			frameView.setBackgroundDrawable( frame );
			addView( frameView, params );
			// The frame starts hidden along with the web view, so nothing appears before show.
			frameView.setVisibility( View.GONE );
		}
		
		webView.setVisibility( View.GONE );
		setOnTouchListener( this );
		// A null base URL loads the HTML with no page origin. The encoding argument tells the
		// WebView to decode the content as UTF-8.
		webView.loadDataWithBaseURL( null, content, "text/html", "utf-8", null );
		clickUrl = link;
	}
	
	@Override
	public final void release() {
		super.release();
		if ( webView != null ) {
			// destroy frees the WebView's resources. Nulling the field makes a second release skip
			// this step.
			webView.destroy();
			webView = null;
		}
	}
	
	public final void show() {
		webView.setVisibility( View.VISIBLE );
		if ( frameView != null ) {
			frameView.setVisibility( View.VISIBLE );
		}
		notifyLoaded();
	}
	
	public final void hide() {
		webView.setVisibility( View.GONE );
		if ( frameView != null ) {
			frameView.setVisibility( View.GONE );
		}
		notifyFailed();
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean r = true;
		// The touch rules match ImageAdView: a press opens clickUrl and reports a click, a move is
		// consumed, and other actions request focus and are not consumed.
		switch ( event.getAction() ) {
			case MotionEvent.ACTION_DOWN:
				if ( clickUrl == null ) {
					break;
				}
				Uri uri = Uri.parse( clickUrl );
				Intent intent = new Intent(
						Intent.ACTION_VIEW, uri );
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity( intent );
				notifyClicked();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				if ( !v.hasFocus() ) {
					v.requestFocus();
				}
				r = false;
				break;
		}
		return r;
	}
	
}
