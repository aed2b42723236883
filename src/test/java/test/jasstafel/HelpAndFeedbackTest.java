/*
 * Checks under Robolectric that each board's help menu item opens DialogExplanation with that
 * board's image. Every board but Schieber shows the explanation by itself on its first start and
 * not on a later start. The feedback action must offer a mail intent inside a chooser, or show a
 * toast when no app can take it.
 */
package test.jasstafel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import test.jasstafel.coiffeur.CoiffeurTafel;
import test.jasstafel.differenzler.DifferenzlerTafel;
import test.jasstafel.molotow.MolotowTafel;
import test.jasstafel.schieber.SchieberTafel;

@RunWith(RobolectricTestRunner.class)
public class HelpAndFeedbackTest {
	@Test
	public void helpItemShowsTheBoardsImageAndFirstStartsShowItByThemselves() {
		// Boards and images are paired by index.
		Class<?>[] boards = {CoiffeurTafel.class, DifferenzlerTafel.class, MolotowTafel.class, SchieberTafel.class};
		int[] images = {R.drawable.coiffeur_explanation, R.drawable.differenzler_explanation,
				R.drawable.molotow_explanation, R.drawable.schieber_explanation};
		for (int i = 0; i < boards.length; i++) {
			// SchieberTafel is the only board expected not to open the explanation on its own.
			boolean byItself = boards[i] != SchieberTafel.class;
			JasstafelActivity board = start(boards[i]);
			if (byItself)
				closeExplanation(board, images[i]);
			// After closing, no fragment is left under the tag "dialog".
			assertNull(explanation(board));
			shadowOf(board).clickMenuItem(R.id.menu_help);
			idle();
			closeExplanation(board, images[i]);

			// A second start of the same board must not show the explanation again.
			assertNull(explanation(start(boards[i])));
		}
	}

	@Test
	public void feedbackMailIsOfferedInAChooserOrAToastSaysThereIsNoMailApp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Feedback.sendFeedbackEmail(activity);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("Feedback Jasstafel", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// Each body field starts after a newline, so each stands on its own line; the version
		// appears as name(code).
		assertTrue(body, body.contains("\nApp Version: " + BuildConfig.VERSION_NAME + "(" + BuildConfig.VERSION_CODE + ")"));
		assertTrue(body, body.contains("\nAndroid Version: " + Build.VERSION.RELEASE));
		assertTrue(body, body.contains("\nDevice Model: " + Build.MODEL));
		// A successful start must not also show a toast.
		assertNull(ShadowToast.getLatestToast());

		// With activity checking on, starting an intent that no activity resolves fails as it
		// would on a device without a mail app; Feedback then has to show the toast and start
		// nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Feedback.sendFeedbackEmail(activity);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("There is no email client installed.", ShadowToast.getTextOfLatestToast());
	}

	private static JasstafelActivity start(Class<?> board) {
		// setup() runs create, start and resume, so the first-start explanation may already be
		// queued.
		JasstafelActivity activity = (JasstafelActivity) Robolectric.buildActivity(board.asSubclass(Activity.class)).setup().get();
		idle();
		return activity;
	}

	private static void closeExplanation(JasstafelActivity board, int image) {
		DialogFragment fragment = explanation(board);
		assertTrue(fragment instanceof DialogExplanation);
		assertEquals(image, fragment.getArguments().getInt("explanation_resource"));
		AlertDialog dialog = (AlertDialog) fragment.getDialog();
		assertTrue(dialog.isShowing());
		// The image is the first child of the AlertDialog's custom view container; its drawable
		// must come from the same resource id.
		ImageView view = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		assertEquals(image, shadowOf(view.getDrawable()).getCreatedFromResId());
		// Closing goes through the positive button, as a user would close it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static DialogFragment explanation(JasstafelActivity board) {
		// The boards show every dialog under the tag "dialog", so this finds whichever is open.
		return (DialogFragment) board.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	/**
	 * Runs posted main-looper work, such as pending fragment transactions, so dialogs are attached
	 * before they are looked up.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
