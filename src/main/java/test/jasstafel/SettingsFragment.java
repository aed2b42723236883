package test.jasstafel;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Shows the preferences of R.xml.preferences; SettingsActivity keeps the summaries up to date.
 */
public class SettingsFragment extends PreferenceFragment {
    /**
     * addPreferencesFromResource is deprecated on the platform's PreferenceFragment; this keeps
     * that warning quiet.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences);
    }
}
