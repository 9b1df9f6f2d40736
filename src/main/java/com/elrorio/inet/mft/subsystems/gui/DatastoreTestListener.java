package com.elrorio.inet.mft.subsystems.gui;

public interface DatastoreTestListener {

    void onCompleted(DatastoreTestTask datastoreTestTask);

    void onCancelled(DatastoreTestTask datastoreTestTask);
}
