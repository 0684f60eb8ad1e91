// Small replacement for the video SDK's cloud upload (served by no registry here): the cloud is a
// local folder, one folder a space, where each upload stores its video and thumbnail under a key.
package com.duanqu.qupai.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duanqu.qupai.bean.QupaiUploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class UploadService {
    private static final UploadService instance = new UploadService();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<QupaiUploadTask> pendingTasks = new ArrayList<>();
    private QupaiUploadListener listener;

    public static UploadService getInstance() {
        return instance;
    }

    public void setQupaiUploadListener(QupaiUploadListener listener) {
        this.listener = listener;
    }

    /** The folder that stands for a space of the cloud. */
    public static File getSpaceDir(Context context, String space) {
        return new File(context.getFilesDir(), "qupai-cloud/" + space);
    }

    public synchronized QupaiUploadTask createTask(Context context, String uuid, File video, File thumbnail,
                                                   String accessToken, String space, int shareType,
                                                   String tags, String description) {
        // This stub ignores the access token, share type, tags and description, which the SDK
        // sends along with the upload.
        QupaiUploadTask task = new QupaiUploadTask(uuid, video, thumbnail, getSpaceDir(context, space));
        pendingTasks.add(task);
        return task;
    }

    /** Copies the two files off the main thread; the listener hears of it on the main thread. */
    public void startUpload(final QupaiUploadTask task) {
        final QupaiUploadListener taskListener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String key = task.getUuid();
                try {
                    File spaceDir = task.getSpaceDir();
                    spaceDir.mkdirs();
                    final long total = task.getVideo().length() + task.getThumbnail().length();
                    copy(task.getVideo(), new File(spaceDir, key + ".mp4"));
                    copy(task.getThumbnail(), new File(spaceDir, key + ".jpg"));
                    synchronized (UploadService.this) {
                        pendingTasks.remove(task);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is reported only once, at the full total, just before
                            // completion. The SDK instead reports it as the bytes go out.
                            taskListener.onUploadProgress(task.getUuid(), total, total);
                            taskListener.onUploadComplte(task.getUuid(), 200, key);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            taskListener.onUploadError(task.getUuid(), -1, e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    /** The tasks created and not yet completed. */
    public synchronized List<QupaiUploadTask> checkUploadListTask(Context context) {
        return new ArrayList<>(pendingTasks);
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        OutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
