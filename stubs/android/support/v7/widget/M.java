/*
 * Stand-in for RecyclerView.Adapter, under its shrunk name; see RecyclerView.
 */
package android.support.v7.widget;

import android.view.ViewGroup;

public abstract class M {

	RecyclerView recyclerView;

	/**
	 * getItemCount
	 */
	public abstract int a();

	/**
	 * onCreateViewHolder
	 */
	public abstract ac a(ViewGroup parent, int viewType);

	/**
	 * onBindViewHolder
	 */
	public abstract void a(ac holder, int position);

	/**
	 * notifyItemRemoved: removes that item's view; the others keep their binding.
	 */
	public final void a(int position) {
		if (recyclerView != null)
			recyclerView.removeViewAt(position);
	}
}
