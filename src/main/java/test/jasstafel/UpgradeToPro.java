package test.jasstafel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers the version with all boards; the store button opens its store page.
 */
public class UpgradeToPro {
	public static void showUpgradeDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.upgrade_title);
		builder.setMessage(R.string.upgrade_message);
		builder.setPositiveButton(R.string.upgrade_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The intent is started on the context passed in when the button is tapped, not
				// when the dialog is built.
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));
			}
		});
		// A null listener makes Cancel only dismiss the dialog.
		builder.setNegativeButton(R.string.cancel, null);
		builder.show();
	}
}
