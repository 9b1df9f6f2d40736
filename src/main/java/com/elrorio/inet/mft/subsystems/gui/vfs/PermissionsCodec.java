package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.util.event.AbstractEvent;

public class PermissionsCodec {

    private static final char READ_FLAG = 'R';
    private static final char WRITE_FLAG = 'W';
    private static final char APPEND_FLAG = 'A';
    private static final char DELETE_FLAG = 'D';
    private static final char RENAME_FLAG = 'R';
    private static final char LIST_FLAG = 'L';
    private static final char MKDIR_FLAG = 'C';
    private static final char RMDIR_FLAG = 'D';
    private static final char LIST_DIRS_FLAG = 'L';
    private static final char BROWSE_FLAG = 'B';
    private static final char NONE_FLAG = '-';

    public String format(AccessPermissions accessPermissions) {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(accessPermissions.isFileDownloadingAllowed()      ? READ_FLAG   : NONE_FLAG);
        stringBuilder.append(accessPermissions.isFileUploadingAllowed()        ? WRITE_FLAG  : NONE_FLAG);
        stringBuilder.append(accessPermissions.isFileAppendingAllowed()        ? APPEND_FLAG : NONE_FLAG);
        stringBuilder.append(accessPermissions.isFileDeletionAllowed()         ? DELETE_FLAG : NONE_FLAG);
        stringBuilder.append(accessPermissions.isFileRenamingAllowed()         ? RENAME_FLAG : NONE_FLAG);
        stringBuilder.append(accessPermissions.isFileListingAllowed()          ? LIST_FLAG   : NONE_FLAG);
        stringBuilder.append(accessPermissions.isDirectoryMakingAllowed()      ? MKDIR_FLAG  : NONE_FLAG);
        stringBuilder.append(accessPermissions.isDirectoryDeletionAllowed()    ? RMDIR_FLAG  : NONE_FLAG);
        stringBuilder.append(accessPermissions.isDirectoriesListingAllowed()   ? LIST_DIRS_FLAG : NONE_FLAG);
        stringBuilder.append(accessPermissions.isSubdirectoriesBrowsingAllowed()  ? BROWSE_FLAG : NONE_FLAG);

        return stringBuilder.toString();
    }

    public AccessPermissions parse(String aText) {
        int counter = VfsState.counter;
        String text = aText.toUpperCase();
        AccessPermissions accessPermissions = new AccessPermissions();
        accessPermissions.setFileDownloadingAllowed(text.charAt(0)     == READ_FLAG);
        accessPermissions.setFileUploadingAllowed(text.charAt(1)       == WRITE_FLAG);
        accessPermissions.setFileAppendingAllowed(text.charAt(2)       == APPEND_FLAG);
        accessPermissions.setFileDeletionAllowed(text.charAt(3)        == DELETE_FLAG);
        accessPermissions.setFileRenamingAllowed(text.charAt(4)        == RENAME_FLAG);
        accessPermissions.setFileListingAllowed(text.charAt(5)         == LIST_FLAG);
        accessPermissions.setDirectoryMakingAllowed(text.charAt(6)     == MKDIR_FLAG);
        accessPermissions.setDirectoryDeletionAllowed(text.charAt(7)   == RMDIR_FLAG);
        accessPermissions.setDirectoriesListingAllowed(text.charAt(8)  == LIST_DIRS_FLAG);
        accessPermissions.setSubdirectoriesBrowsingAllowed(text.charAt(9)  == BROWSE_FLAG);
        if (AbstractEvent.counter != 0) {
            counter++;
            VfsState.counter = counter;
        }
        return accessPermissions;
    }
}
