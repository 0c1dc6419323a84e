/*
 * Lets the title field's save or Enter action save the task through DateActivity.saveTask and
 * reports that action as handled.
 */
package com.belvarex.taskdo;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SaveEditorActionListener implements TextView.OnEditorActionListener {
    private DateActivity activity;

    SaveEditorActionListener(DateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
            // Any other action returns false so the default handling still runs; IME_NULL is the
            // action id reported when Enter is pressed.
            if (actionId == R.id.imeSave || actionId == EditorInfo.IME_NULL ) {
                // Enter reports its down and its up; the task is saved once, on the down.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                    activity.saveTask();
                handled = true;
        }
        return handled;
    }
}
