/*
 * Callbacks keyed by list position that report an image, text, year or month to place, or a
 * removal.
 */
package com.pridavan.go2.listener;

public interface InfiniteListener {
    void makeImage(int position, String uri, int row, int column);

    void makeText(int position, String text, int id);

    void delete(int position);

    void makeYear(int position, String year, int colId);

    void makeMonth(int position, String month, int colId);
}
