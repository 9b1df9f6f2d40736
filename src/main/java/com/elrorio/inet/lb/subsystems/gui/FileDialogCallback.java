package com.elrorio.inet.lb.subsystems.gui;

public interface FileDialogCallback {

    void onFileSelected(String importedPath);
    void onFileCancelled();

    void onConfirmed();
    void onDeclined();

    void onMessageClosed();
}
