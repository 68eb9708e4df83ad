/*
 * Draws a fixed-size close control: a half-transparent black circle with a white cross, centred in
 * a 30 by 50 dp box. Sizes are scaled by the screen density once, in the constructor.
 */
package info.selnorex.tools.ad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public final class CloseButton extends View {
	private CloseShape shape;
	private int width;
	private int height;
	private Paint fillPaint;
	private Paint strokePaint;
	private float density;
	private float radius;
	private float crossSize;
	
	public CloseButton( Context ctx, CloseShape s ) {
		super( ctx );
		shape = s;
		density = getResources().getDisplayMetrics().density;
		height = (int)(50*density);
		width = (int)(30*density);
		fillPaint = new Paint();
		fillPaint.setAntiAlias( true );
		fillPaint.setStyle( Paint.Style.FILL );
		fillPaint.setColor( 0x80000000 );
		strokePaint = new Paint();
		strokePaint.setAntiAlias( true );
		strokePaint.setColor( Color.WHITE );
		// The stroke width is in raw pixels and is not scaled by density.
		strokePaint.setStrokeWidth( 5.0f );
		// Round gives a 10 dp circle with cross arms reaching 4.5 dp from the centre; Rect gives
		// 30 dp and 9 dp. At density 2, Round draws a radius of 20 px and arms of 9 px.
		if ( shape == CloseShape.Round ) {
			radius = 30*density/3;
			crossSize = 9*density/2;
		} else {
			radius = 30*density;
			crossSize = 9*density;
		}
	}
	
	@Override
	protected void onDraw( Canvas canvas ) {
		super.onDraw( canvas );
		int centerX = width/2;
		int centerY = height/2;
		// 半透明圆形背景与叉号
		canvas.drawCircle(centerX, centerY, radius, fillPaint);
		canvas.drawLine( centerX-crossSize, centerY-crossSize, centerX+crossSize, 
				centerY+crossSize, strokePaint);
		canvas.drawLine( centerX+crossSize, centerY-crossSize, centerX-crossSize, 
				centerY+crossSize, strokePaint);
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
		// The parent's measure specs are ignored, and the view always reports the fixed box.
		setMeasuredDimension( width, height );
	}
}
