/*
 * Shows HTML help in a WebView inside an alert. It falls back to a plain alert with a text message
 * when the WebView looks corrupt or anything is thrown while building it. Both paths end with a
 * positive button that has no listener.
 */
package com.brinevan.easyvoicerecorder.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import unnamed.Logger;
import unnamed.AndroidUtils;

/**
 * Implementation of a Help dialog fragment.
 *
 */
public class HelpDialogFragment extends SherlockDialogFragment {

    public static HelpDialogFragment newInstance() {
        return new HelpDialogFragment();
    }

    /**
     * Plain-text alternative that needs no WebView.
     */
    private Dialog createFallbackDialog() {
        return new AlertDialog.Builder(getSherlockActivity()).setTitle(2131427613).setMessage(
                2131427670).setPositiveButton(2131427579, null).create();
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Catching Throwable also covers Errors raised while creating or loading the WebView, not
        // only exceptions.
        try {
            // Try to prevent corrupt WebView problems.
            if (AndroidUtils.webViewIsProbablyCorrupt(getSherlockActivity())) {
                return createFallbackDialog();
            }

            final WebView webView =
                    new WebView(getSherlockActivity());
            // The raw resource is loaded as HTML in UTF-8 with no base URL, so relative links have
            // no base to resolve against.
            webView.loadDataWithBaseURL(null,
                    AndroidUtils.getRawTextFromResource(getSherlockActivity(), 2131034117)
                            .toString(), "text/html", "utf-8", null);

            return new AlertDialog.Builder(getSherlockActivity()).setTitle(2131427533).setIcon(
                    17301659).setPositiveButton(2131427579, null).setView(
                    webView).create();
        } catch (final Throwable e) {
            // After logging, control falls through to the plain fallback dialog.
            Logger.warn("HelpDialogFragment", e);
        }

        return createFallbackDialog();
    }
}
