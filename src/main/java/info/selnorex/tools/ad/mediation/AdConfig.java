/*
 * Holds one parsed ad with public fields. In AdExample, a drawable means an image view, html
 * without a drawable means a web view, and neither means the default picture.
 */
package info.selnorex.tools.ad.mediation;

import android.graphics.drawable.Drawable;

import info.selnorex.tools.ad.AdFormat;

/**
 * One ration turned into an ad of a format, as AdFetcher.parseItem fills it.
 */
public final class AdConfig {
	public AdFormat format;
	public String link;
	public String imageUrl;
	public String html;
	public Drawable drawable;
	public boolean showBorder;
}
