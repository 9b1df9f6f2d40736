package com.elrorio.inet.lb.subsystems.gui;

public interface UploadTaskListener {

    public void itemAdded(AddressMaskUploadTask entry);

    public void itemRemoved(AddressMaskUploadTask entry);

}
