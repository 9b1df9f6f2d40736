package com.elrorio.inet.mftserver.operation.directorymonitor;

public interface DirectoryEntryLister {

    DirectoryState.Entry[] listEntries(boolean recursive) throws Exception;
}
