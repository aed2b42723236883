/*
 * Helpers for tests of the Differenzler and Molotow boards; a subclass sets activity before
 * calling any of them. Dialogs are found under the tag "dialog" after the main looper idles. Texts
 * are typed into a dialog's fields in view-tree order. Cells and footer totals are read with the
 * player index shifted by one.
 */
package test.jasstafel;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds and drives the views that the Differenzler and Molotow boards share (molotow_* layouts).
 */
public abstract class TableBoardTestBase {
    /**
     * The board under test; every helper reads views through it.
     */
    protected JasstafelActivity activity;

    protected AlertDialog dialog() {
        // Idling first lets pending fragment transactions attach the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    protected void ok(AlertDialog d) {
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The i-th text goes into the i-th EditText found depth-first; more texts than fields throws
     * IndexOutOfBoundsException.
     */
    protected void type(AlertDialog d, String... texts) {
        List<EditText> edits = edits(d.getWindow().getDecorView(), new ArrayList<>());
        for (int i = 0; i < texts.length; i++)
            edits.get(i).setText(texts[i]);
    }

    /**
     * Walks the tree depth-first and appends each EditText to out in layout order; out is returned
     * so calls can chain.
     */
    protected static List<EditText> edits(View v, List<EditText> out) {
        if (v instanceof EditText)
            out.add((EditText) v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                edits(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    protected AlertDialog editRound(int round) {
        // The edit control sits in child 0 of the round's row, before the player cells.
        row(round).getChildAt(0).findViewById(R.id.molotow_score_editcell_edit).performClick();
        return dialog();
    }

    protected ViewGroup parent(int id) {
        return activity.findViewById(id);
    }

    protected ViewGroup row(int round) {
        // Child round of the scores parent wraps its row as child 0.
        return (ViewGroup) ((ViewGroup) parent(R.id.molotow_scores_parent).getChildAt(round)).getChildAt(0);
    }

    protected String cell(int round, int player, int id) {
        // Player cells start at child 1, so player 0 is child 1.
        return text(row(round).getChildAt(player + 1).findViewById(id));
    }

    protected View footerChild(int player) {
        return parent(R.id.molotow_footer_parent).getChildAt(player + 1);
    }

    protected String footer(int player) {
        return text(footerChild(player).findViewById(R.id.molotow_footer_child_total));
    }

    /**
     * Builds the label, a colon and a space, then the value, e.g. 12 gives "<remainder label>:
     * 12".
     */
    protected String remainder(int value) {
        return activity.getString(R.string.remainder) + ": " + value;
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }
}
