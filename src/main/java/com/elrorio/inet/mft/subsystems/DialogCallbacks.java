/*
 * Receives the outcome of each MessageDialogs method, one callback per dialog kind. onConfirmed
 * also gets the confirmed action string, and onCancelled covers any answer other than Yes.
 */
package com.elrorio.inet.mft.subsystems;

public interface DialogCallbacks {

    void onAcknowledged(MessageDialogs messageDialogs);
    void onWarned(MessageDialogs messageDialogs);
    void onNotified(MessageDialogs messageDialogs);
    void onFailed(MessageDialogs messageDialogs);
    void onConfirmed(MessageDialogs messageDialogs, String value);
    void onCancelled(MessageDialogs messageDialogs);
    void onInfo(MessageDialogs messageDialogs);
}
