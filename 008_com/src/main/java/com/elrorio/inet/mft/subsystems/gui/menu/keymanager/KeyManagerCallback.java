package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyManagerCallback {

    void onFileChosen(String path);
    void onAccept();
    void onReject();
    void onGenerate();
    void onCancel();

}
