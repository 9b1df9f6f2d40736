/*
 * Converts access permissions to and from a fixed nine-character code with one position per
 * permission, holding that permission's letter when allowed and '-' when not. The two methods use
 * the same position order, so a string from storePermissions restores the same flags.
 */
package com.elrorio.inet.mft.management.client.gui.domain.vfs.rows;

import com.elrorio.inet.vfs.AccessPermissions;

final class AccessPermissionsSerializer {

    private static final char FILE_DOWNLOADING = 'R';

    private static final char FILE_UPLOADING = 'W';

    private static final char FILE_DELETION = 'D';

    private static final char FILE_APPENDING = 'A';

    private static final char FILE_LISTING = 'F';

    /**
     * This is the same letter as FILE_DELETION, so a letter alone does not identify a permission
     * and decoding must go by position.
     */
    private static final char DIR_LISTING = 'D';

    private static final char DIR_MAKING = 'M';

    /**
     * This is the same letter as FILE_DOWNLOADING, so it is read as directory deletion only at the
     * eighth position.
     */
    private static final char DIR_DELETION = 'R';

    private static final char DIR_BROWSING = 'I';

    private static final char DISABLED = '-';

    /**
     * Appends one character per permission in a fixed order: download, upload, delete, append,
     * file listing, directory listing, making, deletion, browsing. For example, allowing only
     * downloading and directory listing gives "R----D---".
     */
    public String storePermissions(final AccessPermissions permissions) {
        final StringBuffer buffer = new StringBuffer();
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

    /**
     * Each flag is true only if its position holds exactly the expected letter, so '-', a
     * lowercase letter or any other character gives false. The data must have at least nine
     * characters, or charAt throws StringIndexOutOfBoundsException.
     */
    public AccessPermissions restorePermissions(final String data) {
        final AccessPermissions permissions = new AccessPermissions();
        permissions.setFileDownloadingAllowed(data.charAt(0) == FILE_DOWNLOADING);
        permissions.setFileUploadingAllowed(data.charAt(1) == FILE_UPLOADING);
        permissions.setFileDeletionAllowed(data.charAt(2) == FILE_DELETION);
        permissions.setFileAppendingAllowed(data.charAt(3) == FILE_APPENDING);
        permissions.setFileListingAllowed(data.charAt(4) == FILE_LISTING);
        permissions.setDirectoriesListingAllowed(data.charAt(5) == DIR_LISTING);
        permissions.setDirectoryMakingAllowed(data.charAt(6) == DIR_MAKING);
        permissions.setDirectoryDeletionAllowed(data.charAt(7) == DIR_DELETION);
        permissions.setSubdirectoriesBrowsingAllowed(data.charAt(8) == DIR_BROWSING);
        return permissions;
    }
}
