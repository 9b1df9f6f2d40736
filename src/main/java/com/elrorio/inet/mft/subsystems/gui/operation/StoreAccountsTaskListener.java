package com.elrorio.inet.mft.subsystems.gui.operation;

public interface StoreAccountsTaskListener {

    void onOpen(StoreAccountsTask task);

    void onClose(StoreAccountsTask task);

}
