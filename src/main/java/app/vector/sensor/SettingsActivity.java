package app.vector.sensor;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Lets the user pick the units and switches that the sensor screens read on resume.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
