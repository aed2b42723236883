/*
 * Checks navigation under Robolectric. Dispatcher starts the board used last and finishes itself.
 * The drawer lists a header, four boards, a separator, Settings and Feedback, and records the
 * chosen target id in the JasstafelGlobal preferences. Settings show the chosen size as the
 * summary and scale boards by it, and the screen-lock setting decides whether the screen stays on.
 * The upgrade dialog opens the store page.
 */
package test.jasstafel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import test.jasstafel.differenzler.DifferenzlerTafel;
import test.jasstafel.molotow.MolotowTafel;
import test.jasstafel.schieber.SchieberTafel;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
	/**
	 * Returns the class name of the component an intent was aimed at.
	 */
	private static String startedClass(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Runs the drawer's slide as frames would, since Robolectric draws nothing by itself. */
	private static void settle(DrawerLayout drawer) {
		// Forty steps of 50 ms advance the clock two seconds, and computeScroll moves the drawer
		// at each step, enough for its slide to finish.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			drawer.computeScroll();
		}
	}

	@Test
	public void dispatcherOpensTheBoardUsedLast() {
		Dispatcher first = Robolectric.buildActivity(Dispatcher.class).create().get();
		// With no stored choice, SchieberTafel is opened.
		assertEquals(SchieberTafel.class.getName(), startedClass(shadowOf(first).getNextStartedActivity()));
		assertTrue(first.isFinishing());

		// Launching Differenzler records its id, so the next Dispatcher opens that board instead.
		Dispatcher.launchActivity(Dispatcher.ID_DIFFERENZLER_ACTIVITY, first);
		Dispatcher second = Robolectric.buildActivity(Dispatcher.class).create().get();
		assertEquals(DifferenzlerTafel.class.getName(), startedClass(shadowOf(second).getNextStartedActivity()));
	}

	@Test
	public void drawerListsTheBoardsAndOpensTheirTargets() {
		SchieberTafel board = Robolectric.buildActivity(SchieberTafel.class).setup().get();
		ListView list = board.findViewById(R.id.left_drawer);
		String[] titles = { null, "Schieber", "Coiffeur", "Differenzler", "Molotow", null, "Settings", "Feedback" };
		// Type 2 is the header, 1 the separator and 0 an entry; header and separator have null
		// titles.
		int[] types = { 2, 0, 0, 0, 0, 1, 0, 0 };
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			NavDrawerItem item = (NavDrawerItem) list.getAdapter().getItem(i);
			assertEquals(types[i], item.getType());
			assertEquals(titles[i], item.getTitle());
		}

		DrawerLayout drawer = board.findViewById(R.id.drawer_layout);
		// The home item opens the drawer.
		board.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(drawer);
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		// Back closes the open drawer instead of finishing the board.
		board.onBackPressed();
		settle(drawer);
		assertFalse(drawer.isDrawerOpen(Gravity.START));
		assertFalse(board.isFinishing());

		// Position 4 is Molotow in the list above.
		list.performItemClick(null, 4, 4);
		assertEquals(MolotowTafel.class.getName(), startedClass(shadowOf(board).getNextStartedActivity()));
		// The key must match the one the app writes, letter for letter.
		assertEquals(Dispatcher.ID_MOLOTOW_ACTIVITY, board.getSharedPreferences("JasstafelGlobal", Context.MODE_PRIVATE)
				.getInt("currentActivityNaviagationId", -1));

		// Position 5, the separator, starts nothing.
		list.performItemClick(null, 5, 5);
		assertEquals(null, shadowOf(board).getNextStartedActivity());
		// Position 6 starts SettingsActivity.
		list.performItemClick(null, 6, 6);
		assertEquals(SettingsActivity.class.getName(), startedClass(shadowOf(board).getNextStartedActivity()));
		list.performItemClick(null, 7, 7);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(board).getNextStartedActivity().getAction());
		// The Feedback click leaves the stored id at Settings, the last id recorded.
		assertEquals(Dispatcher.ID_SETTINGS_ACTIVITY, board.getSharedPreferences("JasstafelGlobal", Context.MODE_PRIVATE)
				.getInt("currentActivityNaviagationId", -1));
	}

	@Test
	public void settingsShowTheChosenSizeAndScaleTheBoards() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.preferencesFragment);
		for (String key : new String[] { "screen_lock", "schieber_haptic_feedback", "schieber_rotate_dialogs",
				"differenzler_haptic_feedback", "molotow_haptic_feedback", "molotow_round10" })
			assertNotNull(key, fragment.findPreference(key));
		ListPreference uiSize = (ListPreference) fragment.findPreference("ui_size");
		// The summary shows the label of the chosen entry.
		assertEquals(uiSize.getEntry(), uiSize.getSummary());

		SchieberTafel normal = Robolectric.buildActivity(SchieberTafel.class).setup().get();
		// Boards read the size when they are built, so only a board created after this call is
		// scaled; for example a normal scale s becomes 1.2 * s.
		uiSize.setValue("1.2");
		assertEquals("Large", uiSize.getSummary().toString());
		SchieberTafel large = Robolectric.buildActivity(SchieberTafel.class).setup().get();
		assertEquals(normal.getScale() * 1.2f, large.getScale(), 0.001f);
		assertEquals(normal.getAltScale() * 1.2f, large.getAltScale(), 0.001f);

		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// With screen_lock at its default, boards keep the screen on.
		assertTrue((large.getWindow().getAttributes().flags & keepOn) != 0);
		// commit() writes at once, so the board built next already sees false.
		PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("screen_lock", false).commit();
		SchieberTafel sleeping = Robolectric.buildActivity(SchieberTafel.class).setup().get();
		assertEquals(0, sleeping.getWindow().getAttributes().flags & keepOn);
	}

	@Test
	public void upgradeDialogOpensTheStorePage() {
		SchieberTafel board = Robolectric.buildActivity(SchieberTafel.class).setup().get();
		// This id shows the upgrade dialog instead of starting an activity.
		Dispatcher.launchActivity(Dispatcher.ID_MORE_BOARDS_ACTIVITY, board);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the click's work run before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(board).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());
	}
}
