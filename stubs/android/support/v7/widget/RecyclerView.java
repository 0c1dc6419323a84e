/*
 * Stand-in for the support library's RecyclerView, under the shrunk names the app calls (no served
 * recyclerview-v7 can share a class path with support-v4 21.0.3). It is a LinearLayout that lays
 * out one bound item view per adapter item, without recycling or scrolling.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * setHasFixedSize: every item view is laid out anyway, so there is nothing to skip.
	 */
	public void a(boolean hasFixedSize) {
	}

	/**
	 * setLayoutManager
	 */
	public void a(y layoutManager) {
		setOrientation(layoutManager.orientation);
	}

	/**
	 * setAdapter: creates and binds a view for each item; null removes them all.
	 */
	public void a(M adapter) {
		removeAllViews();
		if (adapter != null) {
			adapter.recyclerView = this;
			for (int position = 0; position < adapter.a(); position++) {
				ac holder = adapter.a(this, 0);
				adapter.a(holder, position);
				addView(holder.itemView);
			}
		}
	}
}
