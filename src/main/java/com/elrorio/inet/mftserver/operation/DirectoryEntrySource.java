package com.elrorio.inet.mftserver.operation;

public interface DirectoryEntrySource {

    DirectoryState.Entry[] listEntries() throws Exception;

    DirectoryState.Entry getEntry(String pathname) throws Exception;
}
