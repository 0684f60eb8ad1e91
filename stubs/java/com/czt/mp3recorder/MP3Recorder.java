// Small replacement for the MP3 recorder com.czt.mp3recorder (served by no registry here): the
// microphone through AudioRecord, the MP3 encoding handed on to the served jump3r encoder.
package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import de.sciss.jump3r.lowlevel.LameEncoder;

/**
 * Records 16-bit mono PCM from the microphone and encodes it to MP3. The MP3 grows in a ".part"
 * file beside the target while recording and pausing; stop() finishes it and gives it the
 * target's name, so the target exists only once the recording is saved.
 */
public class MP3Recorder {
    /** The message the handler gets for every buffer read, its obj the volume as a Double. */
    public static final int MSG_VOLUME = 200;
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64;

    private final File file;
    private final File partFile;
    private final Handler handler;
    private LameEncoder encoder;
    private FileOutputStream output;
    private volatile boolean recording;
    private Thread thread;

    public MP3Recorder(File file, Handler handler) {
        this.file = file;
        this.partFile = new File(file.getPath() + ".part");
        this.handler = handler;
    }

    /** Starts recording, or resumes it after pauseRecord(). */
    public synchronized void start() throws IOException {
        if (recording) {
            return;
        }
        if (output == null) {
            output = new FileOutputStream(partFile);
            encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                    BIT_RATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        }
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), encoder.getPCMBufferSize());
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] pcm = new byte[bufferSize];
                byte[] mp3 = new byte[encoder.getMP3BufferSize()];
                try {
                    while (recording) {
                        int read = audioRecord.read(pcm, 0, pcm.length);
                        if (read > 0) {
                            output.write(mp3, 0, encoder.encodeBuffer(pcm, 0, read, mp3));
                            handler.obtainMessage(MSG_VOLUME, volume(pcm, read)).sendToTarget();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    audioRecord.stop();
                    audioRecord.release();
                }
            }
        });
        thread.start();
    }

    /** Stops reading; the MP3 stays open for the next start(). */
    public synchronized void pauseRecord() {
        recording = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    /** Finishes and closes the MP3 under the target's name. */
    public synchronized void stop() {
        pauseRecord();
        if (output != null) {
            try {
                byte[] mp3 = new byte[encoder.getMP3BufferSize()];
                output.write(mp3, 0, encoder.encodeFinish(mp3));
                output.close();
                partFile.renameTo(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
            encoder.close();
            output = null;
        }
    }

    /** The root mean square of the 16-bit little-endian samples. */
    private static Double volume(byte[] pcm, int length) {
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += sample * sample;
        }
        return samples == 0 ? 0d : Math.sqrt(sum / samples);
    }
}
