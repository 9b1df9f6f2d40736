package com.elrorio.inet.mftserver.operation;

public interface DirectoryStateObserver {

    void onStateChanged(DirectoryState changes);
}
