package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyManagerView {

    public void showStatus(String aliasOrStatus);

    public void onCreate();

    public void onSave();

    public void onClose();

    public void onDestroy();
}
