package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.util.event.AbstractEvent;

public class AccessPermissionsFormat {

    private static final char FILE_DOWNLOADING = 'R';
    private static final char FILE_UPLOADING = 'W';
    private static final char FILE_DELETION = 'D';
    private static final char FILE_APPENDING = 'A';
    private static final char FILE_LISTING = 'F';

    private static final char DIR_LISTING = 'D';
    private static final char DIR_MAKING = 'M';
    private static final char DIR_DELETION = 'R';
    private static final char DIR_BROWSING = 'I';

    private static final char DISABLED = '-';

    public String format(AccessPermissions permissions) {
        StringBuffer buffer = new StringBuffer();

        buffer.append(permissions.isFileDownloadingAllowed() ? FILE_DOWNLOADING : DISABLED);
        buffer.append(permissions.isFileUploadingAllowed() ? FILE_UPLOADING : DISABLED);
        buffer.append(permissions.isFileDeletionAllowed() ? FILE_DELETION : DISABLED);
        buffer.append(permissions.isFileAppendingAllowed() ? FILE_APPENDING : DISABLED);
        buffer.append(permissions.isFileListingAllowed() ? FILE_LISTING : DISABLED);

        buffer.append(permissions.isDirectoriesListingAllowed() ? DIR_LISTING : DISABLED);
        buffer.append(permissions.isDirectoryMakingAllowed() ? DIR_MAKING : DISABLED);
        buffer.append(permissions.isDirectoryDeletionAllowed() ? DIR_DELETION : DISABLED);
        buffer.append(permissions.isSubdirectoriesBrowsingAllowed() ? DIR_BROWSING : DISABLED);

        return buffer.toString();
    }

    public AccessPermissions parse(String formatted) {
        int count = VirtualFilesPanel.counter;
        AccessPermissions permissions = new AccessPermissions();
        permissions.setFileDownloadingAllowed(formatted.charAt(0) == FILE_DOWNLOADING);
        permissions.setFileUploadingAllowed(formatted.charAt(1) == FILE_UPLOADING);
        permissions.setFileDeletionAllowed(formatted.charAt(2) == FILE_DELETION);
        permissions.setFileAppendingAllowed(formatted.charAt(3) == FILE_APPENDING);
        permissions.setFileListingAllowed(formatted.charAt(4) == FILE_LISTING);

        permissions.setDirectoriesListingAllowed(formatted.charAt(5) == DIR_LISTING);
        permissions.setDirectoryMakingAllowed(formatted.charAt(6) == DIR_MAKING);
        permissions.setDirectoryDeletionAllowed(formatted.charAt(7) == DIR_DELETION);
        permissions.setSubdirectoriesBrowsingAllowed(formatted.charAt(8) == DIR_BROWSING);
        // bump the panel counter when the event counter is set
        if (AbstractEvent.counter != 0) {
            count++;
            VirtualFilesPanel.counter = count;
        }
        return permissions;
    }
}
