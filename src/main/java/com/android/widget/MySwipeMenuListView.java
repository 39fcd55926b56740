/*
 * SwipeMenuListView that lays out every row at full height and negotiates touch handling with its
 * parent. onMeasure gives an effectively unbounded AT_MOST height, so the list wraps all its rows,
 * which suits nesting inside a scrolling parent. onTouchEvent keeps mostly horizontal drags for
 * itself and hands mostly vertical drags back to the parent.
 */
package com.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MySwipeMenuListView extends SwipeMenuListView {

	public MySwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public MySwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MySwipeMenuListView(Context context) {
		super(context);

	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		/**
		 * makeMeasureSpec(int size, int mode) 作用为通过给定的大小和模式构建一个specification. 于是我们得到如下组合： 
		 * MeasureSpec.AT_MOST + layoutParams.HEIGHT 学名：至多。父容器指定了一个可用大小，即MeasureSpec的size，
		 * View的大小不能大于这个值，它对应于LayoutParams中的wrap_content 。（如果是确定大小，不会使用 MeasureSpec.AT_MOST）。
		 * MeasureSpec.EXACTLY + layoutParams.HEIGHT 学名：确切地。父容器已经测量出View所需要的精确大小，这个时候View的最终大小就是SpecSize所指定的值。它对应于LayoutParams中的 match_parent和具体的数值这两种模式。
		 * MeasureSpec.UNSPECIFIED ＋ layoutParams.HEIGHT 学名：没有指定。父容器不对View有任何限制，要多大给多大，这种情况一般用于系统内部，
		 * 表示一种测量的状态。自定义view的onMeasure方法中很少使用。
		 */
		int mExpandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The size Integer.MAX_VALUE >> 2 fills all 30 size bits of a MeasureSpec, because the top
		// two bits hold the mode, so the height limit is effectively unbounded.
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}

	/**
	 * Coordinates of the last ACTION_DOWN; every move is compared against them.
	 */
	private float mPosX;
	private float mPosY;
	private float mCurrentPosX;
	private float mCurrentPosY;

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPosX = event.getX();
			mPosY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mCurrentPosX = event.getX();
			mCurrentPosY = event.getY();

			// A drag within 10 pixels vertically of the down point that moved left or right stops
			// the parent from intercepting. A drag within 10 pixels horizontally lets the parent
			// intercept again. Example: down at (100,200) and move to (140,205) gives dx 40 and
			// |dy| 5, so the parent is blocked. A diagonal move past 10 on both axes, or no move
			// at all, changes nothing.
			if(mCurrentPosX-mPosX>0&&Math.abs(mCurrentPosY-mPosY)<10){
				this.getParent().requestDisallowInterceptTouchEvent(true);
			}else if(mCurrentPosX-mPosX<0&&Math.abs(mCurrentPosY-mPosY)<10){
				this.getParent().requestDisallowInterceptTouchEvent(true);
			}else if(mCurrentPosY-mPosY>0&&Math.abs(mCurrentPosX-mPosX)<10){
				//下滑
				this.getParent().requestDisallowInterceptTouchEvent(false);
			}else if(mCurrentPosY-mPosY<0&&Math.abs(mCurrentPosX-mPosX)<10){
				//上滑
				this.getParent().requestDisallowInterceptTouchEvent(false);
			}
			
			break;
		case MotionEvent.ACTION_UP:

			break;
		}

		return super.onTouchEvent(event);
	}

}
