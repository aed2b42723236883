package test.jasstafel.coiffeur;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import test.jasstafel.DialogChangeTeamName;
import test.jasstafel.DialogExplanation;
import test.jasstafel.Dispatcher;
import test.jasstafel.JasstafelActivity;
import test.jasstafel.R;

/**
 * Jasstafel-Aktivität, anzuwenden für das Schreiber-Coiffeur.
 */
public class CoiffeurTafel extends JasstafelActivity implements View.OnClickListener {

    /**
     * The Coiffeur table data, containing the trump values and scores
     * of the current state of the game.
     */
    private CoiffeurTafelData coiffeurTafelData = null;

    /**
     * The different Trumpf colours and possibilities, encapsulated in
     * here.
     */
    private CoiffeurFarben coiffeurFarben = null;

    /**
     * Has the coiffeureFarben been loaded yet?
     */
    private boolean coiffeureFarbenLoaded = false;

    /**
     * General number of children for the Coiffeur table games.
     */
    private static int childCount = CoiffeurTafelData.getChildrenCount();
    /**
     * Dialog identificator for the Trumpf picker.
     */
    private static int DIALOG_TRUMPF_PICKER = 0;
    /**
     * Dialog identificator for the team name change.
     */
    private static int DIALOG_CHANGE_NAME = 1;
    /**
     * Dialog identificator for the trick score.
     */
    private static int DIALOG_CHANGE_SCORE = 2;
    /**
     * Dialog identificator for an explanation Dialog.
     */
    private static int DIALOG_EXPLANATION = 3;

    /**
     * Default font size for this particular layout. Used to scale font
     * sizes appropriately.
     */
    private static float defaultFontSize = 24, defaultHeaderFontSize = 27;
    /**
     * Default trumpf used button size. Used to scale trumpf button
     * sizes appropriately.
     */
    private static float defaultButtonSize = 54;
    /**
     * Default trumpf used button column width. Used to scale trumpf
     * button sizes appropriately.
     */
    private static float defaultButtonColumnWidth = 135;
    /**
     * Default team and trick scores column width. Used to scale
     * column widths sizes appropriately.
     */
    private static float defaultColumnWidth = 120;

    /**
     * The parent HorizontalScrollView containing all the Coiffeur
     * child elements (used for drawing updates).
     */
    private HorizontalScrollView parentHorizontalScrollview;

    /**
     * Main linearLayout containing the child views.
     */
    private LinearLayout linearLayoutListParent = null;

    /**
     * An array of the child views.
     */
    private View childrenView[] = new View[childCount];
    /**
     * An array of the child multiplicator TextViews.
     */
    private TextView childrenMultiplicatorTextView[] = new TextView[childCount];
    /**
     * TextView of the total title.
     */
    private TextView totalTitleTextView = null;
    /**
     * TextView of the total (left score).
     */
    private TextView totalScoreLeftTextView = null;
    /**
     * TextView of the total (right score).
     */
    private TextView totalScoreRightTextView = null;
    /**
     * The parent linearLayout of {@link #totalTitleTextView}.
     */
    private LinearLayout totalTitleLinearLayout = null;
    /**
     * The parent linearLayout of {@link #totalScoreLeftTextView}.
     */
    private LinearLayout totalScoreLeftParent = null;
    /**
     * The parent linearLayout of {@link #totalScoreRightTextView}.
     */
    private LinearLayout totalScoreRightParent = null;
    /**
     * The space filling view in between the team elements.
     */
    private Space teamButtonColumnSpace = null;

    /**
     * The child cards header button linearLayout parents.
     */
    private LinearLayout childrenButtonHeader[] = new LinearLayout[childCount];
    /**
     * The child cards TextView elements.
     *
     * [0][0..childCount-1] -> rows of the left team values
     * [1][0..childCount-1] -> rows of the right team values
     *
     */
    private TextView childrenScoreTextView[][] = new TextView[2][childCount];
    /**
     * The child cards linearLayout element parents that contain the
     * trick score value textView.
     */
    private LinearLayout childrenScoreLinearLayout[][] = new LinearLayout[2][childCount];
    /**
     * The TextView showing the name of the team on the left.
     */
    private TextView teamNameLeftTextView = null;

