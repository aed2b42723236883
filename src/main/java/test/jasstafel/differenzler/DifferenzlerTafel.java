/*
 * Runs a Differenzler score board as an activity, with players as columns and rounds as rows, a
 * header row of player names and a footer row of totals and predict buttons. All game data lives
 * in one DifferenzlerTafelData object. It is read from a private file in onCreate and written back
 * in onPause. Menu items and view clicks open dialog fragments, and their results come back
 * through onDialogClosed. That method changes the data and then refreshes the views with
 * updateContent (text only), updateRows (one appended row) or rebuildLayout (every view
 * recreated), and each rebuild ends with updateScale.
 */
package test.jasstafel.differenzler;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.ArrayList;

import test.jasstafel.ChangePlayerNameDialog;
import test.jasstafel.DialogEditRound;
import test.jasstafel.DialogExplanation;
import test.jasstafel.Dispatcher;
import test.jasstafel.JasstafelActivity;
import test.jasstafel.JasstafelClickHandler;
import test.jasstafel.JasstafelTableFooterView;
import test.jasstafel.JasstafelTableHeaderView;
import test.jasstafel.R;

/**
 * Implements JasstafelClickHandler so the header, row and footer views built here report clicks
 * back to onClick with an action and a bundle.
 */
public class DifferenzlerTafel extends JasstafelActivity implements JasstafelClickHandler {

    /**
     * Each dialog gets one of these values under "dialog_type" in its arguments, and
     * onDialogClosed reads it back to tell results apart, so the values must stay distinct.
     */
    public static int DIALOG_ADD_PLAYER = 1;
    public static int DIALOG_CHANGE_SCORE = 2;
    public static int DIALOG_CHANGE_PLAYER_NAME = 4;
    public static int DIALOG_SET_PREDICTION = 5;
    public static int DIALOG_EXPLANATION = 6;

    /**
     * Base sizes that updateScale multiplies by getAltScale(); the width and button sizes are
     * truncated to int after scaling.
     */
    private static float defaultColumnWidth = 100f;
    private static float defaultFontSize = 18f;
    private static float defaultHeaderFontSize = 22f;
    private static float defaultPredictionButtonFontSize = 12f;
    private static float defaultEditButtonSize = 42f;
    private static float defaultEditButtonPadding = 6f;

    /**
     * Overwritten from the preference "differenzler_haptic_feedback" (default false) in onCreate
     * and onResume, so this initial true is only in effect before onCreate reads it.
     */
    private boolean hapticFeedback = true;

    /**
     * The whole board state, written and read as a single serialized object.
     */
    private DifferenzlerTafelData differenzlerTafelData;

    /**
     * Each list mirrors the children of its parent layout. In header and footer, index 0 is the
     * blank corner column, so player i sits at index i + 1, while scoresChildren index i is round
     * i.
     */
    private LinearLayout headerParent, scoresParent, footerParent;
    private ArrayList<JasstafelTableHeaderView> headerChildren;
    private ArrayList<DifferenzlerScoreRowView> scoresChildren;
    private ArrayList<JasstafelTableFooterView> footerChildren;

    /**
     * Assigned only in onResume.
     */
    private SharedPreferences sharedPreferences;

