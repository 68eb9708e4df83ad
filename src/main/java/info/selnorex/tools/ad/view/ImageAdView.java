/*
 * An ad view that stretches one drawable over its whole area, can overlay a nine-patch frame, and
 * opens a link when touched. The frame is added after the image, so it draws on top of it. release
 * drops the drawable so the view stops referencing it. DefaultAdView builds on this class with
 * bundled images.
 */
package info.selnorex.tools.ad.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public class ImageAdView extends BaseAdView implements View.OnTouchListener  {
	private String linkUrl = null;
	private ImageView imageView;
	private View frameView;
	
	public ImageAdView( Activity activity, Drawable drawable,
			boolean showFrame ) {
		super( activity );
		imageView = new ImageView( activity );
		imageView.setScaleType( ImageView.ScaleType.FIT_XY );
		imageView.setImageDrawable( drawable );
		RelativeLayout.LayoutParams params = 
				new RelativeLayout.LayoutParams( 
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT );
		params.addRule( RelativeLayout.CENTER_IN_PARENT );
		addView( imageView, params );
		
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
			// The nine-patch chunk stored in the decoded bitmap tells NinePatchDrawable which
			// regions stretch.
			byte[] chunk = bmp.getNinePatchChunk();
			NinePatchDrawable frame = new NinePatchDrawable(
					getResources(), bmp, chunk, new Rect(), null );
			frameView = new View( activity );
			frameView.setBackgroundDrawable( frame );
			// The frame reuses the image's fill-parent, centred params, so it covers exactly the
			// same area.
			addView(frameView, params);
		}

		setOnTouchListener( this );
	}

	@Override
	public final void release() {
		super.release();
		if ( imageView != null ) {
			// 图片回收
			imageView.setImageDrawable( null );
			imageView = null;
		}
	}
	
	public final void setLinkUrl( String link ) {
		linkUrl = link;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean r = true;
		// A press with a link opens it in a new task and reports a click. A press with no link,
		// and any move, are consumed without action. Other actions request focus and return false,
		// so they pass on to other handlers.
		switch ( event.getAction() ) {
			case MotionEvent.ACTION_DOWN:
				if ( linkUrl == null ) {
					break;
				}
				Uri uri = Uri.parse( linkUrl );
				Intent intent = 
					new Intent( Intent.ACTION_VIEW, uri );
				intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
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
