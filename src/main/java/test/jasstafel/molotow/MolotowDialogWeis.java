/*
 * Shows a dialog where the user either types a Weis score or picks a fixed amount from fourteen
 * buttons: seven "table" amounts and seven "hand" amounts, which are the same amounts negated.
 * onCreateDialog must run first, since it sets up the argument bundle, the parent activity and the
 * edit field that both click paths use. Results are written as extra keys into the argument bundle
 * and handed to the activity's onDialogClosed. Typed entries are sent as "set_weis" keys and
 * button picks as "add_weis" keys.
 */
package test.jasstafel.molotow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import test.jasstafel.JasstafelActivity;
import test.jasstafel.JasstafelDialog;
import test.jasstafel.R;

/**
 * Dialog to handle Weis scores.
 */
public class MolotowDialogWeis extends JasstafelDialog implements DialogInterface.OnClickListener, android.view.View.OnClickListener {
	/** activity that called create() */
	private JasstafelActivity parent;
	/** data received at create(), upcoming input of User */
	private Bundle data;

	/** Weise score data in this dialog*/
	private EditText weisEditText;

	private String dialogTitle;
	private int initialWeis = 0;
	
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Result keys are later put into this same argument bundle, so the caller receives its own
		// arguments together with the result.
		data = this.getArguments();

		try {
			// The cast fails when the hosting activity is not a JasstafelActivity, and the failure
			// is rethrown as an unchecked exception.
			parent = (JasstafelActivity) this.getActivity();
		} catch (ClassCastException e) {
			throw new RuntimeException("Dialog can only be used from a JasstafelActivity!");
		}

		
		
		// When the keys are absent, the start value is 0 and the title is the change_weis string.
		initialWeis = data.getInt("initial_weis", 0);
		dialogTitle = data.getString("title", getString(R.string.change_weis));

		// inflate dialog layout
		LayoutInflater inflater = this.getActivity().getLayoutInflater();
	    View view =	inflater.inflate(R.layout.molotow_weis_dialog, null);
	    // All fourteen quick buttons share one listener, which tells them apart by view id.
	    view.findViewById(R.id.molotow_weis_dialog_button_table_20).setOnClickListener(this);
	    view.findViewById(R.id.molotow_weis_dialog_button_table_50).setOnClickListener(this);
	    view.findViewById(R.id.molotow_weis_dialog_button_table_100).setOnClickListener(this);
	    view.findViewById(R.id.molotow_weis_dialog_button_table_150).setOnClickListener(this);
	    view.findViewById(R.id.molotow_weis_dialog_button_table_200).setOnClickListener(this);
	    view.findViewById(R.id.molotow_weis_dialog_button_table_250).setOnClickListener(this);
	    view.findViewById(R.id.molotow_weis_dialog_button_table_300).setOnClickListener(this);
	    view.findViewById(R.id.molotow_weis_dialog_button_hand_20).setOnClickListener(this);
	    view.findViewById(R.id.molotow_weis_dialog_button_hand_50).setOnClickListener(this);
	    view.findViewById(R.id.molotow_weis_dialog_button_hand_100).setOnClickListener(this);
	    view.findViewById(R.id.molotow_weis_dialog_button_hand_150).setOnClickListener(this);
	    view.findViewById(R.id.molotow_weis_dialog_button_hand_200).setOnClickListener(this);
	    view.findViewById(R.id.molotow_weis_dialog_button_hand_250).setOnClickListener(this);
	    view.findViewById(R.id.molotow_weis_dialog_button_hand_300).setOnClickListener(this);

	    weisEditText = view.findViewById(R.id.moltow_weis_dialog_weis);
	    // Shows the start value as text, so 40 appears as "40".
	    weisEditText.setText(""+initialWeis);

	    

		// prepare dialog with layout
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.getActivity());
		dialogBuilder.setTitle(dialogTitle);
		dialogBuilder.setView(view);
		// Both buttons use this object as their listener, so OK and Cancel both reach
		// onClick(DialogInterface, int).
		dialogBuilder.setPositiveButton(R.string.ok,this);
		dialogBuilder.setNegativeButton(R.string.cancel, this);

		// start
		return dialogBuilder.create();
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This runs for Cancel as well, so the set_weis keys are always written, and the caller
		// must check which to tell OK from Cancel.
		int score = StringToInt( weisEditText.getText().toString() );
		
		data.putBoolean("set_weis", true);
		data.putInt("set_weis_score", score);
		
		// Callback to caller (Dialog result)
		parent.onDialogClosed(which,data);
	}

	
	/**
	 * Returns 0 whenever parsing fails. For example, "" and "abc" give 0, "-30" gives -30, and a
	 * number outside the int range also gives 0.
	 */
	private int StringToInt(String input)
	{
		int score;
		try {
			score =  Integer.parseInt(input);
		} catch (NumberFormatException e) {
			score = 0;
		}

		return score;
	}

	@Override
	public void onClick(View v) {
		// Table buttons pass their amount as positive and hand buttons pass it negated, so
		// hand_150 sends -150.
		switch (v.getId()) {
		case R.id.molotow_weis_dialog_button_table_20:
			onClick(20);
			break;
		case R.id.molotow_weis_dialog_button_table_50:
			onClick(50);
			break;
		case R.id.molotow_weis_dialog_button_table_100:
			onClick(100);
			break;
		case R.id.molotow_weis_dialog_button_table_150:
			onClick(150);
			break;
		case R.id.molotow_weis_dialog_button_table_200:
			onClick(200);
			break;
		case R.id.molotow_weis_dialog_button_table_250:
			onClick(250);
			break;
		case R.id.molotow_weis_dialog_button_table_300:
			onClick(300);
			break;
		case R.id.molotow_weis_dialog_button_hand_20:
			onClick(-20);
			break;
		case R.id.molotow_weis_dialog_button_hand_50:
			onClick(-50);
			break;
		case R.id.molotow_weis_dialog_button_hand_100:
			onClick(-100);
			break;
		case R.id.molotow_weis_dialog_button_hand_150:
			onClick(-150);
			break;
		case R.id.molotow_weis_dialog_button_hand_200:
			onClick(-200);
			break;
		case R.id.molotow_weis_dialog_button_hand_250:
			onClick(-250);
			break;
		case R.id.molotow_weis_dialog_button_hand_300:
			onClick(-300);
			break;
		}
	}

	/**
	 * Reports a button pick as a positive result with the add_weis keys and then closes the dialog
	 * itself, because these buttons are not AlertDialog buttons.
	 */
	private void onClick(int score) {
		data.putBoolean("add_weis", true);
		data.putInt("add_weis_score", score);
		
		// Callback to caller (Dialog result)
		parent.onDialogClosed(DialogInterface.BUTTON_POSITIVE,data);
		this.dismiss();
	}
	
}
