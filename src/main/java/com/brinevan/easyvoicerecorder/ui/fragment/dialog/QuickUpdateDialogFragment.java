/*
 * Builds a dialog with a gain bar, a silence-mode spinner and a threshold bar, fills them from
 * SharedPreferencesHelper through resetValues, and writes them back in onDismiss. The listeners
 * are built with this fragment and reach its private widgets and settings through the public
 * static getters and resetValues. onCreateDialog must run before resetValues or onDismiss can read
 * any widget, since it creates settings and finds all five views. The OK button has no listener of
 * its own, so pressing it only dismisses the dialog and onDismiss does the saving.
 */
package com.brinevan.easyvoicerecorder.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.brinevan.easyvoicerecorder.R;

import java.io.File;

import unnamed.QuickUpdateItemSelectedListener;
import unnamed.QuickUpdateThresholdSeekListener;
import unnamed.QuickUpdateResetClickListener;
import unnamed.QuickUpdateGainSeekListener;
import unnamed.QuickUpdateSettingsClickListener;
import unnamed.RecorderUtils;
import unnamed.SharedPreferencesHelper;
import unnamed.SilenceMode;

/**
 * Changes gain and silence handling while a recording is paused. The values shown are stored
 * when the dialog goes away; the reset buttons put the stored values back first.
 */
public class QuickUpdateDialogFragment extends SherlockDialogFragment {
    /**
     * Set in onCreateDialog and null until then; onDismiss uses this to tell whether any widgets
     * exist.
     */
    private SharedPreferencesHelper settings;
    private SeekBar gainSeekBar;
    private TextView gainText;
    private Spinner silenceModeSpinner;
    private SeekBar thresholdSeekBar;
    private TextView thresholdText;

    public static QuickUpdateDialogFragment newInstance(final File file) {
        final QuickUpdateDialogFragment fragment = new QuickUpdateDialogFragment();

        final Bundle args = new Bundle();
        args.putString("BUNDLE_FILEPATH_STRING", file.getAbsolutePath());
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The threshold bar, which only means something while a silence mode is on.
     */
    public static SeekBar getThresholdSeekBar(final QuickUpdateDialogFragment fragment) {
        return fragment.thresholdSeekBar;
    }

    public static SharedPreferencesHelper getSettings(final QuickUpdateDialogFragment fragment) {
        return fragment.settings;
    }

    public static TextView getThresholdText(final QuickUpdateDialogFragment fragment) {
        return fragment.thresholdText;
    }

    public static TextView getGainText(final QuickUpdateDialogFragment fragment) {
        return fragment.gainText;
    }

    /**
     * Shows the stored settings again, dropping what was changed in the dialog.
     */
    public static void resetValues(final QuickUpdateDialogFragment fragment) {
        // The threshold label is offset from the stored level: limit 20 passes -(50 - 20) = -30 to
        // formatDb, and limit 50 passes 0.
        final int gain = fragment.settings.getGain();
        final int limit = fragment.settings.getNoiseGateLevel();
        fragment.gainSeekBar.setProgress(gain);
        fragment.gainText.setText(RecorderUtils.formatDb(gain));
        // The spinner position equals the SilenceMode ordinal, and onDismiss maps back with
        // values()[position], so the spinner entries must follow the enum's declaration order.
        fragment.silenceModeSpinner.setSelection(fragment.settings.getSilenceMode().ordinal());
        fragment.thresholdSeekBar.setProgress(limit);
        fragment.thresholdText.setText(RecorderUtils.formatDb(-(50 - limit)));
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        settings = new SharedPreferencesHelper(getSherlockActivity());

        final View rootView = getSherlockActivity().getLayoutInflater().inflate(
                R.layout.quick_update_dialog_fragment, null, false);
        gainSeekBar = (SeekBar) rootView.findViewById(R.id.gain_seek_bar);
        gainText = (TextView) rootView.findViewById(R.id.gain_text);
        silenceModeSpinner = (Spinner) rootView.findViewById(R.id.silence_mode_spinner);
        thresholdSeekBar = (SeekBar) rootView.findViewById(R.id.threshold_seek_bar);
        thresholdText = (TextView) rootView.findViewById(R.id.threshold_text);

        // The widgets are filled before the listeners are attached, so the seek listeners are not
        // called for the initial progress values.
        resetValues(this);
        gainSeekBar.setOnSeekBarChangeListener(new QuickUpdateGainSeekListener(this));
        thresholdSeekBar.setOnSeekBarChangeListener(new QuickUpdateThresholdSeekListener(this));
        silenceModeSpinner.setOnItemSelectedListener(new QuickUpdateItemSelectedListener(this));

        // Cancel goes to QuickUpdateResetClickListener and the neutral button to
        // QuickUpdateSettingsClickListener; every button press still dismisses the dialog and so
        // reaches onDismiss.
        return new AlertDialog.Builder(getSherlockActivity()).setTitle(R.string.updateSettings)
                .setView(rootView).setPositiveButton(R.string.ok, null)
                .setNeutralButton(R.string.openFullSettings, new QuickUpdateSettingsClickListener(this))
                .setNegativeButton(R.string.cancel, new QuickUpdateResetClickListener(this)).create();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // Any dismissal, including Cancel and back, stores what the widgets show now; a null
        // settings means onCreateDialog never ran.
        if (settings != null) {
            settings.setGain(gainSeekBar.getProgress());
            settings.setSilenceMode(SilenceMode.values()[silenceModeSpinner.getSelectedItemPosition()]);
            settings.setNoiseGateLevel(thresholdSeekBar.getProgress());
        }
    }
}
