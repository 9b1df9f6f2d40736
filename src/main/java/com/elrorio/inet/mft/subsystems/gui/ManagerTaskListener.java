package com.elrorio.inet.mft.subsystems.gui;

public interface ManagerTaskListener {

    void onCompleted(AccountStoreTask task);

    void onCancelled(AccountStoreTask task);
}
