package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

public interface VirtualFilesView$Listener {
    public void onFileSelected(VirtualFilesView view, int selectedIndex, int total);

    public void onFileMoveUp(VirtualFilesView view, int selectedIndex);

    public void onFileMoveDown(VirtualFilesView view, int selectedIndex);

    public void onFileAdd(VirtualFilesView view);

    public void onFileEdit(VirtualFilesView view, VirtualFileDescriptor file, int selectedIndex);

    public void onFileDelete(VirtualFilesView view, VirtualFileDescriptor file, int selectedIndex);
}
