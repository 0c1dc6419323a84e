/*
 * Stand-in for RecyclerView.ViewHolder, under its shrunk name; see RecyclerView.
 */
package android.support.v7.widget;

import android.view.View;

public abstract class ac {

	public final View itemView;

	public ac(View itemView) {
		this.itemView = itemView;
	}
}
