/*
 * View holder for an adapter's getView. get either inflates a new row, using the parent's layout
 * params without attaching it, or takes the holder back from a recycled row's tag. getView caches
 * child lookups by id, and the setters cast what it finds, so each id must name a view of the
 * matching type.
 */
package com.torbeto.widget.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbeto.Utils.ImageUtils;

/**
 * Holds one list row: the row is inflated once and found again through its tag, and its child
 * views are looked up once.
 */
public class AdapterHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private AdapterHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get finds this holder again when the row is recycled, so nothing else may
		// overwrite it.
		convertView.setTag(this);
	}

	public static AdapterHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new AdapterHolder(context, parent, layoutId);
		}
		// A recycled row keeps the layout it was built with, and layoutId isn't checked here, so
		// one adapter should use a single layout.
		return (AdapterHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			// An id that isn't found is cached as null and looked up again on the next call.
			views.put(viewId, view);
		}
		return view;
	}

	/**
	 * The setters return the holder so calls can be chained.
	 */
	public AdapterHolder setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
		return this;
	}

	public AdapterHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}

	public AdapterHolder setImageByUrl(int viewId, String url) {
		ImageUtils.loadImage((ImageView) getView(viewId), url);
		return this;
	}
}
