package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.subsystems.CredentialEncoder;
import com.elrorio.inet.mft.subsystems.gui.variable.ListChoicePresenter;
import com.elrorio.inet.mft.subsystems.gui.variable.SelectionCallback;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;

public class VfsEditorController implements VfsEditor,
        SelectionCallback, VfsDialogListener
{
    private final VfsEditorDialog                         dialog;
    private final String[]                                variableNames;
    private final ListChoicePresenter                     variablePicker;
    private       VfsEditListener                         callback;
    private       VirtualFileDescriptor[]                 existingDescriptors;
    private       boolean                                 editing;

    public VfsEditorController(
            VfsEditorDialog dialog,
            ListChoicePresenter variablePicker,
            String[] variableNames)
    {
        Assert.notNull(dialog);
        this.dialog = dialog;
        Assert.notNull(variablePicker);
        this.variablePicker = variablePicker;
        this.variableNames = variableNames;
    }

    @Override
    public void startNew(
            VfsEditListener callback,
            VirtualFileDescriptor[] existingDescriptors,
            String... choices)
    {
        Assert.notNull(callback);
        this.callback = callback;

        Assert.notNull(existingDescriptors);
        this.existingDescriptors = existingDescriptors;

        editing = false;
        resetForm();
        dialog.setNameEnabled(true);
        dialog.setChoices(choices);
        dialog.show(this);
    }

    @Override
    public void startEdit(
            VfsEditListener callback,
            VirtualFileDescriptor descriptor,
            String... choices)
    {
        Assert.notNull(callback);
        this.callback = callback;
        editing = true;
        resetForm();
        dialog.setChoices(choices);
        populateForm(descriptor);
        dialog.setNameEnabled(false);
        dialog.show(this);
    }

    @Override
    public void onCompleted(ListChoicePresenter presenter, String path)
    {
        dialog.setRemoteName(CredentialEncoder.encode(path));
    }

    @Override
    public void onCancelled(ListChoicePresenter presenter)
    {
    }

    @Override
    public void onSave(VfsEditorDialog dialog)
    {
        if (!validate(dialog)) {
           return;
        }
        this.dialog.close();
        VirtualFileDescriptor descriptor = buildDescriptor(dialog);
        if (editing) {
            callback.onUpdated(this, descriptor);
           return;
        }
        callback.onCreated(this, descriptor);
    }

    @Override
    public void onCancel(VfsEditorDialog dialog)
    {
        dialog.close();
        callback.onCancelled(this);
    }

    @Override
    public void onBrowseVariables(VfsEditorDialog dialog)
    {
        variablePicker.show(this, variableNames);
    }

    private void resetForm()
    {
        dialog.setName(null);

        dialog.setRealPath("");
        dialog.setLocal(true);

        dialog.setChoiceSelected(false);
        dialog.setCreateIfMissing(true);
        dialog.setDenied(false);
        dialog.setSecured(false);
        dialog.setIndexable(true);

        dialog.setDownloadingAllowed(true);
        dialog.setUploadingAllowed(true);
        dialog.setAppendingAllowed(true);

        dialog.setDeletionAllowed(true);
        dialog.setListingAllowed(true);
        dialog.setRenamingAllowed(true);

        dialog.setDirectoryMakingAllowed(true);
        dialog.setDirectoriesListingAllowed(true);
        dialog.setDirectoryDeletionAllowed(true);
        dialog.setSubdirectoriesBrowsingAllowed(true);
    }

    private void populateForm(VirtualFileDescriptor descriptor)
    {
        dialog.setName(descriptor.getPath());

        if (descriptor instanceof VirtualLocalFileDescriptor) {
            dialog.setRealPath(((VirtualLocalFileDescriptor)descriptor).getRealPath());
            dialog.setLocal(true);
            dialog.setCreateIfMissing(((VirtualLocalFileDescriptor)descriptor).getCreateIfNotExists());
        } else if (descriptor instanceof VirtualRemoteFileDescriptor) {
            dialog.setSelectedChoice(((VirtualRemoteFileDescriptor)descriptor).getName());
            dialog.setChoiceSelected(true);
            dialog.setCreateIfMissing(false);
        }

        dialog.setDenied(descriptor.isDenied());
        dialog.setSecured(descriptor.isSecured());
        dialog.setIndexable(descriptor.isIndexable());

        AccessPermissions accessPermissions = descriptor.getAccessPermissions();
        dialog.setDownloadingAllowed(accessPermissions.isFileDownloadingAllowed());
        dialog.setUploadingAllowed(accessPermissions.isFileUploadingAllowed());
        dialog.setAppendingAllowed(accessPermissions.isFileAppendingAllowed());

        dialog.setDeletionAllowed(accessPermissions.isFileDeletionAllowed());
        dialog.setListingAllowed(accessPermissions.isFileListingAllowed());
        dialog.setRenamingAllowed(accessPermissions.isFileRenamingAllowed());

        dialog.setDirectoryMakingAllowed(accessPermissions.isDirectoryMakingAllowed());
        dialog.setDirectoriesListingAllowed(accessPermissions.isDirectoriesListingAllowed());
        dialog.setDirectoryDeletionAllowed(accessPermissions.isDirectoryDeletionAllowed());
        dialog.setSubdirectoriesBrowsingAllowed(accessPermissions.isSubdirectoriesBrowsingAllowed());
    }

    private boolean validate(VfsEditorDialog dialog)
    {
        if (dialog.getName().trim().length() == 0 ||
                VfsPaths.normalize(VfsPaths.emptyPath(), dialog.getName())==null) {
            dialog.showNameError();
            return false;
        }

        if (!editing &&
                Algorithms.find(existingDescriptors, new PathMatchPredicate(resolvePath(dialog.getName()))) != null) {
            dialog.showDuplicateError();
            return false;
        }

        if (dialog.isLocal() && dialog.getRealPath().trim().length() == 0) {
            dialog.showRealPathError();
            return false;
        }

        if (dialog.isChoiceSelected() && dialog.getSelectedChoice() == null) {
            dialog.showChoiceError();
            return false;
        }

        return true;
    }

    private VirtualFileDescriptor buildDescriptor(VfsEditorDialog dialog)
    {
        AccessPermissions accessPermissions = new AccessPermissions(
                dialog.isDownloadingAllowed(), dialog.isUploadingAllowed(), dialog.isDeletionAllowed(),
                dialog.isAppendingAllowed(), dialog.isListingAllowed(), dialog.isRenamingAllowed(),

                dialog.isDirectoriesListingAllowed(), dialog.isDirectoryMakingAllowed(),
                dialog.isDirectoryDeletionAllowed(), dialog.isSubdirectoriesBrowsingAllowed()
        );
        return dialog.isLocal()
                ? buildLocalDescriptor(dialog, accessPermissions)
                : buildRemoteDescriptor(dialog, accessPermissions);
    }

    private VirtualFileDescriptor buildLocalDescriptor(VfsEditorDialog dialog, AccessPermissions accessPermissions)
    {
        return new VirtualLocalFileDescriptor(
                resolvePath(dialog.getName()),
                accessPermissions,
                dialog.isSecured(),
                dialog.isDenied(),
                dialog.isIndexable(),
                dialog.getRealPath(),
                dialog.isCreateIfMissing()
        );
    }

    private VirtualFileDescriptor buildRemoteDescriptor(VfsEditorDialog dialog, AccessPermissions accessPermissions)
    {
        return new VirtualRemoteFileDescriptor(
                resolvePath(dialog.getName()),
                accessPermissions,
                dialog.isSecured(),
                dialog.isDenied(),
                false,
                dialog.getSelectedChoice()
        );
    }

    private String resolvePath(String name)
    {
        return VfsPaths.normalize(VfsPaths.emptyPath(), name);
    }
}
