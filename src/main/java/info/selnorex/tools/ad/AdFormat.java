/*
 * Names the two ad shapes; AdExample lays a Banner out at 320 by 50 pixels and a Rect at 320 by
 * 250.
 */
package info.selnorex.tools.ad;

/**
 * Ad shape: picks the format-specific keys in AdFetcher.parseItem and the pictures of DefaultAdView.
 */
public enum AdFormat {
	Rect,
	Banner;
}
