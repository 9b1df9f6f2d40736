package com.elrorio.inet.mft.subsystems.gui;

public interface ServiceTestListener {

    void onCompleted(AccessRulesStoreTask task);

    void onCancelled(AccessRulesStoreTask accessRulesStoreTask);
}
