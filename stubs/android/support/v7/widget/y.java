/*
 * Stand-in for LinearLayoutManager, under its shrunk name; see RecyclerView.
 */
package android.support.v7.widget;

import android.content.Context;

public class y {

	int orientation = 1;

	public y(Context context) {
	}

	/**
	 * setOrientation: 0 horizontal, 1 vertical.
	 */
	public void a(int orientation) {
		this.orientation = orientation;
	}
}
