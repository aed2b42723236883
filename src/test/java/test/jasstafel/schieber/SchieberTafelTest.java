/*
 * Exercises the Schieber board under Robolectric through its two half boards: taps in the three
 * zones of each score view, the change-score, add-points and team-name dialogs, the reset menu,
 * and a rebuild through Dispatcher. Each half is found by its container id, and every lookup goes
 * through one because both halves share child ids. The drawn strokes are read from the score
 * view's count fields by reflection. Each dialog is a DialogFragment found under the tag "dialog",
 * and the helpers open it, fill its fields and press its buttons.
 */
package test.jasstafel.schieber;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import test.jasstafel.Dispatcher;
import test.jasstafel.R;

@RunWith(RobolectricTestRunner.class)
public class SchieberTafelTest {
	private static final int TOP = R.id.schieber_halfboard_top;
	private static final int BOTTOM = R.id.schieber_halfboard_bottom;
	/**
	 * Kept so a test can drive the activity through pause, stop and destroy.
	 */
	private ActivityController<SchieberTafel> controller;
	private SchieberTafel activity;

	@Before
	public void setUp() {
		// A null intent builds the board as a plain launch.
		start(null);
	}

	@Test
	public void tapsInTheThreeZonesAreWrittenAndSurviveRecreation() {
		tap(BOTTOM, 100);
		tap(BOTTOM, 50);
		tap(BOTTOM, 20);
		assertEquals("170", text(BOTTOM, R.id.textViewSchieberHalfboardTotalScore));
		// One tap per zone draws one stroke each: 100 + 50 + 20 = 170.
		assertArrayEquals(new int[] {1, 1, 1}, strokes(BOTTOM));
		assertEquals("0", text(TOP, R.id.textViewSchieberHalfboardTotalScore));

		// Dispatcher, with no board stored, opens the Schieber board again.
		controller.pause().stop().destroy();
		// The intent Dispatcher starts is passed to start(), so the next board is built from it.
		Intent next = shadowOf(Robolectric.buildActivity(Dispatcher.class).setup().get()).getNextStartedActivity();
		assertEquals(SchieberTafel.class.getName(), next.getComponent().getClassName());
		start(next);
		assertEquals("170", text(BOTTOM, R.id.textViewSchieberHalfboardTotalScore));
		assertArrayEquals(new int[] {1, 1, 1}, strokes(BOTTOM));
	}

	@Test
	public void fullRowsTurnIntoHundreds() {
		int max20 = scoreView(BOTTOM).getMax20();
		for (int i = 0; i <= max20; i++)
			tap(BOTTOM, 20);
		// The extra 20 turns five 20 strokes into one 100: max20 + 1 taps minus 5 leaves max20 -
		// 4.
		assertArrayEquals(new int[] {1, 0, max20 - 4}, strokes(BOTTOM));

		int max50 = scoreView(BOTTOM).getMax50();
		for (int i = 0; i <= max50; i++)
			tap(BOTTOM, 50);
		// Likewise two 50s become a 100, leaving max50 + 1 - 2 = max50 - 1 and two 100 strokes.
		assertArrayEquals(new int[] {2, max50 - 1, max20 - 4}, strokes(BOTTOM));
		assertEquals("" + ((max20 + 1) * 20 + (max50 + 1) * 50), text(BOTTOM, R.id.textViewSchieberHalfboardTotalScore));
	}

	@Test
	public void changedTotalIsWrittenAsStrokes() {
		DialogFragment dialog = open(BOTTOM, R.id.textViewSchieberHalfboardTotalScore);
		// Opening a dialog from the bottom half does not request reverse portrait, unlike the top
		// half.
		assertNotEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
		type(dialog, R.id.changeScoreEditTextScore, "387");
		type(dialog, R.id.changeScoreEditTextTargetScore, "1000");
		ok(dialog);
		assertEquals("387/1000", text(BOTTOM, R.id.textViewSchieberHalfboardTotalScore));
		assertEquals("17", text(BOTTOM, R.id.textViewSchieberHalfboardAdditionalScore));
		// 387 is drawn as 3 × 100 + 50 + 20 = 370, and the leftover 17 appears as the additional
		// score.
		assertArrayEquals(new int[] {3, 1, 1}, strokes(BOTTOM));
	}

	@Test
	public void addedPointsCompleteTheOpponentsOnlyWithTheBox() {
		addPoints("60", false);
		assertEquals("60", text(BOTTOM, R.id.textViewSchieberHalfboardTotalScore));
		assertEquals("0", text(TOP, R.id.textViewSchieberHalfboardTotalScore));

		addPoints("100", true);
		assertEquals("160", text(BOTTOM, R.id.textViewSchieberHalfboardTotalScore));
		// With the box ticked, the opponents receive 157 - 100 = 57, drawn as one 50 plus 7 in the
		// additional score.
		assertEquals("57", text(TOP, R.id.textViewSchieberHalfboardTotalScore));
		assertEquals("7", text(TOP, R.id.textViewSchieberHalfboardAdditionalScore));
		assertArrayEquals(new int[] {0, 1, 0}, strokes(TOP));

		// The box stays ticked for this team; 157 or more leaves the opponents alone.
		DialogFragment dialog = open(BOTTOM, R.id.imageButtonSchieberHalfboardAddCustom);
		assertTrue(((CheckBox) find(dialog, R.id.addScoreCheckBoxCompleteOpponents)).isChecked());
		type(dialog, R.id.addScoreEditTextScore, "200");
		ok(dialog);
		assertEquals("360", text(BOTTOM, R.id.textViewSchieberHalfboardTotalScore));
		assertEquals("57", text(TOP, R.id.textViewSchieberHalfboardTotalScore));

		// An empty field adds nothing, Cancel changes nothing.
		addPoints("", true);
		dialog = open(BOTTOM, R.id.imageButtonSchieberHalfboardAddCustom);
		type(dialog, R.id.addScoreEditTextScore, "50");
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("360", text(BOTTOM, R.id.textViewSchieberHalfboardTotalScore));
		assertEquals("57", text(TOP, R.id.textViewSchieberHalfboardTotalScore));
	}

