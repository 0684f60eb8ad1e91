/*
 * Tests the upload path for photos, voice and video against a MockWebServer. setUp points the
 * app's networking domain at that server and seeds a token plus two daily rows. Each test adds
 * file rows, queues canned JSON answers that are served one per request in order, and calls the
 * native module. It then checks the recorded requests, the columns written back to the file table,
 * the upload state list, and the updateDailyListener events. Those events carry the daily id and a
 * type: 0 for photos, 1 for video, 2 for voice.
 */
package com.torbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.duanqu.qupai.upload.UploadService;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.torbeto.NativeModule.VoiceRecord.Player;
import com.torbeto.Utils.UploadUtils;
import com.torbeto.api.HttpAPI;
import com.torbeto.api.PhotoAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private final MockWebServer server = new MockWebServer();
    private TestApp app;
    private NativeMediaManage media;

    @Before
    public void setUp() throws Exception {
        server.start();
        app = new TestApp();
        media = app.context.getNativeModule(NativeMediaManage.class);
        // Every API call in these tests goes to the mock server, so answers must be queued before
        // the upload that needs them.
        SystemInfoManage.setNetworkingDomainName("http://" + server.getHostName() + ":" + server.getPort());
        app.sql("insert into setting(token) values('tk')",
                "insert into daily(server_id, content, daily_time) values('d1', 'first steps', 1500000000000)",
                "insert into daily(server_id, content, daily_time) values('d3', 'first words', 1500000000000)");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private File photo(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 2000; x += 7) {
            for (int y = 0; y < 1500; y += 5) {
                // Sets every 7th column and 5th row to colors worked out from x and y, then saves
                // at quality 100, giving a large file the upload has to shrink.
                bitmap.setPixel(x, y, 0xff000000 | (x * y * 2654435761L > 0 ? x * 977 + y * 131 : y));
            }
        }
        File file = new File(app.activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private String fileRow(String user, String daily, String localPath) throws Exception {
        // The row starts with no file id or server URLs; the local path is returned as the key for
        // row().
        app.sql("insert into file(user_id, daily_server_id, file_local_path) values('" + user + "', '" + daily + "', '" + localPath + "')");
        return localPath;
    }

    private List<String> row(String localPath) {
        try (Cursor cursor = MainActivity.dbHelper.getReadableDatabase().rawQuery(
                "select file_id, file_server_url, cover_server_url from file where file_local_path=?", new String[]{localPath})) {
            // Expects the row to exist; file_id and the two URLs stay null until an upload
            // succeeds.
            cursor.moveToFirst();
            return Arrays.asList(cursor.getString(0), cursor.getString(1), cursor.getString(2));
        }
    }

    private void answer(String json) {
        server.enqueue(new MockResponse().setBody(json));
    }

    private List<String> stateTexts(View stateView) {
        ListView list = stateView.findViewById(R.id.lv_upload_state);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Asks the adapter for each row's view and joins the file name with the state text,
            // e.g. "first steps 上传完成".
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(R.id.tv_file_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_upload_state)).getText());
        }
        return texts;
    }

    @Test
    public void uploadPhotosPostsEachCompressedPhotoAndUpdatesTheRows() throws Exception {
        File a = photo("a.jpg");
        String uriA = fileRow("u1", "d1", Uri.fromFile(a).toString());
        String uriB = fileRow("u1", "d1", Uri.fromFile(photo("b.jpg")).toString());
        answer("{\"status\":1,\"dataset\":{\"id\":\"11\",\"url\":\"http://s/a.jpg\"}}");
        answer("{\"status\":1,\"dataset\":{\"id\":\"12\",\"url\":\"http://s/b.jpg\"}}");
        WritableArray uris = Arguments.createArray();
        uris.pushString(uriA);
        uris.pushString(uriB);

        // without a token nothing is sent, and the next call with one still runs
        app.sql("delete from setting");
        // There is no setting row at this point, so this call sends nothing; the request count
        // below, two, shows it.
        media.uploadPhotoFile("d1", uris);
        app.sql("insert into setting(token) values('tk')");
        media.uploadPhotoFile("d1", uris);
        TestApp.waitFor(() -> !app.events.isEmpty());

        for (int i = 0; i < 2; i++) {
            RecordedRequest request = server.takeRequest();
            assertEquals("/nbrbt/common/uploadImageByFile", request.getPath());
            String body = request.getBody().readUtf8();
            // The multipart token field carries exactly the two bytes "tk".
            assertTrue(body.contains("name=\"token\"\r\nContent-Length: 2\r\n\r\ntk"));
            assertTrue(body.contains("name=\"imagefile\""));
            // Each request is smaller than the original photo, so the photo is compressed before
            // it is sent.
            assertTrue(request.getBodySize() < a.length());
        }
        assertEquals(Arrays.asList("11", "http://s/a.jpg", null), row(uriA));
        assertEquals(Arrays.asList("12", "http://s/b.jpg", null), row(uriB));
        assertEquals(Arrays.asList("first steps 上传完成", "first steps 上传完成"), stateTexts(UploadUtils.getUploadView()));
        // Both photos of the batch produce a single event, with type 0.
        assertEquals(Arrays.asList("updateDailyListener[d1, 0]"), app.events);
    }

    @Test
    public void uploadVoicePostsTokenDurationAndFileOrShowsTheServersMessage() throws Exception {
        String voice = fileRow("u1", "d1", photo("v.mp3").getPath());
        answer("{\"status\":0,\"msg\":\"token expired\"}");
        media.uploadVoiceFile("d1", voice);
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A status of 0 shows the server's msg in the toast and leaves the row untouched.
        assertEquals("音频文件上传失败,错误信息 = token expired", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(null, null, null), row(voice));

        // the length that the recorder read when it handed the file to JavaScript
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // Playing the file makes the shadow player report 4000 ms; the upload below sends it as a
        // duration of 4.
        new Player(null, null).setVoiceFile(voice);
        answer("{\"status\":1,\"dataset\":{\"id\":\"21\",\"url\":\"http://s/v.mp3\"}}");
        media.uploadVoiceFile("d1", voice);
        TestApp.waitFor(() -> !app.events.isEmpty());
        // Drops the earlier failed request, so the next one is the successful upload.
        server.takeRequest();
        RecordedRequest request = server.takeRequest();
        assertEquals("/nbrbt/common/uploadVoiceByFile", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"duration\"\r\nContent-Length: 1\r\n\r\n4"));
        assertTrue(body.contains("name=\"voicefile\"; filename=\"v.mp3\""));
        assertEquals(Arrays.asList("21", "http://s/v.mp3", null), row(voice));
        assertEquals(Arrays.asList("updateDailyListener[d1, 2]"), app.events);
    }

    @Test
    public void uploadVideoStoresBothFilesInTheCloudThenPostsTheirUrls() throws Exception {
        File dir = new File(app.activity.getCacheDir(), "rec");
        dir.mkdirs();
        File video = new File(dir, "export.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Only a few header bytes; the test needs a file to exist, not a playable video.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // The thumbnail goes into the same rec directory as the video.
        String thumb = Uri.fromFile(photo("rec/thumbnail.jpg")).toString();
        String videoUri = fileRow("u1", "d1", Uri.fromFile(video).toString());
        answer("{\"status\":1,\"dataset\":{\"id\":\"31\"}}");

        media.uploadVideoFile("d1", videoUri, thumb);
        TestApp.waitFor(() -> !app.events.isEmpty());

        // Both the video and its thumbnail end up in the cloud-space directory; the key is a
        // stored file's name without its extension.
        File[] stored = UploadService.getSpaceDir(app.activity, "YOUR_QUPAI_SPACE").listFiles();
        assertEquals(2, stored.length);
        String key = stored[0].getName().replaceAll("\\..*", "");
        RecordedRequest request = server.takeRequest();
        assertEquals("/nbrbt/common/file", request.getPath());
        // The JSON escapes slashes, and the two URLs differ only in their .mp4 and .jpg
        // extensions.
        assertEquals("{\"token\":\"tk\",\"url\":\"http:\\/\\/video-space.example\\/v\\/" + key + ".mp4\","
                        + "\"coverFileUrl\":\"http:\\/\\/video-space.example\\/v\\/" + key + ".jpg\",\"type\":\"mp4\"}",
                request.getBody().readUtf8());
        // A video row is the only kind that also gets a cover URL.
        assertEquals(Arrays.asList("31", "http://video-space.example/v/" + key + ".mp4", "http://video-space.example/v/" + key + ".jpg"), row(videoUri));
        assertEquals(Arrays.asList("updateDailyListener[d1, 1]"), app.events);
    }

    @Test
    public void retryUploadsOnlyTheUsersPendingFilesDailyByDaily() throws Exception {
        String first = fileRow("u1", "d1", Uri.fromFile(photo("p1.jpg")).toString());
        // One row already has a file id and one has no local path; neither is sent again.
        app.sql("insert into file(user_id, daily_server_id, file_local_path, file_id, file_server_url) values('u1', 'd1', '/done.jpg', '5', 'http://s/done.jpg')",
                "insert into file(user_id, daily_server_id) values('u1', 'd1')");
        // d2 has no row in the daily table
        String noDaily = fileRow("u1", "d2", Uri.fromFile(photo("p4.jpg")).toString());
        String second = fileRow("u1", "d3", Uri.fromFile(photo("p2.jpg")).toString());
        WritableArray other = Arguments.createArray();
        // This file belongs to user u9, so the u1 retry leaves it alone; it is queued as a
        // separate batch.
        other.pushString(fileRow("u9", "d9", Uri.fromFile(photo("p3.jpg")).toString()));
        answer("{\"status\":1,\"dataset\":{\"id\":\"41\",\"url\":\"http://s/p1.jpg\"}}");
        answer("{\"status\":1,\"dataset\":{\"id\":\"44\",\"url\":\"http://s/p4.jpg\"}}");
        // The answers are served in the order d1, d2, d3, matching the order of the events below.
        answer("{\"status\":1,\"dataset\":{\"id\":\"42\",\"url\":\"http://s/p2.jpg\"}}");

        media.uploadFailedFile("u1", "tk");
        // a new batch waits while the retry runs
        media.uploadPhotoFile("d9", other);
        TestApp.waitFor(() -> app.events.size() == 3);
        assertEquals(Arrays.asList("updateDailyListener[d1, 0]", "updateDailyListener[d2, 0]", "updateDailyListener[d3, 0]"), app.events);
        assertEquals(Arrays.asList("41", "http://s/p1.jpg", null), row(first));
        assertEquals(Arrays.asList("44", "http://s/p4.jpg", null), row(noDaily));
        assertEquals(Arrays.asList("42", "http://s/p2.jpg", null), row(second));
        // d2 has no daily row, so its entry shows an empty content before the state.
        assertEquals(Arrays.asList("first steps 上传完成", " 上传完成", "first words 上传完成"), stateTexts(UploadUtils.getUploadView()));
        assertEquals(3, server.getRequestCount());

        String voice = fileRow("u2", "d3", photo("lone.mp3").getPath());
        answer("{\"status\":1,\"dataset\":{\"id\":\"43\",\"url\":\"http://s/lone.mp3\"}}");
        media.uploadFailedFile("u2", "tk");
        TestApp.waitFor(() -> app.events.size() == 4);
        // Skips the three requests counted above, so the next one recorded belongs to user u2.
        server.takeRequest();
        server.takeRequest();
        server.takeRequest();
        // The retry sends an mp3 path to the voice endpoint and reports type 2.
        assertEquals("/nbrbt/common/uploadVoiceByFile", server.takeRequest().getPath());
        assertEquals("updateDailyListener[d3, 2]", app.events.get(3));
        assertEquals(Arrays.asList("43", "http://s/lone.mp3", null), row(voice));
    }

    @Test
    public void stateViewKeepsWaitingItemsAndRequestsEndOnce() throws Exception {
        String uriA = fileRow("u1", "d1", Uri.fromFile(photo("w1.jpg")).toString());
        String uriB = fileRow("u1", "d1", Uri.fromFile(photo("w2.jpg")).toString());
        // a photo that can't be compressed ends its batch with a notice
        File broken = new File(app.activity.getCacheDir(), "broken.jpg");
        new FileOutputStream(broken).close();
        // Empty bytes now fail to decode, and the error message names the file.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        WritableArray brokenUris = Arguments.createArray();
        brokenUris.pushString(Uri.fromFile(broken).toString());
        media.uploadPhotoFile("d1", brokenUris);
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片文件上传失败,错误信息 = Cannot decode " + broken, ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the next wait see a new toast and not this one.
        ShadowToast.reset();
        answer("{\"status\":1,\"dataset\":{\"id\":\"51\",\"url\":\"http://s/w1.jpg\"}}");
        answer("{\"status\":1}");
        WritableArray uris = Arguments.createArray();
        uris.pushString(uriA);
        uris.pushString(uriB);
        media.uploadPhotoFile("d1", uris);
        // an answer without dataset ends in the failure callback
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // w1 succeeds; w2 gets an answer without dataset, so the batch fails with a parse error
        // and w2's row stays empty.
        assertEquals("图片文件上传失败,错误信息 = Error when parse json string.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(null, null, null), row(uriB));

        ViewManager manager = ((MainApplication) app.activity.getApplication()).getReactNativeHost().getViewManager("NativeView");
        View nativeView = manager.createView(new ThemedReactContext(app.context, app.activity));
        // The state view made through the NativeView manager still lists the file that did not
        // upload as waiting.
        assertEquals(Arrays.asList("first steps 等待上传"), stateTexts(nativeView));

        // the retry after the failure sends what failed
        answer("{\"status\":1,\"dataset\":{\"id\":\"52\",\"url\":\"http://s/w2.jpg\"}}");
        media.uploadFailedFile("u1", "tk");
        TestApp.waitFor(() -> !app.events.isEmpty());
        assertEquals(Arrays.asList("52", "http://s/w2.jpg", null), row(uriB));
        assertEquals(Arrays.asList("updateDailyListener[d1, 0]"), app.events);

        answer("{\"status\":1,\"dataset\":{\"id\":\"53\",\"url\":\"http://s/w2.jpg\"}}");
        final List<String> ended = new ArrayList<>();
        PhotoAPI api = new PhotoAPI();
        api.setRequestParams("tk");
        api.setRequestType("imagefile");
        api.setRequestFile(new File(Uri.parse(uriB).getPath()));
        HttpAPI.OnSuccessCallback success = done -> ended.add(((PhotoAPI) done).getFileId());
        assertTrue(api.invoke(success, null));
        // A second invoke while the first request is running returns false, and only one success
        // callback follows.
        assertFalse(api.invoke(success, null));
        TestApp.waitFor(() -> !ended.isEmpty());
        assertEquals(Arrays.asList("53"), ended);
    }
}
