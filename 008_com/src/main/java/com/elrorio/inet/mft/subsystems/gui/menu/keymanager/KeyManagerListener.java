package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyManagerListener {

    public abstract void onFileChosen(String s);

    public abstract void onAccept();

    public abstract void onReject();

    public abstract void onGenerate();

    public abstract void onCancel();
}
