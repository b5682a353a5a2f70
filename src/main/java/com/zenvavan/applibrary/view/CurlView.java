/*
 * Draws a two-page spread from a PageProvider, and a horizontal drag turns one page at a time.
 * Pages are built lazily by getPage, which asks the provider to fill a CurlPage half the book
 * rectangle wide and caches it by index. The cache is dropped when the provider, the view mode or
 * the view size changes, so bitmaps are requested again at the new size. onTouchEvent records the
 * drag and commits the index change on release, and onDraw reads the same drag state to show the
 * turning page narrowing toward the spine and widening on the other side.
 */
package com.zenvavan.applibrary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * 翻頁檢視：雙頁並排顯示 PageProvider 的書頁，拖曳翻頁。
 * 第 i 頁的正面在右、背面（提供者已水平翻轉）翻過後在左。
 */
public class CurlView extends View {

	public interface PageProvider {
		int getPageCount();

		void updatePage(CurlPage page, int width, int height, int index);
	}

	public interface SizeChangedObserver {
		void onSizeChanged(int w, int h);
	}

	private PageProvider mPageProvider = null;
	private SizeChangedObserver mSizeChangedObserver = null;
	/**
	 * Pages by index, filled on demand by getPage; callers clear it rather than update it, so the
	 * next draw asks the provider again.
	 */
	private SparseArray<CurlPage> pageCache = new SparseArray<CurlPage>();
	private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	/**
	 * Page whose front shows on the right; the left half shows the back of page currentIndex-1.
	 * Touch keeps it between 0 and the page count.
	 */
	private int currentIndex = 0;
	private float[] margins = new float[] { 0, 0, 0, 0 };

	/**
	 * Drag state shared by onTouchEvent and onDraw; dragX - downX is negative while the finger has
	 * moved left.
	 */
	private float downX = 0;
	private float dragX = 0;
	private boolean dragging = false;

	public CurlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageProvider(PageProvider pageProvider) {
		mPageProvider = pageProvider;
		pageCache.clear();
		invalidate();
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) {
		mSizeChangedObserver = observer;
	}

	public void setCurrentIndex(int index) {
		// Only the lower bound is clamped; an index past the last page leaves the right half
		// empty, because getPage returns null there.
		currentIndex = Math.max(0, index);
		invalidate();
	}

	/** 只有雙頁並排：Preview 在第一次繪製前傳入 2 */
	public void setViewMode(int viewMode) {
		// The mode value is not stored; only the cache is dropped and a redraw queued.
		pageCache.clear();
		invalidate();
	}

	/** 邊距為檢視寬高的比例 */
	public void setMargins(float left, float top, float right, float bottom) {
		// For example, a left margin of 0.1 on a 1000-px-wide view puts the book's left edge at x
		// = 100.
		margins = new float[] { left, top, right, bottom };
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cached bitmaps were sized for the old dimensions.
		pageCache.clear();
		if (mSizeChangedObserver != null) {
			mSizeChangedObserver.onSizeChanged(w, h);
		}
	}

	private int getPageCount() {
		return mPageProvider == null ? 0 : mPageProvider.getPageCount();
	}

	private RectF getBookRect() {
		return new RectF(getWidth() * margins[0], getHeight() * margins[1],
				getWidth() * (1 - margins[2]), getHeight() * (1 - margins[3]));
	}

	private CurlPage getPage(int index) {
		// Out-of-range indexes, including -1 to the left of the first page, give null, and
		// drawPage then skips that half.
		if (index < 0 || index >= getPageCount()) {
			return null;
		}
		CurlPage page = pageCache.get(index);
		if (page == null) {
			RectF r = getBookRect();
			page = new CurlPage();
			// A 1000×600 book rectangle asks the provider for 500×600 pages.
			mPageProvider.updatePage(page, (int) (r.width() / 2), (int) r.height(), index);
			pageCache.put(index, page);
		}
		return page;
	}

