/*
 * Shows the welcome text, read from a raw resource via AndroidUtils.getTextFromResource, in a
 * dialog whose Close and Upgrade buttons each get a listener built with this fragment.
 */
package com.brinevan.easyvoicerecorder.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.brinevan.easyvoicerecorder.R;

import unnamed.AndroidUtils;
import unnamed.WelcomeContinueClickListener;
import unnamed.WelcomeUpgradeClickListener;

/**
 * The welcome dialog fragment, shown once the EULA is accepted.
 *
 */
public class WelcomeDialogFragment extends SherlockDialogFragment {

    /**
     * No arguments; the text is loaded only when the dialog is created.
     */
    public static WelcomeDialogFragment newInstance() {
        return new WelcomeDialogFragment();
    }

    /**
     * The dialog stays cancelable, so back closes it without either button listener running.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Both buttons mark the welcome as shown; the upgrade button also opens the upgrade link.
        return new AlertDialog.Builder(getSherlockActivity()).setTitle(R.string.welcomeTitle)
                .setMessage(AndroidUtils.getTextFromResource(getSherlockActivity(), R.raw.welcome))
                .setPositiveButton(R.string.close, new WelcomeContinueClickListener(this))
                .setNegativeButton(R.string.upgrade, new WelcomeUpgradeClickListener(this)).create();
    }
}
