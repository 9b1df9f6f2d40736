package com.elrorio.inet.mft.subsystems.gui.operation;

public interface DomainStartListener {

    void onCompleted(DeleteLogSearchTask task);

    void onCancelled(DeleteLogSearchTask task);
}