    /**
     * The lists are created here so that they exist before onCreate calls rebuildLayout, which
     * clears and fills them.
     */
    public DifferenzlerTafel(){
        setActivityId(Dispatcher.ID_DIFFERENZLER_ACTIVITY);

        headerChildren = new ArrayList<>();
        scoresChildren = new ArrayList<>();
        footerChildren = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before rebuildLayout, because the layout reads player and round counts from the
        // data and this guarantees the field is non-null.
        restorePreviousState();

        // Read before the views are built, so they start with the setting and not a default.
        hapticFeedback = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("differenzler_haptic_feedback", false);

        // The parents must be looked up before rebuildLayout, which removes and adds their
        // children.
        headerParent = findViewById(R.id.molotow_header_parent);
        scoresParent = findViewById(R.id.molotow_scores_parent);
        footerParent = findViewById(R.id.molotow_footer_parent);

        rebuildLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Read again on every resume because the setting may change while paused. Views built
        // earlier keep the old value until the next rebuild.
        hapticFeedback = sharedPreferences.getBoolean("differenzler_haptic_feedback", false);

        // Defaults to true, so on the first resume after install the help dialog appears, and the
        // flag written below keeps it from appearing again.
        boolean showExplanation = sharedPreferences.getBoolean("differenzler_show_explanation", true);

        if(showExplanation){
            showHelpDialog();

            // once shown, the explanation must not be shown again
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("differenzler_show_explanation", false);
            editor.apply();
        }

        // Reapplies the scaled sizes to the views that already exist, using the current value of
        // getAltScale().
        updateScale();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Saving on every pause means the board survives the activity being destroyed while in the
        // background.
        saveState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.differenzler_menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean handled = false;

        // Items that open a submenu are left entirely to the superclass.
        if(item.hasSubMenu())
            return super.onOptionsItemSelected(item);

        if(item.getItemId() == R.id.menu_reset){
            // A reset can change both the player and the round counts, so a full rebuild is needed
            // rather than a text refresh.
            differenzlerTafelData.actionReset();

            rebuildLayout();

            handled = true;
        }

        else if(item.getItemId() == R.id.menu_undo){
            // An undo that the data refuses throws DifferenzlerManipulationException. The toast
            // then replaces the rebuild, and the layout stays as it was.
            try {
                differenzlerTafelData.actionUndo();

                rebuildLayout();

            } catch (DifferenzlerManipulationException e) {
                Toast.makeText(this, getString(R.string.illegal_undo), Toast.LENGTH_LONG).show();
            }

            handled = true;
        }

        else if(item.getItemId() == R.id.menu_redo){
            // Redo is followed by a full rebuild, because it may restore players or rounds.
            differenzlerTafelData.actionRedo();

            rebuildLayout();

            handled = true;
        }

        else if(item.getItemId() == R.id.menu_add_round){
            addRound();
            handled = true;
        }

        else if(item.getItemId() == R.id.menu_add_player){
            showAddPlayerDialog();
            handled = true;
        }

        else if(item.getItemId() == R.id.menu_remove_player){
            removePlayer();
            handled = true;
        }


        if(handled)
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDialogClosed(int resultCode, Bundle resultData) {
        // A missing type yields -1, which matches no branch and ends in the RuntimeException at
        // the bottom.
        int dialogType = resultData.getInt("dialog_type", -1);

        if(dialogType == DIALOG_ADD_PLAYER){
            // Each branch ignores the result unless the positive button closed the dialog.
            if(resultCode != DialogInterface.BUTTON_POSITIVE) return;

            String playerName = resultData.getString("player_name");

            addPlayer(playerName);
        }
        else if(dialogType == DIALOG_CHANGE_PLAYER_NAME){
            if(resultCode != DialogInterface.BUTTON_POSITIVE) return;

            int playerId = resultData.getInt("player_id", -1);
            String playerName = resultData.getString("player_name", "foobar");

            changePlayerName(playerId, playerName);
        }
        else if(dialogType == DIALOG_SET_PREDICTION){
            if(resultCode != DialogInterface.BUTTON_POSITIVE) return;

            // The prediction always goes to the current round as reported by the data, not to a
            // round chosen in the dialog.
            int playerId = resultData.getInt("player_id", 0);
            int prediction = resultData.getInt("prediction", 0);

            this.differenzlerTafelData.changePrediction(playerId, this.differenzlerTafelData.getCurrentRoundIndex(), prediction);

            updateContent();
        }
        else if(dialogType == DIALOG_CHANGE_SCORE){
            if(resultCode != DialogInterface.BUTTON_POSITIVE) return;

            int roundID = resultData.getInt("round_id");
            ArrayList<Integer> scores = resultData.getIntegerArrayList("scores");

            // The round is revealed before its scores are stored. After that, any player without a
            // prediction gets 0 for this round, so a revealed row never shows the "***" or "-"
            // placeholders.
            this.differenzlerTafelData.revealRound(roundID);

            this.differenzlerTafelData.changeScores(roundID, scores);

            for(int i = 0; i < this.differenzlerTafelData.getPlayerCount(); i++)
                if(!this.differenzlerTafelData.isPredictionSet(i, roundID))
                    this.differenzlerTafelData.changePrediction(i, roundID, 0);

            updateContent();
        }
        else if(dialogType == DIALOG_EXPLANATION){
            // nothing to do here
        }
        else
            throw new RuntimeException("Unknown dialog: " + dialogType);
    }

    /**
     * updateRows can append just the new row when the data grew by exactly one round.
     */
    private void addRound(){
        this.differenzlerTafelData.addRound();
        updateRows();
    }

    private void changePlayerName(int playerId, String newName){
        this.differenzlerTafelData.changePlayerName(playerId, newName);
        updateContent();
    }

    private void addPlayer(String name){
        this.differenzlerTafelData.addPlayer(name);
        rebuildLayout();
    }

    private void removePlayer(){
        // Guarded so that an empty board is left unchanged; which player the data removes is
        // decided there.
        if(differenzlerTafelData.getPlayerCount() > 0) {
            differenzlerTafelData.removePlayer();
            rebuildLayout();
        }
    }

    private void showAddPlayerDialog(){
        // Suggests the next numbered name: with 2 players the initial name is the "player" string
        // followed by " 3". The 0 passed as playerId is not put into the bundle for this dialog
        // type.
        showChangePlayerNameDialog(DIALOG_ADD_PLAYER, 0, getString(R.string.add_player), getString(R.string.player) + " " + (this.differenzlerTafelData.getPlayerCount() + 1));
    }

    private void showChangePlayerNameDialog(int playerId){
        showChangePlayerNameDialog(DIALOG_CHANGE_PLAYER_NAME, playerId, getString(R.string.change_player_name), this.differenzlerTafelData.getPlayerName(playerId));
    }

    /**
     * Shared by "add player" and "rename". Only the rename case carries "player_id", which
     * onDialogClosed reads back for DIALOG_CHANGE_PLAYER_NAME.
     */
    private void showChangePlayerNameDialog(int dialogType, int playerId, String title, String playerName){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle dialogData = new Bundle();

        dialogData.putInt("dialog_type", dialogType);

        if(dialogType == DIALOG_CHANGE_PLAYER_NAME)
            dialogData.putInt("player_id", playerId);

        dialogData.putString("initial_player_name", playerName);
        dialogData.putString("title", title);

        DialogFragment newFragment = new ChangePlayerNameDialog();
        newFragment.setArguments(dialogData);
        // Every dialog in this class is shown with the same fragment tag "dialog".
        newFragment.show(ft, "dialog");
    }

    private void showPredictionDialog(int playerId){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle dialogData = new Bundle();

        dialogData.putInt("dialog_type", DIALOG_SET_PREDICTION);
        dialogData.putInt("player_id", playerId);
        dialogData.putString("title", getString(R.string.set_prediction_for_title) + " " + this.differenzlerTafelData.getPlayerName(playerId));

        DialogFragment newFragment = new DifferenzlerDialogSetPrediction();
        newFragment.setArguments(dialogData);
        newFragment.show(ft, "dialog");
    }

    private void showChangeRoundDialog(int roundId){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle dialogData = new Bundle();

        dialogData.putInt("dialog_type", DIALOG_CHANGE_SCORE);
        // The title uses a 1-based round number, so round_id 0 is shown as round 1.
        dialogData.putString("title", getString(R.string.round) + " " + (roundId + 1));
        dialogData.putInt("round_id", roundId);
        dialogData.putInt("player_count", this.differenzlerTafelData.getPlayerCount());

        // The current scores and player names are passed so that the dialog opens prefilled. The
        // edited list comes back as "scores" in onDialogClosed.
        dialogData.putIntegerArrayList("initial_scores", this.differenzlerTafelData.getRoundScores(roundId));

        dialogData.putStringArrayList("player_names", this.differenzlerTafelData.getPlayerNames());

        DialogFragment newFragment = new DialogEditRound();
        newFragment.setArguments(dialogData);
        newFragment.show(ft, "dialog");
    }

    private void saveState(){
        this.differenzlerTafelData.truncate();

        // Writes to an app-private file that is replaced on each save. Try-with-resources closes
        // both streams, and any IOException is only printed.
        try (FileOutputStream fos = openFileOutput("DifferenzlerTafelData.data", Context.MODE_PRIVATE);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {

            oos.writeObject(this.differenzlerTafelData);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void restorePreviousState(){
        // A missing file, as on first start, leaves the field null. Unreadable or incompatible
        // content is printed and also leaves it null, so the check below then creates a fresh
        // board seeded with the "player" string.
        try (FileInputStream fis = openFileInput("DifferenzlerTafelData.data");
             ObjectInputStream ois = new ObjectInputStream(fis)) {

            this.differenzlerTafelData = (DifferenzlerTafelData) ois.readObject();
        } catch (OptionalDataException | ClassNotFoundException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            this.differenzlerTafelData = null;
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(this.differenzlerTafelData == null)
            this.differenzlerTafelData = new DifferenzlerTafelData(getString(R.string.player));
    }

    /**
     * Clears all three parents and their mirror lists, then recreates every view from the data.
     * Used whenever the number of columns may have changed, since updateContent cannot add or
     * remove columns.
     */
    private void rebuildLayout(){
        headerParent.removeAllViews();
        headerChildren.clear();

        scoresParent.removeAllViews();
        scoresChildren.clear();

        footerParent.removeAllViews();
        footerChildren.clear();

        // The corner header cell has empty text and no click handler, so it only occupies the
        // first-column width.
        JasstafelTableHeaderView headerCol = new JasstafelTableHeaderView(this);
        headerCol.setText("");
        headerCol.setHapticFeedbackEnabled(hapticFeedback);

        headerParent.addView(headerCol);
        headerChildren.add(headerCol);

        // Player headers are clickable and pass the player index with ACTION_PLAYER_NAME, which
        // leads to the rename dialog.
        for(int i = 0; i < this.differenzlerTafelData.getPlayerCount(); i++){
            headerCol = new JasstafelTableHeaderView(this);
            headerCol.setText(this.differenzlerTafelData.getPlayerName(i));
            headerCol.setHapticFeedback(hapticFeedback);
            // change player name
            headerCol.setClickHandler(this, ACTION_PLAYER_NAME, i);

            headerParent.addView(headerCol);
            headerChildren.add(headerCol);
        }

        for(int i = 0; i < this.differenzlerTafelData.getRoundCount(); i++)
            addRowToLayout(i);

        JasstafelTableFooterView footerCol = new JasstafelTableFooterView(this);
        // The footer corner hides its content so that the totals line up under the player columns.
        footerCol.hideContent();
        footerParent.addView(footerCol);
        this.footerChildren.add(footerCol);

        for(int i = 0; i < this.differenzlerTafelData.getPlayerCount(); i++) {
            footerCol = new JasstafelTableFooterView(this);
            // Each player footer shows the running total and a predict button that reports
            // ACTION_PREDICT with the player index.
            footerCol.setText("" + this.differenzlerTafelData.getTotal(i));
            footerCol.setButtonText(getString(R.string.predict));
            footerCol.setHapticFeedbackEnabled(hapticFeedback);
            // set prediction
            footerCol.setClickHandler(this, ACTION_PREDICT, i);

            footerParent.addView(footerCol);
            this.footerChildren.add(footerCol);
        }

        updateScale();
    }

    /**
     * Updates text in place and relies on the views matching the data: header and footer need
     * playerCount + 1 entries and scoresChildren needs at least roundCount rows, otherwise get
     * throws IndexOutOfBoundsException.
     */
    private void updateContent(){
        for(int i = 0; i < this.differenzlerTafelData.getPlayerCount(); i++)
            headerChildren.get(i + 1).setText(this.differenzlerTafelData.getPlayerName(i));

        try {
            for (int i = 0; i < this.differenzlerTafelData.getRoundCount(); i++) {
                DifferenzlerScoreRowView row = scoresChildren.get(i);

                for (int j = 0; j < this.differenzlerTafelData.getPlayerCount(); j++){

                    String scoreText = "" + this.differenzlerTafelData.getScore(j, i);

                    String predictionText, differenceText;
                    // A cell has three display states. A revealed round shows the numbers. An
                    // unrevealed round with a stored prediction shows "***", which hides the
                    // value. Without a prediction both fields show "-".
                    if(this.differenzlerTafelData.isRoundRevealed(i)) {
                        predictionText = "" + this.differenzlerTafelData.getPrediction(j, i);
                        differenceText = "" + this.differenzlerTafelData.getDifference(j, i);
                    }
                    else if(this.differenzlerTafelData.isPredictionSet(j, i)) {
                        predictionText = "***";
                        differenceText = "-";
                    }
                    else {
                        predictionText = "-";
                        differenceText = "-";
                    }

                    row.setPredictionText(j, predictionText);
                    row.setScoreText(j, scoreText);
                    row.setDifferenceText(j, differenceText);
                }
            }
        } catch (DifferenzlerManipulationException e) {
            // A data error here is rethrown unchecked, so the activity fails instead of leaving a
            // partly updated table.
            throw new RuntimeException(e);
        }

        for(int i = 0; i < this.differenzlerTafelData.getPlayerCount(); i++){
            JasstafelTableFooterView footerCol = footerChildren.get(i + 1);
            footerCol.setText("" + this.differenzlerTafelData.getTotal(i));
            footerCol.setButtonText(getString(R.string.predict));
        }
    }

    private void updateScale(){
        float headerFontSize = defaultHeaderFontSize * getAltScale();
        float fontSize = defaultFontSize * getAltScale();
        float predictionButtonFontSize = defaultPredictionButtonFontSize * getAltScale();
        // Example at scale 1.5: columnWidth is (int)150.0 = 150, editButtonSize is (int)63.0 = 63,
        // and firstColWidth is (int)(63 + 9.0) = 72.
        int columnWidth = (int)(defaultColumnWidth * getAltScale());
        int editButtonSize = (int)(defaultEditButtonSize * getAltScale());
        int firstColWidth = (int)(editButtonSize + defaultEditButtonPadding * getAltScale());

        for(int i = 0; i < headerChildren.size(); i++) {
            JasstafelTableHeaderView col = headerChildren.get(i);

            // Index 0 in header and footer is the corner column, so it takes the narrow
            // first-column width and every player column takes columnWidth.
            if(i == 0)
                col.setWidth(firstColWidth);
            else
                col.setWidth(columnWidth);

            col.setTextSize(headerFontSize);
        }

        for(int i = 0; i < scoresChildren.size(); i++) {
            DifferenzlerScoreRowView row = scoresChildren.get(i);

            // Rows size their own first (edit) cell and player cells from these values.
            row.setScale(editButtonSize, firstColWidth, columnWidth);
            row.setTextSize(fontSize);
        }

        for(int i = 0; i < footerChildren.size(); i++){
            JasstafelTableFooterView col = footerChildren.get(i);

            if(i == 0)
                col.setWidth(firstColWidth);
            else
                col.setWidth(columnWidth);

            col.setTextSize(fontSize, predictionButtonFontSize);
        }
    }

    private void updateRows(){
        // Appends a single row only when the data holds exactly one round more than there are
        // rows. Example: 5 rows and 6 rounds appends row 5, while 5 rows and 7 rounds, or fewer
        // rounds than rows, fall back to rebuildLayout.
        if(this.differenzlerTafelData.getRoundCount() == scoresChildren.size() + 1) {
            addRowToLayout(this.differenzlerTafelData.getRoundCount() - 1);
            updateContent();
            updateScale();
        }
        else
            rebuildLayout();

    }

    /**
     * The row is attached to the layout and list first, so its position in scoresChildren equals
     * index when called in order. The click handler carries the round index for ACTION_SCORE.
     */
    private void addRowToLayout(int index){
        try {
            // A data error while reading scores, predictions or differences is rethrown unchecked.
            DifferenzlerScoreRowView row = new DifferenzlerScoreRowView(this);

            scoresParent.addView(row);
            scoresChildren.add(row);

            row.setHapticFeedbackEnabled(hapticFeedback);
            // change round
            row.setClickHandler(this, ACTION_SCORE, index);

            // One cell per player is added in player order, so cell j matches column j + 1 of the
            // header.
            for(int j = 0; j < this.differenzlerTafelData.getPlayerCount(); j++){
                String scoreText = "" + this.differenzlerTafelData.getScore(j, index);

                String predictionText, differenceText;
                if(this.differenzlerTafelData.isRoundRevealed(index)) {
                    predictionText = "" + this.differenzlerTafelData.getPrediction(j, index);
                    differenceText = "" + this.differenzlerTafelData.getDifference(j, index);
                }
                else if(this.differenzlerTafelData.isPredictionSet(j, index)){
                    predictionText = "***";
                    differenceText = "-";
                }
                else {
                    predictionText = "-";
                    differenceText = "-";
                }

                row.addPlayerCell(scoreText, predictionText, differenceText);
            }

        } catch (DifferenzlerManipulationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(int clickAction, Bundle bundle) {

        // Change playername
        if(clickAction == ACTION_PLAYER_NAME){
            // Only the upper bound against the current player count is checked before the name is
            // looked up.
            int colId = bundle.getInt("col_id");

            if(colId >= this.differenzlerTafelData.getPlayerCount())
                throw new RuntimeException("Player ID out of range: " + colId + " (Player Count: " + this.differenzlerTafelData.getPlayerCount() + ")");

            showChangePlayerNameDialog(colId);
        }
        // Change values for one row
        else if(clickAction == ACTION_SCORE){
            // The round index comes from the bundle that the row's click handler was given in
            // addRowToLayout.
            int rowId = bundle.getInt("round_id");
            showChangeRoundDialog(rowId);
        }
        // Change prediction
        else if(clickAction == ACTION_PREDICT){
            int colId = bundle.getInt("col_id");
            showPredictionDialog(colId);
            // The dialog only shows the prompt. The new prediction arrives later through
            // onDialogClosed, which refreshes the table again.
            updateContent();
        }
        else
            throw new RuntimeException("Unknown Action ID: " + clickAction);
    }

    @Override
    protected void onDisplayHelpDialog(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle dialogData = new Bundle();

        dialogData.putInt("dialog_type", DIALOG_EXPLANATION);
        dialogData.putInt("explanation_resource", R.drawable.differenzler_explanation);

        DialogFragment newFragment = new DialogExplanation();
        newFragment.setArguments(dialogData);
        newFragment.show(ft, "dialog");
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.differenzler;
    }

}
