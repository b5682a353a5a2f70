/*
 * Wraps the caller's adapter so header rows come first and footer rows last, each spanning every
 * column. HeaderFooterAdapter maps grid positions to data positions by subtracting headers times
 * columns, and pads the data to whole rows so footers start on a fresh row. The column count is
 * known only after measuring, so onMeasure copies it into the adapter and refreshes; until then
 * columns() counts one column. Headers or footers added after setAdapter also trigger a refresh.
 */
package com.zenvavan.applibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * 可加頁首/頁尾列的 GridView：頁首、頁尾各佔整列，點擊回傳的 position 為資料 adapter 中的位置，
 * 點擊頁首、頁尾不回應
 */
public class GridViewWithHeaderAndFooter extends GridView {

	private ArrayList<View> headerViews = new ArrayList<View>();
	private ArrayList<View> footerViews = new ArrayList<View>();
	/**
	 * Set by setAdapter; before that, added headers and footers are only collected.
	 */
	private HeaderFooterAdapter mAdapter = null;

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		headerViews.add(fullWidth(v));
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void addFooterView(View v) {
		footerViews.add(fullWidth(v));
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/** 頁首頁尾放進一個量測時取整個 GridView 寬度的容器，容器只建一次 */
	private View fullWidth(View v) {
		// Forces the container to the grid's width inside its padding, so the wrapped view spans
		// all columns instead of one cell.
		FrameLayout container = new FrameLayout(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth() - GridViewWithHeaderAndFooter.this.getPaddingLeft()
						- GridViewWithHeaderAndFooter.this.getPaddingRight();
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		};
		container.addView(v);
		return container;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter throws here, because the wrapper registers an observer on it at once.
		mAdapter = new HeaderFooterAdapter(adapter);
		super.setAdapter(mAdapter);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With 2 headers and 3 columns, grid position 7 becomes data position 1.
				int dataPosition = position - headerViews.size() * mAdapter.columns();
				// Clicks on headers, footers and padding cells never reach the listener.
				if (dataPosition >= 0 && dataPosition < mAdapter.data.getCount()) {
					listener.onItemClick(parent, view, dataPosition, id);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 欄數在量測後才確定，欄數改變時重排頁首頁尾的佔位格
		if (mAdapter != null && mAdapter.numColumns != getNumColumns()) {
			mAdapter.numColumns = getNumColumns();
			mAdapter.notifyDataSetChanged();
		}
	}

	private class HeaderFooterAdapter extends BaseAdapter {
		private ListAdapter data;
		/**
		 * AUTO_FIT until the first measure, which columns() treats as one column.
		 */
		private int numColumns = AUTO_FIT;

		HeaderFooterAdapter(ListAdapter data) {
			this.data = data;
			// Passes the data adapter's changes on, so the grid refreshes too.
			data.registerDataSetObserver(new android.database.DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		int columns() {
			return numColumns > 0 ? numColumns : 1;
		}

		/** 資料格數補滿整列 */
		private int dataCells() {
			// Rounds the data count up to whole rows, e.g. 7 items in 3 columns take 9 cells.
			return (data.getCount() + columns() - 1) / columns() * columns();
		}

		@Override
		public int getCount() {
			// With 1 header, 1 footer, 7 items and 3 columns: 2 × 3 + 9 = 15 cells.
			return (headerViews.size() + footerViews.size()) * columns() + dataCells();
		}

		@Override
		public Object getItem(int position) {
			int p = position - headerViews.size() * columns();
			return p >= 0 && p < data.getCount() ? data.getItem(p) : null;
		}

		@Override
		public long getItemId(int position) {
			int p = position - headerViews.size() * columns();
			return p >= 0 && p < data.getCount() ? data.getItemId(p) : -1;
		}

		@Override
		public int getViewTypeCount() {
			// Only the data adapter's types are counted; header, footer and padding cells report
			// -2 instead.
			return data.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int p = position - headerViews.size() * columns();
			return p >= 0 && p < data.getCount() ? data.getItemViewType(p) : -2; // 頁首頁尾型別：不回收
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Header, footer and padding cells are disabled, so not every item is enabled.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int p = position - headerViews.size() * columns();
			return p >= 0 && p < data.getCount() && data.isEnabled(p);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int p = position - headerViews.size() * columns();
			if (p >= 0 && p < data.getCount()) {
				// Data cells go to the data adapter, together with the recycled view.
				return data.getView(p, convertView, parent);
			}
			// A header's row is position / columns, e.g. position 4 in 3 columns is header 1;
			// padding cells after the data get no row.
			final View row = p < 0 ? headerViews.get(position / columns())
					: (p >= dataCells() ? footerViews.get((p - dataCells()) / columns()) : null);
			// The first column of a header or footer row returns the wrapped view itself, and its
			// container stretches across the other columns.
			if (row != null && position % columns() == 0) {
				return row;
			}
			// 同列其他格：不可見的佔位，高度與該列頁首/頁尾相同
			View placeholder = new View(parent.getContext()) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Padding cells after the data have no row and measure zero height.
					setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row == null ? 0 : row.getMeasuredHeight());
				}
			};
			placeholder.setVisibility(View.INVISIBLE);
			return placeholder;
		}
	}
}
