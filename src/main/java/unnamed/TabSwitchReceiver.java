/*
 * Receiver that selects a tab in the action bar of EasyVoiceRecorderActivity by broadcast action:
 * index 0 for the recording tab action and index 1 for the file list tab action.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brinevan.easyvoicerecorder.ui.activity.EasyVoiceRecorderActivity;

/**
 * Switches the selected tab when a tab switch broadcast of this package arrives
 */
public final class TabSwitchReceiver extends BroadcastReceiver {
    private EasyVoiceRecorderActivity activity;
        
    public TabSwitchReceiver(EasyVoiceRecorderActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Ignores null intents, intents without an action, and intents whose package is not this
        // app's. Any other action falls through unhandled.
        if (intent == null || intent.getAction() == null || !context.getPackageName().equals(intent.getPackage())) return;
        
        if (intent.getAction().equals("BROADCAST_SWITCH_TO_RECORDING_TAB")) {
            activity.getSupportActionBar().setSelectedNavigationItem(0);
                    
        } else if (intent.getAction().equals("BROADCAST_SWITCH_TO_FILE_LIST_TAB")) {
            activity.getSupportActionBar().setSelectedNavigationItem(1);
        }
    }
}
