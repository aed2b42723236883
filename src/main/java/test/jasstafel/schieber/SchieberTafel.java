package test.jasstafel.schieber;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import test.jasstafel.DialogChangeTeamName;
import test.jasstafel.DialogExplanation;
import test.jasstafel.Dispatcher;
import test.jasstafel.JasstafelActivity;
import test.jasstafel.JasstafelDialog;
import test.jasstafel.R;

/**
 * Schieber board: two half boards, the upper one turned for the team across the table, on which
 * points are written as strokes of 20, 50 and 100.
 */
public class SchieberTafel extends JasstafelActivity implements SchieberClickHandler {
	/**
	 * App-private file holding the whole SchieberTafelData written with Java serialization.
	 */
	private static final String DATA_FILE = "SchieberTafelData.data";
	
	// Dialog results are told apart by "dialog_id" (DialogExplanation's fresh bundle has none) and
	// carry the half board in "halfboard_id"; "dialog_type" is only what the dialogs themselves read.
	private static final int DIALOG_CHANGE_SCORE = 1;
	private static final int DIALOG_CHANGE_TEAM_NAME = 2;
	private static final int DIALOG_ADD_SCORE = 3;
	
	/**
	 * Points of one game, which the opponents' score is completed to.
	 */
	private static final int GAME_POINTS = 157;
	
	private SchieberTafelData schieberTafelData;
	private SchieberHalfboard halfboardTop, halfboardBottom;
	/**
	 * Kept at true until onResume reads the setting.
	 */
	private boolean rotateDialogs = true;
	
