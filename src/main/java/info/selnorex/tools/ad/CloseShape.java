/*
 * Selects the size of the circle and cross that CloseButton draws.
 */
package info.selnorex.tools.ad;

public enum CloseShape {
	Rect,
    Round;
}
