/*
 * Robolectric tests of VoiceRecordActivity as opened from JavaScript through
 * openRecordVoiceActivityFromJSGetResult. The shadow microphone is fed by a source that
 * synthesises a tone, counts every read in reads, and stops giving bytes once budget runs out.
 * Reading happens off the main thread, so tests wait for it with TestApp.waitFor. The timer and
 * clicks run on the main looper, which only moves when a test idles it. The success callback
 * receives the saved MP3's path and its length in whole seconds. tearDown removes the source and
 * every file in the audio folder, so no test sees another's recordings.
 */
package com.torbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableArray;
import com.torbeto.NativeModule.VoiceRecord.VoiceRecordActivity;
import com.torbeto.Utils.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordTest {
    private final TestApp app = new TestApp();
    private final TestApp.Calls ok = new TestApp.Calls();
    /**
     * This counter also grows on reads that return no bytes. It therefore shows whether anything
     * is still reading the microphone.
     */
    private final AtomicInteger reads = new AtomicInteger();
    /** Bytes the microphone still gives; after that it gives none. */
    private final AtomicInteger budget = new AtomicInteger(Integer.MAX_VALUE);
    /**
     * The controller is kept so a test can take the activity through pause, stop and destroy.
     */
    private ActivityController<VoiceRecordActivity> controller;

    /** Opens the recorder from JavaScript, with a 440 Hz tone at the microphone. */
    private VoiceRecordActivity open() {
        // The source is installed before the activity opens, so every AudioRecord read from then
        // on is answered here.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Once budget is 0 a read returns 0 bytes, and the recorder goes on without sound.
                sizeInBytes = Math.min(sizeInBytes, budget.get());
                budget.addAndGet(-sizeInBytes);
                // The bound i + 1 < sizeInBytes leaves an odd last byte unwritten, because a
                // sample needs two bytes.
                for (int i = 0; i + 1 < sizeInBytes; i += 2) {
                    // The amplitude is 8000 at 44100 samples a second, and the phase restarts with
                    // every read. For example, i = 2 is sample 1, giving 8000·sin(2π·440/44100) ≈
                    // 501.
                    short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * (i / 2) / 44100.0));
                    // The low byte is written first, which is 16-bit little-endian PCM.
                    audioData[offsetInBytes + i] = (byte) sample;
                    audioData[offsetInBytes + i + 1] = (byte) (sample >> 8);
                }
                reads.incrementAndGet();
                return sizeInBytes;
            }
        });
        app.context.getNativeModule(NativeMediaManage.class).openRecordVoiceActivityFromJSGetResult(ok, new TestApp.Calls());
        // The voice recorder is started for a result, unlike the video recorder, so it is taken
        // from the for-result queue.
        Intent started = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        controller = Robolectric.buildActivity(VoiceRecordActivity.class, started).setup();
        return controller.get();
    }

    /** A finger's tap, which, unlike performClick, does nothing on an unclickable view. */
    private static void tap(View view) {
        // Down and up arrive at the same instant. The view's own touch handling decides whether
        // they make a click.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // A view posts its click on ACTION_UP rather than running it, so the looper has to run for
        // the click to happen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File[] savedMp3s() {
        // A name such as "x.mp3.part" is not counted, so only finished MP3 files are.
        return new File(Constants.AUDIO_DIRECTORY).listFiles((dir, name) -> name.endsWith(".mp3"));
    }

    @After
    public void tearDown() {
        // The source is static, so it would otherwise feed the next test too.
        ShadowAudioRecord.clearSource();
        // the recordings are named by the (fake) clock's second: the next test starts at the same one
        for (File recording : new File(Constants.AUDIO_DIRECTORY).listFiles()) {
            recording.delete();
        }
    }

    private static String length(VoiceRecordActivity voice) {
        return ((TextView) voice.findViewById(R.id.tv_voice_length)).getText().toString();
    }

    @Test
    public void recordSaveAndHandTheMp3ToJavaScript() throws Exception {
        VoiceRecordActivity voice = open();
        // Pressing OK before anything is saved must only show a toast and must not call
        // JavaScript.
        voice.findViewById(R.id.btn_ok).performClick();
        assertEquals("请先点击保存,进行音频转码", ShadowToast.getTextOfLatestToast());
        assertTrue(ok.calls.isEmpty());
        // Save is not clickable before a recording, so this tap must do nothing. performClick
        // would skip that check.
        tap(voice.findViewById(R.id.tv_save));
        // the recording can't start while the audio folder can't take its file
        File folder = new File(Constants.AUDIO_DIRECTORY);
        // Deleting works only because the folder is empty here. A plain file in its place then
        // stops the recording file from being created.
        folder.delete();
        folder.createNewFile();
        voice.findViewById(R.id.tv_record).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("录音启动失败"));
        // After the failed start, the button keeps its record label instead of switching to pause.
        assertEquals("录音", ((TextView) voice.findViewById(R.id.tv_record)).getText().toString());
        folder.delete();
        folder.mkdirs();
        voice.findViewById(R.id.tv_record).performClick();
        assertEquals("暂停", ((TextView) voice.findViewById(R.id.tv_record)).getText().toString());
        // At least three buffers must be read before leaving, so the reading really is running.
        TestApp.waitFor(() -> reads.get() >= 3);
        voice.findViewById(R.id.iv_back).performClick();
        controller.pause().stop().destroy();
        int readsOnLeaving = reads.get();
        // The wait gives a still-running reader thread time to read again. Idling 31 s goes past
        // the 30 s limit, in case a timer would save or go on reading.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(readsOnLeaving, reads.get());
        // Leaving the page discards the take and saves nothing.
        assertEquals(0, savedMp3s().length);

        voice = open();
        voice.findViewById(R.id.tv_record).performClick();
        // reads carries over from the first take, so the wait counts from readsOnLeaving.
        TestApp.waitFor(() -> reads.get() >= readsOnLeaving + 3);
        voice.findViewById(R.id.tv_save).performClick();
        // Every source now reports 3000 ms. The 3 expected below shows the length is passed on in
        // whole seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        voice.findViewById(R.id.btn_ok).performClick();

        assertEquals(1, ok.calls.size());
        ReadableArray result = (ReadableArray) ok.calls.get(0).get(0);
        File mp3 = new File(result.getString(0));
        assertEquals(new File(Constants.AUDIO_DIRECTORY), mp3.getParentFile());
        assertEquals(3, result.toArrayList().get(1));
        byte[] head = new byte[3];
        try (FileInputStream in = new FileInputStream(mp3)) {
            assertEquals(3, in.read(head));
        }
        // A valid file begins either with an ID3 tag or with an MPEG frame sync: byte 0xFF
        // followed by a byte whose top three bits are set.
        assertTrue(new String(head, "ISO-8859-1").equals("ID3") || ((head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0));
        assertTrue(voice.isFinishing());
    }

    @Test
    public void timerPauseResetAndTheThirtySecondLimit() throws Exception {
        // drawn frames must not move the clock, as they don't on a device
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        VoiceRecordActivity voice = open();
        View record = voice.findViewById(R.id.tv_record);
        // 88200 bytes are 44100 two-byte samples, one second of mono sound, so this gives two
        // seconds.
        budget.set(2 * 88200);
        record.performClick();
        TestApp.waitFor(() -> budget.get() == 0);
        // The label shows 00:03 after 2 s of sound, because it counts looper time rather than
        // audio. The extra 50 ms makes sure the third tick has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3050));
        assertEquals("00:03", length(voice));
        voice.findViewById(R.id.tv_reset).performClick();
        assertEquals("00:00", length(voice));
        // After a reset, reset and save both become unclickable again.
        assertFalse(voice.findViewById(R.id.tv_reset).isClickable());
        assertFalse(voice.findViewById(R.id.tv_save).isClickable());

        // the take after the reset: 1 s of sound
        budget.set(88200);
        record.performClick();
        TestApp.waitFor(() -> budget.get() == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5050));
        record.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The 5 s spent paused are not counted.
        assertEquals("00:05", length(voice));
        record.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15050));
        assertEquals("00:20", length(voice));
        // At 00:20 the length is shown in red_n.
        assertEquals(voice.getResources().getColor(R.color.red_n), ((TextView) voice.findViewById(R.id.tv_voice_length)).getCurrentTextColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10100));
        // Reaching 00:30 ends the take by itself. Reset then hides, the player controls appear,
        // and an MP3 is saved.
        assertEquals("00:30", length(voice));
        assertEquals(View.GONE, voice.findViewById(R.id.tv_reset).getVisibility());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.tv_play).getVisibility());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.seekbar_play).getVisibility());

        // the length of the 64 kbit/s MP3, from its size, is what the player reads
        File mp3 = savedMp3s()[0];
        // At 64 kbit/s, 8 bytes make a millisecond. One second of sound, about 8000 bytes, gives
        // 8000·8/64 = 1000 ms, even though the timer ran to 30 s.
        long millis = mp3.length() * 8 / 64;
        assertEquals(1000, millis, 100);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo((int) millis, 0));
        voice.findViewById(R.id.btn_ok).performClick();
        // The 1000 ms the player reports reaches JavaScript as 1 second.
        assertEquals(Arrays.asList(mp3.getPath(), 1), ((ReadableArray) ok.calls.get(0).get(0)).toArrayList());
    }
}
