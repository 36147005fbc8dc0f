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
        // Open first: navigateToFolder is given the folder that getCurrentFolder returns, so it
        // must read the folder just opened.
        FolderSelectorDialogFragment.getFolderAdapter(fragment).openItem(position);
        FolderSelectorDialogFragment.navigateToFolder(fragment, FolderSelectorDialogFragment.getFolderAdapter(fragment).getCurrentFolder());
    }
}
