package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.subsystems.Variables;
import com.elrorio.inet.mft.subsystems.gui.variable.VariablePresenter;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;

public class VisualVirtualFilePresenter implements
    VirtualFilePresenter,
    VariablePresenter.Listener,
    VirtualFileDialog.Listener {

    private final VirtualFileDialog dialog;
    private final String[] variables;
    private final VariablePresenter variablePresenter;

    private Listener listener;

    private VirtualFileDescriptor[] descriptors;
    private boolean editMode;

    public VisualVirtualFilePresenter(VirtualFileDialog dialog, VariablePresenter variablePresenter, String[] variables) {
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(variablePresenter);
        this.variablePresenter = variablePresenter;
        this.variables = variables;
    }

    public void create(
        Listener listener,
        VirtualFileDescriptor[] descriptors,
        String... reverseProxies)
    {
        Assert.notNull(listener);
        this.listener = listener;
        Assert.notNull(descriptors);
        this.descriptors = descriptors;
        editMode = false;
        clearView();
        dialog.setPathEnabled(true);
        dialog.setReverseProxies(reverseProxies);
        dialog.show(this);
    }

    public void edit(Listener listener, VirtualFileDescriptor descriptor, String... reverseProxies) {
        Assert.notNull(listener);
        this.listener = listener;
        editMode = true;
        clearView();
        dialog.setReverseProxies(reverseProxies);
        setDescriptor(descriptor);
        dialog.setPathEnabled(false);
        dialog.show(this);
    }

    public void onCompleted(VariablePresenter presenter, String variable) {
        dialog.addVariable(Variables.decorate(variable));
    }

    public void onCancelled(VariablePresenter presenter) {}

    public void onSubmit(VirtualFileDialog dialog) {
        if (validate(dialog)) {
            this.dialog.hide();
            VirtualFileDescriptor fileDescriptor = createDescriptor(dialog);
            if (editMode) {
                listener.onEditCompleted(this, fileDescriptor);
            } else {
                listener.onCreateCompleted(this, fileDescriptor);
            }
        }
    }

    public void onCancel(VirtualFileDialog dialog) {
        dialog.hide();
        listener.onCancelled(this);
    }

    public void onAddVariable(VirtualFileDialog dialog) {
        variablePresenter.start(this, variables);
    }

    private void clearView() {
        dialog.setPath(null);
        dialog.setRealPath("");
        dialog.setRealPathSelected(true);
        dialog.setReverseProxySelected(false);
        dialog.setCreateIfNotExists(true);
        dialog.setDenied(false);
        dialog.setSecured(false);
        dialog.setIndexable(true);
        dialog.setFileDownloadingSelected(true);
        dialog.setFileUploadingSelected(true);
        dialog.setFileAppendingSelected(true);
        dialog.setFileDeletionSelected(true);
        dialog.setFileListingSelected(true);
        dialog.setFileRenamingSelected(true);
        dialog.setDirectoryMakingSelected(true);
        dialog.setDirectoriesListingSelected(true);
        dialog.setDirectoryDeletionSelected(true);
        dialog.setSubdirectoriesBrowsingSelected(true);
    }

    private void setDescriptor(VirtualFileDescriptor descriptor) {
        dialog.setPath(descriptor.getPath());
        if (descriptor instanceof VirtualLocalFileDescriptor) {
            dialog.setRealPath(((VirtualLocalFileDescriptor) descriptor).getRealPath());
            dialog.setRealPathSelected(true);
            dialog.setCreateIfNotExists(((VirtualLocalFileDescriptor) descriptor).getCreateIfNotExists());
        } else {
            if (descriptor instanceof VirtualRemoteFileDescriptor) {
                dialog.setReverseProxy(((VirtualRemoteFileDescriptor) descriptor).getName());
                dialog.setReverseProxySelected(true);
                dialog.setCreateIfNotExists(false);
            }
        }
        dialog.setDenied(descriptor.isDenied());
        dialog.setSecured(descriptor.isSecured());
        dialog.setIndexable(descriptor.isIndexable());
        AccessPermissions accessPermissions = descriptor.getAccessPermissions();
        dialog.setFileDownloadingSelected(accessPermissions.isFileDownloadingAllowed());
        dialog.setFileUploadingSelected(accessPermissions.isFileUploadingAllowed());
        dialog.setFileAppendingSelected(accessPermissions.isFileAppendingAllowed());
        dialog.setFileDeletionSelected(accessPermissions.isFileDeletionAllowed());
        dialog.setFileListingSelected(accessPermissions.isFileListingAllowed());
        dialog.setFileRenamingSelected(accessPermissions.isFileRenamingAllowed());
        dialog.setDirectoryMakingSelected(accessPermissions.isDirectoryMakingAllowed());
        dialog.setDirectoriesListingSelected(accessPermissions.isDirectoriesListingAllowed());
        dialog.setDirectoryDeletionSelected(accessPermissions.isDirectoryDeletionAllowed());
        dialog.setSubdirectoriesBrowsingSelected(accessPermissions.isSubdirectoriesBrowsingAllowed());
    }

    private boolean validate(VirtualFileDialog dialog) {
        if (dialog.getPath().trim().length() == 0 || VfsPaths.resolve(VfsPaths.emptyPath(), dialog.getPath()) == null) {
            dialog.showBadPathError();
            return false;
        }

        if (!editMode &&
            Algorithms.find(descriptors, new SamePath(canonizePath(dialog.getPath()))) != null)
        {
            dialog.showPathExistsError();
            return false;
        }

        if (dialog.isRealPathSelected() &&
            dialog.getRealPath().trim().length() == 0)
        {
            dialog.showBadRealPathError();
            return false;
        }

        if (dialog.isReverseProxySelected() &&
            dialog.getReverseProxy() == null)
        {
            dialog.showBadReverseProxyError();
            return false;
        }

        return true;
    }

    private VirtualFileDescriptor createDescriptor(VirtualFileDialog dialog) {
        AccessPermissions accessPermissions = new AccessPermissions(
            dialog.isFileDownloadingSelected(),
            dialog.isFileUploadingSelected(),
            dialog.isFileDeletionSelected(),
            dialog.isFileAppendingSelected(),
            dialog.isFileListingSelected(),
            dialog.isFileRenamingSelected(),
            dialog.isDirectoriesListingSelected(),
            dialog.isDirectoryMakingSelected(),
            dialog.isDirectoryDeletionSelected(),
            dialog.isSubdirectoriesBrowsingSelected()
        );
        return
            dialog.isRealPathSelected() ?
                createLocalFileDescriptor(dialog, accessPermissions) :
                createRemoteFileDescriptor(dialog, accessPermissions);
    }

    private VirtualFileDescriptor createLocalFileDescriptor(VirtualFileDialog dialog, AccessPermissions accessPermissions) {
        return new VirtualLocalFileDescriptor(
            canonizePath(dialog.getPath()),
            accessPermissions,
            dialog.isSecured(),
            dialog.isDenied(),
            dialog.isIndexable(),
            dialog.getRealPath(),
            dialog.isCreateIfNotExists()
        );
    }

    private VirtualFileDescriptor createRemoteFileDescriptor(VirtualFileDialog dialog, AccessPermissions accessPermissions) {
        return new VirtualRemoteFileDescriptor(
            canonizePath(dialog.getPath()),
            accessPermissions,
            dialog.isSecured(),
            dialog.isDenied(),
            false,
            dialog.getReverseProxy()
        );
    }

    private String canonizePath(String path) {
        return VfsPaths.resolve(VfsPaths.emptyPath(), path);
    }
}
