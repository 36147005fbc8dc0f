/*
 * Gives typed access to the app's default SharedPreferences for recording settings, file staging
 * and one-time UI flags, with keys and defaults taken from app resources. Getters for paid-only
 * features first check ProUpgradeHelper.licenseType and return fixed values on free builds without
 * reading storage. String settings are parsed by matching resource strings and throw
 * RuntimeException on unknown values; isInvalid probes the recording ones so callers can detect
 * that up front. createStagingFile combines the naming preference, getEncoder and
 * getOutputDirectory. Writers that change the staged file or current folder then broadcast the
 * remaining time through RecorderFragment.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.brinevan.easyvoicerecorder.ui.fragment.RecorderFragment;

import java.io.File;
import java.util.Date;

public final class SharedPreferencesHelper {
    /**
     * Resolved once when the class loads; every relative folder here is placed under this
     * directory.
     */
    private static final File externalDir = Environment.getExternalStorageDirectory();
    private final SharedPreferences prefs;
    private final Resources resources;
    /**
     * Kept for the remaining-time broadcasts sent after staging and folder changes.
     */
    private final Context context;

    public SharedPreferencesHelper(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.resources = context.getResources();
        this.context = context;
    }

    /**
     * Matches the stored value case-insensitively against three resource strings. Any other value
     * throws, which is what getSampleRate, getBitRate and isInvalid rely on.
     */
    private SampleQuality getQualityLevel() {
        String value = this.prefs.getString(this.resources.getString(2131427397), this.resources.getString(2131427449));
        if (value.equalsIgnoreCase(this.resources.getString(2131427435))) {
            return SampleQuality.LOW;
        } else if (value.equalsIgnoreCase(this.resources.getString(2131427436))) {
            return SampleQuality.MEDIUM;
        } else if (value.equalsIgnoreCase(this.resources.getString(2131427437))) {
            return SampleQuality.HIGH;
        } else {
            throw new RuntimeException("SharedUi prefs had bad data saved. Please double-check.");
        }
    }

    /**
     * Base folder for the Recording and Paused subfolders and for moveFileToFolder. Paid builds
     * keep only the last path segment of the stored value, so a stored /a/b/Notes resolves to
     * Notes under external storage. Free builds, and any exception, use the default folder
     * resource string.
     */
    private File getBaseFolder() {
        try {
            if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
                String folderPath = this.prefs.getString(this.resources.getString(2131427399), this.resources.getString(2131427451));
                String folderName = (new File(folderPath)).getName();
                return new File(externalDir, folderName);
            } else {
                return new File(externalDir, this.resources.getString(2131427451));
            }
        } catch (Exception e) {
            Logger.warn("SharedPreferencesHelper", e);
            return new File(externalDir, this.resources.getString(2131427451));
        }
    }

    /**
     * Read twice in createStagingFile, once for the base name and once per attempt for the
     * numbering scheme.
     */
    private boolean isCustomFileNaming() {
        return this.prefs.getBoolean(this.resources.getString(2131427402), this.resources.getBoolean(2131165192));
    }

    public final void setPlaybackMessageShown() {
        Editor editor = this.prefs.edit();
        editor.putBoolean(this.resources.getString(2131427416), true);
        editor.commit();
    }

    /**
     * Case-insensitive match against three resource strings; the stored value is logged, and an
     * unmatched one throws rather than falling back to the default.
     */
    public final WakeLockType getWakeLockType() {
        String value = this.prefs.getString(this.resources.getString(2131427409), this.resources.getString(2131427453));
        Logger.verbose("SharedPreferencesHelper", value);
        if (value.equalsIgnoreCase(this.resources.getString(2131427443))) {
            return WakeLockType.CPU_ONLY;
        } else if (value.equalsIgnoreCase(this.resources.getString(2131427444))) {
            return WakeLockType.SCREEN_DIM;
        } else if (value.equalsIgnoreCase(this.resources.getString(2131427445))) {
            return WakeLockType.SCREEN_BRIGHT;
        } else {
            throw new RuntimeException("SharedUi prefs had bad data saved. Please double-check.");
        }
    }

    public final boolean isWatchdogEnabled() {
        boolean enabled = this.prefs.getBoolean(this.resources.getString(2131427410), this.resources.getBoolean(2131165198));
        Logger.verbose("SharedPreferencesHelper", (new StringBuilder("watchdog: ")).append(enabled).toString());
        return enabled;
    }

    public final boolean isProximityEnabled() {
        boolean enabled;
        // Free builds return false without reading storage, whatever was saved earlier.
        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
            enabled = this.prefs.getBoolean(this.resources.getString(2131427411), this.resources.getBoolean(2131165197));
            Logger.verbose("SharedPreferencesHelper", (new StringBuilder("proximity: ")).append(enabled).toString());
            return enabled;
        } else {
            Logger.verbose("SharedPreferencesHelper", "proximity: false");
            enabled = false;
            return enabled;
        }
    }

    /**
     * Paid builds never show ads. On a free build the answer is computed on the first call, stored
     * as the string true or false under a resource key, and re-read from then on, so welcome flags
     * set later do not change it.
     */
    public final boolean shouldShowAds() {
        if (ProUpgradeHelper.licenseType != LicenseType.FREE) {
            return false;
        } else {
            String storedValue = this.prefs.getString(this.resources.getString(2131427422), (String) null);
            if (storedValue == null) {
                // Decide once: ads are shown only if no welcome screen flag has ever been saved.
                boolean hasShownWelcome;
                int version = 0;

                while (true) {
                    // Scans keys has_shown_welcome_0 through has_shown_welcome_33 in order;
                    // passing 33 means none of the 34 keys was true.
                    if (version > 33) {
                        hasShownWelcome = false;
                        break;
                    }

                    StringBuilder keyBuilder = new StringBuilder("has_shown_welcome_");
                    String versionText = String.valueOf(version);
                    keyBuilder = keyBuilder.append(versionText);
                    hasShownWelcome = this.prefs.getBoolean(keyBuilder.toString(), false);
                    if (hasShownWelcome) {
                        hasShownWelcome = true;
                        break;
                    }

                    ++version;
                }

                boolean showAds;
                if (!hasShownWelcome) {
                    showAds = true;
                } else {
                    showAds = false;
                }

                storedValue = String.valueOf(showAds);
                Logger.info("SharedPreferencesHelper", new StringBuilder("Saving should_show_ads_key = ").append(storedValue).toString());
                Editor editor = this.prefs.edit();
                editor.putString(this.resources.getString(2131427422), storedValue);
                editor.commit();
            }

            // Any stored text other than exactly false returns true, so both true and a
            // differently cased False count as showing ads.
            boolean result = !storedValue.equals(String.valueOf(false));
            Logger.info("SharedPreferencesHelper", (new StringBuilder("ShouldShowAds(): returning ")).append(result).toString());
            return result;

        }
    }

    /**
     * Free builds always get OFF; on paid builds an unmatched stored value throws.
     */
    public final SilenceMode getSilenceMode() {
        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
            String value = this.prefs.getString(this.resources.getString(2131427395), this.resources.getString(2131427448));
            if (value.equalsIgnoreCase(this.resources.getString(2131427432))) {
                return SilenceMode.OFF;
            } else if (value.equalsIgnoreCase(this.resources.getString(2131427433))) {
                return SilenceMode.SILENCE;
            } else if (value.equalsIgnoreCase(this.resources.getString(2131427434))) {
                return SilenceMode.DROP;
            } else {
                throw new RuntimeException("SharedUi prefs had bad data saved. Please double-check.");
            }
        } else {
            return SilenceMode.OFF;
        }
    }

    /**
     * Paid builds read the stored int with a resource integer as default; free builds get 0
     * whatever setGain stored.
     */
    public final int getGain() {
        return ProUpgradeHelper.licenseType == LicenseType.PRO_PAID ? this.prefs.getInt(this.resources.getString(2131427394), this.resources.getInteger(2131361793)) : 0;
    }

    /**
     * Same gating as getGain: free builds always get 0.
     */
    public final int getNoiseGateLevel() {
        return ProUpgradeHelper.licenseType == LicenseType.PRO_PAID ? this.prefs.getInt(this.resources.getString(2131427396), this.resources.getInteger(2131361794)) : 0;
    }

    public final boolean isDropSilenceWarningShown() {
        return this.prefs.getBoolean(this.resources.getString(2131427420), this.resources.getBoolean(2131165205));
    }

    public final void setDropSilenceWarningShown() {
        this.prefs.edit().putBoolean(this.resources.getString(2131427420), true).commit();
    }

    /**
     * Not license-gated; an unknown value throws, which createStagingFile and isInvalid depend on.
     */
    public final EncoderType getEncoder() {
        String value = this.prefs.getString(this.resources.getString(2131427391), this.resources.getString(2131427446));
        if (value.equalsIgnoreCase(this.resources.getString(2131427425))) {
            return EncoderType.WAVE;
        } else if (value.equalsIgnoreCase(this.resources.getString(2131427423))) {
            return EncoderType.AMR;
        } else if (value.equalsIgnoreCase(this.resources.getString(2131427424))) {
            return EncoderType.AAC;
        } else {
            throw new RuntimeException("SharedUi prefs had invalid encoder saved. Please double-check.");
        }
    }

    /**
     * Stores on any build, while getGain ignores the value on free builds.
     */
    public final void setGain(int gain) {
        Editor editor = this.prefs.edit();
        editor.putInt(this.resources.getString(2131427394), gain);
        editor.commit();
    }

    public final void addPreferenceListener(OnSharedPreferenceChangeListener listener) {
        this.prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Writes nothing on free builds. Each mode is stored as the same resource string
     * getSilenceMode matches, so the pair round-trips; a null mode matches none of the three
     * checks and throws before commit.
     */
    public final void setSilenceMode(SilenceMode mode) {
        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
            Editor editor = this.prefs.edit();
            editor.putString(this.resources.getString(2131427395), this.resources.getString(2131427432));
            if (mode == SilenceMode.OFF) {
                editor.putString(this.resources.getString(2131427395), this.resources.getString(2131427432));
            } else if (mode == SilenceMode.SILENCE) {
                editor.putString(this.resources.getString(2131427395), this.resources.getString(2131427433));
            } else {
                if (mode != SilenceMode.DROP) {
                    throw new RuntimeException("Invalid enum passed. Please double-check.");
                }

                editor.putString(this.resources.getString(2131427395), this.resources.getString(2131427434));
            }

            editor.commit();
        }
    }

    public final void setWakeLockType(WakeLockType type) {
        Editor editor = this.prefs.edit();
        String value;
        // A null type throws NullPointerException when switched on; each case stores the string
        // getWakeLockType matches back.
        switch (type) {
            case CPU_ONLY:
                value = this.resources.getString(2131427443);
                break;
            case SCREEN_BRIGHT:
                value = this.resources.getString(2131427445);
                break;
            case SCREEN_DIM:
                value = this.resources.getString(2131427444);
                break;
            default:
                throw new IllegalArgumentException("Invalid enum passed. Please double-check.");
        }

        editor.putString(this.resources.getString(2131427409), value);
        editor.commit();
    }

    public final void setStagedFile(File file) {
        // file must be non-null, as toString is called on it before anything is stored.
        Logger.verbose("SharedPreferencesHelper", (new StringBuilder("Staging file: ")).append(file.toString()).toString());
        Editor editor = this.prefs.edit();
        editor.putString(this.resources.getString(2131427421), file.getAbsolutePath());
        editor.commit();
        // Runs after commit, so the new path is already stored when the broadcast goes out.
        RecorderFragment.sendRemainingTimeBroadcast(this.context);
    }

    public final void setCurrentFolder(String folderPath) {
        Logger.info("SharedPreferencesHelper", "Setting current folder...");
        Editor editor = this.prefs.edit();
        // getOutputDirectory reads this back, resolving it under external storage when
        // AndroidUtils.containsSeparatorCharacters is false for it.
        editor.putString(this.resources.getString(2131427401), folderPath);
        editor.commit();
        RecorderFragment.sendRemainingTimeBroadcast(this.context);
    }

    public final int getWaveSampleRate() {
        // Parsed on every call; a non-numeric stored string throws NumberFormatException, which
        // isInvalid catches as a RuntimeException.
        return Integer.parseInt(this.prefs.getString(this.resources.getString(2131427392), this.resources.getString(2131427447)));
    }

    public final void setNoiseGateLevel(int limit) {
        Editor editor = this.prefs.edit();
        editor.putInt(this.resources.getString(2131427396), limit);
        editor.commit();
    }

    public final void removePreferenceListener(OnSharedPreferenceChangeListener listener) {
        this.prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public final void moveFileToFolder(File file) {
        // Keeps the file name; getBaseFolder supplies the target directory, which is not created
        // here.
        file.renameTo(new File(this.getBaseFolder(), file.getName()));
    }

    /**
     * Stores the path that consumePendingPath later returns once and then clears.
     */
    public final void setPendingFile(File file) {
        Editor editor = this.prefs.edit();
        editor.putString(this.resources.getString(2131427408), file.getAbsolutePath());
        editor.commit();
    }

    public final boolean isSixteenBitPcmEnabled() {
        return this.prefs.getBoolean(this.resources.getString(2131427393), this.resources.getBoolean(2131165190));
    }

    /**
     * Maps LOW, MEDIUM and HIGH to 16000, 22050 and 44100 Hz; bad stored data has already thrown
     * inside getQualityLevel.
     */
    public final int getSampleRate() {
        SampleQuality quality = this.getQualityLevel();
        if (quality == SampleQuality.LOW) {
            return 16000;
        } else if (quality == SampleQuality.MEDIUM) {
            return 22050;
        } else if (quality == SampleQuality.HIGH) {
            return 44100;
        } else {
            throw new RuntimeException("SharedUi prefs had bad data saved. Please double-check.");
        }
    }

    /**
     * Same quality lookup as getSampleRate, giving for example 32000 for MEDIUM.
     */
    public final int getBitRate() {
        SampleQuality quality = this.getQualityLevel();
        if (quality == SampleQuality.LOW) {
            return 24000;
        } else if (quality == SampleQuality.MEDIUM) {
            return 32000;
        } else if (quality == SampleQuality.HIGH) {
            return 48000;
        } else {
            throw new RuntimeException("SharedUi prefs had bad data saved. Please double-check.");
        }
    }

    /**
     * Unlike the other parsers this match is case-sensitive; free builds always get MIC without
     * reading storage.
     */
    public final AudioSource getInputSource() {
        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
            String value = this.prefs.getString(this.resources.getString(2131427398), this.resources.getString(2131427450));
            if (value.equals(this.resources.getString(2131427438))) {
                return AudioSource.CAMCORDER;
            } else if (value.equals(this.resources.getString(2131427439))) {
                return AudioSource.MIC;
            } else if (value.equals(this.resources.getString(2131427440))) {
                return AudioSource.SYSTEM_DEFAULT;
            } else if (value.equals(this.resources.getString(2131427441))) {
                return AudioSource.VOICE_COMMUNICATIONS;
            } else if (value.equals(this.resources.getString(2131427442))) {
                return AudioSource.VOICE_RECOGNITION;
            } else {
                throw new RuntimeException("SharedUi prefs had bad data saved. Please double-check.");
            }
        } else {
            return AudioSource.MIC;
        }
    }

    /**
     * Free builds always use the default folder under external storage. Paid builds read the
     * stored value: a value without separators, such as Notes, goes under external storage, and
     * one with separators is used as a path. mkdirs runs before returning; on an exception the
     * stored value is reset to the default and the default folder is returned without mkdirs.
     */
    public final File getRecordingDirectory() {
        String defaultFolder = this.resources.getString(2131427451);
        File folder;
        String folderPath;
        if (ProUpgradeHelper.licenseType == LicenseType.FREE) {
            folder = new File(externalDir, defaultFolder);
            folder.mkdirs();
            return folder;
        } else {
            folderPath = this.prefs.getString(this.resources.getString(2131427399), defaultFolder);

            File candidate;
            try {
                if (!AndroidUtils.containsSeparatorCharacters(folderPath)) {
                    candidate = new File(externalDir, folderPath);
                } else {
                    candidate = new File(folderPath);
                }

                folder = candidate;
                candidate.mkdirs();
                return folder;
            } catch (Exception e) {
                Logger.warn("SharedPreferencesHelper", e);
                Logger.info("SharedPreferencesHelper", "Resetting 2131427399 to default.");
                Editor editor = this.prefs.edit();
                editor.putString(this.resources.getString(2131427399), defaultFolder);
                editor.commit();
                File fallback = new File(externalDir, defaultFolder);
                return fallback;
            }
        }
    }

    public final File getOutputDirectory() {
        // Resolved first on every build, so its folder creation runs even when a stored current
        // folder wins below.
        File recordingDirectory = this.getRecordingDirectory();
        if (ProUpgradeHelper.licenseType == LicenseType.FREE) {
            return recordingDirectory;
        } else {
            // Defaults to the recording directory's absolute path when no current folder has been
            // stored.
            String folderPath = this.prefs.getString(this.resources.getString(2131427401), recordingDirectory.getAbsolutePath());

            File folder;
            try {
                if (!AndroidUtils.containsSeparatorCharacters(folderPath)) {
                    folder = new File(externalDir, folderPath);
                } else {
                    folder = new File(folderPath);
                }

                return folder;
            } catch (Exception e) {
                Logger.warn("SharedPreferencesHelper", e);
                // Resets the stored folder through setCurrentFolder, which also broadcasts the
                // remaining time.
                this.setCurrentFolder(recordingDirectory.getAbsolutePath());
                return recordingDirectory;
            }
        }
    }

    /**
     * Returns a file whose name did not exist in the output folder when checked. The base name is
     * the custom preference or a timestamp in the pattern yyyy-MM-dd_kk-mm-ss, and the extension
     * follows the encoder.
     */
    public final File createStagingFile() {
        String baseName;
        if (this.isCustomFileNaming()) {
            baseName = this.prefs.getString(this.resources.getString(2131427403), this.resources.getString(2131427452));
        } else {
            baseName = DateFormat.format("yyyy-MM-dd_kk-mm-ss", new Date()).toString();
        }

        // An unknown stored encoder throws from getEncoder before any folder or file is touched.
        EncoderType encoder = this.getEncoder();
        String extension;
        if (encoder == EncoderType.WAVE) {
            extension = "wav";
        } else if (encoder == EncoderType.AMR) {
            extension = "3gp";
        } else {
            if (encoder != EncoderType.AAC) {
                throw new RuntimeException("SharedUi prefs had invalid encoder saved. Please double-check.");
            }

            extension = "mp4";
        }

        File folder = this.getOutputDirectory();

        // Append an increasing counter until the file name is not taken yet.
        int index = 1;
        String fileName;
        boolean exists;
        do {
            String suffix;
            StringBuilder builder;
            // Custom names always get a number starting at 1, so base Memo with AMR tries
            // Memo1.3gp, then Memo2.3gp. Timestamp names try the bare name first, then .1, .2:
            // stamp.3gp, stamp.1.3gp, stamp.2.3gp.
            if (this.isCustomFileNaming()) {
                builder = new StringBuilder(String.valueOf(baseName));
                suffix = String.valueOf(index);
            } else {
                builder = new StringBuilder(String.valueOf(baseName));
                if (index > 1) {
                    suffix = new StringBuilder(".").append(String.valueOf(index - 1)).toString();
                } else {
                    suffix = "";
                }
            }

            fileName = builder.append(suffix).append('.').append(extension).toString();
            exists = new File(folder, fileName).exists();
            ++index;
        } while (exists);

        // Only the folder is created; the returned file does not exist yet.
        folder.mkdirs();
        File file = new File(folder, fileName);
        Logger.verbose("SharedPreferencesHelper", (new StringBuilder("Get file for staging: ")).append(file.toString()).toString());
        return file;
    }

    /**
     * Null when nothing is staged, including after unstageFile.
     */
    public final File getStagedFile() {
        String path = this.prefs.getString(this.resources.getString(2131427421), null);
        File file = null;
        if (path != null) {
            file = new File(path);
        }

        return file;
    }

    public final void unstageFile() {
        Logger.verbose("SharedPreferencesHelper", "Unstaging file");
        Editor editor = this.prefs.edit();
        // Putting null removes the key, so getStagedFile returns null afterwards.
        editor.putString(this.resources.getString(2131427421), null);
        editor.commit();
        RecorderFragment.sendRemainingTimeBroadcast(this.context);
    }

    /**
     * Fixed subfolder of the base folder; like getPausedFolder it is not created here.
     */
    public final File getRecordingFolder() {
        return new File(this.getBaseFolder(), "Recording");
    }

    public final File getPausedFolder() {
        return new File(this.getBaseFolder(), "Paused");
    }

    public final boolean isShowFoldersEnabled() {
        // Free builds always get false without reading storage.
        return ProUpgradeHelper.licenseType == LicenseType.FREE ? false : this.prefs.getBoolean(this.resources.getString(2131427400), this.resources.getBoolean(2131165191));
    }

    public final boolean isExternalPlayerEnabled() {
        return this.prefs.getBoolean(this.resources.getString(2131427404), this.resources.getBoolean(2131165193));
    }

    public final boolean isAudioMimeTypesEnabled() {
        return this.prefs.getBoolean(this.resources.getString(2131427405), this.resources.getBoolean(2131165194));
    }

    public final boolean isNotificationControlsEnabled() {
        // Paid-only: free builds get false without reading storage, as does isEchoCancelEnabled
        // below.
        return ProUpgradeHelper.licenseType == LicenseType.PRO_PAID ? this.prefs.getBoolean(this.resources.getString(2131427406), this.resources.getBoolean(2131165195)) : false;
    }

    public final boolean isEchoCancelEnabled() {
        return ProUpgradeHelper.licenseType == LicenseType.PRO_PAID ? this.prefs.getBoolean(this.resources.getString(2131427407), this.resources.getBoolean(2131165196)) : false;
    }

    /**
     * Read-and-clear: after a non-null result, later calls return null until setPendingFile stores
     * a new path.
     */
    public final String consumePendingPath() {
        String path = this.prefs.getString(this.resources.getString(2131427408), null);
        if (path != null) {
            Editor editor = this.prefs.edit();
            editor.putString(this.resources.getString(2131427408), null);
            editor.commit();
        }

        return path;
    }

    public final boolean isTutorialShown() {
        return this.prefs.getBoolean(this.resources.getString(2131427412), this.resources.getBoolean(2131165199));
    }

    public final boolean isWelcomeShown() {
        return this.prefs.getBoolean(this.resources.getString(2131427413), this.resources.getBoolean(2131165200));
    }

    public final void setTutorialShown() {
        Editor editor = this.prefs.edit();
        editor.putBoolean(this.resources.getString(2131427412), true);
        editor.commit();
    }

    public final void setWelcomeShown() {
        Editor editor = this.prefs.edit();
        editor.putBoolean(this.resources.getString(2131427413), true);
        editor.commit();
    }

    /**
     * Free builds only; once dismissUpgradePrompt has run it stays false. Otherwise the prompt is
     * due strictly after the span below has passed since the first-seen time, so first seen at t,
     * a call at t plus 16 days returns true.
     */
    public final boolean shouldShowUpgradePrompt() {
        if (ProUpgradeHelper.licenseType == LicenseType.FREE) {
            if (this.prefs.getBoolean(this.resources.getString(2131427415), false)) {
                return false;
            } else {
                long firstSeen = this.prefs.getLong(this.resources.getString(2131427414), -1L);
                // -1 means no time was stored yet; this call records now, so it returns false.
                if (firstSeen == -1L) {
                    firstSeen = System.currentTimeMillis();
                    Editor editor = this.prefs.edit();
                    editor.putLong(this.resources.getString(2131427414), firstSeen);
                    editor.commit();
                }

                // 1296000000 ms = 15 days
                return System.currentTimeMillis() - firstSeen > 1296000000L;
            }
        } else {
            return false;
        }
    }

    public final void dismissUpgradePrompt() {
        Editor editor = this.prefs.edit();
        editor.putBoolean(this.resources.getString(2131427415), true);
        editor.commit();
    }

    /**
     * True when a stored recording setting holds a value its getter rejects, for example after the
     * preferences were written by another version.
     */
    public final boolean isInvalid() {
        try {
            this.getEncoder();
            // Goes through getQualityLevel, so the quality setting is checked too.
            this.getSampleRate();
            this.getWaveSampleRate();
            return false;
        } catch (RuntimeException e) {
            Logger.warn("SharedPreferencesHelper", e);
            return true;
        }
    }

    /**
     * setPlaybackMessageShown only ever writes true; nothing here resets it.
     */
    public final boolean isPlaybackMessageShown() {
        return this.prefs.getBoolean(this.resources.getString(2131427416), this.resources.getBoolean(2131165201));
    }
}
