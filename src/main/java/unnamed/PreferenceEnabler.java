/*
 * Runnable that enables the pause-after-call preference unless the saved directory setting equals
 * the cloud_provider string.
 */
package unnamed;

import android.preference.Preference;

import com.brinevan.easyvoicerecorder.R;
import com.brinevan.easyvoicerecorder.ui.activity.SettingsActivity;

/**
 * Enables or disables a preference depending on the saved directory setting.
 */
public final class PreferenceEnabler implements Runnable {
    private SettingsActivity activity;
    
    public PreferenceEnabler(SettingsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        Preference pref = activity.findPreference(activity.getString(R.string.audio_pause_after_call_key));
        String rawString = SettingsActivity.sharedPreferencesOf(activity).getString(activity.getString(R.string.friendly_name_filesave_dir_key), activity.getString(R.string.audio_save_dir_dflt));
        // The comparison is exact. When nothing is saved the default directory string is used, so
        // the preference is then enabled unless that default equals cloud_provider.
        boolean enabled = !rawString.equals(activity.getString(R.string.cloud_provider));
        
        pref.setEnabled(enabled);
    }
}
