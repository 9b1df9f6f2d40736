package com.elrorio.inet.mftserver.operation.directorymonitor;

public interface DirectoryStateHandler {

    void handle(DirectoryState state);
}
