package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * canMove starts false, so until setCanMove(true) the pager never takes a swipe from a page that
 * handles touches; touches that no page consumes still reach the pager's own dragging.
 */
public class NormalViewPager extends ViewPager {

	public boolean canMove;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if ( !canMove )
			return false;

		// An exception from the superclass counts as not intercepting, leaving the gesture to the
		// children.
		try {
			return super.onInterceptTouchEvent(event);
		} catch ( IllegalArgumentException e ) {
			return false;
		}
	}

	public NormalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NormalViewPager(Context context) {
		super(context);
	}

	public void setCanMove( boolean moveable ) {
		canMove = moveable;
	}
}
