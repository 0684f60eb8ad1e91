/*
 * Popup list of media folders with one marked as selected. The constructor preselects the first
 * folder. initViews binds each row with the folder's name, cover and item count, and initEvents
 * needs the ListView it finds, so initViews must run first. A row click passes the folder to the
 * selection listener, if one is set, and then records it as selected.
 */
package com.torbeto.widget.media;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torbeto.R;
import com.torbeto.Utils.StringUtils;
import com.torbeto.widget.adapter.AdapterHolder;
import com.torbeto.widget.adapter.CommonAdapter;

import java.util.List;

public class MediaFolderSelWindow extends BasePopupWindowForListView<MediaFolder> {

    private ListView mListDir;
    private MediaFolder selectedFolder;
    /**
     * 文件夹选择的回调接口
     */
    private OnMediaFolderSelectedListener mImageDirSelected;


    public MediaFolderSelWindow(int width, int height, List<MediaFolder> mediaFolderList, View convertView) {
        super(convertView, width, height, true, mediaFolderList);
        // With a null or empty list nothing is preselected, so no row shows the marker.
        if (mediaFolderList != null && mediaFolderList.size() > 0) {
            selectedFolder = mediaFolderList.get(0);
        }
    }

    @Override
    public void initViews() {
        mListDir = (ListView) findViewById(R.id.id_list_dir);
        mListDir.setAdapter(new CommonAdapter<MediaFolder>(context, itemList, R.layout.media_item_folder) {
            @Override
            public void convert(AdapterHolder helper, MediaFolder folder) {
                helper.setText(R.id.item_title, folder.getName());
                MediaItem item = folder.getFirstItem();
                // The placeholder is set first so that a reused row does not keep an earlier
                // folder's image when this folder has no cover URI.
                helper.setImageResource(R.id.item_image, R.drawable.pic_none);
                if (item != null) {
                    if (StringUtils.isNotEmpty(item.getItemUri())) {
                        helper.setImageByUrl(R.id.item_image, item.getItemUri());
                    }
                    // e.g. 12 items give "12个" when the first item is a video and "12张" otherwise.
                    helper.setText(R.id.item_brief, String.valueOf(folder.getItemCount()) + (item.isVideo() ? "个" : "张"));
                } else {
                    helper.setText(R.id.item_brief, "无");
                }
                View selectedView = helper.getView(R.id.item_view1);
                // Compares references, so only the very same MediaFolder object shows the marker.
                selectedView.setVisibility(selectedFolder == folder ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    public void setOnImageDirSelected(OnMediaFolderSelectedListener mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }

    @Override
    public void initEvents() {
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mImageDirSelected != null) {
                    mImageDirSelected.onMediaFolderSelected(itemList.get(position));
                }
                // Stored after the callback; the marker changes only when rows are next bound,
                // since nothing notifies the adapter here.
                selectedFolder = itemList.get(position);
            }
        });

    }

    @Override
    public void init() {

    }

    @Override
    protected void beforeInitWeNeedSomeParams(Object... params) {

    }


    public interface OnMediaFolderSelectedListener {
        void onMediaFolderSelected(MediaFolder mediaFolder);
    }

}
