/*
 * Handles a PIN dialog result for SettingsFragment. isSetPin says whether the dialog was turning
 * PIN protection on or off; the outcome is stored and the settings are reloaded.
 */
package com.calnevia.capture.view.settings;

import com.calnevia.capture.util.PinCallback;
import com.calnevia.capture.util.PrefsHelper;

class PinDialogListener implements PinCallback {

    final SettingsFragment fragment;
    final boolean isSetPin;

    PinDialogListener(SettingsFragment fragment, boolean isSetPin) {
        this.fragment = fragment;
        this.isSetPin = isSetPin;
    }

    @Override
    public void onPinEntered(String pin) {
        if (this.isSetPin) {
            // A correct entry while turning on saves both the flag and the entered PIN. While
            // turning off, only the flag is cleared and the stored PIN stays.
            PrefsHelper.getInstance(this.fragment.activity).putBoolean("key_set_pin", true);
            PrefsHelper.getInstance(this.fragment.activity).putString("key_pin", pin);
        } else {
            PrefsHelper.getInstance(this.fragment.activity).putBoolean("key_set_pin", false);
        }
        this.fragment.loadSettings();
    }

    @Override
    public void onPinIncorrect() {
        // A wrong entry sets the flag back to off when turning on, and to on when turning off.
        if (this.isSetPin) {
            PrefsHelper.getInstance(this.fragment.activity).putBoolean("key_set_pin", false);
        } else {
            PrefsHelper.getInstance(this.fragment.activity).putBoolean("key_set_pin", true);
        }
        this.fragment.loadSettings();
    }
}
