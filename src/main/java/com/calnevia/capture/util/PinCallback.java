/*
 * Receives the result from PinClickListener: either the accepted PIN or a failed check.
 */
package com.calnevia.capture.util;

public interface PinCallback {
    void onPinEntered(String pin);

    void onPinIncorrect();
}
