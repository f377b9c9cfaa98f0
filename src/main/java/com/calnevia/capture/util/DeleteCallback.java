/*
 * Receives the outcome of a confirmed delete from DeleteClickListener.
 */
package com.calnevia.capture.util;

public interface DeleteCallback {
    void onDeleted(String path);

    void onDeleteFailed();
}
