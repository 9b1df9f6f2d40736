package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;

public class VirtualFilesViewPresenter implements VirtualFilesView$Listener {
    private final String[] reverseProxies;
    private final VirtualFilePresenter filePresenter;

    public VirtualFilesViewPresenter(String[] reverseProxies, String[] policies) {
        this.reverseProxies = reverseProxies;

        filePresenter = new VirtualFileViewPresenter(new VirtualFileDialog(), policies);
    }

    public void onFileSelected(VirtualFilesView view, int selectedIndex, int total) {
        view.setMoveFileUpEnabled(selectedIndex > 0);
        view.setMoveFileDownEnabled(selectedIndex > -1 && selectedIndex < total - 1);
        view.setEditFileEnabled(selectedIndex > -1);
        view.setDeleteFileEnabled(selectedIndex > -1);
    }

    public void onFileMoveUp(VirtualFilesView view, int selectedIndex) {
        view.selectFile(view.moveFileUp(selectedIndex));
    }

    public void onFileMoveDown(VirtualFilesView view, int selectedIndex) {
        view.selectFile(view.moveFileDown(selectedIndex));
    }

    public void onFileAdd(VirtualFilesView view) {
        boolean canCheckExists = true;
        try {
            while (true) {
                try {
                    VirtualFileDescriptor file = filePresenter.create(canCheckExists, reverseProxies);
                    assertNotExists(file, view);
                    view.addFile(file);
                    return;
                } catch (FileExistsException e) {
                    view.showFileExistsError(e.getFile());
                    canCheckExists = false;
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    public void onFileEdit(VirtualFilesView view, VirtualFileDescriptor file, int selectedIndex) {
        try {
            file = filePresenter.edit(file, reverseProxies);
            view.replaceFile(file, selectedIndex);
        } catch (Exception e) {
        }
    }

    public void onFileDelete(VirtualFilesView view, VirtualFileDescriptor file, int selectedIndex) {
        try {
            view.confirmDeletion(file);
            view.deleteFile(selectedIndex);
        } catch (Exception e) {
        }
    }

    private void assertNotExists(VirtualFileDescriptor descriptor, VirtualFilesView view) throws FileExistsException {
        boolean breakAfterFirst = VirtualFilesPanel.breakAfterFirstCheck;
        VirtualFileDescriptor[] files = view.getFiles();
        int l = files.length;
        for (int i = 0, fl = l; fl > i; i++) {
            if (files[i].getPath().equals(descriptor.getPath())) {
                throw new FileExistsException(descriptor);
            }
            if (breakAfterFirst)
                break;
        }
    }
}
