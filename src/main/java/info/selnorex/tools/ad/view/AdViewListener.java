/*
 * Declares the three reports that BaseAdView posts; each one passes the view that raised it, so
 * one listener can serve many views.
 */
package info.selnorex.tools.ad.view;

/**
 * What an ad view reports to the app, on the main thread.
 */
public interface AdViewListener {
	void onAdLoaded( BaseAdView view );
	void onAdClicked( BaseAdView view );
	void onAdFailed( BaseAdView view );
}
