/*
 * Drives the Differenzler board under Robolectric in two ways: some tests work the activity
 * through menu items, footer buttons and dialogs and read cell texts back, while others call
 * DifferenzlerTafelData directly for totals, undo/redo and player slots. Before each test, setUp
 * stores false for the explanation preference and then builds a fresh activity. The private
 * helpers wrap repeated gestures, and the grid, dialog and text helpers come from
 * TableBoardTestBase.
 */
package test.jasstafel.differenzler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import test.jasstafel.R;
import test.jasstafel.TableBoardTestBase;

@RunWith(RobolectricTestRunner.class)
public class DifferenzlerTafelTest extends TableBoardTestBase {
    /**
     * View ids of the three texts in one player's round cell (score, prediction, difference),
     * passed to cell() to pick which text to read.
     */
    private static final int SCORE = R.id.differenzler_score_cell_score;
    private static final int PRED = R.id.differenzler_score_cell_prediction;
    private static final int DIFF = R.id.differenzler_score_cell_difference;

    @Before
    public void setUp() {
        // commit() writes synchronously, so the value is stored before the activity is built on
        // the next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("differenzler_show_explanation", false).commit();
        // setup() runs the activity through create, start and resume, so its views exist when the
        // test begins.
        activity = Robolectric.buildActivity(DifferenzlerTafel.class).setup().get();
    }

    @Test
    public void predictionsStayHiddenUntilScoresThenDifferencesAndTotalsShow() {
        predict(0, "40");
        predict(1, "100");
        // A prediction that is set but whose round is not yet revealed shows as "***" rather than
        // its value.
        assertEquals("***", cell(0, 0, PRED));
        assertEquals("***", cell(0, 1, PRED));
        // The difference stays "-" until the round has scores.
        assertEquals("-", cell(0, 0, DIFF));

        AlertDialog d = editRound(0);
        // The two values go to player 0 and player 1 in that order.
        type(d, "55", "102");
        ok(d);
        assertEquals("55/40/15", cell(0, 0, SCORE) + "/" + cell(0, 0, PRED) + "/" + cell(0, 0, DIFF));
        assertEquals("102/100/2", cell(0, 1, SCORE) + "/" + cell(0, 1, PRED) + "/" + cell(0, 1, DIFF));
        assertEquals("15", footer(0));
        assertEquals("2", footer(1));

        menu(R.id.menu_add_round);
        // The Differenzler screen reuses the Molotow layout ids, so rounds are counted under
        // molotow_scores_parent.
        assertEquals(2, parent(R.id.molotow_scores_parent).getChildCount());
        // A new round has no prediction yet, which shows as "-", not "***".
        assertEquals("-", cell(1, 0, PRED));

        menu(R.id.menu_add_player);
        d = dialog();
        type(d, "Cleo");
        ok(d);
        assertEquals("Cleo", header(2));
        // A player added after a round exists shows 0 in that round.
        assertEquals("0", cell(1, 2, SCORE));
        menu(R.id.menu_remove_player);
        // Header children are one leading view plus one per player, so 3 means two players after
        // Cleo is removed.
        assertEquals(3, parent(R.id.molotow_header_parent).getChildCount());

        // Child 1 is player 0's header, because header() maps player p to child p + 1.
        parent(R.id.molotow_header_parent).getChildAt(1).findViewById(R.id.molotow_header_child_team_name).performClick();
        d = dialog();
        type(d, "Bea");
        ok(d);
        assertEquals("Bea", header(0));
        // Renaming leaves the scores alone, so player 0 still totals 15.
        assertEquals("15", footer(0));
    }

    // issue 5: undo used to refuse the step back to the first state
    @Test
    public void undoInANewGameRemovesTheAddedPlayer() {
        menu(R.id.menu_add_player);
        // Accepting the dialog unchanged still adds a player, giving four header children.
        ok(dialog());
        assertEquals(4, parent(R.id.molotow_header_parent).getChildCount());
        menu(R.id.menu_undo);
        assertEquals(3, parent(R.id.molotow_header_parent).getChildCount());
    }

    @Test
    public void undoThatWouldHideARevealedRoundIsRefused() {
        AlertDialog d = editRound(0);
        type(d, "100", "57");
        ok(d);
        // Holds the row texts taken just before the latest undo, which is the state a refused undo
        // must leave in place.
        String shown = null;
        // Undoes until the first toast; the bound of 8 makes the test fail instead of looping
        // forever if no toast appears.
        for (int i = 0; i < 8 && ShadowToast.getLatestToast() == null; i++) {
            shown = rowTexts(0);
            menu(R.id.menu_undo);
        }
        assertEquals(activity.getString(R.string.illegal_undo), ShadowToast.getTextOfLatestToast());
        // The round stays revealed, since its difference is not "-".
        assertNotEquals("-", cell(0, 0, DIFF));
        // adding a round re-reads every row from the data
        menu(R.id.menu_add_round);
        // The re-read row equals the snapshot, so the refused undo left the data unchanged.
        assertEquals(shown, rowTexts(0));
    }

