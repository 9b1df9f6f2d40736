package com.elrorio.inet.mft.subsystems.gui.operation;

public interface StoreAccountsListener {
    void onCompleted(StoreAccountsTask task);
    void onCancelled(StoreAccountsTask task);
}
