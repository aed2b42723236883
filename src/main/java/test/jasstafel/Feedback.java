/*
 * Opens a mail chooser for a feedback message with a fixed subject and a body prefilled with the
 * app version, Android release and device model. If the package lookup fails, the version line is
 * left out. If no app can handle the mail, a short toast is shown instead.
 */
package test.jasstafel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

public class Feedback {
	public static void sendFeedbackEmail(Context context) {
		//Get some debug info
		String mailBody = "\n\n\n";
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			mailBody = "\n\n\n\nApp Version: " + pInfo.versionName + "(" + pInfo.versionCode + ")";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		mailBody += "\nAndroid Version: " + Build.VERSION.RELEASE;
		mailBody += "\nDevice Model: " + Build.MODEL;


		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// ACTION_SENDTO with a mailto URI matches only apps that handle email.
		intent.setData(Uri.fromParts("mailto", "feedback@mail.example", null));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback Jasstafel");
		intent.putExtra(Intent.EXTRA_TEXT, mailBody);

		try {
			context.startActivity(Intent.createChooser(intent, "Send mail..."));
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(context, "There is no email client installed.", Toast.LENGTH_SHORT).show();
		}
	}
}
