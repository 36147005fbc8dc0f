package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brinevan.easyvoicerecorder.ui.preference.HomeFolderPreference;

public final class HomeFolderItemClickListener implements AdapterView.OnItemClickListener {
    private HomeFolderPreference preference;

    public HomeFolderItemClickListener(HomeFolderPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Open first: navigateToFolder is given the folder that getCurrentFolder returns, so it
        // must read the folder just opened.
        HomeFolderPreference.getFolderAdapter(preference).openItem(position);
        HomeFolderPreference.navigateToFolder(preference, HomeFolderPreference.getFolderAdapter(preference).getCurrentFolder());
    }
}
