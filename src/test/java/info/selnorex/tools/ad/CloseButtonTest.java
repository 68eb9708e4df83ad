/*
 * Draws a CloseButton of each shape on Robolectric's recording canvas at xhdpi (density 2). It
 * checks that the button measures 60 by 100 pixels and draws a half-transparent black circle
 * centred at (30, 50) and two white lines forming a cross.
 */
package info.selnorex.tools.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;

@RunWith( RobolectricTestRunner.class )
@Config( qualifiers = "xhdpi" )
// the legacy canvas records what is drawn
@GraphicsMode( GraphicsMode.Mode.LEGACY )
public class CloseButtonTest {
	private static void assertDraws( CloseShape shape, float radius, float cross ) {
		CloseButton button = new CloseButton( RuntimeEnvironment.getApplication(), shape );
		// A spec of 0 is UNSPECIFIED with size 0, so the measured size comes from the button
		// alone.
		button.measure( 0, 0 );
		assertEquals( 60, button.getMeasuredWidth() );
		assertEquals( 100, button.getMeasuredHeight() );
		Canvas canvas = new Canvas();
		button.draw( canvas );
		// Circle 0 is the first circle recorded; its centre is the middle of the 60 by 100 button.
		ShadowCanvas.CirclePaintHistoryEvent circle = shadowOf( canvas ).getDrawnCircle( 0 );
		assertEquals( 30, circle.centerX, 0 );
		assertEquals( 50, circle.centerY, 0 );
		assertEquals( radius, circle.radius, 0.001 );
		assertEquals( 0x80000000, circle.paint.getColor() );
		// Exactly two lines, the two strokes of the cross.
		assertEquals( 2, shadowOf( canvas ).getLinePaintHistoryCount() );
		ShadowCanvas.LinePaintHistoryEvent line = shadowOf( canvas ).getDrawnLine( 1 );
		assertEquals( 30 + cross, line.startX, 0.001 );
		assertEquals( 50 - cross, line.startY, 0.001 );
		assertEquals( 30 - cross, line.stopX, 0.001 );
		assertEquals( 50 + cross, line.stopY, 0.001 );
		assertEquals( Color.WHITE, line.paint.getColor() );
	}
	
	@Test
	public void roundAndRectDrawCircleAndCross() {
		assertDraws( CloseShape.Round, 20, 9 );
		// Rect draws a radius of 60, as wide as the whole button, with arm 18; Round draws 20 and
		// 9.
		assertDraws( CloseShape.Rect, 60, 18 );
	}
}
