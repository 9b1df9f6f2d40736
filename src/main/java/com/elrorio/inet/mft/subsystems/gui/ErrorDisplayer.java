package com.elrorio.inet.mft.subsystems.gui;

/**
 * Receives errors to be shown in the GUI.
 */
public interface ErrorDisplayer {
    void displayError(Throwable error);
}
