package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.subsystems.gui.variable.VariableDialog;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePresenter;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Assert;

import java.awt.Component;

public class VirtualFilesViewPresenter implements VirtualFilesView.Listener, VirtualFilePresenter.Listener {

    private final String[] reverseProxies;
    private final String[] variables;

    private VirtualFilesView view;
    private VirtualFilePresenter filePresenter;

    public VirtualFilesViewPresenter(String[] reverseProxies, String[] variables) {
        this.reverseProxies = reverseProxies;
        this.variables = variables;
    }

    public void onInit(VirtualFilesView view) {
        Assert.notNull(view);
        this.view = view;
        VirtualFileDialog fileDialog = new VirtualFileDialog((Component) view);
        filePresenter = new VisualVirtualFilePresenter(
            fileDialog,
            new VariablePresenter(new VariableDialog(fileDialog.getDialog())),
            variables
        );
    }

    public void onAddFile(VirtualFilesView view) {
        filePresenter.create(this, view.getFiles(), reverseProxies);
    }

    public void onEditFile(VirtualFilesView view, VirtualFileDescriptor file) {
        filePresenter.edit(this, file, reverseProxies);
    }

    public void onDeleteFile(VirtualFilesView view, VirtualFileDescriptor file) {
        try {
            view.confirmDeletion(file);
            view.deleteFile(view.getSelectedIndex());
        } catch (Exception ignore) {}
    }

    public void onCreateCompleted(VirtualFilePresenter filePresenter, VirtualFileDescriptor file) {
        view.addFile(file);
    }

    public void onEditCompleted(VirtualFilePresenter filePresenter, VirtualFileDescriptor file) {
        view.replaceFile(file, view.getSelectedIndex());
    }

    public void onCancelled(VirtualFilePresenter filePresenter) {}
}
