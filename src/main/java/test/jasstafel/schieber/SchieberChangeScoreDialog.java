/*
 * Shows an editable score and target score in an alert dialog and reports them back to the hosting
 * SchieberTafel. The starting values and a dialog type come in through the fragment arguments.
 * Both buttons parse the fields and hand the button id and the same argument bundle, extended with
 * score and target_score, to onDialogClosed. For type 2 with rotation on, the activity is turned
 * upside down while the dialog is shown and set back to portrait on pause.
 */
package test.jasstafel.schieber;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import test.jasstafel.JasstafelDialog;
import test.jasstafel.R;

public class SchieberChangeScoreDialog extends JasstafelDialog
	 		implements DialogInterface.OnClickListener, View.OnTouchListener {
	private EditText textViewScore, textViewTargetScore;
	private ScrollView dialogScrollview;
	private View view = null;
	private SchieberTafel parent = null;
	private int type = 0;
	private int initialScore = 0;
	private int initialTargetScore = 0;
	private Bundle data;
	private boolean rotateDialogs = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hosting activity must be a SchieberTafel, or this cast throws.
		parent = (SchieberTafel) getActivity();
	}
	 	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		data = getArguments();
		type = data.getInt("dialog_type");
		initialScore = data.getInt("initial_score");
		initialTargetScore = data.getInt("initial_target_score");
		rotateDialogs = data.getBoolean("rotate_dialogs");
		 				
		view = getActivity().getLayoutInflater().inflate(R.layout.schieber_change_score, null);
		
		textViewScore = view.findViewById(R.id.changeScoreEditTextScore);
		textViewScore.setText("" + initialScore);
		textViewTargetScore = view.findViewById(R.id.changeScoreEditTextTargetScore);
		textViewTargetScore.setText("" + initialTargetScore);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.change_score);
		builder.setView(view);
		builder.setPositiveButton(R.string.ok, this);
		builder.setNegativeButton(R.string.cancel, this);

		dialogScrollview = view.findViewById(R.id.changeScoreParentScrollView);
		dialogScrollview.setOnTouchListener(this);
		
		if(type == 2 && rotateDialogs)
		{
			// Turn the screen upside down
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}
		
		AlertDialog dialog = builder.create();
		// Keeps the soft keyboard open as soon as the dialog appears.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		return dialog;
	}
	
    @Override
    public void onPause()
    {
    	super.onPause();
    	// Resets to portrait whenever rotation is enabled, even for dialog types that did not
    	// rotate the screen.
    	if(rotateDialogs)
    	{
    		// Back to normal portrait orientation
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
    }
	
	/**
	 * Runs for both OK and Cancel; which carries the button constant so the parent can tell them
	 * apart.
	 */
	public void onClick(DialogInterface dialog, int which) {
		int score = 0;
		int targetScore = 0;
		score = StringToInt(textViewScore.getText().toString());
		targetScore = StringToInt(textViewTargetScore.getText().toString());
		
		data.putInt("dialog_type", type);
		data.putInt("score", score);
		data.putInt("target_score", targetScore);
		parent.onDialogClosed(which, data);
	}
	
	/**
	 * Empty, non-numeric or out-of-int-range text becomes 0, so "", "abc" and "99999999999" all
	 * give 0.
	 */
	private int StringToInt(String str) {
		int value = 0;
		try {
			value = Integer.parseInt(str);
		} catch (NumberFormatException e) { }
		return value;
	}

	/**
	 * Touches on the scroll view hide the keyboard and are consumed; other views return false.
	 */
	public boolean onTouch(View view, MotionEvent event) {
		if(view.getId() == R.id.changeScoreParentScrollView) {
			InputMethodManager imm = (InputMethodManager)  getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(dialogScrollview.getWindowToken(), 0);
			return true;
		} else {
			return false;
		}
	}
}
