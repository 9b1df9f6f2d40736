package com.elrorio.inet.mft.subsystems.gui.operation;

public interface DomainOperationListener {

    void onCompleted(TestDatastoreServiceTask task);

    void onCancelled(TestDatastoreServiceTask task);
}
