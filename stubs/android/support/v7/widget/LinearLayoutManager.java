/*
 * Stand-in for the support library's LinearLayoutManager; see RecyclerView.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager {

	public static final int VERTICAL = 1;

	int orientation = VERTICAL;

	public LinearLayoutManager(Context context) {
	}

	/**
	 * 0 horizontal, 1 vertical.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
