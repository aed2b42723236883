/*
 * Drives CoiffeurTafel through Robolectric: picks a trump, enters scores through dialogs, renames
 * a team, and reads cells and totals after undo, redo and reset. It also steps CoiffeurTafelData's
 * history directly, including truncate. It checks that empty or non-numeric input counts as 0,
 * that the dialog previews the multiplied score, and that the board and its history survive
 * destroy and restart.
 */
package test.jasstafel.coiffeur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import test.jasstafel.R;

@RunWith(RobolectricTestRunner.class)
public class CoiffeurTafelTest {
	/**
	 * Ids of a row's left and right score areas, used both to open their dialogs and to select
	 * sides.
	 */
	private static final int LEFT = R.id.coiffeurChildScoreLeftLinearLayout, RIGHT = R.id.coiffeurChildScoreRightLinearLayout;
	private ActivityController<CoiffeurTafel> controller;
	private CoiffeurTafel activity;

	@Test
	public void trumpfScoresNamesAndUndoRedoResetShowOnTheBoard() {
		start();
		ImageButton button = row(2).findViewById(R.id.coiffeureChildImageButtonTrumpfart);
		DialogFragment picker = open(button);
		ViewGroup choices = picker.getDialog().findViewById(R.id.coiffeureTrumpfPickerDialogParentLinearLayout);
		((ViewGroup) choices.getChildAt(12)).getChildAt(1).performClick();
		ok(picker);
		// The button must show the very drawable at index 12 of the board's trump images.
		assertSame(activity.getFarben(activity.getResources()).getDrawable(12), button.getDrawable());

		score(0, LEFT, "20");
		score(0, RIGHT, "30");
		DialogFragment dialog = open(row(2).findViewById(LEFT));
		String trumpf = activity.getResources().getStringArray(R.array.coiffeureTrumpfName)[12];
		// The score dialog names the row's chosen trump.
		assertEquals("Trump: " + trumpf, text(dialog.getDialog().findViewById(R.id.coiffeurChangeScoreTrumpfTextView)));
		type(dialog, "57");
		ok(dialog);
		score(2, RIGHT, "100");
		// Row 0 counts once and row 2 three times: left 20 + 57 * 3 = 191, right 30 + 100 * 3 =
		// 330.
		assertBoard("20", "30", "57", "100", "191", "330");

		DialogFragment name = open(activity.findViewById(R.id.coiffeurTeamRightLinearLayout));
		EditText edit = name.getDialog().findViewById(R.id.coiffeurChangeTeamNameNameEditText);
		assertEquals("Team B", text(edit));
		edit.setText("Gegner");
		ok(name);
		// Renaming one team leaves the other's default name.
		assertEquals("Gegner", text(activity.findViewById(R.id.coiffeurTeamRightTextView)));
		assertEquals("Team A", text(activity.findViewById(R.id.coiffeurTeamLeftTextView)));

		menu(R.id.menu_undo);
		// Undo takes back the last score, 100 in row 2, not the rename, so the right total falls
		// from 330 to 30.
		assertBoard("20", "30", "57", "-", "191", "30");
		menu(R.id.menu_redo);
		assertBoard("20", "30", "57", "100", "191", "330");
		menu(R.id.menu_reset);
		// Reset clears every field to "-" and both totals to 0.
		assertBoard("-", "-", "-", "-", "0", "0");
		menu(R.id.menu_undo);
		// A single undo brings back the whole board from before the reset.
		assertBoard("20", "30", "57", "100", "191", "330");
	}

	@Test
	public void dataUndoRedoResetAndTruncateKeepTheCurrentState() {
		// The data is built from an array of 10; a field with no value reads -1.
		CoiffeurTafelData d = new CoiffeurTafelData(new int[10]);
		d.actionUndo();
		// Undo and redo on an empty history change nothing.
		d.actionRedo();
		assertEquals(-1, d.getFieldScore(0, 0));
		d.actionSetField(0, 0, 10);
		d.actionSetField(0, 0, 20);
		// Redo at the end of the history is a no-op.
		d.actionRedo();
		assertEquals(20, d.getFieldScore(0, 0));
		d.actionUndo();
		d.actionUndo();
		d.actionUndo();
		// The third undo has nothing left to take back and stays at -1.
		assertEquals(-1, d.getFieldScore(0, 0));
		d.actionRedo();
		assertEquals(10, d.getFieldScore(0, 0));

		d.actionSetField(1, 0, 5);
		// A new set after an undo drops the redo of 20, so field (0, 0) keeps 10.
		d.actionRedo();
		assertEquals(10, d.getFieldScore(0, 0));
		assertEquals(5, d.getFieldScore(1, 0));
		d.actionReset();
		assertEquals(-1, d.getFieldScore(0, 0));
		assertEquals(-1, d.getFieldScore(1, 0));
		// Undoing the reset restores both fields.
		d.actionUndo();
		assertEquals(10, d.getFieldScore(0, 0));
		assertEquals(5, d.getFieldScore(1, 0));

		d = new CoiffeurTafelData(new int[10]);
		// Sets i = 0..119 into row i % 10.
		for (int i = 0; i < 120; i++)
			d.actionSetField(0, i % 10, i);
		for (int i = 0; i < 30; i++)
			d.actionUndo();
		// After 30 undos the sets i = 0..89 are applied, so row j holds 80 + j, which truncate
		// must keep.
		d.truncate();
		for (int j = 0; j < 10; j++)
			assertEquals(80 + j, d.getFieldScore(0, j));
		for (int i = 0; i < 30; i++)
			d.actionRedo();
		// Only 25 of the 30 redos take effect: row 4 ends at 114 (i = 114), while row 5 stays at
		// 105 because i = 115 is not replayed.
		assertEquals(114, d.getFieldScore(0, 4));
		assertEquals(105, d.getFieldScore(0, 5));
		for (int i = 0; i < 100; i++)
			d.actionUndo();
		// A hundred undos from i = 114 go back to the state after i = 14, so row 4 reads 14 and
		// row 5 reads 5.
		assertEquals(14, d.getFieldScore(0, 4));
		assertEquals(5, d.getFieldScore(0, 5));
	}