	public SchieberTafel() {
		// The id must be set before the base class's onCreate runs.
		setActivityId(Dispatcher.ID_SCHIEBER_ACTIVITY);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before showTeam below, which reads schieberTafelData.
		restorePreviousState();
		
		halfboardTop = new SchieberHalfboard(SchieberHalfboard.HALFBOARD_ID_TOP, findViewById(R.id.schieber_halfboard_top));
		halfboardBottom = new SchieberHalfboard(SchieberHalfboard.HALFBOARD_ID_BOTTOM, findViewById(R.id.schieber_halfboard_bottom));
		halfboardTop.setOnSchieberClickHandler(this);
		halfboardBottom.setOnSchieberClickHandler(this);
		
		showTeam(SchieberHalfboard.HALFBOARD_ID_TOP);
		showTeam(SchieberHalfboard.HALFBOARD_ID_BOTTOM);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Read on every resume, so changes made in the settings take effect when returning to the
		// board.
		boolean hapticFeedback = sharedPreferences.getBoolean("schieber_haptic_feedback", false);
		rotateDialogs = sharedPreferences.getBoolean("schieber_rotate_dialogs", true);
		halfboardTop.setHapticFeedbackEnabled(hapticFeedback);
		halfboardBottom.setHapticFeedbackEnabled(hapticFeedback);
		// The scale is computed by the base class on every resume.
		halfboardTop.updateScale(getScale());
		halfboardBottom.updateScale(getScale());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause, so the game survives the process being ended while the board is in
		// the background.
		saveState();
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.schieber;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.schieber_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_reset) {
			// Only the scores go back to 0; names and targets stay.
			schieberTafelData.getTeamTop().setScore(new SchieberScore());
			schieberTafelData.getTeamBottom().setScore(new SchieberScore());
			showTeam(SchieberHalfboard.HALFBOARD_ID_TOP);
			showTeam(SchieberHalfboard.HALFBOARD_ID_BOTTOM);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Taps from either half board arrive here; halfboardId selects the team, buttonId the action,
	 * and unknown buttons do nothing.
	 */
	public void onClick(int halfboardId, int buttonId) {
		if (buttonId == BUTTON_ADD_20 || buttonId == BUTTON_ADD_50 || buttonId == BUTTON_ADD_100) {
			addStroke(halfboardId, buttonId);
			showTeam(halfboardId);
		} else if (buttonId == BUTTON_ADD_CUSTOM) {
			Bundle bundle = dialogBundle(DIALOG_ADD_SCORE, halfboardId);
			// The dialog's check box opens with this team's stored choice.
			bundle.putBoolean("complete_opponents_score", schieberTafelData.getCompleteOpponentsScore(getTeamId(halfboardId)));
			showDialog(new SchieberAddScoreDialog(), bundle);
		} else if (buttonId == BUTTON_CHANGE_TOTAL) {
			Bundle bundle = dialogBundle(DIALOG_CHANGE_SCORE, halfboardId);
			// SchieberChangeScoreDialog turns the screen for type 2, the top half board's id.
			bundle.putInt("dialog_type", halfboardId);
			bundle.putInt("initial_score", getTeam(halfboardId).getScore().score);
			bundle.putInt("initial_target_score", schieberTafelData.getTargetScore(getTeamId(halfboardId)));
			bundle.putBoolean("rotate_dialogs", rotateDialogs);
			showDialog(new SchieberChangeScoreDialog(), bundle);
		} else if (buttonId == BUTTON_CHANGE_TEAM_NAME) {
			Bundle bundle = dialogBundle(DIALOG_CHANGE_TEAM_NAME, halfboardId);
			bundle.putString("team_name", schieberTafelData.getTeamName(getTeamId(halfboardId)));
			// The name dialog is turned only for the top half board, and only when the setting
			// allows it.
			bundle.putBoolean("rotate_dialog", rotateDialogs && halfboardId == SchieberHalfboard.HALFBOARD_ID_TOP);
			showDialog(new DialogChangeTeamName(), bundle);
		}
	}
	
	@Override
	public void onDialogClosed(int action, Bundle returnOptions) {
		int dialogId = returnOptions.getInt("dialog_id", -1);
		// Only OK changes anything; the explanation has nothing to apply.
		if (action != JasstafelDialog.BUTTON_OK || dialogId == -1)
			return;
		
		int halfboardId = returnOptions.getInt("halfboard_id");
		int teamId = getTeamId(halfboardId);
		if (dialogId == DIALOG_CHANGE_SCORE) {
			// The total replaces the strokes outright; the previous stroke layout is lost and
			// rebuilt from the number.
			getTeam(halfboardId).setScore(asStrokes(returnOptions.getInt("score")));
			schieberTafelData.setTargetScore(teamId, returnOptions.getInt("target_score"));
		} else if (dialogId == DIALOG_CHANGE_TEAM_NAME) {
			schieberTafelData.setTeamName(teamId, returnOptions.getString("team_name"));
		} else if (dialogId == DIALOG_ADD_SCORE) {
			boolean completeOpponentsScore = returnOptions.getBoolean("complete_opponents_score");
			// The choice is stored even when no points are added.
			schieberTafelData.setCompleteOpponentsScore(teamId, completeOpponentsScore);
			int points = returnOptions.getInt("score");
			// An empty field gives 0 and adds nothing, not even to the opponents.
			if (points > 0) {
				addPoints(halfboardId, points);
				// Only scores below 157 are completed: 100 gives the opponents 57, while 157 or
				// more gives them nothing.
				if (completeOpponentsScore && points < GAME_POINTS)
					addPoints(getOpponentHalfboardId(halfboardId), GAME_POINTS - points);
			}
		}
		// Both half boards are redrawn, since adding points can change the opponents too.
		showTeam(SchieberHalfboard.HALFBOARD_ID_TOP);
		showTeam(SchieberHalfboard.HALFBOARD_ID_BOTTOM);
	}
	
	@Override
	protected void onDisplayHelpDialog() {
		// This bundle has no dialog_id, so onDialogClosed ignores the explanation closing.
		Bundle bundle = new Bundle();
		bundle.putInt("explanation_resource", R.drawable.schieber_explanation);
		showDialog(new DialogExplanation(), bundle);
	}
	
	private Bundle dialogBundle(int dialogId, int halfboardId) {
		Bundle bundle = new Bundle();
		bundle.putInt("dialog_id", dialogId);
		bundle.putInt("halfboard_id", halfboardId);
		return bundle;
	}
	
	private void showDialog(DialogFragment dialog, Bundle arguments) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		dialog.setArguments(arguments);
		// Every dialog uses the tag "dialog"; the tests look them up by it.
		dialog.show(ft, "dialog");
	}
	
	/**
	 * Adds one stroke of the tapped kind; a row fuller than its half board holds is cleared into
	 * 100-strokes, five 20s or two 50s for each.
	 */
	private void addStroke(int halfboardId, int buttonId) {
		// The team's score object is changed in place, not replaced.
		SchieberScore score = getTeam(halfboardId).getScore();
		if (buttonId == BUTTON_ADD_20) {
			score.count20++;
			score.score += 20;
		} else if (buttonId == BUTTON_ADD_50) {
			score.count50++;
			score.score += 50;
		} else if (buttonId == BUTTON_ADD_100) {
			score.count100++;
			score.score += 100;
		}
		
		// The row sizes are known only once the half board has been laid out.
		SchieberHalfboard halfboard = getHalfboard(halfboardId);
		// Before layout, extra strokes are left as they are and are only merged by a later stroke
		// after layout.
		if (!halfboard.isInitialized())
			return;
		// Each merge keeps the total: five 20s become one 100, e.g. max 3 and count 6 leave one 20
		// and add one 100. The >= 5 check keeps the count from going negative.
		while (score.count20 > halfboard.getMax20() && score.count20 >= 5) {
			score.count20 -= 5;
			score.count100++;
		}
		// Two 50s become one 100, with the same total.
		while (score.count50 > halfboard.getMax50() && score.count50 >= 2) {
			score.count50 -= 2;
			score.count100++;
		}
	}
	
