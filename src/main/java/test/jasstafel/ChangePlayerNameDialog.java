/*
 * Shows a dialog with one text field, prefilled with a player name, and reports the edited name
 * back to the hosting JasstafelActivity. The OK button, the Cancel button and the keyboard's Done
 * action all go through onClick. That method writes the field's text into the fragment's own
 * argument bundle under "player_name" and hands the bundle, with the button code, to
 * parent.onDialogClosed. The receiver decides from that code whether to use the name.
 * onCreateDialog must run before onClick, because it sets both parent and teamNameEditText.
 */
package test.jasstafel;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

/**
 * The class is its own button listener, so one onClick serves OK, Cancel and the Done key alike.
 */
public class ChangePlayerNameDialog extends JasstafelDialog implements OnClickListener {
	private View view = null;
	private EditText teamNameEditText;
	private JasstafelActivity parent = null;
	private String initialPlayerName;
	private String dialogTitle;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		try {
			// If the host is any other activity, the cast fails here and is rethrown with a
			// message that names the requirement.
			parent = (JasstafelActivity) getActivity();
		}
		catch ( ClassCastException e) {
			throw new RuntimeException( "Dialog can only be used from a JasstafelActivity!");
		}

		// getArguments() must not be null; missing keys fall back to string resources.
		initialPlayerName = getArguments().getString( "initial_player_name", getString( R.string.player));
		dialogTitle = getArguments().getString( "title", getString( R.string.change_player_name));
		view = getActivity().getLayoutInflater().inflate( R.layout.molotow_add_player_dialog, null);

		teamNameEditText = view.findViewById( R.id.molotow_add_player_dialog_player_name);
		teamNameEditText.setText( initialPlayerName);
		teamNameEditText.requestFocus();

		Builder builder = new AlertDialog.Builder( getActivity());
		builder.setTitle( dialogTitle);
		builder.setView( view);
		builder.setPositiveButton( R.string.ok, this);
		builder.setNegativeButton( R.string.cancel, this);

		final AlertDialog alertDialog = builder.create();
		alertDialog.getWindow();

		teamNameEditText
		.setOnEditorActionListener( new OnEditorActionListener() {
			@Override
			public boolean onEditorAction( TextView textView, int actionId,
					KeyEvent event) {
				boolean handled = false;

				if ( actionId == EditorInfo.IME_ACTION_DONE) {
					// Done is treated exactly like OK, so the parent sees BUTTON_POSITIVE.
					// dismiss() then closes the fragment, because no dialog button was pressed to
					// close it.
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
		String playerName = teamNameEditText.getText().toString();
		Bundle options = getArguments();

		// The caller's argument bundle is reused, so every key it put in comes back alongside the
		// name. The name is added for Cancel as well.
		options.putString( "player_name", playerName);

		parent.onDialogClosed( which, options);
	}
}
