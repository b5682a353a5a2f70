/*
 * Builds one child per adapter item when the data changes, then on every layout measures each
 * child at the view's inner height and places the children side by side, shifted left by a scroll
 * offset. Touches go to the children first and then to a GestureDetector: its scroll callback
 * moves the offset and requests layout, and its tap callback finds the child under the finger. The
 * data observer and setAdapter only flag a rebuild, and onLayout does the work.
 */
package com.zenvavan.applibrary.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays its items out in one row, scrolled sideways by touch. A tap on an item
 * calls the OnItemClickListener with that item's view and position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter = null;
	/**
	 * Pixels scrolled from the left; onLayout clamps it to between 0 and the total width minus the
	 * view width.
	 */
	private int mOffset = 0;
	/**
	 * Position to bring into view at the next layout; -1 means none.
	 */
	private int mSelection = -1;
	/**
	 * Starts true, so the first layout builds the children.
	 */
	private boolean mDataChanged = true;
	private GestureDetector mGesture;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// An invalidated adapter is handled like a change, with a full rebuild.
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets the detector deliver the later scroll and tap
				// events.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the movement since the last scroll event and is positive while the finger
				// moves left, so the offset grows and later items come into view.
				mOffset += (int) dx;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				// Children are built one per item in adapter order, so the child index is the
				// adapter position.
				for (int i = 0; i < getChildCount(); i++) {
					getChildAt(i).getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						performItemClick(getChildAt(i), i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Detaches from the old adapter so its changes stop triggering rebuilds.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mOffset = 0;
		// Rebuilds through the same path as a data change.
		mObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	/** Scrolls the item at position into view at the next layout; a negative position does nothing. */
	@Override
	public void setSelection(int position) {
		mSelection = position;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event too, and the event counts as handled if either the
		// children or the detector handle it.
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mDataChanged) {
			// Every item view is built anew, with no recycled view passed in.
			removeAllViewsInLayout();
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Items without layout params wrap their width and fill the height.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
			mDataChanged = false;
		}
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// A fixed width is exact and any other width is unconstrained; the height is the fixed
			// height, or else the view's height inside its padding.
			child.measure(params.width >= 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(params.height >= 0 ? params.height : height, MeasureSpec.EXACTLY));
			if (i == mSelection) {
				// Scrolls as little as needed to show the whole item: an item starting at 300, 100
				// wide, in a 250-wide view gets an offset between 150 and 300, so an offset of 0
				// becomes 150.
				mOffset = Math.max(Math.min(mOffset, total), total + child.getMeasuredWidth() - (right - left));
			}
			total += child.getMeasuredWidth();
		}
		// The selection is applied only once.
		mSelection = -1;
		// The row never scrolls past either end; when the items are narrower than the view the
		// offset is 0.
		mOffset = Math.max(0, Math.min(mOffset, total - (right - left)));
		int x = getPaddingLeft() - mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}
}
