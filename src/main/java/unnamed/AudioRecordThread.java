/*
 * Captures mono 16-bit audio at 44100 Hz from an AudioRecord on its own thread and streams it to
 * an AudioEncoder, converting the sample rate and sample width to what the encoder reports. Each
 * read of up to 4096 samples passes through leading-silence detection, optional silence
 * suppression with fades, optional gain, and peak extraction into a CircularBuffer for level bars,
 * and is then encoded. Settings are read from shared preferences at construction and refreshed by
 * the preference listener, which writes volatile fields that run() reads on every loop. Callers
 * construct the thread, optionally call setSink, call startThread, and end the session with
 * requestStop; run() then finishes and closes the encoder and reports any error to the listener.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioFormat;
import android.media.AudioRecord;

import com.brinevan.easyvoicerecorder.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public final class AudioRecordThread extends Thread implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private final SharedPreferencesHelper settings;
    private final Context context;
    private final RecordingListener listener;
    private final AudioEncoder encoder;
    private final boolean append;
    private final AudioSource source;
    
    /**
     * Set from another thread by requestStop; the capture loop checks it before each read, so
     * stopping takes effect after the current buffer is processed.
     */
    private volatile boolean stopRequested;
    /**
     * System.nanoTime() when capture began, or -1 before that, which getElapsedNanos passes on as
     * -1.
     */
    private volatile long startNanos;
    /**
     * Total duration of buffers dropped by silence suppression, subtracted from elapsed time so
     * that it counts only audio that was written.
     */
    private volatile long pausedNanos;
    /**
     * Receives one peak byte per 1470 input samples; capture skips peak extraction while it is
     * null.
     */
    private volatile CircularBuffer sink;

    /**
     * Gain and silence settings are written by onSharedPreferenceChanged on the
     * preference-notification thread and read by the capture loop, hence volatile.
     */
    private volatile boolean gainEnabled;
    private volatile float gainFactor;
    private volatile SilenceMode silenceMode;
    /**
     * Largest sample magnitude that still counts as silence, in 16-bit units.
     */
    private volatile short silenceThreshold;
    
    public AudioRecordThread(final AudioEncoder encoder, final RecordingListener listener, final Context context,
                         AudioSource source, boolean append) {
        super("AudioInThread");
        this.stopRequested = false;
        this.startNanos = -1L;
        this.gainEnabled = false;
        this.gainFactor = 0.0f;
        this.encoder = encoder;
        this.listener = listener;
        this.context = context;
        this.source = source;
        this.append = append;
        this.settings = new SharedPreferencesHelper(context);
        // Gain from settings is in dB; a positive amplitude factor turns gain on, and the loop
        // multiplies samples by factor + 1.
        this.gainFactor = (float)RecorderUtils.dbGainToAmplitudeGain(this.settings.getGain());
        if (this.gainFactor > 0.0f) {
            this.gainEnabled = true;
        }
        this.silenceMode = this.settings.getSilenceMode();
        // The noise gate level is an offset above -50 dBFS: a level of 20 gives -30 dBFS, whose
        // amplitude is scaled to the 16-bit full scale of 32767.
        final float factor = (float)RecorderUtils.dbfsToAmplitude(-(50 - this.settings.getNoiseGateLevel()));
        this.silenceThreshold = (short)(32767.0f * factor);
        // Registered here and removed at the end of run(), so setting changes apply while
        // recording.
        this.settings.addPreferenceListener(this);
    }

    /**
     * Writes the localized message of the throwable and of each cause beneath it, one per line,
     * ending with the innermost cause without a trailing newline.
     */
    private static void appendCauseChain(final StringBuilder result, final Throwable throwable) {
        Throwable cause;
        for (cause = throwable; cause.getCause() != null; cause = cause.getCause()) {
            result.append(cause.getLocalizedMessage()).append("\n");
        }
        result.append(cause.getLocalizedMessage());
    }
    
    /**
     * Wall time since capture started minus time spent in dropped silent buffers, in nanoseconds.
     */
    public final long getElapsedNanos() {
        if (startNanos == -1L) {
            return -1L;
        }
        return System.nanoTime() - startNanos - pausedNanos;
    }
    
    public final CircularBuffer getSink() {
        return sink;
    }
    
    public final void startThread() { start(); }
    
    public final void requestStop() {

        stopRequested = true;
    }
    
    /**
     * A null argument installs a fresh empty CircularBuffer instead, so the sink is non-null after
     * this call.
     */
    public final void setSink(final CircularBuffer sink) {
        if (sink != null) {
            this.sink = sink;
        }
        else {
            this.sink = new CircularBuffer();
        }
    }
    
    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences s, final String key) {
        // Preference callbacks may pass a null key, which is ignored.
        if (key != null) {
            if (key.equals(context.getString(R.string.key_gain))) {
                // Recomputed the same way as in the constructor; the running loop picks up the new
                // factor on its next buffer.
                gainFactor = (float)RecorderUtils.dbGainToAmplitudeGain(settings.getGain());
                if (gainFactor > 0.0f) {
                    gainEnabled = true;
                }
            }
            else if (key.equals(context.getString(R.string.key_clipmodecount)) ||
                     key.equals(context.getString(R.string.key_clipmodethreshold))) {
                // Either silence key refreshes both the mode and the threshold, using the same
                // conversion as the constructor.
                silenceMode = settings.getSilenceMode();
                silenceThreshold = (short)(32767.0f * (float)RecorderUtils.dbfsToAmplitude(-(50 - settings.getNoiseGateLevel())));
            }
        }
    }
    
    @Override
    public final void run() {
        // The urgent-audio thread priority helps reads keep up with the hardware.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        // In append mode the encoder is finished even if the setup fails
        boolean recording = this.append;
        // Holds the capture failure so that the outer finally can still finalize the file before
        // reporting it.
        RecordingException exception = null;
        AudioRecord in = null;
        // silenceDiscarded is true while quiet buffers are being blanked; resumeFadeIn and
        // afterStopFadeOut each request one faded buffer when suppression ends or begins;
        // beginFadeIn fades the first buffer of the session.
        boolean silenceDiscarded = false;
        boolean resumeFadeIn = false;
        boolean beginFadeIn = true;
        boolean afterStopFadeOut = false;
        // silentSamples counts exact-zero samples at the start, across reads, until the count
        // passes one second.
        boolean checkInitialSilence = true;
        int silentSamples = 0;
        long timeInFirstSilenceBuffer = 0L;
        // Peak state persists across reads so that a 1470-sample window can straddle buffer
        // boundaries.
        byte peakBuffer[] = null;
        byte interleavePeak = -128;
        int samplesSincePeak = 0;
        try {
            try {
                // Room for 352800 samples, eight seconds at 44100 Hz; each read fills at most the
                // first 4096.
                final short buffer[] = new short[352800];
                int noDataLoops = 0;
                // 8-bit encoders receive unsigned 8-bit samples. 16-bit encoders receive
                // shorts.
                boolean eightBitOutput = !this.encoder.isSixteenBit();
                // Integer decimation covers rates that divide 44100 evenly; for example 22050
                // gives 2. Others, such as 16000, leave a remainder and use the resampler with
                // ratio 2.75625.
                int decimation = 44100 / this.encoder.getSampleRate();
                double ratio = 0.0D;
                boolean useResampler = false;
                Resampler resampler = null;
                short resampled[] = null;
                if (44100 % this.encoder.getSampleRate() != 0) {
                    ratio = 44100.0D / (double)this.encoder.getSampleRate();
                    resampler = new Resampler();
                    resampled = new short[352800];
                    useResampler = true;
                }
                byte bbuffer[] = null;
                if (eightBitOutput) {
                    // Sized for decimated output; with decimation 2 that is 176400 bytes.
                    bbuffer = new byte[buffer.length / decimation];
                }
                // Appending continues an existing file at its end; otherwise a fresh header is
                // written first.
                if (this.append) {
                	this.encoder.seekToEnd();
                } else {
                	this.encoder.writeHeader();
                }
                // From here on the encoder holds a started file, so the outer finally must finish
                // it even if AudioRecord setup fails below.
                recording = true;
            	in = new AudioRecord(AudioSourceMapper.toAudioRecordSource(this.source), 44100, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, buffer.length << 1);
                // The hardware buffer is buffer.length << 1 bytes, 705600, which is eight seconds
                // of 16-bit mono.
                if (in.getState() != AudioRecord.STATE_INITIALIZED) 
                	throw new RuntimeException(this.context.getString(R.string.exc_audiorecord_failed_init));
                in.startRecording();
                // Elapsed time counts from here, after recording has actually started.
                this.startNanos = System.nanoTime();
                for (int samplesRead = 0; !stopRequested; ) {
                    samplesRead = in.read(buffer, 0, 4096);
                    if (samplesRead == 0) { // Not reading data
                        Thread.sleep(100L); // Not reading data, wait for more
                        // The count is never reset, so the eleventh empty read in a session ends
                        // recording with an error.
                        ++noDataLoops;
                        if (noDataLoops > 10)
                            throw new RuntimeException(this.context.getString(R.string.exc_audiorecord_noinput));
                    } else {
                        int maxMag = 0;
                        boolean discardBuffer = false;
                        if (checkInitialSilence) {
                            // Counting stops at the first non-zero sample, which also clears the
                            // count; a buffer of all zeros adds its full length.
                            for (int i = 0; i < samplesRead; ++i) {
                                if (buffer[i] == 0) {
                                    ++silentSamples;
                                } else {
                                    silentSamples = 0;
                                    break;
                                }
                            }
                            if (silentSamples > 44100) { // Initial silence lasted over a second: notify the listener
                                this.listener.onRecordingSilenceDetected();
                                checkInitialSilence = false;
                                silentSamples = 0;
                            }
                        }
                        // Silence suppression, the fades tied to it, and gain run only for the
                        // PRO_PAID license type.
                        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID) {
                            if (this.silenceMode != SilenceMode.OFF) {
                                for (int i = 0; i < samplesRead; ++i) {
                                    // Magnitude is computed in int, so -32768 yields 32768 without
                                    // overflow.
                                    final int abs = (buffer[i] < 0) ? (-buffer[i]) : buffer[i];
                                    if (abs > maxMag) {
                                        maxMag = abs;
                                    }
                                }
                                if (maxMag <= silenceThreshold) { // Current buffer is silent
                                    if (!silenceDiscarded) {
                                        // The first quiet buffer sets a deadline 100 ms ahead;
                                        // suppression starts only when a later quiet buffer
                                        // arrives after that deadline.
                                        if (timeInFirstSilenceBuffer == 0L) {
                                            timeInFirstSilenceBuffer = 100000000L + System.nanoTime();
                                        }
                                        final long elapsed = System.nanoTime() - timeInFirstSilenceBuffer;
                                        if (elapsed > 0L) {
                                            // The buffer that crosses the deadline is kept and
                                            // faded out through afterStopFadeOut; only the quiet
                                            // buffers after it are zeroed.
                                            silenceDiscarded = true;
                                            afterStopFadeOut = true;
                                        }
                                    } else {
                                        Arrays.fill(buffer, 0, samplesRead, (short)0);
                                        // In DROP mode zeroed buffers are not encoded at all;
                                        // otherwise the zeros are written.
                                        if (this.silenceMode == SilenceMode.DROP) {
                                            discardBuffer = true;
                                        }
                                    }
                                } else {
                                    // Any loud buffer cancels the pending deadline; if suppression
                                    // was active it ends with a fade-in on this buffer.
                                    timeInFirstSilenceBuffer = 0L;
                                    if (silenceDiscarded) {
                                        silenceDiscarded = false;
                                        resumeFadeIn = true;
                                    }
                                }
                            } else {
                                // Switching the mode to OFF mid-recording ends active suppression
                                // the same way a loud buffer does.
                                if (silenceDiscarded) {
                                    silenceDiscarded = false;
                                    resumeFadeIn = true;
                                }
                                timeInFirstSilenceBuffer = 0L;
                            }
                        }
                        // While silence is being suppressed, the buffer gets no fades and no gain
                        if (!(ProUpgradeHelper.licenseType == LicenseType.PRO_PAID && silenceDiscarded && !resumeFadeIn && !afterStopFadeOut)) {
                            // Avoid clicks
                            if (!stopRequested && (beginFadeIn || resumeFadeIn)) {
                                for (int i = 0; i < samplesRead; ++i) {
                                    buffer[i] = (short)((i / (float)samplesRead) * buffer[i]);
                                }
                                resumeFadeIn = false;
                                beginFadeIn = false;
                            } else if ((stopRequested && !silenceDiscarded) || afterStopFadeOut) {
                                for (int i = 0; i < samplesRead; ++i) {
                                    buffer[i] = (short)((1.0f - i / (float)samplesRead) * buffer[i]);
                                }
                                afterStopFadeOut = false;
                            }
                            if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID && gainEnabled) {
                                // gainFactor is the extra amplitude above unity, so 1.0 doubles
                                // samples; a sample of 20000 becomes 40000 and is clamped to
                                // 32767.
                                final float amplitudeGain = gainFactor + 1.0f;
                                for (int i = 0; i < samplesRead; ++i) {
                                    buffer[i] = (short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, buffer[i] * amplitudeGain));
                                }
                            }
                        }
                        if (sink != null) { // Update bars source buffer
                            if (peakBuffer == null) {
                                peakBuffer = new byte[241];
                            }
                            int write = 0;
                            for (int i = 0; i < samplesRead; ++i) {
                                if (write >= peakBuffer.length) {
                                    break;
                                }
                                // Clamping keeps -32768 from wrapping when negated into a short.
                                final short magnitude = (buffer[i] < 0) ? ((short)Math.min(-buffer[i], Short.MAX_VALUE)) : buffer[i];
                                // Magnitude / 128 spans 0 to 255, shifted to a signed byte from
                                // -128 to 127; a magnitude of 16384 becomes 0.
                                final byte rawMag = (byte)(-128 + magnitude / 128);
                                if (interleavePeak < rawMag) {
                                    interleavePeak = rawMag;
                                }
                                ++samplesSincePeak;
                                // 1470 samples is one thirtieth of a second at 44100 Hz, so the
                                // bars receive 30 peaks per second.
                                if (samplesSincePeak >= 1470) {
                                    peakBuffer[write++] = interleavePeak;
                                    interleavePeak = -128;
                                    samplesSincePeak = 0;
                                }
                            }
                            // Only the peaks completed in this read are written; a partial window
                            // carries into the next read.
                            sink.write(peakBuffer, write);
                        }
                        // A dropped buffer is not encoded; its duration is added to pausedNanos,
                        // so 4096 samples add about 92.88 ms.
                        if (ProUpgradeHelper.licenseType == LicenseType.PRO_PAID && discardBuffer) {
                            pausedNanos += (long)(1000000000.0 * (samplesRead / 44100.0));
                        } else {
                            short nbuffer[] = buffer;
                            if (useResampler) {
                                // The resampler writes into a separate array and returns the new
                                // sample count.
                                samplesRead = resampler.resample(buffer, samplesRead, resampled, ratio);
                                nbuffer = resampled;
                            } else if (decimation > 1) {
                                // Decimation works in place, so the input buffer also serves as
                                // output.
                                Resampler.downsample(buffer, samplesRead, buffer, decimation);
                                samplesRead /= decimation;
                            }
                            if (eightBitOutput) {
                                // For 8-bit encoders the samples are converted to unsigned bytes,
                                // one byte per sample.
                                Resampler.toUnsignedBytes(nbuffer, samplesRead, bbuffer);
                                encoder.writeBytes(bbuffer, samplesRead);
                            } else {
                                this.encoder.writeShorts(nbuffer, samplesRead);
                            }
                        }
                    }
                }
                // Reached only when the loop exits after a stop request; after an exception the
                // recorder is only released in the finally below.
                in.stop();
            } catch (FileNotFoundException fnfe) {
                exception = new RecordingException(this.context.getString(R.string.recording_unknownErrorNoLog), fnfe);
                Logger.warn("AudioInThread", fnfe);
            } catch (IOException ioe) {
                exception = new RecordingException(this.context.getString(R.string.recording_unknownErrorNoLog), ioe);
                Logger.warn("AudioInThread", ioe);
            } catch (Exception e) {
                exception = new RecordingException(this.context.getString(R.string.recording_androidError), e);
                Logger.warn("AudioInThread", e);
            } finally {
                if (in != null) {
                    in.release();
                }
            }
        } finally {
            // recording is false only when a new file failed before its header was written, in
            // which case there is nothing to finalize.
            if (recording) {
                try {
                    this.encoder.finishWriting();
                } catch (IOException ioe) {
                    // A finalizing failure wraps the earlier capture exception as its cause, so
                    // the reported message chain includes both.
                    final Throwable cause = new RuntimeException(ioe.getLocalizedMessage(), exception);
                    exception = new RecordingException(this.context.getString(R.string.recording_errorfinalizingWriting), cause);
                    Logger.warn("AudioInThread", ioe);
                }
            }
            // The encoder is closed in every case, after any finishing.
            this.encoder.close();
            if (exception != null) {
                final StringBuilder sb = new StringBuilder();
                // The listener gets the whole chain of messages as a single string.
                appendCauseChain(sb, exception);
                this.listener.onError(sb.toString());
            }
            // Unregistered last so that preference changes no longer touch this thread's fields.
            this.settings.removePreferenceListener(this);
        }
    }
    
    @Override
    public final String toString() {
        // The mQuit label reports stopRequested.
        return "AudioIn [mQuit=" + this.stopRequested + ", encoder=" + this.encoder + "]";
    }
}
