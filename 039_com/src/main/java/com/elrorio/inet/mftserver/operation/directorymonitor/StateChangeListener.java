package com.elrorio.inet.mftserver.operation.directorymonitor;

import java.util.List;

class StateChangeListener implements DirectoryStateListener {

    final List entries;
    final Monitor monitor;

    StateChangeListener(Monitor monitor, List entries) {
        this.monitor = monitor;
        this.entries = entries;
    }

    @Override
    public void fileAdded(DirectoryState state, DirectoryState.Entry entry) {
        monitor.onFileAdded(entry, entries);
    }

    @Override
    public void fileAged(DirectoryState state, DirectoryState.Entry entry) {
        monitor.onFileAged(entry, entries);
    }

    @Override
    public void fileChanged(DirectoryState state, DirectoryState.Entry oldEntry, DirectoryState.Entry newEntry) {
        monitor.onFileChanged(oldEntry, newEntry, entries);
    }

    @Override
    public void fileDeleted(DirectoryState state, DirectoryState.Entry entry) {
        monitor.onFileDeleted(entry, entries);
    }

}