    /**
     * The TextView showing the name of the team on the right.
     */
    private TextView teamNameRightTextView = null;
    /**
     * The parent linearLayout of {@link #teamNameLeftTextView}.
     */
    private LinearLayout teamNameLeftLinearLayout = null;
    /**
     * The parent linearLayout of {@link #teamNameRightTextView}.
     */
    private LinearLayout teamNameRightLinearLayout = null;

    /**
     * The child cards trumpf picker button (to set the trumpf value).
     */
    private ImageButton childrenImageButton[] = new ImageButton[childCount];

    /**
     * The multiplicator value for each possible table layout.
     */
    private int[] childrenMultiplicator = new int[childCount];

    /**
     * Creates a new Coiffeur activity and registers its activity id.
     */
    public CoiffeurTafel() {
        setActivityId(Dispatcher.ID_COIFFEUR_ACTIVITY);
    }

    /**
     * Creates a new Coiffeur match table view. This will add all
     * listeners and issue a check for previous matches, restoring the
     * current state of the game.
     *
     *
     * @param savedInstanceState bundle attributes not evaluated here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Trumpf drawables must be loaded before the inflation loop below, because setTrumpf reads
        // coiffeurFarben for every row.
        loadCoiffeurFarben(getResources());

        // restore previous instance data, if any
        restorePreviousState();

        // get coiffeure parent layout reference
        linearLayoutListParent = findViewById(R.id.coiffeurLinearLayoutParent);

        // set up coiffeur child layout inflation
        for (int i = 0; i < childCount; i++) {
            // Inflate the child coiffeur view elements
            childrenView[i] = getLayoutInflater().inflate(
                    R.layout.coiffeur_child,
                    ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)),
                    false);

            childrenMultiplicatorTextView[i] = childrenView[i].findViewById(R.id.coiffeureChildTextViewMultiplicator);

            // get button reference
            childrenImageButton[i] = childrenView[i].findViewById(R.id.coiffeureChildImageButtonTrumpfart);
            // This activity is the single listener for every row button and score cell; onClick
            // tells them apart by view id and then by identity within the arrays.
            childrenImageButton[i].setOnClickListener(this);

            // get values from data, if available
            setTrumpf(childrenImageButton[i], coiffeurTafelData.getChildrenTrumpf()[i]);
            // The multiplicator shown is the 1-based row position, so row 0 reads "1x" and row 9
            // reads "10x"; updateTotal and createChangeScoreDialog compute the same child + 1
            // factor rather than reading this array, so all three must change together.
            childrenMultiplicator[i] = i + 1;
            childrenMultiplicatorTextView[i].setText(childrenMultiplicator[i] + "x");

            // create Score TextViews
            childrenScoreTextView[CoiffeurTafelData.TEAM_ID_LEFT][i] = childrenView[i].findViewById(R.id.coiffeurChildScoreLeftTextView);
            childrenScoreTextView[CoiffeurTafelData.TEAM_ID_RIGHT][i] = childrenView[i].findViewById(R.id.coiffeurChildScoreRightTextView);
            childrenButtonHeader[i] = childrenView[i].findViewById(R.id.coiffeur_child_button_parent);
            childrenScoreLinearLayout[CoiffeurTafelData.TEAM_ID_LEFT][i] = childrenView[i].findViewById(R.id.coiffeurChildScoreLeftLinearLayout);
            childrenScoreLinearLayout[CoiffeurTafelData.TEAM_ID_RIGHT][i] = childrenView[i].findViewById(R.id.coiffeurChildScoreRightLinearLayout);

            childrenScoreLinearLayout[CoiffeurTafelData.TEAM_ID_LEFT][i].setOnClickListener(this);
            childrenScoreLinearLayout[CoiffeurTafelData.TEAM_ID_RIGHT][i].setOnClickListener(this);

            // add to parent layout
            linearLayoutListParent.addView(childrenView[i]);
        }

        parentHorizontalScrollview = findViewById(R.id.coiffeur_parent_hscrollview);
        // get totals TextViews
        totalTitleTextView = findViewById(R.id.coiffeureTotalScoreTitleTextView);
        totalScoreLeftTextView = findViewById(R.id.coiffeureTotalScoreLeftTextView);
        totalScoreRightTextView = findViewById(R.id.coiffeureTotalScoreRightTextView);
        totalTitleLinearLayout = findViewById(R.id.coiffeur_total_title_linear_layout);
        totalScoreLeftParent = findViewById(R.id.coiffeur_total_score_left_parent);
        totalScoreRightParent = findViewById(R.id.coiffeur_total_score_right_parent);
        teamButtonColumnSpace = findViewById(R.id.coiffeur_team_button_space);

        teamNameLeftTextView = findViewById(R.id.coiffeurTeamLeftTextView);
        teamNameRightTextView = findViewById(R.id.coiffeurTeamRightTextView);

        teamNameLeftTextView.setText(coiffeurTafelData.getTeamLeftName());
        teamNameRightTextView.setText(coiffeurTafelData.getTeamRightName());

        teamNameLeftLinearLayout = findViewById(R.id.coiffeurTeamLeftLinearLayout);
        teamNameRightLinearLayout = findViewById(R.id.coiffeurTeamRightLinearLayout);

        teamNameLeftLinearLayout.setOnClickListener(this);
        teamNameRightLinearLayout.setOnClickListener(this);

        // create intialisierte Textfelddaten.
        updateScores();

        SharedPreferences prefs = this.getPreferences(Context.MODE_PRIVATE);
        // The explanation opens automatically only on the first launch; the flag is stored as
        // false right after, so later launches show it only on request.
        if (prefs.getBoolean("show_explanation", true)) {
            this.showHelpDialog();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("show_explanation", false);
            editor.apply();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Sizes depend on the display width and getAltScale, so they are recomputed on every
        // resume rather than once in onCreate.
        updateScale();
    }

    /**
     * Creates the options menu. This will add all necessary actions to the
     * Action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.coiffeur_menu, menu);
        return true;
    }

    /**
     * Decides what to do if a menu option is selected. Evaluates the
     * {@code item} parameter to see which item was selected in order to
     * execute the correct procedure.
     *
     * @param item
     *            indicating the selected menu option.
     * @return {@code true} if the procedure was handled here,
     *         otherwise the result of the superclass handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean callToUpdateScores = false;

        // Only the reset, undo and redo items are handled here; any other item, or one with a
        // submenu, goes to the superclass.
        if (!item.hasSubMenu()) {
            if (item.getItemId() == R.id.menu_reset) {
                coiffeurTafelData.actionReset();
                callToUpdateScores = true;
            } else if (item.getItemId() == R.id.menu_undo) {
                coiffeurTafelData.actionUndo();
                callToUpdateScores = true;
            } else if (item.getItemId() == R.id.menu_redo) {
                coiffeurTafelData.actionRedo();
                callToUpdateScores = true;
            }
        }

        if (callToUpdateScores) {
            updateScores();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause() {
        super.onPause();
        // State is written on every pause, so the game survives the activity being killed at any
        // point after it leaves the foreground.
        this.saveState();
    }

    /**
     * Stores the current state of the application into the
     * inner storage's default file.
     */
    private void saveState() {
        /*
         * save data on disk.
         */
        this.coiffeurTafelData.truncate();
        // The same file name is read back in restorePreviousState; renaming it in one place
        // loses saved games.
        try (FileOutputStream fos = openFileOutput("CoiffeurTafelData.data", Context.MODE_PRIVATE);
             ObjectOutputStream out = new ObjectOutputStream(fos)) {
            out.writeObject(coiffeurTafelData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores a previous state of the application from the inner
     * storage's default file.
     */
    private void restorePreviousState() {
        try (FileInputStream fis = openFileInput("CoiffeurTafelData.data");
             ObjectInputStream in = new ObjectInputStream(fis)) {
            coiffeurTafelData = (CoiffeurTafelData) in.readObject();
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
        }
        // restore default data
        if (coiffeurTafelData == null) {
            // The defaults array supplies the trumpf for each row and is expected to hold
            // getChildrenCount() entries, because rows are indexed into it up to that count.
            coiffeurTafelData = new CoiffeurTafelData(getResources().getIntArray(R.array.coiffeur_TrumpfDefaults));
        }
    }

    /**
     * Sets the image representing the trumpf value for this particular
     * child.
     *
     * @param button
     *            the ImageButton object that should get the new trumpf
     *            image.
     * @param trumpf
     *            the trumpf to be set for displaying this particular
     *            child.
     */
    private void setTrumpf(ImageButton button, int trumpf) {
        button.setImageDrawable(coiffeurFarben.getDrawable(trumpf));
    }

    /**
     * Updates the scores of a single child.
     *
     * In order to avoid performance issues, the calculation of the total
     * score can be skipped in order to do this in a bulk at the end of
     * the update procedure.
     *
     * @param team
     * @param child
     * @param updateTotal
     *            If set to {@code true} the total score is recalculated as well.
     */
    private void updateScores(int team, int child, boolean updateTotal) {
        int currentData = this.coiffeurTafelData.getFieldScore(team, child);
        // -1 marks a field with no score yet and is shown as a dash; any other value, including 0,
        // is shown as a number.
        String text = (currentData == -1 ? "-" : "" + currentData);
        childrenScoreTextView[team][child].setText(text);

        if (updateTotal) // update totals
            updateTotal();
    }

    /**
     * Updates the total score for both teams (left and right).
     */
    private void updateTotal() {
        int sum = 0;
        for (int team = 0; team < 2; team++) {
            sum = 0;
            // walk over the children row
            for (int child = 0; child < childCount; child++) {
                // sum every non-null (-1 coded) value
                int currentData = this.coiffeurTafelData.getFieldScore(team, child);
                if (currentData != -1) {
                    // Each row's score is weighted by its 1-based position, e.g. 57 in row index 2
                    // adds 3 * 57 = 171 to the team total. Empty (-1) fields add nothing.
                    sum += (child + 1) * currentData;
                }
            }
            // update TextView of team
            if (team == CoiffeurTafelData.TEAM_ID_LEFT)
                totalScoreLeftTextView.setText(sum + "");
            else if (team == CoiffeurTafelData.TEAM_ID_RIGHT)
                totalScoreRightTextView.setText(sum + "");
        }
    }

    /**
     * Updates the scores of a single child.
     *
     * @param team
     * @param child
     */
    private void updateScores(int team, int child) {
        updateScores(team, child, true);
    }

    /**
     * Updates the scores of all children and the totals afterwards.
     */
    private void updateScores() {
        for (int child = 0; child < childCount; child++) {
            // do not update total, we do that after all
            updateScores(CoiffeurTafelData.TEAM_ID_LEFT, child, false);
            updateScores(CoiffeurTafelData.TEAM_ID_RIGHT, child, false);
        }

        // calculate overall total
        updateTotal();
    }

    /**
     * Update the element scales, based on the last scale that was set.
     */
    private void updateScale() {
        float headerFontSize = defaultHeaderFontSize * getAltScale(),
                fontSize = defaultFontSize * getAltScale();
        int columnWidth = (int) (defaultColumnWidth * getAltScale()),
                buttonColumnWidth = (int) (defaultButtonColumnWidth * getAltScale()),
                buttonSize = (int) (defaultButtonSize * getAltScale());

        // adjust space - get left over space in the view's row

        int leftoverSpace = getResources().getDisplayMetrics().widthPixels - buttonColumnWidth - 2 * columnWidth;
        if (leftoverSpace > 0) {
            // Any extra width is shared out: each score column gains 3/8 and the button column
            // 1/4, so 2*3/8 + 1/4 uses all of it. E.g. 800 left over gives +300 per score column
            // and +200 for the button column.
            columnWidth += 3 * leftoverSpace / 8;
            buttonColumnWidth += leftoverSpace / 4;
        }

        // adjust header columns

        ViewGroup.LayoutParams params = teamButtonColumnSpace.getLayoutParams();
        params.width = buttonColumnWidth;
        params = teamNameLeftLinearLayout.getLayoutParams();
        params.width = columnWidth;
        params = teamNameRightLinearLayout.getLayoutParams();
        params.width = columnWidth;
        params = totalTitleLinearLayout.getLayoutParams();
        params.width = buttonColumnWidth;
        params = totalScoreLeftParent.getLayoutParams();
        params.width = columnWidth;
        params = totalScoreRightParent.getLayoutParams();
        params.width = columnWidth;

        // adjust child columns, depending on current available screen width

        for (int child = 0; child < childCount; child++) {
            // header
            params = childrenButtonHeader[child].getLayoutParams();
            params.width = buttonColumnWidth;
            // score
            params = childrenScoreLinearLayout[CoiffeurTafelData.TEAM_ID_LEFT][child].getLayoutParams();
            params.width = columnWidth;
            params = childrenScoreLinearLayout[CoiffeurTafelData.TEAM_ID_RIGHT][child].getLayoutParams();
            params.width = columnWidth;
        }
        // Asks for a redraw of the scroll container holding all rows after their widths change.
        parentHorizontalScrollview.invalidate();


        // set all text field elements to current scale

        totalScoreRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        totalScoreLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

        for (TextView[] textViews : childrenScoreTextView)
            for (TextView t : textViews) {
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
        totalTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerFontSize);
        teamNameLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerFontSize);
        teamNameRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerFontSize);


        for (TextView t : childrenMultiplicatorTextView)
            t.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerFontSize);

        // set trumpf button size

        for (ImageButton b : childrenImageButton) {
            b.getLayoutParams().width = buttonSize;
            b.getLayoutParams().height = buttonSize;
        }
    }

