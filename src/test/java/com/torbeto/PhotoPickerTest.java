/*
 * Drives the photo and video picker end to end under Robolectric. A fake media provider stands in
 * for the device library, helpers bind and tap grid cells, and each test hands started activities'
 * results back by hand. MediaLibrary.rows is static state that addMedia fills and setUp clears.
 * The provider returns it newest first, so in the tests grid position 0 is the camera tile and
 * position 1 is the last item added. openFromJavaScript goes through the native module and the
 * photo screen, while openPicker starts MediaPickerActivity straight from an intent; both wait for
 * the grid's adapter before any cell is touched.
 */
package com.torbeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.torbeto.NativeModule.PhotoPicker.PhotoPickerActivity;
import com.torbeto.widget.media.MediaFolder;
import com.torbeto.widget.media.MediaItem;
import com.torbeto.widget.media.MediaLoader;
import com.torbeto.widget.media.MediaOptions;
import com.torbeto.widget.media.MediaPickerActivity;
import com.torbeto.widget.media.MediaRecycleAdapter;
import com.torbeto.widget.media.PhotoCapture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    private final TestApp app = new TestApp();

    /** The device's media library: rows of [id, path, isVideo], oldest first. */
    public static class MediaLibrary extends ContentProvider {
        /**
         * Static, so it outlives each provider instance and each test unless setUp clears it; a
         * row's id is its index plus one, so the first added item has id 1.
         */
        static final List<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The kind of media asked for comes only from the URI path, so a video query sees only
            // rows whose flag is true and an image query only the others.
            boolean video = uri.getPath().contains("/video/");
            // A numeric last segment, as in the URIs addMedia returns, narrows the answer to that
            // one row; any other URI lists every row of the kind.
            String id = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
            MatrixCursor cursor = new MatrixCursor(projection);
            // Walking backwards turns the oldest-first list into newest-first results, e.g. rows
            // 1, 2, 3 come back as 3, 2, 1.
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] row = rows.get(i);
                if (row[2].equals(video) && (id == null || id.equals(row[0].toString()))) {
                    Object[] values = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++) {
                        // Only _ID gets the id; every other requested column, whatever its name,
                        // gets the file path.
                        values[c] = projection[c].equals(MediaStore.MediaColumns._ID) ? row[0] : row[1];
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        MediaLibrary.rows.clear();
        // Registers the fake under the "media" authority, the one MediaStore content URIs use, so
        // queries on those URIs reach MediaLibrary.
        Robolectric.setupContentProvider(MediaLibrary.class, "media");
        // Code that checks the storage state finds it mounted, and files land under the shadow
        // external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Puts a photo (with an EXIF DateTime unless null) or a video into the media library. */
    private String addMedia(String folder, String name, String exifTime, boolean video) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a real 40×30 JPEG, so the file has image bytes that the EXIF step and the
            // picker can read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (exifTime != null) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_DATETIME, exifTime);
            // The DateTime tag is written after the JPEG exists; with exifTime null the photo has
            // no such tag.
            exif.saveAttributes();
        }
        // Matches the provider's id rule: with two rows already present, the new row gets id 3 and
        // the URI ends in "/3".
        int id = MediaLibrary.rows.size() + 1;
        MediaLibrary.rows.add(new Object[]{id, file.getPath(), video});
        return (video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI) + "/" + id;
    }

    /** Opens the picker from JavaScript; returns the photo screen and the media picker it opened. */
    private Activity[] openFromJavaScript(TestApp.Calls callback, String... paths) throws Exception {
        WritableArray array = Arguments.createArray();
        for (String path : paths) {
            array.pushString(path);
        }
        // The paths are item URIs the picker should show as already selected. The module starts
        // the photo screen from the main activity, and that screen then starts the media picker
        // for a result.
        app.context.getNativeModule(NativeMediaManage.class).openPhotoPickerActivityFromJSGetResult(array, callback);
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        // Robolectric does not launch started activities, so the test builds the photo screen from
        // the captured intent and then the picker from the intent the photo screen started.
        PhotoPickerActivity photos = Robolectric.buildActivity(PhotoPickerActivity.class, started).setup().get();
        return new Activity[]{photos, openPicker(shadowOf(photos).getNextStartedActivityForResult().intent)};
    }

    private static MediaPickerActivity openPicker(Intent intent) throws Exception {
        final MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
        // Items load asynchronously, so the grid has no adapter until loading finishes.
        TestApp.waitFor(() -> grid(picker).getAdapter() != null);
        return picker;
    }

    private static RecyclerView grid(MediaPickerActivity picker) {
        return (RecyclerView) picker.findViewById(R.id.id_gridView);
    }

    /** Binds the grid's cell at position as it shows, and taps it when tap is set. */
    private static MediaRecycleAdapter.MyViewHolder cell(MediaPickerActivity picker, int position, boolean tap) {
        MediaRecycleAdapter adapter = (MediaRecycleAdapter) grid(picker).getAdapter();
        // A fresh holder is created and bound directly, so any position can be inspected or tapped
        // without the RecyclerView having laid it out.
        MediaRecycleAdapter.MyViewHolder holder = adapter.onCreateViewHolder(grid(picker), 0);
        adapter.onBindViewHolder(holder, position);
        if (tap) {
            holder.itemView.performClick();
        }
        return holder;
    }

    private static int tick(MediaPickerActivity picker, int position) {
        ImageView select = (ImageView) cell(picker, position, false).itemView.findViewById(R.id.item_select);
        // The resource id the tick drawable was created from tells whether the cell is shown as
        // selected.
        return shadowOf(select.getDrawable()).getCreatedFromResId();
    }

    /** The tick of the cell at position as the grid shows it now. */
    private static int shownTick(MediaPickerActivity picker, int position) {
        // Lets pending redraws run first, so the holder read is the one the RecyclerView actually
        // shows after a selection change elsewhere.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ImageView select = (ImageView) grid(picker).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_select);
        return shadowOf(select.getDrawable()).getCreatedFromResId();
    }

    private static List<MediaItem> result(Activity activity) {
        // Decodes the picked items from whatever result intent the activity has set.
        return MediaPickerActivity.getMediaItemSelected(shadowOf(activity).getResultIntent());
    }

    private static void camera(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "camera";
        info.activityInfo.name = "camera.Capture";
        // Registers an activity that resolves the given capture action, so the picker finds a
        // camera app to start; the names are placeholders with no code behind them.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    @Test
    public void pickPhotosHandsJavaScriptTheirUrisAndExifTimes() throws Exception {
        String first = addMedia("DCIM", "1.jpg", "2017:05:01 10:20:30", false);
        String second = addMedia("DCIM", "2.jpg", "2017:06:02 08:00:00", false);
        addMedia("DCIM", "3.jpg", null, false);
        TestApp.Calls callback = new TestApp.Calls();
        Activity[] screens = openFromJavaScript(callback);
        MediaPickerActivity picker = (MediaPickerActivity) screens[1];
        // Three photos plus the camera tile at position 0 make 4.
        assertEquals(4, grid(picker).getAdapter().getItemCount());

        // Newest first puts 2.jpg at position 2 and 1.jpg at position 3, so these taps select
        // second, then first.
        cell(picker, 2, true);
        cell(picker, 3, true);
        picker.findViewById(R.id.header_tv_opt).performClick();
        // Robolectric does not deliver results between activities, so the picker's result is
        // handed to the photo screen by hand.
        shadowOf(screens[0]).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        assertEquals(1, callback.calls.size());
        // JavaScript gets the URIs in tap order and, in the second argument, each photo's EXIF
        // time as epoch milliseconds held as doubles, parsed here in the default time zone.
        assertEquals(Arrays.asList(second, first), ((ReadableArray) callback.calls.get(0).get(0)).toArrayList());
        SimpleDateFormat exif = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        assertEquals(Arrays.asList((double) exif.parse("2017:06:02 08:00:00").getTime(), (double) exif.parse("2017:05:01 10:20:30").getTime()),
                ((ReadableArray) callback.calls.get(0).get(1)).toArrayList());
        assertTrue(screens[0].isFinishing());

        // Reopening with the two URIs marks positions 2 and 3 as selected, while 3.jpg at position
        // 1 stays unselected.
        MediaPickerActivity again = (MediaPickerActivity) openFromJavaScript(new TestApp.Calls(), second, first)[1];
        assertEquals(R.drawable.media_ic_unselected, tick(again, 1));
        assertEquals(R.drawable.media_ic_selected, tick(again, 2));
        assertEquals(R.drawable.media_ic_selected, tick(again, 3));
    }

    @Test
    public void nineAtMostFoldersAndTheCameraTile() throws Exception {
        for (int i = 0; i < 9; i++) {
            addMedia("DCIM", i + ".jpg", null, false);
        }
        addMedia("Screenshots", "s.jpg", null, false);
        MediaPickerActivity picker = (MediaPickerActivity) openFromJavaScript(new TestApp.Calls())[1];
        for (int position = 1; position <= 10; position++) {
            // Positions 1 to 10 are the ten photos; the tenth tap is refused, leaving nine
            // selected.
            cell(picker, position, true);
        }
        assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("完成(9/9)", ((TextView) picker.findViewById(R.id.header_tv_opt)).getText().toString());

        // Tapping the bottom bar opens a popup listing the folders; the loop clicks the entry
        // named Screenshots.
        picker.findViewById(R.id.id_bottom_ly).performClick();
        ListView folders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.id_list_dir);
        for (int i = 0; i < folders.getCount(); i++) {
            if (((MediaFolder) folders.getItemAtPosition(i)).getName().equals("Screenshots")) {
                folders.performItemClick(null, i, i);
            }
        }
        assertEquals("Screenshots", ((TextView) picker.findViewById(R.id.id_choose_dir)).getText().toString());
        // Screenshots holds one photo and the count is 1, so no camera tile is shown inside that
        // folder.
        assertEquals(1, grid(picker).getAdapter().getItemCount());

        // loading again lists each item once
        MediaLoader loader = new MediaLoader(picker, false);
        List<Integer> listed = new ArrayList<>();
        loader.setOnMediaFolderChangeListener((l, folder, items) -> listed.add(items.size()));
        loader.loadMediaItems();
        TestApp.waitFor(() -> listed.size() == 1);
        loader.loadMediaItems();
        TestApp.waitFor(() -> listed.size() == 2);
        assertEquals(Arrays.asList(10, 10), listed);

        // Going back to the first folder entry brings the camera tile back to position 0.
        folders.performItemClick(null, 0, 0);
        camera(MediaStore.ACTION_IMAGE_CAPTURE);
        cell(picker, 0, true);
        ShadowActivity.IntentForResult shot = shadowOf(picker).getNextStartedActivityForResult();
        // No camera runs, so the test writes the JPEG itself to the file named in EXTRA_OUTPUT.
        File photo = new File(((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the picker has to take the photo from the output file it
        // chose.
        shadowOf(picker).receiveResult(shot.intent, Activity.RESULT_OK, null);
        List<MediaItem> picked = result(picker);
        assertEquals(10, picked.size());
        // The new photo is added after the nine earlier selections, at index 9.
        assertEquals(photo.getPath(), picked.get(9).getFilePath());

        // a second shot of the same capture goes to a new file
        PhotoCapture capture = new PhotoCapture(picker, 7, null);
        capture.startCapture();
        Uri firstShot = shadowOf(picker).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        capture.onActivityResult(7, Activity.RESULT_OK, null);
        capture.startCapture();
        assertNotEquals(firstShot, shadowOf(picker).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void pickVideoWithTheCameraAppOrCropAPhoto() throws Exception {
        addMedia("Movies", "old.mp4", null, true);
        String recorded = addMedia("Movies", "new.mp4", null, true);
        addMedia("DCIM", "p.jpg", null, false);
        addMedia("DCIM", "q.jpg", null, false);
        MediaOptions videos = new MediaOptions.Builder().setIsVideo(true).build();
        MediaPickerActivity picker = openPicker(MediaPickerActivity.createIntent(app.activity, videos));
        // Two videos plus the camera tile; the two photos are not listed.
        assertEquals(3, grid(picker).getAdapter().getItemCount());
        assertEquals("选择视频", ((TextView) picker.findViewById(R.id.header_tv_title)).getText().toString());
        camera(MediaStore.ACTION_VIDEO_CAPTURE);
        cell(picker, 0, true);
        ShadowActivity.IntentForResult capture = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        // The recording app answers with the URI of the newer video, and the picked item is
        // resolved from that URI through the provider.
        shadowOf(picker).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(recorded)));
        List<MediaItem> picked = result(picker);
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).isVideo());
        assertEquals(recorded, picked.get(0).getItemUri());
        assertTrue(picked.get(0).getFilePath().endsWith("Movies/new.mp4"));

        MediaOptions crop = new MediaOptions.Builder().setIsCropped(true).build();
        MediaPickerActivity cropping = openPicker(MediaPickerActivity.createIntent(app.activity, crop));
        // The cells are clicked through the holders the RecyclerView laid out, so the ticks read
        // afterwards are the ones it shows.
        grid(cropping).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(R.drawable.media_ic_selected, shownTick(cropping, 1));
        grid(cropping).findViewHolderForAdapterPosition(2).itemView.performClick();
        // In crop mode a second pick moves the single selection: position 1 loses its tick when
        // position 2 gains one.
        assertEquals(Arrays.asList(R.drawable.media_ic_unselected, R.drawable.media_ic_selected),
                Arrays.asList(shownTick(cropping, 1), shownTick(cropping, 2)));
        // Confirming starts the crop action; the file named in its EXTRA_OUTPUT becomes the only
        // picked path once the crop returns OK.
        cropping.findViewById(R.id.header_tv_opt).performClick();
        ShadowActivity.IntentForResult cropper = shadowOf(cropping).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", cropper.intent.getAction());
        File cropped = new File(((Uri) cropper.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(cropping).receiveResult(cropper.intent, Activity.RESULT_OK, null);
        assertEquals(1, result(cropping).size());
        assertEquals(cropped.getPath(), result(cropping).get(0).getFilePath());
    }
}
