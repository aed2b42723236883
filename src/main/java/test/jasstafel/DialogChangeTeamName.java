/*
 * Shows a full-screen dialog for editing a team name, optionally with the activity turned upside
 * down while it is shown. onCreateDialog reads "dialog_type", "team_name" and "rotate_dialog" from
 * the arguments. onClick writes the type and the edited name back into that same bundle and passes
 * it, with the button code, to the parent's onDialogClosed. When rotating, the current requested
 * orientation is saved first and restored in onPause, so both methods share originalOrientation
 * and rotateDialog.
 */
package test.jasstafel;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

public class DialogChangeTeamName extends JasstafelDialog implements OnClickListener {
	private View view = null;
	private JasstafelActivity parent = null;
	private EditText nameEditText = null;
	private String teamName;
	private int type;
	private int originalOrientation;
	private boolean rotateDialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// No check here: a host that is not a JasstafelActivity throws ClassCastException.
		parent = (JasstafelActivity) getActivity();

		// A missing "dialog_type" reads as 0.
		type = getArguments().getInt( "dialog_type");
		teamName = getArguments().getString( "team_name");
		rotateDialog = getArguments().getBoolean( "rotate_dialog", false);

		view = getActivity().getLayoutInflater().inflate( R.layout.coiffeur_change_team_name_dialog, null);

		nameEditText = view.findViewById( R.id.coiffeurChangeTeamNameNameEditText);
		nameEditText.setText( teamName);

		Builder builder = new AlertDialog.Builder( getActivity());
		builder.setTitle( R.string.change_team_name);
		builder.setView( view);
		builder.setPositiveButton( R.string.ok, this);
		builder.setNegativeButton( R.string.cancel, this);

		if ( rotateDialog) {
			// Turn the dialog upside down
			originalOrientation = getActivity().getRequestedOrientation();
			getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		}

		final AlertDialog alertDialog = builder.create();

		// Set the dialog size to the whole screen
		Window window = alertDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// FILL_PARENT is the older name for MATCH_PARENT, so the window spans the screen in both
		// directions.
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.FILL_PARENT;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);

		// Set the soft input mode
		alertDialog.getWindow().setSoftInputMode( LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		nameEditText
		.setOnEditorActionListener( new OnEditorActionListener() {
			@Override
			public boolean onEditorAction( TextView textView, int actionId,
					KeyEvent event) {
				boolean handled = false;

				if ( actionId == EditorInfo.IME_ACTION_DONE) {
					// The Done key acts as OK and passes BUTTON_POSITIVE; dismiss() is needed
					// because no button closed the dialog.
					onClick( alertDialog, DialogInterface.BUTTON_POSITIVE);
					dismiss();
					handled = true;
				}
				return handled;
			}
		});

		return alertDialog;
	}

	@Override
	public void onClick( DialogInterface dialog, int which) {
		teamName = nameEditText.getText().toString();

		Bundle options = getArguments();
		options.putInt( "dialog_type", type);
		// Because getArguments() is reused, the parent also gets back every other key the caller
		// supplied.
		options.putString( "team_name", teamName);

		parent.onDialogClosed( which, options);
	}

	@Override
	public void onPause() {
		super.onPause();

		// onPause also runs when the app goes to the background, not only when the dialog closes.
		// The orientation is restored then too. When rotateDialog is false, originalOrientation
		// was never set and is not used.
		if ( rotateDialog)
			getActivity().setRequestedOrientation( originalOrientation);
	}
}
