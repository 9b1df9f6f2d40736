package com.elrorio.inet.mft.subsystems.gui;

public interface BackgroundTaskListener {



    public void onCompleted(ServiceUpdateTask task);



    public void onCancelled(ServiceUpdateTask task);
}
