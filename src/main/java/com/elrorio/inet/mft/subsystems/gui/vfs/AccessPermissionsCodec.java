package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.AccessPermissions;

/**
 * Parser and renderer for AccessPermissions.
 */
public class AccessPermissionsCodec {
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
    private static final char NONE_FLAG = '-';

    public String formatPermissions(AccessPermissions perms) {
        StringBuilder buff = new StringBuilder();

        buff.append(perms.isFileDownloadingAllowed() ? DOWNLOAD_FLAG : NONE_FLAG);
        buff.append(perms.isFileUploadingAllowed() ? UPLOAD_FLAG : NONE_FLAG);
        buff.append(perms.isFileAppendingAllowed() ? APPEND_FLAG : NONE_FLAG);
        buff.append(perms.isFileDeletionAllowed() ? DELETE_FLAG : NONE_FLAG);
        buff.append(perms.isFileRenamingAllowed() ? RENAME_FLAG : NONE_FLAG);
        buff.append(perms.isFileListingAllowed() ? LIST_FLAG : NONE_FLAG);

        buff.append(perms.isDirectoryMakingAllowed() ? MKDIR_FLAG : NONE_FLAG);
        buff.append(perms.isDirectoryDeletionAllowed() ? RMDIR_FLAG : NONE_FLAG);
        buff.append(perms.isDirectoriesListingAllowed() ? LIST_DIRS_FLAG : NONE_FLAG);
        buff.append(perms.isSubdirectoriesBrowsingAllowed() ? BROWSE_FLAG : NONE_FLAG);

        return buff.toString();
    }

    public AccessPermissions parsePermissions(String str) {
        str = str.toUpperCase();
        AccessPermissions perms = new AccessPermissions();

        perms.setFileDownloadingAllowed(str.charAt(0) == DOWNLOAD_FLAG);
        perms.setFileUploadingAllowed(str.charAt(1) == UPLOAD_FLAG);
        perms.setFileAppendingAllowed(str.charAt(2) == APPEND_FLAG);
        perms.setFileDeletionAllowed(str.charAt(3) == DELETE_FLAG);
        perms.setFileRenamingAllowed(str.charAt(4) == RENAME_FLAG);
        perms.setFileListingAllowed(str.charAt(5) == LIST_FLAG);

        perms.setDirectoryMakingAllowed(str.charAt(6) == MKDIR_FLAG);
        perms.setDirectoryDeletionAllowed(str.charAt(7) == RMDIR_FLAG);
        perms.setDirectoriesListingAllowed(str.charAt(8) == LIST_DIRS_FLAG);
        perms.setSubdirectoriesBrowsingAllowed(str.charAt(9) == BROWSE_FLAG);

        return perms;
    }
}
