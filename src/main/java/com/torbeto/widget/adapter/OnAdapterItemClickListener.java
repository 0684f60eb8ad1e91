/*
 * Receives the row item, the clicked view and the row position.
 */
package com.torbeto.widget.adapter;

import android.view.View;

/**
 * 类描述：某个条目的子视图点击事件监听器
 */

public interface OnAdapterItemClickListener {
    void onAdapterItemClick(Object t, View itemView, int position);
}
