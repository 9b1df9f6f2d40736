package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface FileChooserHandler {

    void onFileSelected(String filename);

    void onCancel();

    void onConfirm();

    void onDecline();

    void onDismiss();
}
