package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

public interface FileListListener {

    void onFileRemoved(FileListView view, VirtualFileDescriptor file, int index);
    void onFileAdded(FileListView view, VirtualFileDescriptor file, int index);
    void onRefresh(FileListView view);
    void onIndexRemoved(FileListView view, int index);
    void onIndexChanged(FileListView view, int index);
    void onRangeChanged(FileListView view, int index, int length);

}
