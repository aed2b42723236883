/*
 * Starts the board that was open last, then finishes itself. The board's id is read from the
 * "JasstafelGlobal" preferences under "currentActivityNaviagationId", defaulting to the Schieber
 * board. launchActivity maps each id to a board activity, the settings screen, the feedback mail
 * or the upgrade dialog. It stores the id only after starting a board or the settings, so feedback
 * and upgrade never become the start target.
 */
package test.jasstafel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import test.jasstafel.coiffeur.CoiffeurTafel;
import test.jasstafel.differenzler.DifferenzlerTafel;
import test.jasstafel.molotow.MolotowTafel;
import test.jasstafel.schieber.SchieberTafel;

public class Dispatcher extends Activity {
	public static int ID_SCHIEBER_ACTIVITY = 0;
	public static int ID_COIFFEUR_ACTIVITY = 1;
	public static int ID_DIFFERENZLER_ACTIVITY = 2;
	public static int ID_MOLOTOW_ACTIVITY = 3;
	public static int ID_SETTINGS_ACTIVITY = 100;
	public static int ID_FEEDBACK_ACTIVITY = 101;
	public static int ID_MORE_BOARDS_ACTIVITY = 200;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		try {
			SharedPreferences sharedPref = getSharedPreferences( "JasstafelGlobal", Context.MODE_PRIVATE);
			// If the stored id is unknown, launchActivity throws; finish() is then skipped and the
			// exception is only printed.
			launchActivity( sharedPref.getInt( "currentActivityNaviagationId", ID_SCHIEBER_ACTIVITY), this);
			finish();
		}
		catch ( Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *
	 * @param id of the Activity
	 * @param context
	 * @throws RuntimeException if invalid id
	 */
	public static void launchActivity( int id, Context context) {
		Intent intent;
		if ( id == ID_SCHIEBER_ACTIVITY) {
			intent = new Intent( context, SchieberTafel.class);
			context.startActivity( intent);
		}
		else if ( id == ID_COIFFEUR_ACTIVITY)
			context.startActivity( new Intent( context, CoiffeurTafel.class));
		else if ( id == ID_DIFFERENZLER_ACTIVITY)
			context.startActivity( new Intent( context, DifferenzlerTafel.class));
		else if ( id == ID_MOLOTOW_ACTIVITY)
			context.startActivity( new Intent( context, MolotowTafel.class));
		else if ( id == ID_SETTINGS_ACTIVITY) {
			intent = new Intent( context, SettingsActivity.class);
			context.startActivity(intent);
		}
		else if ( id == ID_FEEDBACK_ACTIVITY) {
			// The return skips saving the id, so this choice is never reopened at startup.
			Feedback.sendFeedbackEmail(context);
			return;
		}
		else if ( id == ID_MORE_BOARDS_ACTIVITY){
			UpgradeToPro.showUpgradeDialog(context);
			return;
		}
		else
			throw new RuntimeException( "Unknown Activity ID: " + id);



		// The id is saved after the start call, so the next launch through this Dispatcher opens
		// the same screen. apply() writes asynchronously.
		SharedPreferences sharedPref = context.getSharedPreferences("JasstafelGlobal", Context.MODE_PRIVATE);
		Editor editor = sharedPref.edit();
		editor.putInt("currentActivityNaviagationId", id);
		editor.apply();
	}
}
