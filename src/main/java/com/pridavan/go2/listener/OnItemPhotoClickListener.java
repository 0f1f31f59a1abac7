/*
 * Click and long-click callbacks for a photo located by its group, row, column and path.
 */
package com.pridavan.go2.listener;

public interface OnItemPhotoClickListener {
    public void onItemClick(int group, int row, int column, String path);

    public void onItemLongClick(int group, int row, int column, String path);
}
