/*
 * A list with pull-to-refresh and load-more built on the animated ListView base. The header and
 * footer are SimpleHeader rows that the caller supplies and the list shows or hides as status
 * changes. Load-more is a small state machine: loadMoreOn enables it, and loadingMore blocks
 * repeats until setLoadMoreSuccess or startLoadMore clears it. checkLoadMore runs on every scroll
 * and, through the posted checkEnd, after adapter and state changes. Refresh can start from the
 * refresh method or from a downward drag at the top. A result hides the header after 800 ms.
 */
package com.example.shunda.Tool.ZcqList;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 下拉刷新、滑到底部加载更多的列表。
 * refresh()或在顶部下拉后松手：列表头显示"正在刷新..."并回调刷新监听；setRefreshSuccess/Fail显示结果后收起。
 * startLoadMore()后列表底部出现在屏幕上(滑到最后或内容不满一屏)时回调一次加载更多监听，
 * setLoadMoreSuccess()后可再次触发，stopLoadMore()关闭加载更多。
 */
public class ZcqListView extends ZcqAbsListView {

	public interface OnItemClickListener {
		void onItemClick(ZcqListView parent, View view, int position, long id);
	}

	public interface OnStartListener {
		void onStart();
	}

	private SimpleHeader header;
	private SimpleFooter footer;
	private OnStartListener refreshListener, loadMoreListener;
	private boolean loadMoreOn;// 是否开启了加载更多
	private boolean loadingMore;// 正在加载更多，等待结果
	/**
	 * The pixel offset from the top that refresh uses when it scrolls back to position 0.
	 */
	private int firstTopOffset;
	private float downY;
	private ListAdapter adapter;

	/**
	 * Posted 800 ms after a refresh result. refresh cancels it, so a new refresh is not hidden by
	 * an old timer.
	 */
	private final Runnable hideHeader = new Runnable() {
		@Override
		public void run() {
			header.hide();
		}
	};

	/**
	 * Runs checkLoadMore after the current layout pass, so the child counts reflect the new data.
	 */
	private final Runnable checkEnd = new Runnable() {
		@Override
		public void run() {
			checkLoadMore();
		}
	};

	// 数据变化后重新检查是否已到底部(内容不满一屏时)
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Posted rather than run directly, because the rows for the new data are not laid out
			// yet when onChanged arrives.
			post(checkEnd);
		}
	};

	public ZcqListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * position为适配器中的位置，不含列表头
	 */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header views shift positions. For example, with one header, a click at position
				// 3 is adapter item 2. Clicks on the header (negative) or the footer (at or beyond
				// count) are dropped.
				int p = position - getHeaderViewsCount();
				if (p >= 0 && p < adapter.getCount()) {
					listener.onItemClick(ZcqListView.this, view, p, id);
				}
			}
		});
	}

	public void setOnRefreshStartListener(OnStartListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreStartListener(OnStartListener listener) {
		loadMoreListener = listener;
	}

	public void setHeadable(SimpleHeader headable) {
		// Any previous header is removed first, so only one refresh header stays attached.
		if (header != null) {
			removeHeaderView(header);
		}
		header = headable;
		addHeaderView(header);
	}

	public void setFootable(SimpleFooter footable) {
		if (footer != null) {
			removeFooterView(footer);
		}
		footer = footable;
		addFooterView(footer);
	}

	public void setFirstTopOffset(int offset) {
		firstTopOffset = offset;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter's observer is unregistered, so its data changes no longer trigger
			// checks.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		super.setAdapter(adapter);
		// Checks at once whether a short list already shows its bottom.
		post(checkEnd);
	}

	public void refresh() {
		// Cancels a pending hide so the header keeps showing the new status. Load-more is also
		// turned off, so callers must call startLoadMore again after refreshing.
		removeCallbacks(hideHeader);
		stopLoadMore();
		if (header != null) {
			header.show("正在刷新...");
		}
		setSelectionFromTop(0, firstTopOffset);
		if (refreshListener != null) {
			refreshListener.onStart();
		}
	}

	public void setRefreshSuccess(String text) {
		settleHeader(text);
	}

	public void setRefreshFail(String text) {
		settleHeader(text);
	}

	private void settleHeader(String text) {
		if (header != null) {
			header.show(text);
			removeCallbacks(hideHeader);
			// Shows the result text, then restarts the 800 ms hide timer, dropping any earlier
			// pending hide.
			postDelayed(hideHeader, 800);
		}
	}

	public void startLoadMore() {
		loadMoreOn = true;
		// Clears loadingMore, so a fresh start can fire again even if an earlier load never
		// reported success.
		loadingMore = false;
		if (footer != null) {
			footer.show("正在加载...");
		}
		post(checkEnd);
	}

	public void setLoadMoreSuccess() {
		// Re-arms the trigger. If the bottom is still visible because few rows were added,
		// checkLoadMore fires again right away.
		loadingMore = false;
		post(checkEnd);
	}

	public void stopLoadMore() {
		loadMoreOn = false;
		loadingMore = false;
		if (footer != null) {
			footer.hide();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The base class's row animation runs before the load-more check.
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		checkLoadMore();
	}

	// 最后一行(列表底部)已显示出来时回调一次加载更多
	private void checkLoadMore() {
		// Nothing happens until load-more is on, no load is pending, a listener and adapter exist,
		// and rows are laid out.
		if (!loadMoreOn || loadingMore || loadMoreListener == null || adapter == null || getChildCount() == 0) {
			return;
		}
		// The bottom is reached when the laid-out children reach the last position, and getCount
		// includes the header and footer. For example, first visible 20 with 6 children and count
		// 26 triggers.
		if (getFirstVisiblePosition() + getChildCount() >= getCount()) {
			// Set before posting, so further scroll events cannot fire duplicates.
			loadingMore = true;
			// 在布局过程之外回调，监听里可以直接改列表
			post(new Runnable() {
				@Override
				public void run() {
					loadMoreListener.onStart();
				}
			});
		}
	}

	// 在顶部下拉超过60dp后松手即刷新
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The finger's starting y is kept, to measure the pull distance on release.
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && header != null
				&& getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)
				&& ev.getY() - downY > 60 * getResources().getDisplayMetrics().density) {
			// Refresh runs only if a header is set, the list is at its very top (empty, or first
			// row not scrolled above the edge), and the finger moved down more than 60 dp. For
			// example, at density 3 it must move more than 180 px.
			refresh();
		}
		// The event still goes to the list, so normal scrolling and clicks keep working.
		return super.dispatchTouchEvent(ev);
	}
}
