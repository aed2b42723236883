/*
 * Lets the user edit one round's score for each player, with one inflated row per player and a
 * live remainder line below. The arguments must hold "player_count", plus "initial_scores" and
 * "player_names" lists of exactly that size; otherwise onCreateDialog throws. Each score field has
 * this object as its TextWatcher. Every edit therefore re-parses all fields through getScores and
 * recomputes the remainder. Both buttons return the argument bundle with a "scores" list in player
 * order.
 */
package test.jasstafel;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class DialogEditRound extends JasstafelDialog implements OnClickListener, TextWatcher {
	private JasstafelActivity parent = null;
	private ArrayList<LinearLayout> children = new ArrayList<LinearLayout>();
	private int playerCount;
	private ArrayList<String> playerNames;
	private ArrayList<Integer> initialScores;
	private ArrayList<EditText> scoreEditTexts = new ArrayList<EditText>();
	private TextView remainderTextView;
	private String dialogTitle;
	private boolean round10;

	/**
	 * Each row inflates the same layout, so its views are given fresh ids. The name label gets
	 * OFFSET + STEP*i and the score field gets OFFSET + STEP*i + 1; for i = 2 these are 65568 and
	 * 65569.
	 */
	private static int CHILD_ID_OFFSET = 65536;
	private static int CHILD_ID_STEP = 16;

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState) {
		try {
			parent = (JasstafelActivity) getActivity();
		}
		catch ( ClassCastException e) {
			throw new RuntimeException( "Dialog can only be used from a JasstafelActivity!");
		}

		playerCount = getArguments().getInt( "player_count", 0);
		initialScores = getArguments().getIntegerArrayList( "initial_scores");
		dialogTitle = getArguments().getString( "title", getString( R.string.change_weis));
		playerNames = getArguments().getStringArrayList( "player_names");
		round10 = getArguments().getBoolean( "round10", false);

		Log.v( "InitialScores", initialScores.toString());

		if ( initialScores == null || playerNames == null)
			throw new RuntimeException( "Dialog data did not include the necessary parameters!");

		// player_count defaults to 0, so a missing count combined with non-empty lists fails here.
		if ( initialScores.size() != playerCount || playerNames.size() != playerCount)
			throw new RuntimeException( "Player count does not match ArrayList sizes!");

		// Initialize the layout
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate( R.layout.molotow_edit_round_dialog, null);

		LinearLayout parentLayout = view.findViewById( R.id.molotow_edit_round_dialog_parent);
		remainderTextView = view.findViewById( R.id.molotow_edit_round_dialog_remainder);

		// Add the child layouts
		for ( int i = 0; i < playerCount; ++i) {
			// The parent is passed so the row gets its layout params, with attachToRoot false; the
			// row is then added explicitly on the next line.
			LinearLayout child = (LinearLayout) inflater.inflate( R.layout.molotow_edit_round_dialog_child, parentLayout, false);
			parentLayout.addView( child);
			children.add( child);
			TextView playerNameLabel = child.findViewById( R.id.molotow_edit_round_dialog_child_player_name);
			playerNameLabel.setText( playerNames.get( i));
			playerNameLabel.setId( CHILD_ID_OFFSET + CHILD_ID_STEP * i + 0);

			EditText scoreEditText = child.findViewById( R.id.molotow_edit_round_dialog_child_score);
			String initialScoreText = String.valueOf( initialScores.get( i));
			scoreEditText.setText( initialScoreText);
			// After this the field no longer has its layout id, so any later lookup must use the
			// new id or scoreEditTexts.
			scoreEditText.setId( CHILD_ID_OFFSET + CHILD_ID_STEP * i + 1);
			Log.v( "InitialScores", initialScoreText);
			// The listener is added after setText, so filling in the initial value does not
			// trigger updateRemainder once per row.
			scoreEditText.addTextChangedListener( this);
			scoreEditTexts.add( scoreEditText);

			if ( i == 0)
				scoreEditText.requestFocus();
		}

		// This needs an explicit call because no listener fired during setup, and it must come
		// after the loop, since getScores reads scoreEditTexts.
		updateRemainder();

		Builder builder = new AlertDialog.Builder( getActivity());
		builder.setTitle( dialogTitle);
		builder.setView( view);
		builder.setPositiveButton( R.string.ok, this);
		builder.setNegativeButton( R.string.cancel, this);

		AlertDialog dialog = builder.create();

		// Together with requestFocus on the first field, this opens the keyboard on that field as
		// soon as the dialog shows.
		dialog.getWindow().setSoftInputMode( LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		return dialog;
	}

	@Override
	public void onClick( DialogInterface dialog, int which) {
		Bundle arguments = getArguments();
		arguments.putIntegerArrayList( "scores", getScores());
		parent.onDialogClosed( which, arguments);
	}

	/**
	 * Empty text, a lone "-" typed mid-entry, or a value outside int range all parse to 0.
	 */
	private int StringToInt( String input) {
		int number = 0;
		try {
			number = Integer.parseInt( input);
		}
		catch ( NumberFormatException e) {}

		return number;
	}

	/**
	 * The remainder is 0 when the total is an exempt value. In round10 mode, totals 26, 15 and 16
	 * give 0, and anything else gives 16 - total: a total of 10 gives 6. Otherwise a total of 257
	 * gives 0, and anything else gives 157 - total: a total of 100 gives 57, and 160 gives -3.
	 */
	private void updateRemainder() {
		int total = 0;

		for ( Integer score : getScores()) {
			total += score;
		}

		int remainder = 0;

		if ( round10) {
			if ( total != 26 && total != 15 && total != 16) {
				remainder = 16 - total;
			}
		}
		else
			if ( total != 257)
				remainder = 157 - total;

		remainderTextView.setText( getString( R.string.remainder) + ": " + remainder);
	}

	/**
	 * A new list is built on every call, one entry per field in player order, with unparsable
	 * fields as 0.
	 */
	private ArrayList<Integer> getScores() {
		ArrayList<Integer> scores = new ArrayList<Integer>();
		for ( EditText editText : scoreEditTexts) {
			scores.add( StringToInt( editText.getText().toString()));
		}
		return scores;
	}

	@Override
	public void afterTextChanged( Editable s) {
		// This runs after every change in any score field, so the remainder always reflects all
		// fields.
		updateRemainder();
	}

	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count) {}
}
