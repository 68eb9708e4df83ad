/*
 * An image ad built from images bundled with the code. It cycles through them separately for each
 * format and opens a fixed link when touched. It reports itself loaded in the constructor, since
 * nothing has to be fetched.
 */
package info.selnorex.tools.ad.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import info.selnorex.tools.ad.AdFormat;

import java.io.IOException;
import java.io.InputStream;

public final class DefaultAdView extends ImageAdView {
	private static final String[] bannerAssets = { 
		"/info/selnorex/tools/assets/defaultad/banner1.png",
		"/info/selnorex/tools/assets/defaultad/banner2.png", 
	};
	
	private static final String[] rectAssets = {
		"/info/selnorex/tools/assets/defaultad/rect1.png", 
	};
	
	/**
	 * These indices are shared by all instances. nextDefaultDrawable is synchronized, so
	 * concurrent constructions advance an index one at a time.
	 */
	private static int bannerIndex = 0;
	private static int rectIndex = 0;
	
	public DefaultAdView( Activity activity, AdFormat format, boolean showFrame ) {
		super( activity, nextDefaultDrawable( activity, format ), showFrame );
		super.setLinkUrl( "http://m.sample-store.example/store/?from=tools-default-banner&utm_source=sampletools&utm_medium=default-banner&utm_campaign=tools%2Bdefault%2Bbanner" );
		notifyLoaded();
	}
	
	/**
	 * 轮流取下一张默认广告图片
	 */
	private static synchronized Drawable nextDefaultDrawable( Activity activity, 
			AdFormat format ) {
		String[] assets = null;
		int index = 0;
		// Any format other than Rect uses the banner list. Banner starts at index 0 (banner1),
		// moves to 1 (banner2), then wraps to 0 because 2 equals the count.
		if ( format == AdFormat.Rect ) {
			assets = rectAssets;
			index = rectIndex;
		} else {
			assets = bannerAssets;
			index = bannerIndex;
		}
		int count = assets.length;
		String assetName = assets[index++];
		if ( index == count ) {
			index = 0;
		}
		if ( format == AdFormat.Rect ) {
			rectIndex = index;
		} else {
			bannerIndex = index;
		}
		Drawable drawable = null;
		// The image is looked up as a resource of the activity's class. An IOException while
		// closing leaves the drawable as decoded, and a failed open or decode leaves it null.
		try ( InputStream in = activity.getClass().getResourceAsStream( assetName ) ) {
			drawable = Drawable.createFromStream( in, assetName );
		} catch ( IOException e ) {
		}
		return drawable;
	}
}
