/*
 * Stand-in for the support library's RecyclerView, with the members the app calls (no served
 * recyclerview-v7 can share a class path with support-v4 21.0.3). It is a LinearLayout that lays
 * out one bound item view per adapter item, without recycling or scrolling.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerView extends LinearLayout {

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Every item view is laid out anyway, so there is nothing to skip.
	 */
	public void setHasFixedSize(boolean hasFixedSize) {
	}

	public void setLayoutManager(LinearLayoutManager layoutManager) {
		setOrientation(layoutManager.orientation);
	}

	/**
	 * Creates and binds a view for each item; null removes them all.
	 */
	public void setAdapter(Adapter adapter) {
		removeAllViews();
		if (adapter != null) {
			adapter.recyclerView = this;
			for (int position = 0; position < adapter.getItemCount(); position++) {
				ViewHolder holder = adapter.onCreateViewHolder(this, 0);
				adapter.onBindViewHolder(holder, position);
				addView(holder.itemView);
			}
		}
	}

	public abstract static class Adapter {

		RecyclerView recyclerView;

		public abstract int getItemCount();

		public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(ViewHolder holder, int position);

		/**
		 * Removes that item's view; the others keep their binding.
		 */
		public final void notifyItemRemoved(int position) {
			if (recyclerView != null)
				recyclerView.removeViewAt(position);
		}
	}

	public abstract static class ViewHolder {

		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}
}
