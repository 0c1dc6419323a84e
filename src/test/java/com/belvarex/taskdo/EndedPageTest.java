/*
 * Tests the ended page of MainActivity over three finished tasks. Undoing a task sends it back to
 * the pending list. Long click starts an action mode whose title counts the selected rows. The
 * edit item shows only for a single selection. Deleting asks for confirmation with a singular or
 * plural warning. The setup waits until the adapter shows all three tasks, so positions 0 to 2 are
 * Alpha, Beta and Gamma.
 */
package com.belvarex.taskdo;

import static com.belvarex.taskdo.TestData.insertTask;
import static com.belvarex.taskdo.TestData.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvarex.taskdo.model.TaskState;
import com.belvarex.taskdo.cross.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 8: the ended page of MainActivity, and the branches of its selection and deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class EndedPageTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private MainActivity main;
	private ListView list;
	private TaskCursorAdapter adapter;

	@Before
	public void finishedTasks() {
		Utils.setShowMainHelp(app, false);
		insertTask(app, "Alpha", "2030-01-01 10:00", TaskState.Finished);
		insertTask(app, "Beta", "2030-01-02 10:00", TaskState.Finished);
		insertTask(app, "Gamma", "2030-01-03 10:00", TaskState.Finished);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.listViewTask);
		adapter = (TaskCursorAdapter) list.getAdapter();
		waitFor(() -> adapter.getCount() == 3);
	}

	private String title() {
		// The action mode title, the selected count followed by the textSelected string.
		return adapter.fragment.actionMode.getTitle().toString();
	}

	private AlertDialog delete() {
		// Runs the delete item and returns the confirmation dialog it shows.
		adapter.fragment.actionMode.getMenu().performIdentifierAction(R.id.deleteTask, 0);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void finishedTasksUndoSelectAndDelete() {
		View row = adapter.getView(0, null, list);
		assertEquals("Alpha", ((TextView) row.findViewById(R.id.textTaskTitle)).getText().toString());
		// The row shows the date in the medium style of the device.
		assertEquals(Utils.getDateDisplayFormat("2030-01-01 10:00", 2), ((TextView) row.findViewById(R.id.textDate)).getText().toString());

		// The check icon undoes the task. It toasts the title, leaves two ended tasks and adds a
		// pending group.
		row.findViewById(R.id.imageCheck).performClick();
		assertEquals("Alpha " + app.getString(R.string.toastTaskUndo), ShadowToast.getTextOfLatestToast());
		waitFor(() -> adapter.getCount() == 2);
		TaskListAdapter pending = (TaskListAdapter) ((ExpandableListView) main.findViewById(R.id.listViewPending)).getExpandableListAdapter();
		waitFor(() -> pending.getGroupCount() == 1);

		// Long click on position 0 starts the action mode with one row selected.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals("1 " + app.getString(R.string.textSelected), title());
		// Clicking position 1 adds it; with two rows selected, edit is hidden.
		list.performItemClick(null, 1, 0);
		assertEquals("2 " + app.getString(R.string.textSelected), title());
		assertFalse(adapter.fragment.actionMode.getMenu().findItem(R.id.editTask).isVisible());
		// The second click deselects it and edit shows again; the third selects it once more.
		list.performItemClick(null, 1, 0);
		assertTrue(adapter.fragment.actionMode.getMenu().findItem(R.id.editTask).isVisible());
		list.performItemClick(null, 1, 0);

		AlertDialog dialog = delete();
		// Two selected rows get the plural warning.
		assertEquals(app.getString(R.string.textTasksDeleteWarning), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> adapter.getCount() == 0);
		// Confirming deletes both, ends the action mode and shows the empty layout with its text.
		assertNull(adapter.fragment.actionMode);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layoutViewTask).getVisibility());
		assertEquals(app.getString(R.string.textDoneTaskEmpty), ((TextView) main.findViewById(R.id.textTaskEmpty)).getText().toString());
	}

	@Test
	public void editOfTheOneSelectedTaskSavesItBackToPending() {
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		list.performItemClick(null, 1, 0);
		// Position 1 is selected and then deselected, so only Alpha stays selected.
		list.performItemClick(null, 1, 0);
		// Edit closes the action mode and opens the editor for the selected task.
		adapter.fragment.actionMode.getMenu().performIdentifierAction(R.id.editTask, 0);
		assertNull(adapter.fragment.actionMode);

		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The support fragment code keeps request code 1 in the low 16 bits.
		assertEquals(1, started.requestCode & 0xffff);
		assertEquals("Alpha", started.intent.getStringExtra("2"));
		assertEquals("2030-01-01 10:00", started.intent.getStringExtra("3"));
		DateActivity editor = Robolectric.buildActivity(DateActivity.class, started.intent).setup().get();
		// Saving unchanged moves Alpha back to pending, so the ended list drops to two.
		editor.btnSaveTask_onClick(null);
		shadowOf(main).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		waitFor(() -> adapter.getCount() == 2);
		TaskListAdapter pending = (TaskListAdapter) ((ExpandableListView) main.findViewById(R.id.listViewPending)).getExpandableListAdapter();
		waitFor(() -> pending.getGroupCount() == 1 && pending.findPositionByTitle(0, "Alpha") == 0);
	}

	@Test
	public void singleSelectionWarnsForOneAndNoDeletesNothing() {
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		// One selected row gets the singular warning.
		AlertDialog dialog = delete();
		assertEquals(app.getString(R.string.textTaskDeleteWarning), shadowOf(dialog).getMessage().toString());
		// No deletes nothing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(3, adapter.getCount());

		// Clicking the only selected row deselects it, ending the action mode with zero selected.
		list.performItemClick(null, 2, 0);
		assertNull(adapter.fragment.actionMode);
		assertEquals(0, adapter.getSelectedCount());
	}
}
