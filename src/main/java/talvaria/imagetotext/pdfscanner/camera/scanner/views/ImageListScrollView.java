/*
 * A ScrollView whose only child must be a RelativeLayout of ImageListItem tiles, letting the user
 * tap a tile or hold and drag it to reorder tiles by swapping slots. onTouchEvent handles down,
 * move and up in turn: on down it finds the tile under the finger and posts a delayed message to
 * longPressHandler; after the hold, either that handler or a later move sets dragging. Moves shift
 * the tile's margins and swap slots with any tile it covers, and up settles the tile and reports
 * through itemClickListener. While dragging, events are consumed so the view does not scroll.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class ImageListScrollView extends ScrollView {

	/**
	 * Press point in view coordinates, not scroll-adjusted; used both for the 10 px tap tolerance
	 * and as the origin of the drag offset.
	 */
	public float downX;
	public float downY;
	/**
	 * Read by longPressHandler: it starts a drag only if no move or up event has replaced the down
	 * within the delay.
	 */
	public int currentAction;
	public long downTime;

	/**
	 * Tile position at press time; drag margins are computed from it, and the first swapped tile
	 * moves into it.
	 */
	public int pressedLeft;
	public int pressedTop;
	/**
	 * Slot left free by the most recently swapped tile, valid only once swapped is true; the next
	 * swapped tile, or the dragged tile on release, goes there.
	 */
	public int swapLeft;
	public int swapTop;
	public View pressedView = null;
	public OnClickListener itemClickListener = null;
	public OnLongClickListener longClickListener = null;
	public boolean dragging;
	private boolean swapped;

	public Handler longPressHandler
		=	new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					if ( pressedView != null )
					{
						if ( currentAction == MotionEvent.ACTION_DOWN
								&& ( (ImageListItem)pressedView ).getItemState() == ImageListItem.ImageListItemState.NORMAL )
						{
							( (ImageListItem) pressedView ).setItemState( ImageListItem.ImageListItemState.MOVING );
							dragging = true;
						}
					}
				}
			};

	@Override
	public boolean onTouchEvent( MotionEvent currEvent )
	{
		currentAction = currEvent.getAction();

		if ( currEvent.getAction() == MotionEvent.ACTION_DOWN )
		{
			downTime = System.currentTimeMillis();
			dragging = false;

			downX = currEvent.getX();
			downY = currEvent.getY();
			swapLeft = swapTop = 0;
			swapped = false;

			float x = currEvent.getX();
			// Tile bounds are in content coordinates, so only y needs the scroll offset added.
			float y = currEvent.getY() + getScrollY();

			RelativeLayout rootLayout = (RelativeLayout) getChildAt( 0 );
			View child1;
			for ( int i = 0; i < rootLayout.getChildCount(); i++ )
			{
				child1 = rootLayout.getChildAt( i );

				// Exact class comparison, so subclasses of ImageListItem are never picked.
				if ( child1.getClass() == ImageListItem.class )
				{
					if ( x >= child1.getLeft() && x <= child1.getRight()
							&& y >= child1.getTop() && y <= child1.getBottom() )
					{
						if ( child1 != null )
						{
							pressedView = child1;
							pressedLeft = pressedView.getLeft();
							pressedTop = pressedView.getTop();
							// Delay in milliseconds before longPressHandler may switch the tile to
							// MOVING.
							longPressHandler.sendEmptyMessageDelayed( 0, 300 );
						}
						break;
					}
				}
			}
		}

		if ( currEvent.getAction() == MotionEvent.ACTION_UP )
		{
			if ( dragging )
			{
				RelativeLayout.LayoutParams movingItemParams = (RelativeLayout.LayoutParams) pressedView.getLayoutParams();
				int tempLeft = movingItemParams.leftMargin;
				int tempTop = movingItemParams.topMargin;
				// If no swap happened during the drag, the tile returns to
				// its press-time slot. Otherwise it takes the slot freed by the last tile it
				// swapped with.
				movingItemParams.leftMargin = swapped ? swapLeft : pressedLeft;
				movingItemParams.topMargin = swapped ? swapTop : pressedTop;
				pressedView.setLayoutParams( movingItemParams );


				// Starts at the offset between drop point and final slot and slides to zero;
				// dropped at left 250 and settling at 200, it starts 50 px right.
				TranslateAnimation translateAnimation = new TranslateAnimation(
					tempLeft - movingItemParams.leftMargin,
					0,
					tempTop - movingItemParams.topMargin,
					0);
				translateAnimation.setDuration( 300 );

				pressedView.startAnimation(translateAnimation);

				RelativeLayout rootLayout = (RelativeLayout) getChildAt( 0 );
				View child1;

				// Every tile returns to NORMAL, clearing the MOVING state set during the drag.
				for ( int i = 0; i < rootLayout.getChildCount(); i++ )
				{
					child1 = rootLayout.getChildAt( i );

					if ( child1.getClass() == ImageListItem.class )
					{
						( (ImageListItem) child1 ).setItemState( ImageListItem.ImageListItemState.NORMAL );
					}
				}

				if ( itemClickListener != null )
				{
					// A null view marks the end of a reorder rather than a tap.
					itemClickListener.onClick( null );
				}
			}

			// A tap needs under 10 px movement on both axes: down (100,100), up (108,95) clicks;
			// up (112,100) does not.
			if ( pressedView != null && !dragging )
			{
				if ( Math.max(downX, currEvent.getX())-Math.min(downX, currEvent.getX()) < 10
					&& Math.max(downY, currEvent.getY())-Math.min(downY, currEvent.getY()) < 10 )
				{
					if ( itemClickListener != null )
					{
						itemClickListener.onClick( pressedView );
					}
				}
			}
			// Cleared on every up so a stale tile cannot receive later moves.
			pressedView = null;
			dragging = false;
		}

		if ( currEvent.getAction() == MotionEvent.ACTION_MOVE )
		{
			if ( pressedView != null )
			{
				// Fallback start of a drag from a move event once 300 ms have passed, if the
				// finger stayed within 10 px and the tile is still NORMAL.
				if ( System.currentTimeMillis() - downTime >= 300 )
				{
					if ( !dragging
							&& Math.max(downX, currEvent.getX())-Math.min(downX, currEvent.getX()) < 10
							&& Math.max(downY, currEvent.getY())-Math.min(downY, currEvent.getY()) < 10
							&& ( (ImageListItem) pressedView ).getItemState() == ImageListItem.ImageListItemState.NORMAL )
					{
						dragging = true;
					}
				}
			}
			if ( dragging )
			{
				// Called on every move event while dragging, not once.
				if ( longClickListener != null )
				{
					longClickListener.onLongClick( pressedView );
				}

				RelativeLayout.LayoutParams movingItemParams = (RelativeLayout.LayoutParams) pressedView.getLayoutParams();

				float translateX = currEvent.getX() - downX;
				float translateY = currEvent.getY() - downY;

				// Margin is the press position plus finger offset: pressedLeft 200 with a 35 px
				// move gives leftMargin 235.
				movingItemParams.leftMargin = pressedLeft + (int) translateX;
				movingItemParams.topMargin = pressedTop + (int) translateY;
				pressedView.setLayoutParams( movingItemParams );
				pressedView.bringToFront();

				RelativeLayout rootLayout = (RelativeLayout) getChildAt( 0 );
				View child1;
				for ( int i = 0; i < rootLayout.getChildCount(); i++ )
				{
					child1 = rootLayout.getChildAt( i );

					if ( child1.getClass() == ImageListItem.class
						&& child1 != pressedView )
					{
						// Distances between the two tiles' left and top edges, from the last
						// layout pass; a swap needs both below half the dragged tile's size.
						float overlapX = (float) Math.max(pressedView.getLeft(), child1.getLeft()) - Math.min(pressedView.getLeft(), child1.getLeft());
						float overlapY = (float) Math.max(pressedView.getTop(), child1.getTop()) - Math.min(pressedView.getTop(), child1.getTop());

						if ( overlapX < (float)pressedView.getWidth() * 0.5f
								&& overlapY < (float)pressedView.getHeight() * 0.5f )
						{
							// 자리교환
							int oid = pressedView.getId();
							pressedView.setId( child1.getId() );
							child1.setId( oid );

							movingItemParams = (RelativeLayout.LayoutParams) child1.getLayoutParams();
							int tempLeft = movingItemParams.leftMargin;
							int tempTop = movingItemParams.topMargin;
							// Chain of slots: drag A from (0,0) over B at (200,0), B goes to (0,0)
							// and swapLeft becomes 200; then over C at (400,0), C goes to (200,0)
							// and swapLeft becomes 400, where A lands on release.
							movingItemParams.leftMargin = swapped ? swapLeft : pressedLeft;
							movingItemParams.topMargin = swapped ? swapTop : pressedTop;
							swapLeft = tempLeft;
							swapTop = tempTop;
							swapped = true;
							child1.setLayoutParams( movingItemParams );

							// Slides the swapped tile from its old slot into its new one.
							TranslateAnimation translateAnimation = new TranslateAnimation(
								swapLeft - movingItemParams.leftMargin,
								0,
								swapTop - movingItemParams.topMargin,
								0);
							translateAnimation.setDuration( 300 );

							child1.startAnimation(translateAnimation);
						}
						( (ImageListItem) child1 ).setItemState( ImageListItem.ImageListItemState.NORMAL );
					}
					else if ( child1 == pressedView )
					{
						( (ImageListItem) child1 ).setItemState( ImageListItem.ImageListItemState.MOVING );
					}
				}
			}
		}

		// Consuming events while dragging keeps the ScrollView from scrolling under the moving
		// tile.
		if ( dragging )
		{
			return true;
		}
		else
		{
			return super.onTouchEvent(currEvent);
		}
	}

	public ImageListScrollView( Context context )
	{
		super( context );
	}

	public ImageListScrollView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public void setOnItemClickListner( OnClickListener listener )
	{
		itemClickListener = listener;
	}

	public void setOnLongClickListner( OnLongClickListener listener )
	{
		longClickListener = listener;
	}
}
