/*
 * Base list adapter holding a context, an item list and a row layout id. getView obtains a holder
 * from AdapterHolder.get and passes it, with the item at that position, to the subclass's convert
 * to fill the row. It also keeps an optional item click listener and the last position it
 * rendered.
 */
package com.torbeto.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context context;
	protected List<T> itemList;
	protected final int mItemLayoutId;

	protected OnAdapterItemClickListener onAdapterItemClickListener;

	protected int pos;


	public CommonAdapter(Context context, List<T> itemList, int itemLayoutId) {
		this.context = context;
		this.itemList = itemList;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null item list makes this throw NullPointerException.
		return itemList.size();
	}

	@Override
	public T getItem(int position)
	{
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Records the position rendered most recently, which getPosition returns; it changes
		// whenever a row is drawn, not only on clicks.
		pos = position;
		AdapterHolder viewHolder = AdapterHolder.get(context, convertView, parent, mItemLayoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(AdapterHolder helper, T item);


	/**
	 * 设置某种条目点击监听
	 * Parameters:
	 * onAdapterItemClickListener
	 */
	public void setOnAdapterItemClickListener(OnAdapterItemClickListener onAdapterItemClickListener) {
		this.onAdapterItemClickListener = onAdapterItemClickListener;
	}

	/**
	 * 获取当前ListView 被点击条目的位置
	 *
	 * Returns:
	 * 0-(count-1)
	 */
	public int getPosition() {
		return pos;
	}

}
