/*
 * Shows an image, given by the resource id in "explanation_resource", with a single OK button. On
 * click it reports "dialog_type" to the hosting activity's onDialogClosed in a new bundle.
 */
package test.jasstafel;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.widget.ImageView;

public class DialogExplanation extends JasstafelDialog implements OnClickListener {
	private JasstafelActivity parent = null;
	private int type;
	private int explanationRessource;

	@Override
	public Dialog onCreateDialog( Bundle savedInstanceState) {
		super.onCreateDialog( savedInstanceState);
		parent = (JasstafelActivity) getActivity();
		type = getArguments().getInt( "dialog_type");
		explanationRessource = getArguments().getInt( "explanation_resource");

		Builder builder = new AlertDialog.Builder( getActivity());

		ImageView image = new ImageView( getActivity());
		image.setImageResource( explanationRessource);

		builder.setView( image);

		builder.setPositiveButton( R.string.ok, this);

		return builder.show();
	}

	@Override
	public void onClick( DialogInterface dialog, int which) {
		// A fresh bundle is used, unlike the other dialogs, so only dialog_type reaches the parent
		// and the other arguments do not.
		Bundle bundle = new Bundle();
		bundle.putInt( "dialog_type", type);

		parent.onDialogClosed( which, bundle);
	}
}
