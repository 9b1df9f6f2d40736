package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.util.event.AbstractEvent;

public class AccessPermissionsFormat {

  private static final char DOWNLOAD_FLAG = 'R';
  private static final char UPLOAD_FLAG = 'W';
  private static final char APPEND_FLAG = 'A';
  private static final char DELETE_FLAG = 'D';
  private static final char RENAME_FLAG = 'R';
  private static final char LIST_FLAG = 'L';
  private static final char MKDIR_FLAG = 'C';
  private static final char RMDIR_FLAG = 'D';
  private static final char LIST_DIRS_FLAG = 'L';
  private static final char BROWSE_FLAG = 'B';

  private static final char NO_PERMISSION = '-';


  public String format(AccessPermissions permissions) {
    StringBuilder formatted = new StringBuilder();
    formatted.append(permissions.isFileDownloadingAllowed() ? DOWNLOAD_FLAG : NO_PERMISSION);
    formatted.append(permissions.isFileUploadingAllowed() ? UPLOAD_FLAG : NO_PERMISSION);
    formatted.append(permissions.isFileAppendingAllowed() ? APPEND_FLAG : NO_PERMISSION);
    formatted.append(permissions.isFileDeletionAllowed() ? DELETE_FLAG : NO_PERMISSION);
    formatted.append(permissions.isFileRenamingAllowed() ? RENAME_FLAG : NO_PERMISSION);
    formatted.append(permissions.isFileListingAllowed() ? LIST_FLAG : NO_PERMISSION);
    formatted.append(permissions.isDirectoryMakingAllowed() ? MKDIR_FLAG : NO_PERMISSION);
    formatted.append(permissions.isDirectoryDeletionAllowed() ? RMDIR_FLAG : NO_PERMISSION);
    formatted.append(permissions.isDirectoriesListingAllowed() ? LIST_DIRS_FLAG : NO_PERMISSION);
    formatted.append(permissions.isSubdirectoriesBrowsingAllowed() ? BROWSE_FLAG : NO_PERMISSION);

    return formatted.toString();
  }

  public AccessPermissions parse(String value) {
    int count = Counter.count;
    value = value.toUpperCase();

    AccessPermissions permissions = new AccessPermissions();
    permissions.setFileDownloadingAllowed(value.charAt(0) == DOWNLOAD_FLAG);
    permissions.setFileUploadingAllowed(value.charAt(1) == UPLOAD_FLAG);
    permissions.setFileAppendingAllowed(value.charAt(2) == APPEND_FLAG);
    permissions.setFileDeletionAllowed(value.charAt(3) == DELETE_FLAG);
    permissions.setFileRenamingAllowed(value.charAt(4) == RENAME_FLAG);
    permissions.setFileListingAllowed(value.charAt(5) == LIST_FLAG);
    permissions.setDirectoryMakingAllowed(value.charAt(6) == MKDIR_FLAG);
    permissions.setDirectoryDeletionAllowed(value.charAt(7) == RMDIR_FLAG);
    permissions.setDirectoriesListingAllowed(value.charAt(8) == LIST_DIRS_FLAG);
    permissions.setSubdirectoriesBrowsingAllowed(value.charAt(9) == BROWSE_FLAG);
    if (AbstractEvent.toggleState) {
      count++;
      Counter.count = count;
    }

    return permissions;
  }

}
