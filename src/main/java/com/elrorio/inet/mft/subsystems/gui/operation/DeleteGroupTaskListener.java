package com.elrorio.inet.mft.subsystems.gui.operation;

public interface DeleteGroupTaskListener {
    void onCompleted(DeleteGroupTask task);
    void onCancelled(DeleteGroupTask task);
}
