package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.CancellationException;

public interface VirtualFilesView {
    public void setMoveFileUpEnabled(boolean value);

    public void setMoveFileDownEnabled(boolean value);

    public void setAddFileEnabled(boolean value);

    public void setEditFileEnabled(boolean value);

    public void setDeleteFileEnabled(boolean value);

    public int moveFileUp(int index);

    public int moveFileDown(int index);

    public void selectFile(int selectedIndex);

    public void addFile(VirtualFileDescriptor file);

    public void replaceFile(VirtualFileDescriptor file, int selectedIndex);

    public void deleteFile(int selectedIndex);

    public void confirmDeletion(VirtualFileDescriptor file) throws CancellationException;

    public VirtualFileDescriptor[] getFiles();

    public void setFiles(VirtualFileDescriptor[] files);

    public void showFileExistsError(VirtualFileDescriptor file);
}
