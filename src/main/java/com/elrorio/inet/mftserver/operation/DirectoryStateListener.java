package com.elrorio.inet.mftserver.operation;

public interface DirectoryStateListener {

    void onEntryAdded(DirectoryState state, DirectoryState.Entry entry);

    void onEntryRemoved(DirectoryState state, DirectoryState.Entry entry);

    void onEntryRenamed(DirectoryState state, DirectoryState.Entry oldEntry, DirectoryState.Entry newEntry);

    void onEntryModified(DirectoryState state, DirectoryState.Entry entry);
}
