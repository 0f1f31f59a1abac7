/*
 * Single callback that delivers a request code together with the chosen string value.
 */
package com.pridavan.go2.listener;

public interface OnItemClickListener {
    public void onItemClick(int requestCode, String value);
}
