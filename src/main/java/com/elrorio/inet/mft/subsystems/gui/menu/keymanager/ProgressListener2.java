package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface ProgressListener2 {

    public void setMessage(String s);

    public void onStart();

    public void onComplete();

    public void onCancel();

    public void onError();

}
