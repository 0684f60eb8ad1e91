/*
 * Binds media items to the picker's grid cells. Sentinel items get a camera tile; all other items
 * get a thumbnail with a selection marker. Both the item list and the selection list are held by
 * reference, so the picker changes selectedItems and then notifies the adapter to redraw. A tap on
 * a cell passes the item and its position to the OnItemClickListener.
 */
package com.torbeto.widget.media;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torbeto.R;
import com.torbeto.Utils.ImageUtils;
import com.torbeto.Utils.StringUtils;
import com.torbeto.widget.adapter.OnItemClickListener;

import java.util.List;

public class MediaRecycleAdapter extends RecyclerView.Adapter<MediaRecycleAdapter.MyViewHolder> {
	private Context mContext;
	/**
	 * Null until setSelectedItems is called; isSelected treats null as nothing selected.
	 */
	private List<MediaItem> selectedItems = null;
	private List<MediaItem> allMediaItems = null;

	public MediaRecycleAdapter(Context context, List<MediaItem> allMediaItems) {
		mContext = context;
		this.allMediaItems = allMediaItems;
	}

	private OnItemClickListener mOnItemClickListener;
	
	

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private ImageView imageView;
		private ImageView selectView;
		private FrameLayout framelayout;

		public MyViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.item_image);
			selectView = (ImageView) itemView.findViewById(R.id.item_select);
			framelayout = (FrameLayout) itemView.findViewById(R.id.item_backgroud);
		}
	}

	@Override
	public MediaRecycleAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.media_item_media, parent, false));
	}

	@Override
	public void onBindViewHolder(MediaRecycleAdapter.MyViewHolder holder, final int position) {
		// 置空避免选中后的图片复用造成Bug
		holder.imageView.setColorFilter(null);
		// Sentinels are recognised by identity. They hide the marker and never get the selection
		// overlay.
		MediaItem mediaItem = allMediaItems.get(position);
		// 如果是相机
		if (mediaItem == MediaItem.NULL_PHOTO
				|| mediaItem == MediaItem.NULL_VIDEO) {
			holder.selectView.setVisibility(View.INVISIBLE);
			holder.imageView.setImageResource(R.drawable.media_pic_camera);
		}  else{
			holder.selectView.setVisibility(View.VISIBLE);
			// The placeholder is set first, so a recycled cell does not keep an earlier thumbnail
			// when the item has no URI.
			holder.imageView.setImageResource(R.drawable.pic_none);
			if (StringUtils.isNotEmpty(mediaItem.getItemUri())) {
				ImageUtils.loadImage(holder.imageView, mediaItem.getItemUri());
			}

			// A selected item gets the ticked marker and a semi-transparent black filter, which
			// the reset at the top clears before the next bind.
			if (isSelected(mediaItem)) {
				holder.selectView.setImageResource(R.drawable.media_ic_selected);
				holder.imageView.setColorFilter(Color.parseColor("#77000000"));
			} else {
				holder.selectView.setImageResource(R.drawable.media_ic_unselected);
			}
		}

		// The click handler keeps the position from bind time and reads the item from the list
		// when tapped. With no listener set, taps do nothing.
		holder.framelayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnItemClickListener != null)
					mOnItemClickListener.onItemClickListener(allMediaItems.get(position), position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return (allMediaItems != null) ? allMediaItems.size() : 0;
	}

	/**
	 * Membership uses List.contains, so it depends on MediaItem equality rather than on position.
	 */
	private boolean isSelected(MediaItem image) {
		return (selectedItems != null) && (selectedItems.contains(image));
	}

	public void setSelectedItems(List<MediaItem> selectedItems) {
		this.selectedItems = selectedItems;
	}

	public void setOnItemClickListener(OnItemClickListener mOnItemClickListener){
		this.mOnItemClickListener = mOnItemClickListener;
	}
}
