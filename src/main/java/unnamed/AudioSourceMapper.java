/*
 * Converts the app's AudioSource enum to the int source constants; anything not listed, including
 * MIC, maps to the microphone.
 */
package unnamed;

import android.media.MediaRecorder;

/**
 * Maps the configured input to the platform's audio source constants, which MediaRecorder and
 * AudioRecord share.
 */
final class AudioSourceMapper {
    private AudioSourceMapper() {
    }

    static int map(AudioSource source) {
        switch (source) {
            case CAMCORDER:
                return MediaRecorder.AudioSource.CAMCORDER;
            case SYSTEM_DEFAULT:
                return MediaRecorder.AudioSource.DEFAULT;
            case VOICE_COMMUNICATIONS:
                return MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            case VOICE_RECOGNITION:
                return MediaRecorder.AudioSource.VOICE_RECOGNITION;
            // Covers MIC and any constant not named above; a null source throws
            // NullPointerException at the switch.
            default:
                return MediaRecorder.AudioSource.MIC;
        }
    }

    /**
     * Returns exactly what map returns; there is no separate table for AudioRecord.
     */
    static int toAudioRecordSource(AudioSource source) {
        return map(source);
    }
}
