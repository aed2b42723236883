/*
 * Asks for a number of points and whether to complete the opponents' score, with the check box
 * preset from the caller's arguments. On either button, the typed points and the box state are
 * written into that same argument bundle, which goes with the button to
 * SchieberTafel.onDialogClosed. onCreate must run before any click, because it fetches the host
 * board.
 */
package test.jasstafel.schieber;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;

import test.jasstafel.JasstafelDialog;
import test.jasstafel.R;

/**
 * Dialog for adding points to a team's score, optionally completing the opponents' score to 157;
 * when it closes, the values are passed back to SchieberTafel.onDialogClosed.
 */
public class SchieberAddScoreDialog extends JasstafelDialog implements DialogInterface.OnClickListener {
	private EditText editTextScore;
	private CheckBox checkBoxCompleteOpponents;
	private SchieberTafel parent = null;
	private Bundle data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a SchieberTafel; any other activity makes this cast throw.
		parent = (SchieberTafel) getActivity();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The argument bundle is reused as the result, so dialog_id and halfboard_id go back to
		// the board unchanged.
		data = getArguments();
		
		View view = getActivity().getLayoutInflater().inflate(R.layout.schieber_add_score, null);
		
		editTextScore = view.findViewById(R.id.addScoreEditTextScore);
		checkBoxCompleteOpponents = view.findViewById(R.id.addScoreCheckBoxCompleteOpponents);
		// A missing key reads as false and leaves the box unchecked.
		checkBoxCompleteOpponents.setChecked(data.getBoolean("complete_opponents_score"));
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.add_score);
		builder.setView(view);
		builder.setPositiveButton(R.string.ok, this);
		builder.setNegativeButton(R.string.cancel, this);
		
		AlertDialog dialog = builder.create();
		// The keyboard opens together with the dialog, so the points can be typed at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		return dialog;
	}
	
	/**
	 * Runs for OK and Cancel alike; the board decides from which whether to apply the values.
	 */
	public void onClick(DialogInterface dialog, int which) {
		data.putInt("score", StringToInt(editTextScore.getText().toString()));
		data.putBoolean("complete_opponents_score", checkBoxCompleteOpponents.isChecked());
		parent.onDialogClosed(which, data);
	}
	
	/**
	 * Empty or non-numeric text, or a number beyond the int range, gives 0; for example "" or
	 * "12a" gives 0, which SchieberTafel then ignores.
	 */
	private int StringToInt(String str) {
		int value = 0;
		try {
			value = Integer.parseInt(str);
		} catch (NumberFormatException e) { }
		return value;
	}
}
