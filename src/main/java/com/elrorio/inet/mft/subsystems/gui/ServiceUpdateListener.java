package com.elrorio.inet.mft.subsystems.gui;

public interface ServiceUpdateListener {



    public void onCompleted(ServiceUpdateTask2 task);



    public void onCancelled(ServiceUpdateTask2 task);
}
