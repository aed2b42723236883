/*
 * Activity for a Molotow score table: it loads a MolotowTafelData from a private file in onCreate,
 * builds header, per-round and footer views from it, and saves it again in onPause. Taps on the
 * table come back through onClick, which opens the name, round or Weis dialog. Dialog results
 * arrive in onDialogClosed, which changes the data and refreshes the views. Changes of structure
 * (player count, undo, redo, reset) go through rebuildLayout, while changes of value only rewrite
 * texts with updateContent. With the round10 preference, points are stored in full but shown and
 * entered divided by ten.
 */
package test.jasstafel.molotow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;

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

public class MolotowTafel extends JasstafelActivity implements JasstafelClickHandler
{
    /**
     * Base sizes that updateScale multiplies by getAltScale(); header, footer and score rows all
     * derive their sizes from these.
     */
    private static float defaultFontSize = 18;
    private static float defaultHeaderFontSize = 22;
    private static float defaultColumnWidth = 100;
    private static float defaultEditButtonSize = 42;
    private static float defaultEditButtonPadding = 6;
    /**
     * Holds every player, round and undo step; restorePreviousState replaces it whole and
     * saveState writes it back.
     */
    private MolotowTafelData molotowTafelData;
    private boolean hapticFeedback = true;
    private boolean round10 = false;
    /**
     * Containers from the layout; rebuildLayout empties and refills them.
     */
    private LinearLayout headerParent, scoresParent, footerParent;
    /**
     * Index 0 of headerChildren and footerChildren is the blank label column, so player i sits at
     * i+1; scoresChildren holds one row per round at the round index.
     */
    private ArrayList<JasstafelTableHeaderView> headerChildren;
    private ArrayList<MolotowScoreRowView> scoresChildren;
    private ArrayList<JasstafelTableFooterView> footerChildren;
    
    public MolotowTafel() {
        super();
        setActivityId(Dispatcher.ID_MOLOTOW_ACTIVITY);
        headerChildren = new ArrayList<>();
        scoresChildren = new ArrayList<>();
        footerChildren = new ArrayList<>();
    }
    
    ///////////////////
    // Dialog Constants
    ///////////////////
    
    public static int DIALOG_ADD_PLAYER = 1;
    public static int DIALOG_CHANGE_SCORE = 2;
    public static int DIALOG_WEIS = 3;
    public static int DIALOG_CHANGE_PLAYER_NAME = 4;
    public static int DIALOG_EXPLANATION = 5;
    
