/*
 * Callback pair that reports the date string while picking and again when picking ends.
 */
package com.pridavan.go2.listener;

public interface DateListener {
    void onSelect(String date);

    void onFinish(String date);
}
