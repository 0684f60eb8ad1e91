/*
 * Robolectric tests that drive NativeMediaManage's video calls the way JavaScript would and check
 * what reaches its callbacks. record() opens the recorder through
 * openVideoActivityFromJSGetResult, builds the RecordVideoActivity from the intent that call
 * started, checks that the activity opened the record page by QupaiService.ACTION_RECORD, and
 * feeds that page a result. It then returns every call the success callback received. The player
 * test follows openVideoPlayerActivityByUri into VideoPlayerActivity and inspects its VideoView.
 * JUnit makes a new instance for every test, so each test starts from its own TestApp.
 */
package com.torbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.duanqu.qupai.sdk.android.QupaiService;
import com.torbeto.NativeModule.Video.RecordVideoActivity;
import com.torbeto.NativeModule.Video.VideoRecordResult;
import com.torbeto.ui.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private final TestApp app = new TestApp();
    private final NativeMediaManage media = app.context.getNativeModule(NativeMediaManage.class);

    /** Opens the recorder from JavaScript and lets the record page end with the given result. */
    private List<List<Object>> record(int resultCode, Intent result) {
        // Each entry of ok.calls is the argument list of one success call, so calls.get(0).get(0)
        // is the first argument of the first call. The second Calls object is never read back.
        TestApp.Calls ok = new TestApp.Calls();
        media.openVideoActivityFromJSGetResult(ok, new TestApp.Calls());
        // getNextStartedActivity removes the intent it returns. When one test calls record() three
        // times, each call therefore sees only the start it caused.
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        // setup() runs the activity through create, start and resume. The record page must already
        // be requested by then, because the next line expects it.
        RecordVideoActivity recorder = Robolectric.buildActivity(RecordVideoActivity.class, started).setup().get();
        ShadowActivity.IntentForResult recordPage = shadowOf(recorder).getNextStartedActivityForResult();
        assertEquals(QupaiService.ACTION_RECORD, recordPage.intent.getAction());
        // The result goes to the recorder's onActivityResult under the request code it used
        // itself.
        shadowOf(recorder).receiveResult(recordPage.intent, resultCode, result);
        // The recorder must close on every outcome, including success, failure, cancel and a null
        // intent.
        assertTrue(recorder.isFinishing());
        return ok.calls;
    }

    @Test
    public void recordVideoHandsJavaScriptTheVideoAndThumbnailUris() {
        Intent result = new Intent()
                .putExtra(VideoRecordResult.EXTRA_PATH, "/sdcard/rec/export.mp4")
                .putExtra(VideoRecordResult.EXTRA_THUMBNAIL, new String[]{"/sdcard/rec/thumbnail.jpg"});
        List<List<Object>> calls = record(Activity.RESULT_OK, result);
        assertEquals(1, calls.size());
        assertEquals("[file:///sdcard/rec/export.mp4, file:///sdcard/rec/thumbnail.jpg]", calls.get(0).get(0).toString());
    }

    @Test
    public void recordVideoWithoutPathFailureOrCancel() {
        // A successful result without a path still goes to the success callback, carrying the
        // empty_invoke text rather than a URI.
        assertEquals(Arrays.asList(Arrays.asList((Object) app.activity.getString(R.string.empty_invoke))),
                record(Activity.RESULT_OK, new Intent()));
        // Any result code other than OK or cancel, here with no intent at all, hands the success
        // callback the invoke_fail text.
        assertEquals(Arrays.asList(Arrays.asList((Object) app.activity.getString(R.string.invoke_fail))),
                record(Activity.RESULT_FIRST_USER, null));
        // Cancelling calls back nothing at all.
        assertEquals(Collections.emptyList(), record(Activity.RESULT_CANCELED, null));
    }

    @Test
    public void playVideoOpensThePlayerOnTheUri() {
        media.openVideoPlayerActivityByUri("file:///sdcard/rec/export.mp4");
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
        // The VideoView must be the first and only child of the content frame.
        ViewGroup content = (ViewGroup) player.findViewById(android.R.id.content);
        VideoView videoView = (VideoView) content.getChildAt(0);
        assertEquals("file:///sdcard/rec/export.mp4", shadowOf(videoView).getVideoURIString());
        // START means the player has already called start() on the view.
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(videoView).getCurrentVideoState());
    }
}