    //////////////
    // Life Cycle
    //////////////
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before rebuildLayout, which reads player and round counts from the data.
        restorePreviousState();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Read here as well as in onResume because rebuildLayout below already divides by them
        // and hands them to the views.
        round10 = sharedPreferences.getBoolean("molotow_round10", false);
        hapticFeedback = sharedPreferences.getBoolean("molotow_haptic_feedback", false);
        headerParent = findViewById(R.id.molotow_header_parent);
        scoresParent = findViewById(R.id.molotow_scores_parent);
        footerParent = findViewById(R.id.molotow_footer_parent);
        // Builds all views once here; onResume then only rescales and refreshes texts.
        rebuildLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Log.v("Molotow", "sharedPreferences: " + sharedPreferences.getAll().toString());
        // Views built earlier keep the old haptic value until the next rebuild.
        hapticFeedback = sharedPreferences.getBoolean("molotow_haptic_feedback", false);
        round10 = sharedPreferences.getBoolean("molotow_round10", false);
		Log.v("Molotow", "round10 (set): " + round10);
        // Defaults to true, so the explanation shows on the first resume; the flag is then stored
        // as false so it does not show again.
        if (sharedPreferences.getBoolean("molotow_show_explanation", true)) {
			showHelpDialog();
			SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putBoolean("molotow_show_explanation", false);
            edit.apply();
        }
        // Rescale, then refresh texts, so a round10 setting changed while paused redraws every
        // value with the new divisor.
        updateScale();
        updateContent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists on every pause, so a restarted activity loads the last shown table.
        saveState();
    }

    /////////////////////
    // Override Generics
    /////////////////////

    @Override
    protected int getLayoutResource() {
        return R.layout.molotow;
    }

    //////////////
    // Options Menu
    //////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.molotow_menu,menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items with a submenu, and any ids not matched here, are left to the base class.
        boolean handled = false;
        if (! item.hasSubMenu()) {
            if(item.getItemId() == R.id.menu_reset) {
                // Reset, undo and redo can change player and round counts, so the whole table is
                // rebuilt rather than updated.
                molotowTafelData.actionReset();
                rebuildLayout();
                handled = true;
            }
            else if(item.getItemId() == R.id.menu_undo) {
                molotowTafelData.actionUndo();
                rebuildLayout();
                handled = true;
            }
            else if(item.getItemId() == R.id.menu_redo) {
                molotowTafelData.actionRedo();
                rebuildLayout();
                handled = true;
            }
            else if(item.getItemId() == R.id.menu_add_round) {
                // addRound decides between appending one row and a full rebuild.
                addRound();
                handled = true;
            }
            else if(item.getItemId() == R.id.menu_add_player) {
                showAddPlayerDialog();
                handled = true;
            }
            else if(item.getItemId() == R.id.menu_remove_player) {
                removePlayer();
                handled = true;
            }
        }
        return handled || super.onOptionsItemSelected(item);
    }

    //////////////
    // Dialogs
    //////////////
    
    private void showAddPlayerDialog() {
        // Suggests the player string followed by the next number, e.g. with 3 players the number
        // 4; the player id argument is unused when adding.
        showChangePlayerNameDialog(DIALOG_ADD_PLAYER, 0, getString(R.string.add_player), getString(R.string.player) + " " + (molotowTafelData.getPlayerCount()+1));
    }

    private void showChangePlayerNameDialog(int playerID)
    {
        showChangePlayerNameDialog(DIALOG_CHANGE_PLAYER_NAME, playerID, getString(R.string.change_player_name), molotowTafelData.getPlayerName(playerID)); 
    }
    
    /**
     * Shared by add and rename; only a rename carries "player_id", since a new player has no index
     * yet.
     */
    private void showChangePlayerNameDialog(int dialogID, int playerID, String dialogTitle, String initialPlayerName) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle extras = new Bundle();
        extras.putInt("dialog_type", dialogID);
        if (dialogID == DIALOG_CHANGE_PLAYER_NAME) {
            extras.putInt("player_id", playerID);
        }
        extras.putString("initial_player_name", initialPlayerName);
        extras.putString("title", dialogTitle);
        DialogFragment newFragment = new ChangePlayerNameDialog();
        newFragment.setArguments(extras);
        newFragment.show(ft, "dialog");
    }
    
    private void showWeisDialog(int playerId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle extras = new Bundle();
        extras.putInt("dialog_type", DIALOG_WEIS);
        extras.putInt("player_id", playerId);
        extras.putString("title", getString(R.string.change_weis_for) + " " + molotowTafelData.getPlayerName(playerId));
        // The Weis dialog always edits the last round, shown like the table (in tens with round10).
        extras.putInt("initial_weis", molotowTafelData.getWeis(playerId, molotowTafelData.getCurrentRound()) / (round10 ? 10 : 1));
        DialogFragment newFragment = new MolotowDialogWeis();
        newFragment.setArguments(extras);
        newFragment.show(ft, "dialog");
    }

	private void showChangeRoundDialog(int roundId) {
        // getRoundScores returns a fresh list, so dividing it in place here leaves the stored
        // scores untouched; e.g. 157 is offered as 15 with round10.
        ArrayList<Integer> roundScores = molotowTafelData.getRoundScores(roundId);
        if (round10) {
            for (int i = 0; i < roundScores.size(); i++) {
                roundScores.set(i, roundScores.get(i) / 10);
            }
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle extras = new Bundle();
        extras.putInt("dialog_type", DIALOG_CHANGE_SCORE);
        extras.putString("title", getString(R.string.round) + " " + (roundId + 1));
        extras.putInt("round_id", roundId);
        extras.putInt("player_count", molotowTafelData.getPlayerCount());
		extras.putBoolean("round10", round10);
        extras.putIntegerArrayList("initial_scores", roundScores);
		extras.putStringArrayList("player_names", molotowTafelData.getPlayerNames());
        DialogFragment newFragment = new DialogEditRound();
        newFragment.setArguments(extras);
        newFragment.show(ft, "dialog");
    }

    /////////////////////////////
    // On Dialog Closed
    /////////////////////////////
    
    @Override
    public void onDialogClosed(int resultCode, Bundle extras) {
        // -1 when no type was set, which falls through to the unknown-dialog exception.
        int dialogId = extras.getInt("dialog_type", -1);
        if (dialogId == DIALOG_ADD_PLAYER) {
            // Any button but the positive one closes the dialog without changing the data.
            if ( resultCode != DialogInterface.BUTTON_POSITIVE) {
                return;
            }
            // Add and rename read the entered name from the same result key, "player_name".
            addPlayer(extras.getString("player_name"));
        }
        else if (dialogId == DIALOG_CHANGE_PLAYER_NAME) {
            if ( resultCode != DialogInterface.BUTTON_POSITIVE ) {
                return;
            }
            changePlayerName(extras.getInt("player_id",-1), extras.getString("player_name","foobar"));
        }
        else if (dialogId == DIALOG_WEIS) {
            if ( resultCode != DialogInterface.BUTTON_POSITIVE ) {
                return;
            }
            boolean setWeis = extras.getBoolean("set_weis",false);
            boolean addWeis = extras.getBoolean("add_weis",false);
            int playerId = extras.getInt("player_id",0);
            if (setWeis) {
                // Replaces the player's Weis for the current round with the entered total, entered
                // in tens with round10 like the round scores. The buttons below add plain points.
                int newTotalWeis = extras.getInt("set_weis_score",0) * (round10 ? 10 : 1);
                molotowTafelData.changeWeis(playerId,molotowTafelData.getCurrentRound(),newTotalWeis);
				updateContent();
            }
            else if (addWeis) {
                int currentRound = molotowTafelData.getCurrentRound();
                int weisToAdd = extras.getInt("add_weis_score",0);
                // Adds the raw points to the stored Weis of the round, e.g. stored 20 plus 50
                // becomes 70, with no round10 scaling.
                int newRoundWeis = molotowTafelData.getWeis(playerId, currentRound) + weisToAdd;
                molotowTafelData.changeWeis(playerId,currentRound,newRoundWeis);
                updateContent();
            }
            else {
                // A positive close with neither flag set is treated as an error; if both are set,
                // set_weis wins.
                throw new RuntimeException("No action submitted from weis dialog.");
            }
        }
        else if (dialogId == DIALOG_CHANGE_SCORE) {
            if ( resultCode != DialogInterface.BUTTON_POSITIVE ) {
                return;
            }
            int roundId = extras.getInt("round_id");
            ArrayList<Integer> newScores = extras.getIntegerArrayList("scores");
            // Reverses the division done in showChangeRoundDialog, e.g. an entered 15 is stored as
            // 150, so the ones digit of an old score is lost once the round is edited.
            if (round10) {
                for (int i = 0; i < newScores.size(); i++) {
                    newScores.set(i, newScores.get(i) * 10);
                }
            }
            // The whole round becomes one undo step, since changeScores records a single new
            // state.
            molotowTafelData.changeScores(roundId, newScores);
            updateContent();        
        }
        else if (dialogId == DIALOG_EXPLANATION) {
            // nothing to do after the explanation has been shown
        }
        else {
            throw new RuntimeException("Unknown dialog: " +  dialogId);
        }
    }
    
	//////////////////////
    // Serialize & Execute
    //////////////////////

    private void saveState() {
        // Trims undo and redo history before writing so the saved file stays bounded.
        molotowTafelData.truncate();
        // Overwrites the file that restorePreviousState reads; both streams close through
        // try-with-resources, and a write failure is only logged while the data in memory stays.
        try (FileOutputStream fos = openFileOutput("MolotowTafelData.data", Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(fos)) {
            os.writeObject(molotowTafelData);
        }
        catch (IOException e) {
            e.printStackTrace();
        } 
    }

    private void restorePreviousState() {
        try (FileInputStream fis = openFileInput("MolotowTafelData.data");
             ObjectInputStream is = new ObjectInputStream(fis)) {
            // Reads back the object graph written by saveState; a class or stream mismatch lands
            // in one of the logging catch branches.
            molotowTafelData = (MolotowTafelData) is.readObject();
        }
        catch (OptionalDataException e) {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        catch (FileNotFoundException e) {
            // No saved file yet, as on a first launch; a fresh table is created below.
            molotowTafelData = null;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        // The field starts null and is only set by a successful read, so every failed path ends
        // here with a fresh table instead of a crash.
        if (molotowTafelData == null) {
            molotowTafelData = new MolotowTafelData(getString(R.string.player));
        }
    }

    /////////
    // Layout
    /////////

    private void rebuildLayout()
    {
        // Clears the views and the lists that mirror them together, so index i in each list keeps
        // matching the i-th child.
        headerParent.removeAllViews();
        headerChildren.clear();
        scoresParent.removeAllViews();
        scoresChildren.clear();
        footerParent.removeAllViews();
        footerChildren.clear();

        JasstafelTableHeaderView hdr_rowLabel = new JasstafelTableHeaderView(this);
        hdr_rowLabel.setText("");
        hdr_rowLabel.setHapticFeedbackEnabled(hapticFeedback);
        headerParent.addView(hdr_rowLabel);
        headerChildren.add(hdr_rowLabel);

        // One header per player; the tap action carries the column index i.
        for(int i = 0; i < molotowTafelData.getPlayerCount(); i++) {
            JasstafelTableHeaderView playerTitle = new JasstafelTableHeaderView(this);
            playerTitle.setText(molotowTafelData.getPlayerName(i));
            playerTitle.setHapticFeedback(hapticFeedback);
            // ACTION_PLAYER_NAME in onClick means a header tap; the column is the player index.
            playerTitle.setClickHandler(this, ACTION_PLAYER_NAME, i);
            headerParent.addView(playerTitle);
            headerChildren.add(playerTitle);
        }

        // Rows are built for every round in order, so row j gets click index j.
        for (int j = 0; j < molotowTafelData.getRoundCount(); j++) {
            addRowToLayout(j);
        }

            JasstafelTableFooterView ftr_rowLabel = new JasstafelTableFooterView(this);
            ftr_rowLabel.hideContent();
            footerParent.addView(ftr_rowLabel);
            footerChildren.add(ftr_rowLabel);

        // Divisor for display: 10 in round10 mode, else 1.
        int divisor = round10 ? 10 : 1;
        // Totals use integer division, e.g. 157 with round10 shows as 15.
        for (int i = 0; i < molotowTafelData.getPlayerCount(); i++) {
            JasstafelTableFooterView playerFooter = new JasstafelTableFooterView(this);
            playerFooter.setText("" + molotowTafelData.getTotal(i) / divisor);
            playerFooter.setButtonText(getString(R.string.weis));
            playerFooter.setHapticFeedbackEnabled(hapticFeedback);
            // ACTION_WEIS in onClick opens the Weis dialog for that player.
            playerFooter.setClickHandler(this, ACTION_WEIS, i);
            footerParent.addView(playerFooter);
            footerChildren.add(playerFooter);
        }
        // New views start unscaled, so sizes are applied after every rebuild.
        updateScale();
    }

    private void updateContent()
    {
        // Only rewrites texts; it relies on the view lists already matching the current player and
        // round counts, which rebuildLayout or updateRows ensure first.
        for (int i = 0; i < molotowTafelData.getPlayerCount(); i++) {
            headerChildren.get(i+1).setText(molotowTafelData.getPlayerName(i));
        }
        int divisor = round10 ? 10 : 1;
        for (int i = 0; i < molotowTafelData.getRoundCount(); i++) {
            MolotowScoreRowView row = scoresChildren.get(i);
            for (int j = 0; j < molotowTafelData.getPlayerCount(); j++) {
                // getScore and getWeis take the player index first and the round second.
                int score = molotowTafelData.getScore(j,i) / divisor;
                int weis = molotowTafelData.getWeis(j, i) / divisor;
                row.setScoreText(j,"" + score);
                row.setWeisText(j, "" + weis);
            }
        }
        for (int i = 0; i < molotowTafelData.getPlayerCount(); i++) {
            JasstafelTableFooterView view = footerChildren.get(i+1);
            view.setText("" + molotowTafelData.getTotal(i) / divisor);
            view.setButtonText(getString(R.string.weis));
        }
    }

    private void updateScale()
    {
        // All sizes use the same getAltScale factor; e.g. with factor 1.5 the edit button is 63,
        // the first column 72 (63 plus 9 of padding) and each player column 150.
        float headerFontSize = defaultHeaderFontSize * getAltScale();
        float fontSize = defaultFontSize * getAltScale();
        int columnWidth = (int) (defaultColumnWidth * getAltScale());
        int scaledEditButtonSize = (int) (defaultEditButtonSize * getAltScale());
        int scaledEditButtonFrameWidth = (int) (scaledEditButtonSize + defaultEditButtonPadding * getAltScale());

        for(int i = 0; i < headerChildren.size(); i++) {
            JasstafelTableHeaderView view = headerChildren.get(i);
            // Column 0 holds the label or edit button, so it takes the narrower frame width.
            if (i == 0) {
                view.setWidth(scaledEditButtonFrameWidth);
            } else {
                view.setWidth(columnWidth);
            }
            view.setTextSize(headerFontSize);
        }
        for(int i = 0; i < scoresChildren.size(); i++) {
            MolotowScoreRowView view = scoresChildren.get(i);
            view.setScale(scaledEditButtonSize, scaledEditButtonFrameWidth, columnWidth);
            view.setTextSize(fontSize);
        }
        for(int i = 0; i < footerChildren.size(); i++) {
            JasstafelTableFooterView view = footerChildren.get(i);
            if (i == 0) {
                view.setWidth(scaledEditButtonFrameWidth);
            } else {
                view.setWidth(columnWidth);
            }
            view.setTextSize(fontSize);
        }
    }
    
    private void addRowToLayout(int rowIndex)
    {
        // The row is appended to both the parent and scoresChildren, so its list position matches
        // rowIndex only when rows are added in round order.
        MolotowScoreRowView row = new MolotowScoreRowView(this);
        scoresParent.addView(row);
        scoresChildren.add(row);
        row.setHapticFeedbackEnabled(hapticFeedback);
        // ACTION_SCORE in onClick opens the round editor for this row.
        row.setClickHandler(this, ACTION_SCORE, rowIndex);
        // One cell per current player, in player order, matching the header columns.
        for (int i = 0; i < molotowTafelData.getPlayerCount(); i++) {
            int divisor = round10 ? 10 : 1;
            int score = molotowTafelData.getScore(i,rowIndex) / divisor;
            int weis = molotowTafelData.getWeis(i,rowIndex) / divisor;
            row.addPlayerCell("" + score, "" + weis);
        }
    }

    private void updateRows() {
        // Fast path when exactly one round was appended since the last layout: only that row is
        // built, then texts and sizes are refreshed. Any other difference, such as after undo,
        // falls back to a full rebuild.
        if (molotowTafelData.getRoundCount() == scoresChildren.size() + 1) {
            addRowToLayout(molotowTafelData.getRoundCount() - 1);
            updateContent();
            updateScale();
        }
        else {
            rebuildLayout();
        }
    }

    ///////////////////
    // execute mutations
    ///////////////////

    private void addRound() {
        // Records a new undoable state before the row appears.
        molotowTafelData.addRound();
        updateRows();
    }

    private void changePlayerName(int playerId, String newName)
    {
        // A rename keeps the column count, so rewriting texts is enough.
        molotowTafelData.changePlayerName(playerId,newName);
        updateContent();
    }

    private void addPlayer(String playerName)
    {
        molotowTafelData.addPlayer(playerName);
        // A new column changes every row, so the table is rebuilt.
        rebuildLayout();
    }

    private void removePlayer()
    {
        // The guard keeps an empty table from reaching removePlayer; which player is dropped is
        // decided in the data.
        if (molotowTafelData.getPlayerCount() > 0) {
            molotowTafelData.removePlayer();
            rebuildLayout();
        }
    }

    ////////////////////
    // Click Handler
    ////////////////////

    @Override
    public void onClick(int actionID, Bundle extras)
    {
        if (actionID == ACTION_PLAYER_NAME) {
            // Only the upper bound is checked; the value is the column index given to
            // setClickHandler in rebuildLayout.
            int clicked_player = extras.getInt("col_id");
            if(clicked_player >= molotowTafelData.getPlayerCount()) {
				throw new RuntimeException("Player ID out of range: " + clicked_player + " (Player Count: " + molotowTafelData.getPlayerCount() + ")");
            }
            showChangePlayerNameDialog(clicked_player);
        }
        
        else if (actionID == ACTION_SCORE) {
            // Score rows report their index under "round_id", not "col_id".
            int clicked_row = extras.getInt("round_id");
            showChangeRoundDialog(clicked_row);
        }
        
        else if (actionID == ACTION_WEIS) {
            int clicked_player = extras.getInt("col_id");
            showWeisDialog(clicked_player);
            updateContent();
        }
        
        else {
            throw new RuntimeException("Unknown Action ID: " + actionID);
        }
    }
    
    /////////////////////
    // Help Dialog
    /////////////////////
    
    @Override
    protected void onDisplayHelpDialog() {
        // Tagged DIALOG_EXPLANATION so onDialogClosed accepts its close and does nothing.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle extras = new Bundle();
        extras.putInt("dialog_type", DIALOG_EXPLANATION);
        extras.putInt("explanation_resource", R.drawable.molotow_explanation);
        DialogFragment newFragment = new DialogExplanation();
        newFragment.setArguments(extras);
        newFragment.show(ft, "dialog");
    }
}
