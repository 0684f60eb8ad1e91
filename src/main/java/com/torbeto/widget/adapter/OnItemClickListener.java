/*
 * Receives a clicked row's item as Object, plus its position.
 */
package com.torbeto.widget.adapter;

/**
 * 类描述：条目整体点击事件
 */

public interface OnItemClickListener {
    void onItemClickListener(Object t, int position);
}
