package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.mft.resources.VirtualRemoteFileDescriptor;
import com.elrorio.inet.mft.subsystems.VariableNames;
import com.elrorio.inet.mft.subsystems.gui.variable.SelectionCallback;
import com.elrorio.inet.mft.subsystems.gui.variable.ListChoicePresenter;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.inet.vfs.VirtualLocalFileDescriptor;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;

public class FileDescriptorController implements FileDescriptorEditor, SelectionCallback, DialogHandler {

   private final FileDescriptorDialog dialog;
   private final String[] variableNames;
   private final ListChoicePresenter variableChooser;

   private DescriptorCallback listener;
   private VirtualFileDescriptor[] existingDescriptors;
   private boolean editMode;

   public FileDescriptorController(FileDescriptorDialog dialog, ListChoicePresenter variableChooser,
                                   String[] variableNames) {
      Assert.notNull(dialog);
      this.dialog = dialog;
      Assert.notNull(variableChooser);
      this.variableChooser = variableChooser;
      this.variableNames = variableNames;
   }

   public void showCreateDialog(DescriptorCallback listener, VirtualFileDescriptor[] existingDescriptors, String... names) {
      Assert.notNull(listener);
      this.listener = listener;
      Assert.notNull(existingDescriptors);
      this.existingDescriptors = existingDescriptors;
      editMode = false;
      resetFields();
      dialog.setPathEnabled(true);
      dialog.setNames(names);
      dialog.showDialog(this);
   }

   public void showEditDialog(DescriptorCallback listener, VirtualFileDescriptor descriptor, String... names) {
      Assert.notNull(listener);
      this.listener = listener;
      editMode = true;
      resetFields();
      dialog.setNames(names);
      populateFields(descriptor);
      dialog.setPathEnabled(false);
      dialog.showDialog(this);
   }

   @Override
   public void onCompleted(ListChoicePresenter controller, String value) {
      dialog.setValue(VariableNames.toReference(value));
   }

   @Override
   public void onCancelled(ListChoicePresenter controller) {
   }

   @Override
   public void onSave(FileDescriptorDialog dialog) {
      if (!validate(dialog)) {
         return;
      }
      this.dialog.close();
      VirtualFileDescriptor descriptor = buildDescriptor(dialog);
      if (editMode) {
         listener.descriptorEdited(this, descriptor);
         return;
      }
      listener.descriptorCreated(this, descriptor);
   }

   @Override
   public void onCancel(FileDescriptorDialog dialog) {
      dialog.close();
      listener.editingCancelled(this);
   }

   @Override
   public void onBrowseVariables(FileDescriptorDialog dialog) {
      variableChooser.show(this, variableNames);
   }

   private void resetFields() {
      dialog.setPath((String) null);
      dialog.setRealPath("");
      dialog.setLocal(true);
      dialog.setRemote(false);
      dialog.setCreateIfNotExists(true);
      dialog.setDenied(false);
      dialog.setSecured(false);
      dialog.setIndexable(true);
      dialog.setDownloadAllowed(true);
      dialog.setUploadAllowed(true);
      dialog.setAppendAllowed(true);
      dialog.setDeletionAllowed(true);
      dialog.setListingAllowed(true);
      dialog.setRenamingAllowed(true);
      dialog.setDirectoryMakingAllowed(true);
      dialog.setDirectoriesListingAllowed(true);
      dialog.setDirectoryDeletionAllowed(true);
      dialog.setSubdirectoriesBrowsingAllowed(true);
   }

   private void populateFields(VirtualFileDescriptor descriptor) {
      dialog.setPath(descriptor.getPath());
      if (descriptor instanceof VirtualLocalFileDescriptor) {
         dialog.setRealPath(((VirtualLocalFileDescriptor) descriptor).getRealPath());
         dialog.setLocal(true);
         dialog.setCreateIfNotExists(((VirtualLocalFileDescriptor) descriptor).getCreateIfNotExists());
      }
      else if (descriptor instanceof VirtualRemoteFileDescriptor) {
         dialog.setName(((VirtualRemoteFileDescriptor) descriptor).getName());
         dialog.setRemote(true);
         dialog.setCreateIfNotExists(false);
      }
      dialog.setDenied(descriptor.isDenied());
      dialog.setSecured(descriptor.isSecured());
      dialog.setIndexable(descriptor.isIndexable());
      AccessPermissions perms = descriptor.getAccessPermissions();
      dialog.setDownloadAllowed(perms.isFileDownloadingAllowed());
      dialog.setUploadAllowed(perms.isFileUploadingAllowed());
      dialog.setAppendAllowed(perms.isFileAppendingAllowed());
      dialog.setDeletionAllowed(perms.isFileDeletionAllowed());
      dialog.setListingAllowed(perms.isFileListingAllowed());
      dialog.setRenamingAllowed(perms.isFileRenamingAllowed());
      dialog.setDirectoryMakingAllowed(perms.isDirectoryMakingAllowed());
      dialog.setDirectoriesListingAllowed(perms.isDirectoriesListingAllowed());
      dialog.setDirectoryDeletionAllowed(perms.isDirectoryDeletionAllowed());
      dialog.setSubdirectoriesBrowsingAllowed(perms.isSubdirectoriesBrowsingAllowed());
   }

   private boolean validate(FileDescriptorDialog dialog) {
      if (dialog.getPath().trim().length() == 0 || VfsPaths.resolve(VfsPaths.root(), dialog.getPath()) == null) {
         dialog.showPathError();
         return false;
      }
      if (!editMode && Algorithms.find(existingDescriptors, new PathPredicate(resolvePath(dialog.getPath()))) != null) {
         dialog.showExistingPathError();
         return false;
      }
      else if (dialog.isLocal() && dialog.getRealPath().trim().length() == 0) {
         dialog.showRealPathError();
         return false;
      }
      else if (dialog.isRemote() && dialog.getName() == null) {
         dialog.showNameError();
         return false;
      }
      return true;
   }

   private VirtualFileDescriptor buildDescriptor(FileDescriptorDialog dialog) {
      AccessPermissions permissions = new AccessPermissions(dialog.isDownloadAllowed(), dialog.isUploadAllowed(), dialog
         .isDeletionAllowed(), dialog.isAppendAllowed(), dialog.isListingAllowed(), dialog.isRenamingAllowed(), dialog
         .isDirectoriesListingAllowed(), dialog.isDirectoryMakingAllowed(), dialog.isDirectoryDeletionAllowed(), dialog
         .isSubdirectoriesBrowsingAllowed());
      return (dialog.isLocal() ? buildLocalDescriptor(dialog, permissions) : buildRemoteDescriptor(dialog, permissions));
   }

   private VirtualFileDescriptor buildLocalDescriptor(FileDescriptorDialog dialog, AccessPermissions permissions) {
      return new VirtualLocalFileDescriptor(resolvePath(dialog.getPath()), permissions, dialog.isSecured(), dialog
         .isDenied(), dialog.isIndexable(), dialog.getRealPath(), dialog.isCreateIfNotExists());
   }

   private VirtualFileDescriptor buildRemoteDescriptor(FileDescriptorDialog dialog, AccessPermissions permissions) {
      return new VirtualRemoteFileDescriptor(resolvePath(dialog.getPath()), permissions, dialog.isSecured(), dialog
         .isDenied(), false, dialog.getName());
   }

   private String resolvePath(String path) {
      return VfsPaths.resolve(VfsPaths.root(), path);
   }

}
