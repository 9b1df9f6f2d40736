/*
 * Callbacks for a SelectionDialog being started, stopped and disposed, plus an error callback that
 * also carries a String.
 */
package com.elrorio.inet.mft.subsystems;

public interface SubsystemListener {
    
    void onStarted(SelectionDialog selectiondialog);

    void onStopped(SelectionDialog selectiondialog);

    void onDisposed(SelectionDialog selectiondialog);

    void onError(SelectionDialog selectiondialog, String s);
}
