/*
 * Base for list popups. The constructor keeps the content view, its context and the item list,
 * then runs the subclass hooks in a fixed order: params, views, events, then init.
 */
package com.torbeto.widget.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A popup window showing a list of items; it is dismissed by a touch outside it. Subclasses find
 * their views in initViews and bind their listeners in initEvents.
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {
	protected View mContentView;
	protected Context context;
	protected List<T> itemList;

	public BasePopupWindowForListView(View contentView, int width, int height, boolean focusable, List<T> itemList, Object... params) {
		super(contentView, width, height, focusable);
		this.mContentView = contentView;
		this.context = contentView.getContext();
		this.itemList = itemList;
		// Runs while the super constructor is still executing, before the subclass's field
		// initializers. A subclass must store params in fields without initializers, or those
		// initializers will overwrite the values.
		beforeInitWeNeedSomeParams(params);
		// A background drawable is what lets outside touches dismiss the popup; transparent keeps
		// it invisible.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setTouchable(true);
		setOutsideTouchable(true);
		initViews();
		initEvents();
		init();
	}

	protected abstract void beforeInitWeNeedSomeParams(Object... params);

	public abstract void initViews();

	public abstract void initEvents();

	public abstract void init();

	public View findViewById(int id) {
		return mContentView.findViewById(id);
	}
}
