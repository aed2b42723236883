/*
 * Tests the Molotow board: round scores typed in the round dialog, Weis added through footer
 * dialogs (quick buttons or a typed value), player renaming, the round-to-ten display, and
 * undo/redo on MolotowTafelData. Each UI test first calls start(), which stores the explanation
 * and round10 preferences and builds the activity, so the rounding mode is fixed for that
 * activity. weisDialog and clickInWeisDialog open a player's footer dialog, and the grid and
 * dialog helpers come from TableBoardTestBase.
 */
package test.jasstafel.molotow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import test.jasstafel.R;
import test.jasstafel.TableBoardTestBase;

@RunWith(RobolectricTestRunner.class)
public class MolotowTafelTest extends TableBoardTestBase {
    /**
     * Ids of the score text and the Weis text inside one player's round cell.
     */
    private static final int SCORE = R.id.molotow_round_child_score;
    private static final int WEIS = R.id.molotow_round_child_weis;

    @Test
    public void roundScoresPlusTableAndHandWeisMakeTheTotals() {
        // Round-to-ten is off, so points show exactly as entered.
        start(false);
        AlertDialog d = editRound(0);
        type(d, "100", "57");
        ok(d);
        assertEquals("100", cell(0, 0, SCORE));
        assertEquals("57", cell(0, 1, SCORE));

        // The table 50 button puts 50 in player 0's Weis.
        clickInWeisDialog(0, R.id.molotow_weis_dialog_button_table_50);
        assertEquals("50", cell(0, 0, WEIS));
        clickInWeisDialog(0, R.id.molotow_weis_dialog_button_hand_20);
        // The hand 20 button counts against the player: 50 - 20 = 30.
        assertEquals("30", cell(0, 0, WEIS));

        // Player 1's dialog takes a typed Weis instead of a button.
        d = weisDialog(1);
        type(d, "40");
        ok(d);
        assertEquals("40", cell(0, 1, WEIS));
        // Player 0 totals 100 + 30 = 130, and player 1 totals 57 + 40 = 97.
        assertEquals("130", footer(0));
        assertEquals("97", footer(1));
    }

