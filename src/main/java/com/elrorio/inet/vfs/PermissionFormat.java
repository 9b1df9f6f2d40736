package com.elrorio.inet.vfs;

import com.elrorio.util.Parameters;

import java.util.Locale;

public class PermissionFormat {

    private static final char DOWNLOADING_FLAG = 'R';
    private static final char UPLOADING_FLAG = 'W';
    private static final char OVERWRITING_FLAG = 'O';
    private static final char APPENDING_FLAG = 'A';
    private static final char DELETION_FLAG = 'D';
    private static final char RENAMING_FLAG = 'R';
    private static final char LISTING_FLAG = 'L';
    private static final char DIRECTORY_MAKING_FLAG = 'C';
    private static final char DIRECTORY_DELETION_FLAG = 'D';
    private static final char DIRECTORIES_LISTING_FLAG = 'L';
    private static final char BROWSING_FLAG = 'B';
    private static final char SHARING_FLAG = 'S';
    private static final char ABSENT_FLAG = '-';

    public static String formatPermissions(AccessPermissions permissions) {
        StringBuilder builder = new StringBuilder();
        builder.append(permissions.isFileDownloadingAllowed() ? 'R' : '-');
        builder.append(permissions.isFileUploadingAllowed() ? 'W' : '-');
        builder.append(permissions.isFileOverwritingAllowed() ? 'O' : '-');
        builder.append(permissions.isFileAppendingAllowed() ? 'A' : '-');
        builder.append(permissions.isFileDeletionAllowed() ? 'D' : '-');
        builder.append(permissions.isFileRenamingAllowed() ? 'R' : '-');
        builder.append(permissions.isFileListingAllowed() ? 'L' : '-');
        builder.append(permissions.isDirectoryMakingAllowed() ? 'C' : '-');
        builder.append(permissions.isDirectoryDeletionAllowed() ? 'D' : '-');
        builder.append(permissions.isDirectoriesListingAllowed() ? 'L' : '-');
        builder.append(permissions.isSubdirectoriesBrowsingAllowed() ? 'B' : '-');
        builder.append(permissions.isFileSharingAllowed() ? 'S' : '-');
        return builder.toString();
    }

    public static AccessPermissions parsePermissions(String text) {
        text = text.toUpperCase(Locale.ENGLISH);
        int guard = Account.getInitGuard();
        AccessPermissions permissions = new AccessPermissions();
        int nextGuard = guard;
        permissions.setFileDownloadingAllowed(text.charAt(0) == 'R');
        permissions.setFileUploadingAllowed(text.charAt(1) == 'W');
        permissions.setFileOverwritingAllowed(text.charAt(2) == 'O');
        permissions.setFileAppendingAllowed(text.charAt(3) == 'A');
        permissions.setFileDeletionAllowed(text.charAt(4) == 'D');
        permissions.setFileRenamingAllowed(text.charAt(5) == 'R');
        permissions.setFileListingAllowed(text.charAt(6) == 'L');
        permissions.setDirectoryMakingAllowed(text.charAt(7) == 'C');
        permissions.setDirectoryDeletionAllowed(text.charAt(8) == 'D');
        permissions.setDirectoriesListingAllowed(text.charAt(9) == 'L');
        permissions.setSubdirectoriesBrowsingAllowed(text.charAt(10) == 'B');
        permissions.setFileSharingAllowed(text.charAt(11) == 'S');
        if (Parameters.getGuardState() != null) {
            Account.setInitGuard(nextGuard + 1);
        }

        return permissions;
    }

    private PermissionFormat() {
    }
}