	@Test
	public void emptyOrNonNumericScoreIsZeroPreviewIsMultipliedAndStateSurvivesRestart() {
		start();
		assertBoard("-", "-", "-", "-", "0", "0");
		DialogFragment dialog = open(row(2).findViewById(LEFT));
		View preview = dialog.getDialog().findViewById(R.id.coiffeurChangeScoreMultipliedScoreTextView);
		// With an empty field the preview computes 0 x 3 = 0.
		assertEquals("0 x 3 = 0", text(preview));
		type(dialog, "57");
		assertEquals("57 x 3 = 171", text(preview));
		ok(dialog);
		// An empty entry is stored as 0 and shown as "0"; the "-" entry below is stored as 0 as
		// well.
		score(0, LEFT, "");
		score(2, RIGHT, "-");
		// The left total is 0 * 1 + 57 * 3 = 171; the right one stays 0.
		assertBoard("0", "-", "57", "0", "171", "0");

		dialog = open(row(2).findViewById(LEFT));
		// Reopening a filled field starts from its stored value.
		assertEquals("57 x 3 = 171", text(dialog.getDialog().findViewById(R.id.coiffeurChangeScoreMultipliedScoreTextView)));
		ok(dialog);

		// The state is saved while the activity shuts down, and a new controller then builds a
		// fresh board that reads it back.
		controller.pause().stop().destroy();
		start();
		assertBoard("0", "-", "57", "0", "171", "0");
		menu(R.id.menu_undo);
		menu(R.id.menu_undo);
		// History survives the restart; confirming 57 unchanged counts as one step, so the second
		// undo is the one that empties row 2 right.
		assertBoard("0", "-", "57", "-", "171", "0");
	}

	private void start() {
		controller = Robolectric.buildActivity(CoiffeurTafel.class).setup();
		activity = controller.get();
		idle();
		// The explanation may open by itself when the board starts, so it is closed only when
		// present.
		DialogFragment help = dialog();
		if (help != null)
			ok(help);
	}

	/**
	 * Only rows 0 and 2 carry scores; row 1 must stay "-".
	 */
	private void assertBoard(String l0, String r0, String l2, String r2, String totalL, String totalR) {
		assertEquals(l0, text(row(0).findViewById(R.id.coiffeurChildScoreLeftTextView)));
		assertEquals(r0, text(row(0).findViewById(R.id.coiffeurChildScoreRightTextView)));
		assertEquals(l2, text(row(2).findViewById(R.id.coiffeurChildScoreLeftTextView)));
		assertEquals(r2, text(row(2).findViewById(R.id.coiffeurChildScoreRightTextView)));
		assertEquals("-", text(row(1).findViewById(R.id.coiffeurChildScoreLeftTextView)));
		assertEquals(totalL, text(activity.findViewById(R.id.coiffeureTotalScoreLeftTextView)));
		assertEquals(totalR, text(activity.findViewById(R.id.coiffeureTotalScoreRightTextView)));
	}

	private void score(int row, int side, String input) {
		DialogFragment dialog = open(row(row).findViewById(side));
		type(dialog, input);
		ok(dialog);
	}

	private View row(int i) {
		return ((ViewGroup) activity.findViewById(R.id.coiffeurLinearLayoutParent)).getChildAt(i);
	}

	private DialogFragment open(View v) {
		v.performClick();
		idle();
		return dialog();
	}

	private DialogFragment dialog() {
		return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	/**
	 * Writes the text straight into the dialog's score field; the preview updates from it.
	 */
	private static void type(DialogFragment dialog, String s) {
		((EditText) dialog.getDialog().findViewById(R.id.coiffeurChangeScoreScoreEditText)).setText(s);
	}

	private static void ok(DialogFragment dialog) {
		((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private void menu(int id) {
		shadowOf(activity).clickMenuItem(id);
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