	private void drawPage(Canvas canvas, CurlPage page, boolean back, float left, float top, float right, float bottom) {
		Bitmap bitmap = page == null ? null : (back ? page.back : page.front);
		// Skips missing or recycled bitmaps and strips less than one pixel wide, which occur at
		// the fold's midpoint.
		if (bitmap == null || bitmap.isRecycled() || right - left < 1) {
			return;
		}
		RectF rect = new RectF(left, top, right, bottom);
		canvas.save();
		if (back) {
			// 背面已被翻轉，畫回正向
			canvas.scale(-1f, 1f, rect.centerX(), rect.centerY());
		}
		canvas.drawBitmap(bitmap, null, rect, mPaint);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getPageCount() == 0) {
			return;
		}
		RectF r = getBookRect();
		// With no drag, dx is 0, so the last branch draws the resting spread.
		float dx = dragging ? dragX - downX : 0;
		float mid = r.centerX();
		float half = mid - r.left;
		// Turn progress from 0 to 1 as drag distance over the whole book width, e.g. a 300-px drag
		// on a 1000-px book gives 0.3.
		float p = Math.min(1f, Math.abs(dx) / r.width());
		if (dx < 0 && currentIndex < getPageCount()) {
			// 向前翻：第 currentIndex 頁從右翻到左
			drawPage(canvas, getPage(currentIndex - 1), true, r.left, r.top, mid, r.bottom);
			drawPage(canvas, getPage(currentIndex + 1), false, mid, r.top, r.right, r.bottom);
			// In the first half the front narrows toward the spine: with p = 0.3 and half = 500
			// its right edge is at mid + 200. Past 0.5 the back widens on the left.
			if (p < 0.5f) {
				drawPage(canvas, getPage(currentIndex), false, mid, r.top, mid + half * (1 - 2 * p), r.bottom);
			} else {
				drawPage(canvas, getPage(currentIndex), true, mid - half * (2 * p - 1), r.top, mid, r.bottom);
			}
		} else if (dx > 0 && currentIndex > 0) {
			// 向後翻：第 currentIndex-1 頁從左翻回右
			drawPage(canvas, getPage(currentIndex - 2), true, r.left, r.top, mid, r.bottom);
			drawPage(canvas, getPage(currentIndex), false, mid, r.top, r.right, r.bottom);
			// This mirrors the forward case: the back narrows into the spine, then the front
			// widens on the right.
			if (p < 0.5f) {
				drawPage(canvas, getPage(currentIndex - 1), true, mid - half * (1 - 2 * p), r.top, mid, r.bottom);
			} else {
				drawPage(canvas, getPage(currentIndex - 1), false, mid, r.top, mid + half * (2 * p - 1), r.bottom);
			}
		} else {
			drawPage(canvas, getPage(currentIndex - 1), true, r.left, r.top, mid, r.bottom);
			drawPage(canvas, getPage(currentIndex), false, mid, r.top, r.right, r.bottom);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Both start at the touch point, so the drag offset starts at 0.
			downX = dragX = event.getX();
			dragging = true;
			break;
		case MotionEvent.ACTION_MOVE:
			dragX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Measured from the release point itself, not from the last move.
			float dx = event.getX() - downX;
			// 拖過半本才翻頁
			float limit = getBookRect().width() / 2;
			// A cancel never turns a page; a release turns one only past half the book width, e.g.
			// more than 500 px on a 1000-px book.
			if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > limit) {
				if (dx < 0 && currentIndex < getPageCount()) {
					currentIndex++;
				} else if (dx > 0 && currentIndex > 0) {
					currentIndex--;
				}
			}
			// Cleared after any index change, so the next draw shows the resting spread at the new
			// index.
			dragging = false;
			break;
		}
		// Redraws on every event, moves included, so the fold follows the finger.
		invalidate();
		// Consuming the down event keeps the later move and up events coming here.
		return true;
	}
}