	/**
	 * Adds the points to the team's total and writes the new total anew as strokes.
	 */
	private void addPoints(int halfboardId, int points) {
		SchieberTeam team = getTeam(halfboardId);
		// The existing stroke layout is discarded; the new total is written from scratch.
		team.setScore(asStrokes(team.getScore().score + points));
	}
	
	/**
	 * As many 100s as fit, then 50s, then 20s; the rest is the additional score. E.g. 157 gives
	 * one 100, one 50 and 7.
	 */
	private SchieberScore asStrokes(int total) {
		// A negative total gives no strokes, and additionalScore then holds the whole negative
		// value. E.g. 230 gives two 100s, one 20 and 10.
		int rest = Math.max(total, 0);
		int count100 = rest / 100;
		rest -= count100 * 100;
		int count50 = rest / 50;
		rest -= count50 * 50;
		int count20 = rest / 20;
		// Computed from total rather than rest, so for total -30 the additional score is -30.
		int additionalScore = total - count100 * 100 - count50 * 50 - count20 * 20;
		return new SchieberScore(total, count20, count50, count100, additionalScore);
	}
	
	private void showTeam(int halfboardId) {
		int teamId = getTeamId(halfboardId);
		SchieberHalfboard halfboard = getHalfboard(halfboardId);
		halfboard.setTeamName(schieberTafelData.getTeamName(teamId));
		halfboard.setTargetScore(schieberTafelData.getTargetScore(teamId));
		halfboard.updateScore(getTeam(halfboardId).getScore());
	}
	
	/**
	 * The half board ids are not the team ids: HALFBOARD_ID_TOP (2) shows TEAM_ID_TOP (1).
	 */
	private int getTeamId(int halfboardId) {
		// Any other id throws; getTeam, getHalfboard and getOpponentHalfboardId all go through
		// here.
		if (halfboardId == SchieberHalfboard.HALFBOARD_ID_TOP)
			return SchieberTafelData.TEAM_ID_TOP;
		if (halfboardId == SchieberHalfboard.HALFBOARD_ID_BOTTOM)
			return SchieberTafelData.TEAM_ID_BOTTOM;
		throw new IllegalArgumentException("Invalid halfboard ID: " + halfboardId);
	}
	
	private SchieberTeam getTeam(int halfboardId) {
		return schieberTafelData.getSchieberTeam(getTeamId(halfboardId));
	}
	
	private SchieberHalfboard getHalfboard(int halfboardId) {
		if (getTeamId(halfboardId) == SchieberTafelData.TEAM_ID_TOP)
			return halfboardTop;
		else
			return halfboardBottom;
	}
	
	private int getOpponentHalfboardId(int halfboardId) {
		if (getTeamId(halfboardId) == SchieberTafelData.TEAM_ID_TOP)
			return SchieberHalfboard.HALFBOARD_ID_BOTTOM;
		else
			return SchieberHalfboard.HALFBOARD_ID_TOP;
	}
	
	private void saveState() {
		try (FileOutputStream fos = openFileOutput(DATA_FILE, Context.MODE_PRIVATE);
			 ObjectOutputStream out = new ObjectOutputStream(fos)) {
			out.writeObject(schieberTafelData);
		} catch (IOException e) {
			// A failed write is only logged; the game in memory is unchanged.
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing or unreadable file starts a fresh game.
	 */
	private void restorePreviousState() {
		// Starting from null lets every failure below fall through to a new game.
		schieberTafelData = null;
		try (FileInputStream fis = openFileInput(DATA_FILE);
			 ObjectInputStream in = new ObjectInputStream(fis)) {
			// A file holding another type raises ClassCastException, which is caught below.
			schieberTafelData = (SchieberTafelData) in.readObject();
		} catch (FileNotFoundException e) {
			// No saved game yet
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			e.printStackTrace();
		}
		if (schieberTafelData == null)
			schieberTafelData = new SchieberTafelData();
	}
}
