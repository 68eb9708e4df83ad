/*
 * Keeps at most one listener and turns notifyLoaded, notifyClicked and notifyFailed into posts on
 * the main looper. Each post reads the listener only when it runs, so whichever listener is set at
 * delivery time gets the report.
 */
package info.selnorex.tools.ad.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

/**
 * Layout that every ad view extends. Its reports are posted to the main thread, so one made in
 * a constructor still reaches a listener set right after it.
 */
public class BaseAdView extends RelativeLayout {
	/**
	 * Bound to the main looper whatever thread builds the view, so the notify methods can be
	 * called from any thread.
	 */
	private final Handler handler = new Handler( Looper.getMainLooper() );
	private AdViewListener listener;
	
	public BaseAdView( Activity activity ) {
		super( activity );
	}
	
	/**
	 * Replaces any earlier listener, because only one is kept.
	 */
	public final void setAdViewListener( AdViewListener l ) {
		listener = l;
	}
	
	/**
	 * Drops the listener; reports still queued go nowhere.
	 */
	public void release() {
		listener = null;
	}
	
	protected final void notifyLoaded() {
		handler.post( () -> { if ( listener != null ) listener.onAdLoaded( this ); } );
	}
	
	protected final void notifyClicked() {
		handler.post( () -> { if ( listener != null ) listener.onAdClicked( this ); } );
	}
	
	protected final void notifyFailed() {
		handler.post( () -> { if ( listener != null ) listener.onAdFailed( this ); } );
	}
}
