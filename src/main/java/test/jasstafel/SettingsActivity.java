package test.jasstafel;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

public class SettingsActivity extends JasstafelActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
    /**
     * Must match the key of the ListPreference in the settings fragment, otherwise findPreference
     * returns null and updateSummary fails.
     */
    public static final String KEY_PREF_UI_SIZE = "ui_size";

    private SharedPreferences prefs;
    private SettingsFragment settingsFragment;


    public SettingsActivity() {
        // Registers this activity's id with the base class before onCreate runs.
        setActivityId(Dispatcher.ID_SETTINGS_ACTIVITY);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The fragment is committed asynchronously, so findPreference is first used in onResume
        // and not here.
        super.onCreate(savedInstanceState);

        // create the settings fragment
        settingsFragment = new SettingsFragment();

        // display the fragment as main content
        getFragmentManager().beginTransaction().
                replace(R.id.preferencesFragment, settingsFragment).commit();

        // get the SharedPreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /*
     * Events
     */

    /*
     * register the onSharedPreferenceChangeListener
     */
    @Override
    protected void onResume(){
        // The listener is only active between onResume and onPause, so changes made while paused
        // do not update the summary; the summary is refreshed here instead to cover that.
        super.onResume();

        //register the listener
        prefs.registerOnSharedPreferenceChangeListener(this);

        // get the Preference object
        ListPreference uiSizeListPreference =
                (ListPreference) settingsFragment.findPreference(KEY_PREF_UI_SIZE);

        // update the summary
        updateSummary(uiSizeListPreference);
    }

    /*
     * pause the onSharedPreferenceChangeListener
     */
    @Override
    protected void onPause(){
        // Unregistering here pairs with the register call in onResume, so each resume adds exactly
        // one registration.
        super.onPause();

        //unregister the listener
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    /*
     * A Preference has been changed
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the UI size preference has a summary to keep in sync; other keys are ignored.
        if (key.equals(KEY_PREF_UI_SIZE)) {
            // get the Preference object
            ListPreference uiSizeListPreference =
                    (ListPreference) settingsFragment.findPreference(key);

            // update the summary
            updateSummary(uiSizeListPreference);
        }
    }

    /*
     * Functions
     */

    /*
     * display the actual Preference Value in the summary
     */
    private void updateSummary(ListPreference listPreference){
        // show the selected entry as summary
        listPreference.setSummary(listPreference.getEntry());
    }

    @Override
    protected boolean hasHelpDialog() {
        // No help dialog is offered on the settings screen, so onDisplayHelpDialog is never
        // expected to do anything.
        return false;
    }

    @Override
    protected void onDisplayHelpDialog() {
        // do nothing
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.preferences;
    }

    @Override
    public void onDialogClosed(int dialogId, Bundle returnBundle) {
        // do nothing
    }



}
