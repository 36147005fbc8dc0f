package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.brinevan.easyvoicerecorder.ui.fragment.dialog.FolderSelectorDialogFragment;

public final class FolderItemClickListener implements AdapterView.OnItemClickListener {
    private FolderSelectorDialogFragment fragment;

    public FolderItemClickListener(FolderSelectorDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Select first: navigateToFolder is given the folder that getSelectedFolder returns, so it
        // must read the selection just made.
        FolderSelectorDialogFragment.getFolderAdapter(fragment).openItem(position);
        FolderSelectorDialogFragment.navigateToFolder(fragment, FolderSelectorDialogFragment.getFolderAdapter(fragment).getCurrentFolder());
    }
}
