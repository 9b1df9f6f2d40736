package com.elrorio.inet.mft.subsystems.gui.operation;

public interface DbDriversTaskListener {
    void onCompleted(DbDriversTask task);
    void onCancelled(DbDriversTask task);
}