    /**
     * Creates and opens a {@link CoiffeurTrumpfPickerDialog}.
     *
     * @param childId
     *            the number of the child for which this dialog was
     *            called.
     */
    private void createTrumpfPickerDialog(int childId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Create and show the dialog.
        Bundle bundle = new Bundle();
        bundle.putInt("dialog_type", DIALOG_TRUMPF_PICKER);
        bundle.putInt("child_id", childId);
        bundle.putInt("selected_trumpf", this.coiffeurTafelData.getChildrenTrumpf()[childId]);

        DialogFragment newFragment = new CoiffeurTrumpfPickerDialog();
        newFragment.setArguments(bundle);
        newFragment.show(ft, "dialog");
    }

    /**
     * Creates and opens a {@link DialogChangeTeamName}.
     *
     * @param team
     *            the teamName for which this dialog was called.
     */
    private void createChangeNameDialog(int team) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Create and show the dialog.
        Bundle bundle = new Bundle();
        bundle.putInt("dialog_type", DIALOG_CHANGE_NAME);
        bundle.putInt("team_id", team);
        bundle.putString("team_name", this.coiffeurTafelData.getTeamName(team));

        DialogFragment newFragment = new DialogChangeTeamName();
        newFragment.setArguments(bundle);
        newFragment.show(ft, "dialog");
    }

    /**
     * Creates and opens a {@link CoiffeurChangeScoreDialog}.
     *
     * @param team
     *            the teamName for which this dialog was called.
     * @param child
     *            the child for which to change the score value.
     */
    private void createChangeScoreDialog(int team, int child) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Create and show the dialog.
        Bundle bundle = new Bundle();
        bundle.putInt("dialog_type", DIALOG_CHANGE_SCORE);
        bundle.putInt("team_id", team);
        bundle.putString("team_name", this.coiffeurTafelData.getTeamName(team));
        bundle.putInt("current_score", this.coiffeurTafelData.getFieldScore(team, child));
        bundle.putInt("trumpf_id", this.coiffeurTafelData.getChildrenTrumpf()[child]);
        // Same 1-based weight that updateTotal applies, passed to the dialog along with the row.
        bundle.putInt("multiplicator", child + 1);
        bundle.putInt("child_id", child);

        DialogFragment newFragment = new CoiffeurChangeScoreDialog();
        newFragment.setArguments(bundle);
        newFragment.show(ft, "dialog");
    }

    /**
     * Opens a dialog that explains the rules and uses of this game
     * table.
     */
    @Override
    protected void onDisplayHelpDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putInt("dialog_type", DIALOG_EXPLANATION);
        bundle.putInt("explanation_resource", R.drawable.coiffeur_explanation);
        DialogFragment newFragment = new DialogExplanation();
        newFragment.setArguments(bundle);
        newFragment.show(ft, "dialog");
    }

    /**
     * Loads the global Coiffeur table color and alt assets if they have
     * not been loaded already.
     *
     * @param resources
     *            The Resources object of the caller.
     */
    private void loadCoiffeurFarben(Resources resources) {
        // Loads the assets only once per activity instance; later calls reuse the first object
        // even if other Resources are passed.
        if (!coiffeureFarbenLoaded) {
            coiffeurFarben = new CoiffeurFarben(resources);
            coiffeureFarbenLoaded = true;
        }
    }

    /**
     * Handles the closing of a dialog.
     *
     * @param responseCode
     *            The code the dialog was closed with.
     * @param dialogValues
     *            The data sent from the dialog.
     */
    @Override
    public void onDialogClosed(int responseCode, Bundle dialogValues) {

        final int dialogType = dialogValues.getInt("dialog_type");

        // Only a positive close applies changes; cancel or negative leaves the data untouched.
        if (dialogType == DIALOG_TRUMPF_PICKER && responseCode == Dialog.BUTTON_POSITIVE) {
            int newId = dialogValues.getInt("selected_trumpf");
            int childId = dialogValues.getInt("child_id");

            // Writes straight into the array held by the data object, so the new trumpf is saved
            // with it but is not recorded in the undo/redo history.
            this.coiffeurTafelData.getChildrenTrumpf()[childId] = newId;
            setTrumpf(childrenImageButton[childId], this.coiffeurTafelData.getChildrenTrumpf()[childId]);
            Log.v("CoiffeureTafel", "Selected Trumpf: " + newId);
        } else if (dialogType == DIALOG_CHANGE_NAME && responseCode == Dialog.BUTTON_POSITIVE) {
            int teamID = dialogValues.getInt("team_id");
            String newName = dialogValues.getString("team_name");
            if (teamID == CoiffeurTafelData.TEAM_ID_LEFT) {
                this.coiffeurTafelData.setTeamLeftName(newName);
                teamNameLeftTextView.setText(newName);
            } else if (teamID == CoiffeurTafelData.TEAM_ID_RIGHT) {
                this.coiffeurTafelData.setTeamRightName(newName);
                teamNameRightTextView.setText(newName);
            }

        } else if (dialogType == DIALOG_CHANGE_SCORE && responseCode == Dialog.BUTTON_POSITIVE) {
            int teamID = dialogValues.getInt("team_id");
            int newValue = dialogValues.getInt("score");
            int childId = dialogValues.getInt("child_id");
            // Score changes go through actionSetField, so they can be undone and they drop any
            // redo states.
            this.coiffeurTafelData.actionSetField(teamID, childId, newValue);
            updateScores(teamID, childId);
        }
    }

    /**
     * Returns an asset resource retriever for the current Coiffeur
     * table. If the assets haven't been loaded yet, a new Coiffeur
     * table assets object will be created.
     *
     * @param resources
     *            {@code Resources} object of the caller.
     * @return A reference to the {@link CoiffeurFarben} object with all
     *         generally used trumpf assets.
     */
    public CoiffeurFarben getFarben(Resources resources) {
        this.loadCoiffeurFarben(resources);
        return coiffeurFarben;
    }

    /**
     * This method will be invoked when a view element was clicked,
     * which may initiate some change/dialog to data. Background
     * elements are not affected.
     *
     * @param v
     *            The view object that was clicked.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.coiffeurTeamLeftLinearLayout) {
            createChangeNameDialog(CoiffeurTafelData.TEAM_ID_LEFT);
        } else if (v.getId() == R.id.coiffeurTeamRightLinearLayout) {
            createChangeNameDialog(CoiffeurTafelData.TEAM_ID_RIGHT);
        } else if (v.getId() == R.id.coiffeureChildImageButtonTrumpfart) {

            for (int i = 0; i < childCount; i++) {
                // Every row shares the same view id, so the clicked row is found by comparing with
                // each stored button.
                if (v.equals(childrenImageButton[i])) {
                    createTrumpfPickerDialog(i);
                }
            }
        } else if (v.getId() == R.id.coiffeurChildScoreLeftLinearLayout) {

            for (int i = 0; i < childCount; i++) {
                if (v.equals(childrenScoreLinearLayout[CoiffeurTafelData.TEAM_ID_LEFT][i])) {
                    createChangeScoreDialog(CoiffeurTafelData.TEAM_ID_LEFT, i);
                }
            }
        } else if (v.getId() == R.id.coiffeurChildScoreRightLinearLayout) {

            for (int i = 0; i < childCount; i++) {
                if (v.equals(childrenScoreLinearLayout[CoiffeurTafelData.TEAM_ID_RIGHT][i])) {
                    createChangeScoreDialog(CoiffeurTafelData.TEAM_ID_RIGHT, i);
                }
            }
        }
    }

    /**
     * Get the layout resource of this activity.
     *
     * @return coiffeur layout.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.coiffeur;
    }
}