    // issue 5: the OK button of the player name dialog read "???"
    @Test
    public void renameDialogHasAnOkButtonAndRenames() {
        // Header child 2 is player 1's name, since child 0 is not a player.
        start(false);
        ((ViewGroup) activity.findViewById(R.id.molotow_header_parent)).getChildAt(2)
                .findViewById(R.id.molotow_header_child_team_name).performClick();
        AlertDialog d = dialog();
        // The positive button must read the ok string.
        assertEquals(activity.getString(R.string.ok), d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        type(d, "Anna");
        ok(d);
        assertEquals("Anna", text(((ViewGroup) activity.findViewById(R.id.molotow_header_parent)).getChildAt(2)
                .findViewById(R.id.molotow_header_child_team_name)));
    }

    @Test
    public void roundToTenShowsAndTakesTensAndNonNumericWeisIsZero() {
        // Rounding to ten is on, so the dialog and the table work in tens.
        start(true);
        AlertDialog d = editRound(0);
        type(d, "10", "5");
        // Both 10 + 5 and 10 + 6 show a remainder of 0, and a sum above that, 20 + 6, also shows
        // 0.
        assertEquals(remainder(0), text(d.findViewById(R.id.molotow_edit_round_dialog_remainder)));
        type(d, "20", "6");
        assertEquals(remainder(0), text(d.findViewById(R.id.molotow_edit_round_dialog_remainder)));
        type(d, "10", "x");
        // "x" counts as 0, so 10 alone leaves 6.
        assertEquals(remainder(6), text(d.findViewById(R.id.molotow_edit_round_dialog_remainder)));
        type(d, "10", "6");
        assertEquals(remainder(0), text(d.findViewById(R.id.molotow_edit_round_dialog_remainder)));
        ok(d);
        assertEquals("10", cell(0, 0, SCORE));
        assertEquals("6", footer(1));

        // Weis is kept in points: 100 stored points + 50 shown as 15
        clickInWeisDialog(0, R.id.molotow_weis_dialog_button_table_50);
        // The 50 Weis shows as 5 tens, and the footer adds the round's 10 tens.
        assertEquals("5", cell(0, 0, WEIS));
        assertEquals("15", footer(0));
        d = editRound(0);
        // Reopening the round shows 10 again, and confirming it leaves the total at 15.
        assertEquals("10", edits(d.getWindow().getDecorView(), new ArrayList<>()).get(0).getText().toString());
        ok(d);
        assertEquals("15", footer(0));

        // a Weis typed into the dialog is in tens too, like the table shows it
        d = weisDialog(0);
        // The dialog is prefilled with the current Weis in tens.
        assertEquals("5", edits(d.getWindow().getDecorView(), new ArrayList<>()).get(0).getText().toString());
        type(d, "7");
        ok(d);
        assertEquals("7", cell(0, 0, WEIS));
        // A typed 7 means 70 points, so the total is 10 + 7.
        assertEquals("17", footer(0));

        d = weisDialog(0);
        type(d, "abc");
        ok(d);
        // Non-numeric Weis becomes 0, leaving only the round's 10.
        assertEquals("0", cell(0, 0, WEIS));
        assertEquals("10", footer(0));
    }

    @Test
    public void dataUndoRedoResetAndTruncate() {
        MolotowTafelData data = new MolotowTafelData("P");
        // Undo with no history must not throw.
        data.actionUndo();
        data.addPlayer("C");
        data.changeWeis(0, 0, 50);
        // Nothing has been undone, so redo keeps the 50 Weis.
        data.actionRedo();
        assertEquals(50, data.getTotal(0));
        data.actionReset();
        assertEquals(0, data.getTotal(0));
        // Reset clears the points but keeps the added player.
        assertEquals("C", data.getPlayerName(2));
        data.actionUndo();
        assertEquals(50, data.getTotal(0));
        for (int i = 0; i < 4; i++)
            data.actionUndo();
        assertEquals(2, data.getPlayerCount());

        data.actionRedo();
        // Redo brought C back, and this rename drops the Weis step from the redo list, so the
        // total stays 0.
        data.changePlayerName(0, "A");
        data.actionRedo();
        assertEquals(3, data.getPlayerCount());
        assertEquals(0, data.getTotal(0));
        assertEquals("A", data.getPlayerName(0));

        for (int i = 0; i < 120; i++)
            data.addRound();
        for (int i = 0; i < 30; i++)
            data.actionUndo();
        data.truncate();
        // 1 + 120 rounds minus 30 undos leaves 91, and truncate keeps the current state.
        assertEquals(91, data.getRoundCount());
        for (int i = 0; i < 40; i++)
            data.actionRedo();
        // 25 redo steps remain after truncate.
        assertEquals(116, data.getRoundCount());
        for (int i = 0; i < 200; i++)
            data.actionUndo();
        // Undo stops at 16, so the kept history spans 16 to 116 rounds.
        assertEquals(16, data.getRoundCount());
    }

    @Test
    public void aPlayerAddedAfterARemovalStartsAtZero() {
        MolotowTafelData data = new MolotowTafelData("P");
        data.addPlayer("C");
        data.changeScore(2, 0, 50);
        data.changeWeis(2, 0, 20);
        data.removePlayer();
        data.addPlayer("D");
        // Slot 2 held C's 50 points and 20 Weis, but the new player D totals 0.
        assertEquals(0, data.getTotal(2));
    }

    @Test
    public void hapticSettingReachesTheViewsBuiltAtStart() {
        start(false);
        assertFalse(parent(R.id.molotow_header_parent).getChildAt(1).findViewById(R.id.molotow_header_child_team_name).isHapticFeedbackEnabled());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("molotow_haptic_feedback", true).commit();
        // Rebuilding the activity lets the views created at start read the stored true.
        start(false);
        assertTrue(row(0).getChildAt(0).findViewById(R.id.molotow_score_editcell_edit).isHapticFeedbackEnabled());
    }

    private void start(boolean round10) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("molotow_show_explanation", false).putBoolean("molotow_round10", round10).commit();
        activity = Robolectric.buildActivity(MolotowTafel.class).setup().get();
    }

    private AlertDialog weisDialog(int player) {
        footerChild(player).findViewById(R.id.molotow_footer_child_button).performClick();
        return dialog();
    }

    private void clickInWeisDialog(int player, int buttonId) {
        // Idling lets the button's posted work finish before the caller reads the cells.
        weisDialog(player).findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
