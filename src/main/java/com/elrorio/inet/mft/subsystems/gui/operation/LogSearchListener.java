package com.elrorio.inet.mft.subsystems.gui.operation;

public interface LogSearchListener {

    void onCompleted(SetDomainsAutoStartTask task);

    void onCancelled(SetDomainsAutoStartTask task);
}
