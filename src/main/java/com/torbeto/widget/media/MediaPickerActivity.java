/*
 * Lets the user pick photos or videos from device folders in a three-column grid, or shoot a new
 * one, and returns the picks to the caller. Callers start it through open or createIntent with a
 * MediaOptions extra. onCreate reads that extra, restores any preselected items and starts
 * MediaLoader, whose folder callback rebuilds the grid adapter. The selectedItems list is shared
 * by reference with each adapter, so taps change what the grid draws. The Done button and camera
 * results both go through returnBackData, which either hands the first photo to PhotoCropper or
 * finishes with the list as a Serializable result.
 */
package com.torbeto.widget.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torbeto.BaseActivity;
import com.torbeto.R;
import com.torbeto.widget.adapter.OnItemClickListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MediaPickerActivity extends BaseActivity implements
		MediaLoader.OnMediaFolderChangeListener, View.OnClickListener, OnItemClickListener {

	private MediaOptions mediaOptions;
	private RecyclerView recyclerView;
	/**
	 * The pick list that every MediaRecycleAdapter gets by reference. onCreate may replace it with
	 * the preselected list from MediaOptions, and that list then receives all later changes.
	 */
	private List<MediaItem> selectedItems = new ArrayList<MediaItem>();

	/**
	 * Request codes handed to the capture and crop helpers. The activity forwards every result to
	 * the helpers, and the capture helpers compare the code with their own.
	 */
	private static final int REQUEST_CAPTURE_PHOTO = 100;
	private static final int REQUEST_CAPTURE_VIDEO = 101;
	private static final int REQUEST_CROP_PHOTO = 102;
	private MediaRecycleAdapter mediaRecycleAdapter;
	private MediaCapture mediaCapture;

	public static void open(Activity activity, int requestCode, MediaOptions mediaOptions){
		Intent intent = MediaPickerActivity.createIntent(activity, mediaOptions);
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * The options travel as a Serializable extra that onCreate reads back under
	 * EXTRA_MEDIA_OPTIONS, so the activity needs to be started with an intent built here.
	 */
	public static Intent createIntent(Context context, MediaOptions mediaOptions) {
		return new Intent(context, MediaPickerActivity.class)
				.putExtra(EXTRA_MEDIA_OPTIONS, mediaOptions);
	}

	public final static String EXTRA_MEDIA_OPTIONS = "mediaOptions";
	public final static String EXTRA_SELECTED_ITEMS = "selectedItems";

	
	/**
	 * Reads the caller's result: null when data is null or carries no selection extra.
	 */
	@SuppressWarnings("unchecked")
	public static List<MediaItem> getMediaItemSelected(Intent data) {
		return data == null ? null : (List<MediaItem>)data.getSerializableExtra(EXTRA_SELECTED_ITEMS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_select_photo);
		// mediaOptions must be set before initView, which chooses the title from isVideo.
		mediaOptions = (MediaOptions)getIntent().getSerializableExtra(EXTRA_MEDIA_OPTIONS);
		initView();
		
		// Only a non-null preselection replaces the empty default list. This happens before the
		// loader starts, so every adapter built in onMediaFolderChange receives this list.
		if(mediaOptions.getMediaListSelected() != null){
			selectedItems = mediaOptions.getMediaListSelected();
		}
		mediaLoader = new MediaLoader(this, mediaOptions.isVideo());
		mediaLoader.setOnMediaFolderChangeListener(this);
		mediaLoader.loadMediaItems();
	}

	private void initView(){
		bindReturnButton();
		recyclerView = (RecyclerView) findViewById(R.id.id_gridView);
		findViewById(R.id.id_bottom_ly).setOnClickListener(this);
		
		if(mediaOptions.isVideo()){
			setPageTitle("选择视频");
		}else{
			setPageTitle("选择照片");
		}
		setHeaderBackText("取消");
		setNextOpt("完成");
		
		setOnClickListener(this, R.id.header_tv_opt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_bottom_ly:
			// Opens the loader's folder list below the bottom bar, with no offset.
			mediaLoader.showFolderWindowAsDropDown(v,0,0);
			break;
		case R.id.header_tv_opt:
			// Any request code other than REQUEST_CAMERA_CODE keeps returnBackData from appending
			// selectedItems to itself.
			returnBackData(selectedItems, REQUEST_CROP_PHOTO);
			break;
		default:
			break;
		}
	}

	private MediaLoader mediaLoader;

	/**
	 * A folder whose path is null gets a camera tile at index 0, using the photo or video sentinel
	 * to match the loader. A fresh adapter is built on each call but given the same selectedItems
	 * list, so picks made in one folder stay ticked in another. The footer shows the folder name
	 * and its item count with the photo or video unit.
	 */
	@Override
	public void onMediaFolderChange(MediaLoader mediaLoader, MediaFolder mediaFolder, List<MediaItem> mediaItemList) {
		if (mediaFolder.getPath() == null) {
			mediaItemList.add(0, mediaLoader.isVideo() ? MediaItem.NULL_VIDEO : MediaItem.NULL_PHOTO);
		}

		mediaRecycleAdapter = new MediaRecycleAdapter(getApplicationContext(), mediaItemList);
		mediaRecycleAdapter.setSelectedItems(selectedItems);
		recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
		recyclerView.setAdapter(mediaRecycleAdapter);
		mediaRecycleAdapter.notifyDataSetChanged();
		mediaRecycleAdapter.setOnItemClickListener(this);
		setTextView(R.id.id_choose_dir, mediaFolder.getName());
		setTextView(R.id.id_total_count, mediaFolder.getItemCount() + (mediaLoader.isVideo()? "个" : "张"));
	}

	/**
	 * The sentinels are matched by identity, so only the exact NULL_PHOTO or NULL_VIDEO objects
	 * start a capture. The helper is kept in mediaCapture so that onActivityResult can route the
	 * camera's result to it.
	 */
	@Override
	public void onItemClickListener(Object object, int position) {
		MediaItem mediaItem = (MediaItem) object;
		if (mediaItem == MediaItem.NULL_PHOTO) {
			mediaCapture = new PhotoCapture(this, REQUEST_CAPTURE_PHOTO, null);
			mediaCapture.startCapture();
		}else if(mediaItem == MediaItem.NULL_VIDEO){
			mediaCapture = new VideoCapture(this, REQUEST_CAPTURE_VIDEO);
			mediaCapture.startCapture();
		} else {
			updateItemSelectedState(mediaItem, position);
		}
	}

	private void updateItemSelectedState(MediaItem mediaItem, int position) {
		// Single-select replaces the pick and redraws every cell, so the replaced pick loses its
		// tick. Multi-select toggles the item and refuses new ones beyond getMaxSelectCount().
		if(!mediaOptions.canMultiSelect()){ 	//单选
			selectedItems.clear();
			selectedItems.add(mediaItem);
			mediaRecycleAdapter.notifyDataSetChanged();
		}else{
			if (selectedItems.contains(mediaItem)) {
				selectedItems.remove(mediaItem);
			} else {
				// Strictly less than the limit: with a maximum of 9, the ninth pick is accepted at
				// size 8 and the tenth is refused.
				if(selectedItems.size() < mediaOptions.getMaxSelectCount()){
					selectedItems.add(mediaItem);
				}else{
					toastMessage("最多选择"+ mediaOptions.getMaxSelectCount() +"张图片");
				}
			}
			// Integer.MAX_VALUE is treated as no limit, so the counter is shown only for a real
			// maximum, for example 完成(3/9).
			if(mediaOptions.getMaxSelectCount() != Integer.MAX_VALUE){
				setTextView(R.id.header_tv_opt, "完成(" + selectedItems.size() + "/" + mediaOptions.getMaxSelectCount() + ")");
			}
		}
		// Redraws the tapped cell so its tick and overlay follow the new state.
		mediaRecycleAdapter.notifyItemChanged(position);
	}

	/**
	 * Receives either the Done list, which is selectedItems itself, or a one-item list from a
	 * capture helper. An empty list only shows a toast and keeps the activity open.
	 */
	public void returnBackData(List<MediaItem> mediaSelectedList, int requestCode) {
		if (mediaSelectedList.size() < 1) {
			toastMessage("请至少选择" + (mediaOptions.isVideo() ? "一个视频" :"一张图片"));
		} else {
			// Cropping uses only the first item and returns without finishing, leaving the outcome
			// to the cropper's result forwarded in onActivityResult. A video in first place skips
			// the crop, and the cropper is created once and then reused.
			if(mediaOptions.isCropped() && !mediaSelectedList.get(0).isVideo()) {
				if(photoCropper == null){
					photoCropper = new PhotoCropper(this, REQUEST_CROP_PHOTO);
				}
				photoCropper.startCropBigImage(Uri.parse(mediaSelectedList.get(0).getItemUri()));
				return;
			}

			// REQUEST_CAMERA_CODE is the capture code of PhotoCapture and VideoCapture, so a freshly
			// shot item is appended to the current picks before returning.
			if ( requestCode == PhotoCapture.REQUEST_CAMERA_CODE ){
				selectedItems.addAll(mediaSelectedList);
			}
			// The result is always selectedItems rather than the argument, so a captured item is
			// returned together with the picks already made.
			returnBackFinalData(selectedItems);
		}
	}
	
	/**
	 * Puts the list under EXTRA_SELECTED_ITEMS, where getMediaItemSelected reads it, and closes
	 * with RESULT_OK.
	 */
	public void returnBackFinalData(List<MediaItem> mediaSelectedList){
		Intent intent = new Intent();
		intent.putExtra(EXTRA_SELECTED_ITEMS, (Serializable) mediaSelectedList);
		setResult(RESULT_OK, intent);
		finish();
	}
	private PhotoCropper photoCropper;

	/**
	 * Every result goes to whichever helpers exist. Only the latest capture helper is kept, and it
	 * ignores codes other than its own.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(mediaCapture != null){
			mediaCapture.onActivityResult(requestCode, resultCode, data);
		}
		if(photoCropper != null) {
			photoCropper.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to the analytics agent as a matched pair.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
