package com.elrorio.inet.mftserver.operation.directorymonitor;

public interface DirectoryStateListener {

    public void fileAdded(DirectoryState state, DirectoryState.Entry entry);

    public void fileChanged(DirectoryState state, DirectoryState.Entry oldEntry, DirectoryState.Entry newEntry);

    public void fileDeleted(DirectoryState state, DirectoryState.Entry entry);

    public void fileAged(DirectoryState state, DirectoryState.Entry entry);
}
