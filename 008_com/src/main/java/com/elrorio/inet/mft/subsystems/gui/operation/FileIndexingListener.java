package com.elrorio.inet.mft.subsystems.gui.operation;

public interface FileIndexingListener {

    void onCompleted(FailoverSyncTask task);

    void onCancelled(FailoverSyncTask task);
}
