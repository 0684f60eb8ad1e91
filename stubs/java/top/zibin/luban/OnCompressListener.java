// Small replacement for the image compressor top.zibin.luban (served by no registry here), over Android's Bitmap.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
