/*
 * Base activity for the boards. It sets the subclass's layout, installs the navigation drawer with
 * its toolbar toggle, applies the keep-screen-on preference and recomputes display scales on each
 * resume. Subclasses supply the layout, the help dialog and onDialogClosed, which the dialogs in
 * this app report their results to. setActivityId must be called before super.onCreate, because
 * onCreate asserts on it. A drawer row maps, through drawer_list_ids, to an id passed to
 * Dispatcher.launchActivity.
 */
package test.jasstafel;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

import junit.framework.Assert;

public abstract class JasstafelActivity extends AppCompatActivity {
	/**
	 * The layout must contain left_drawer, toolbar and drawer_layout; setupNavDrawer throws if
	 * either of the first two is missing.
	 */
	protected abstract int getLayoutResource();
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private ListView mDrawerList;
	private CharSequence mDrawerTitle;
	private CharSequence activityTitle;
	/**
	 * action is the dialog button code, such as DialogInterface.BUTTON_POSITIVE; returnOptions is
	 * the bundle the dialog filled in.
	 */
	public abstract void onDialogClosed( int action, Bundle returnOptions);
	protected abstract void onDisplayHelpDialog();
	/**
	 * A subclass returning false makes the help menu item do nothing.
	 */
	protected boolean hasHelpDialog() { return true; }

	private int activityId = -1;
	/**
	 * Index i holds the Dispatcher id for drawer row i + 1, because row 0 is a placeholder; an
	 * entry of -1 makes that row do nothing.
	 */
	private int[] drawerDispatcherIds;

	protected void setActivityId( int id)
	{
		activityId = id;
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate( R.menu.jasstafel_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item) {
		// Handle presses on the action bar items
		if ( mDrawerToggle.onOptionsItemSelected( item))
			return true;

		// After showing help, the item still goes to super, and its result is returned.
		if ( item.getItemId() == R.id.menu_help)
			showHelpDialog();

		return super.onOptionsItemSelected( item);
	}

	// Whether the screen is kept on while the activity is shown
	private boolean screenLock = true;

	// With what factor should points / control elements be displayed?
	private float totalScale = 1.0f;
	// With what factor should description text be displayed?
	private float altScale = 1.0f;

	/**
	 * Child classes need to call setActivityId() before calling super.onCreate().
	 */
	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);

		setContentView( getLayoutResource());
		// This fails with a junit AssertionFailedError when setActivityId was not called first.
		Assert.assertTrue(activityId != -1);

		// With readAgain false, the XML defaults are written only if they have not been applied
		// before.
		PreferenceManager.setDefaultValues( this, R.xml.preferences, false);