	@Test
	public void topHalfboardShowsAndChangesTheTopTeam() {
		tap(TOP, 50);
		assertEquals("50", text(TOP, R.id.textViewSchieberHalfboardTotalScore));
		assertEquals("0", text(BOTTOM, R.id.textViewSchieberHalfboardTotalScore));
		assertEquals("Team A", text(TOP, R.id.textViewSchieberHalfboardTeamName));

		DialogFragment dialog = open(TOP, R.id.textViewSchieberHalfboardTeamName);
		// A dialog opened from the top half requests reverse portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
		type(dialog, R.id.coiffeurChangeTeamNameNameEditText, "North");
		ok(dialog);
		assertEquals("North", text(TOP, R.id.textViewSchieberHalfboardTeamName));
		assertEquals("Team B", text(BOTTOM, R.id.textViewSchieberHalfboardTeamName));

		dialog = open(TOP, R.id.textViewSchieberHalfboardTotalScore);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, activity.getRequestedOrientation());
		// Only the target is typed, so the score of 50 is kept.
		type(dialog, R.id.changeScoreEditTextTargetScore, "1000");
		ok(dialog);
		assertEquals("50/1000", text(TOP, R.id.textViewSchieberHalfboardTotalScore));
		assertEquals("0", text(BOTTOM, R.id.textViewSchieberHalfboardTotalScore));
	}

	@Test
	public void resetClearsScoresAndKeepsTargets() {
		DialogFragment dialog = open(BOTTOM, R.id.textViewSchieberHalfboardTotalScore);
		type(dialog, R.id.changeScoreEditTextScore, "123");
		type(dialog, R.id.changeScoreEditTextTargetScore, "1000");
		ok(dialog);
		tap(TOP, 100);

		assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_reset));
		// Reset zeroes the score but keeps the 1000 target.
		assertEquals("0/1000", text(BOTTOM, R.id.textViewSchieberHalfboardTotalScore));
		assertEquals("0", text(BOTTOM, R.id.textViewSchieberHalfboardAdditionalScore));
		assertEquals("0", text(TOP, R.id.textViewSchieberHalfboardTotalScore));
		assertArrayEquals(new int[] {0, 0, 0}, strokes(TOP));
	}

	private void start(Intent intent) {
		controller = Robolectric.buildActivity(SchieberTafel.class, intent).setup();
		activity = controller.get();
		// Idling lets work posted during setup finish before the test reads views.
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SchieberHalfboardScoreView scoreView(int half) {
		return activity.findViewById(half).findViewById(R.id.schieberHalfboardScoreView);
	}

	private String text(int half, int id) {
		return ((TextView) activity.findViewById(half).findViewById(id)).getText().toString();
	}

	/** Strokes the half board draws: 100s, 50s, 20s. */
	private int[] strokes(int half) {
		SchieberHalfboardScoreView view = scoreView(half);
		return new int[] {ReflectionHelpers.getField(view, "count100"),
				ReflectionHelpers.getField(view, "count50"), ReflectionHelpers.getField(view, "count20")};
	}

	/** Releases a finger inside zone100 (top left), zone50 (middle) or zone20 (bottom right). */
	private void tap(int half, int zone) {
		SchieberHalfboardScoreView view = scoreView(half);
		// Before initialization the view's size cannot place the zones.
		assertTrue(view.isInitialized());
		// The fractions 1/6, 1/2 and 5/6 of both width and height put the point on the diagonal
		// inside the top-left, middle or bottom-right zone.
		float f = zone == 100 ? 1 / 6f : zone == 50 ? 1 / 2f : 5 / 6f;
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, view.getWidth() * f, view.getHeight() * f, 0);
		view.dispatchTouchEvent(event);
		// Returns the event to the pool after dispatch.
		event.recycle();
	}

	private DialogFragment open(int half, int id) {
		assertTrue(activity.findViewById(half).findViewById(id).performClick());
		// Idling commits the fragment transaction started by the click, so the tag lookup finds
		// the dialog.
		idle();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
		assertTrue(dialog.getDialog().isShowing());
		return dialog;
	}

	private static View find(DialogFragment dialog, int id) {
		return dialog.getDialog().findViewById(id);
	}

	private static void type(DialogFragment dialog, int id, String text) {
		((EditText) find(dialog, id)).setText(text);
	}

	private static void press(DialogFragment dialog, int button) {
		((AlertDialog) dialog.getDialog()).getButton(button).performClick();
		idle();
		// A dismissed DialogFragment is no longer added, which confirms the button closed it.
		assertFalse(dialog.isAdded());
	}

	private static void ok(DialogFragment dialog) {
		press(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	private void addPoints(String points, boolean tickBox) {
		DialogFragment dialog = open(BOTTOM, R.id.imageButtonSchieberHalfboardAddCustom);
		CheckBox box = (CheckBox) find(dialog, R.id.addScoreCheckBoxCompleteOpponents);
		// performClick toggles the box, so it is clicked only when its state differs from the
		// wanted one.
		if (box.isChecked() != tickBox)
			box.performClick();
		type(dialog, R.id.addScoreEditTextScore, points);
		ok(dialog);
	}
}