    @Test
    public void remainderAndEmptyOrNonNumericFieldsCountAsZero() {
        // An empty prediction still counts as set and hidden.
        predict(0, "");
        assertEquals("***", cell(0, 0, PRED));

        AlertDialog d = editRound(0);
        type(d, "100", "57");
        // 100 + 57 leaves a remainder of 0; the later cases imply the round's points: "x" read as
        // 0 leaves 57 against 100, and "" leaves 150 against 7.
        assertEquals(remainder(0), text(d.findViewById(R.id.molotow_edit_round_dialog_remainder)));
        // 200 + 57 is above that sum, yet the remainder still shows 0.
        type(d, "200", "57");
        assertEquals(remainder(0), text(d.findViewById(R.id.molotow_edit_round_dialog_remainder)));
        type(d, "100", "x");
        assertEquals(remainder(57), text(d.findViewById(R.id.molotow_edit_round_dialog_remainder)));
        type(d, "", "7");
        assertEquals(remainder(150), text(d.findViewById(R.id.molotow_edit_round_dialog_remainder)));
        ok(d);
        // The empty score becomes 0, and the empty prediction also reads 0 once revealed.
        assertEquals("0/0/0", cell(0, 0, SCORE) + "/" + cell(0, 0, PRED) + "/" + cell(0, 0, DIFF));
        assertEquals("7", cell(0, 1, SCORE));
    }

    @Test
    public void totalsCountRevealedRoundsOnly() {
        DifferenzlerTafelData data = new DifferenzlerTafelData("P");
        data.changeScore(0, 0, 50);
        data.changePrediction(0, 0, 20);
        // Before revealRound the 50 against 20 is not counted.
        assertEquals(0, data.getTotal(0));
        data.revealRound(0);
        // After the reveal, 50 - 20 = 30.
        assertEquals(30, data.getTotal(0));
        data.addRound();
        data.changeScore(0, 1, 90);
        data.changePrediction(0, 1, 0);
        // Round 1 has values but is unrevealed, so the total stays 30.
        assertEquals(30, data.getTotal(0));
        data.revealRound(1);
        // Revealing round 1 adds 90 - 0, giving 30 + 90 = 120.
        assertEquals(120, data.getTotal(0));
    }

    @Test
    public void dataUndoRedoResetAndTruncate() throws Exception {
        DifferenzlerTafelData data = new DifferenzlerTafelData("P");
        // Undo with no history must not throw.
        data.actionUndo();
        data.addPlayer("C");
        data.addRound();
        // Nothing has been undone yet, so redo leaves the two rounds.
        data.actionRedo();
        assertEquals(2, data.getRoundCount());
        data.actionReset();
        assertEquals(1, data.getRoundCount());
        // Reset clears rounds but keeps the players, so C is still at index 2.
        assertEquals("C", data.getPlayerName(2));
        data.actionUndo();
        assertEquals(2, data.getRoundCount());
        // Four undos reach back past addRound and addPlayer, and the extra undos are harmless: 2
        // players, 1 round.
        for (int i = 0; i < 4; i++)
            data.actionUndo();
        assertEquals(2, data.getPlayerCount());
        assertEquals(1, data.getRoundCount());

        data.actionRedo();
        // Redo re-applied addPlayer; this rename is a new action, so the following redo finds
        // nothing and the round is never added back.
        data.changePlayerName(0, "A");
        data.actionRedo();
        assertEquals(3, data.getPlayerCount());
        assertEquals(1, data.getRoundCount());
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
        // Only 25 redo steps survive truncate (91 + 25 = 116).
        assertEquals(116, data.getRoundCount());
        for (int i = 0; i < 200; i++)
            data.actionUndo();
        // Undo now stops at 16, so the history kept spans 16 to 116 rounds.
        assertEquals(16, data.getRoundCount());
    }

    @Test
    public void aPlayerAddedAfterARemovalStartsEmpty() {
        DifferenzlerTafelData data = new DifferenzlerTafelData("P");
        data.addPlayer("C");
        data.changeScore(2, 0, 50);
        data.changePrediction(2, 0, 40);
        data.removePlayer();
        data.addPlayer("D");
        // Slot 2 held C's score and prediction, but the re-added player D starts with neither.
        assertEquals(0, data.getScore(2, 0));
        assertFalse(data.isPredictionSet(2, 0));
    }

    @Test
    public void hapticSettingReachesTheViewsBuiltAtStart() {
        // With the preference unset, the header name view has haptic feedback off.
        assertFalse(parent(R.id.molotow_header_parent).getChildAt(1).findViewById(R.id.molotow_header_child_team_name).isHapticFeedbackEnabled());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("differenzler_haptic_feedback", true).commit();
        // The activity is rebuilt so the stored value is present while its views are created.
        activity = Robolectric.buildActivity(DifferenzlerTafel.class).setup().get();
        assertTrue(row(0).getChildAt(0).findViewById(R.id.molotow_score_editcell_edit).isHapticFeedbackEnabled());
    }

    private void menu(int id) {
        // Idling the main looper runs work posted by the click before the caller asserts.
        shadowOf(activity).clickMenuItem(id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void predict(int player, String prediction) {
        // The player's footer button opens the prediction dialog, and its single field receives
        // the text.
        footerChild(player).findViewById(R.id.molotow_footer_child_button).performClick();
        AlertDialog d = dialog();
        type(d, prediction);
        ok(d);
    }

    private String rowTexts(int round) {
        String s = "";
        // Stops one short of the child count, so the row's last child is not read as a player
        // cell.
        for (int j = 0; j < row(round).getChildCount() - 1; j++)
            s += cell(round, j, SCORE) + "/" + cell(round, j, PRED) + "/" + cell(round, j, DIFF) + " ";
        return s;
    }

    private String header(int player) {
        // Child 0 of the header row is not a player, hence the + 1.
        return text(parent(R.id.molotow_header_parent).getChildAt(player + 1).findViewById(R.id.molotow_header_child_team_name));
    }
}