		setupNavDrawer();
	}

	private void setupNavDrawer() {
		mDrawerList = findViewById( R.id.left_drawer);

		if (mDrawerList == null) {
			throw new RuntimeException("Drawer was not included in layout!");
		} else {
			// The drawer width is the screen width minus 56dp, capped at 320dp, or the full screen
			// width if that would fall below 240dp. On a 360dp screen it is 304dp; on a 600dp
			// screen, 320dp; on a 280dp screen, 224dp is too narrow, so it takes the full 280dp.
			int containerWidth = getResources().getDisplayMetrics().widthPixels - dp2px(56);

			int maxWidth = dp2px(320);
			int minWidth = dp2px(240);
			if (containerWidth > maxWidth) {
				containerWidth = maxWidth;
			} else if( containerWidth < minWidth) {
				containerWidth = getResources().getDisplayMetrics().widthPixels;
			}
			mDrawerList.getLayoutParams().width = containerWidth;

			String[] navMenuTitles = getResources().getStringArray(R.array.drawer_items);

			ArrayList<NavDrawerItem> navDrawerItems = new ArrayList<>();
			// Placeholder item at the top of the list
			navDrawerItems.add( new NavDrawerItem( null, 2));
			for (String navMenuTitle : navMenuTitles) {
				if (navMenuTitle.equals("-")) {
					navDrawerItems.add(new NavDrawerItem(null, 1));
				} else {
					navDrawerItems.add(new NavDrawerItem(navMenuTitle));
				}
			}
			int[] ids = getResources().getIntArray(R.array.drawer_list_ids);
			drawerDispatcherIds = ids;

			mDrawerList.setAdapter(new NavDrawerListAdapter(getApplicationContext(), navDrawerItems));

			mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

			Toolbar toolbar = findViewById(R.id.toolbar);
			if (toolbar == null) {
				throw new RuntimeException("You have to include the toolbar in the xml layout!");
			} else {
				setSupportActionBar(toolbar);

				// mDrawerTitle stays fixed and is shown while the drawer is open; activityTitle
				// follows setTitle and is restored when the drawer closes.
				mDrawerTitle = getTitle();
				activityTitle = mDrawerTitle;
				mDrawerLayout = findViewById(R.id.drawer_layout);
				mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
						toolbar, R.string.drawer_open, R.string.drawer_close) {

					/** Called when a drawer has settled in a completely closed state. */
					public void onDrawerClosed(View view) {
						super.onDrawerClosed(view);
						getSupportActionBar().setTitle(activityTitle);
						supportInvalidateOptionsMenu();
					}

					/** Called when a drawer has settled in a completely open state. */
					public void onDrawerOpened(View drawerView) {
						super.onDrawerOpened(drawerView);
						getSupportActionBar().setTitle(mDrawerTitle);
						supportInvalidateOptionsMenu();
					}
				};
				mDrawerLayout.addDrawerListener(mDrawerToggle);

				// The test is strictly greater, so it applies from API 22 onward and skips API 21.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
					int statusBarColor = getResources().getColor( R.color.primary_dark);
					getWindow().setStatusBarColor(statusBarColor);
					mDrawerLayout.setStatusBarBackground(R.drawable.drawer_background);
				}
			}
		}
	}

	/**
	 * Needed for the drawer to work correctly.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// syncState runs after state restoration, so the toggle icon matches whether the drawer is
		// open.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// While the drawer is open, Back only closes it.
		if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
			mDrawerLayout.closeDrawers();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu( menu);
	}

	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
			selectItem(position);
		}
	}

	private void selectItem(int position) {

		// The placeholder row maps to -1 and is ignored; any other position outside
		// drawerDispatcherIds throws.
		position -= 1; // we added the placeholder in setupNavDrawer()
		if (position>=0 && position<drawerDispatcherIds.length) {
			int id = drawerDispatcherIds[position];
			if(id != -1)
				Dispatcher.launchActivity(id, this);
		}
		else if(position!=-1) {
			throw new RuntimeException("Invalid position: " + position + ", array length: " + drawerDispatcherIds.length);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		activityTitle = title;
		// This needs the support action bar, which exists only after setupNavDrawer has run in
		// onCreate.
		getSupportActionBar().setTitle(activityTitle);
	}

	private void updateScale() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// size is the screen diagonal in inches, computed from pixels over dpi on each axis.
		float size = (float) Math.sqrt(Math.pow(metrics.widthPixels/metrics.xdpi,2) + Math.pow(metrics.heightPixels/metrics.ydpi, 2));

		// Linear in the screen diagonal, scaled by the screen density
		float a = 0.0f;
		float b = 0.5f;
		float x = size;
		// scale = 0.5 * size * (xdpi + ydpi) / 900. For a 5-inch screen at 450 dpi on both axes,
		// that is 0.5 * 5 * 900 / 900 = 2.5.
		float scale = (a + (b-a)*x) * (metrics.xdpi + metrics.ydpi) / 900;

		a = 1.5f;
		b = 1.7f;
		x = size;
		// Here the factor is 1.5 + 0.2 * size, so the same 5-inch, 450 dpi screen gives (1.5 +
		// 1.0) * 1 = 2.5.
		float altScale = (a + (b-a)*x) * (metrics.xdpi + metrics.ydpi) / 900;

		// Personal scale factor
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		// "ui_size" is stored as a string. The "0" fallback makes both scales 0, and non-numeric
		// text throws NumberFormatException.
		float sizePrefs = Float.parseFloat( sharedPref.getString( "ui_size", "0"));

		scale *= sizePrefs;
		altScale *= sizePrefs;

		totalScale = scale;
		this.altScale = altScale;
	}

	/**
	 *
	 * @return with what factor points / control elements should be displayed?
	 */
	protected float getScale() {
		// This stays 1.0 until the first onResume runs updateScale.
		return totalScale;
	}

	/**
	 *
	 * @return a second scale used for the description text (if it does not fit well with the actual scale)
	 */
	protected float getAltScale() {
		return altScale;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

		// Auto screen lock
		screenLock = sharedPref.getBoolean("screen_lock", false);
		// The flag is set or cleared on every resume, so a changed setting takes effect on return
		// to the activity.
		if ( screenLock)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		// Update the scale properties
		updateScale();

		super.onResume();
	}

	protected void showHelpDialog() {
		if ( hasHelpDialog())
			onDisplayHelpDialog();
	}

	protected int dp2px(float dp) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 56dp at
		// density 2.625 is 147.0, plus 0.5, which gives 147.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
