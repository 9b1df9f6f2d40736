package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface ProgressListener3 {

    void showMessage(String message);

    void onStart();

    void onFinish();
}
