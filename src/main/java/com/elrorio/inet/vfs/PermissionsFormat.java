package com.elrorio.inet.vfs;

import java.util.Locale;

public class PermissionsFormat {

    private static final char downloadFlag = 82;
    private static final char uploadFlag = 87;
    private static final char overwriteFlag = 79;
    private static final char appendFlag = 65;
    private static final char deleteFlag = 68;
    private static final char renameFlag = 82;
    private static final char listFlag = 76;
    private static final char makeDirFlag = 67;
    private static final char dirDeleteFlag = 68;
    private static final char dirListFlag = 76;
    private static final char browseFlag = 66;
    private static final char absentFlag = 45;

    public static String format(AccessPermissions permissions) {
        StringBuilder sb = new StringBuilder();
        sb.append(permissions.isFileDownloadingAllowed() ? downloadFlag : absentFlag);
        sb.append(permissions.isFileUploadingAllowed() ? uploadFlag : absentFlag);
        sb.append(permissions.isFileOverwritingAllowed() ? overwriteFlag : absentFlag);
        sb.append(permissions.isFileAppendingAllowed() ? appendFlag : absentFlag);
        sb.append(permissions.isFileDeletionAllowed() ? deleteFlag : absentFlag);
        sb.append(permissions.isFileRenamingAllowed() ? renameFlag : absentFlag);
        sb.append(permissions.isFileListingAllowed() ? listFlag : absentFlag);
        sb.append(permissions.isDirectoryMakingAllowed() ? makeDirFlag : absentFlag);
        sb.append(permissions.isDirectoryDeletionAllowed() ? dirDeleteFlag : absentFlag);
        sb.append(permissions.isDirectoriesListingAllowed() ? dirListFlag : absentFlag);
        sb.append(permissions.isSubdirectoriesBrowsingAllowed() ? browseFlag : absentFlag);
        return sb.toString();
    }

    public static AccessPermissions parse(String permissions) {
        permissions = permissions.toUpperCase(Locale.ENGLISH);
        AccessPermissions accessPermissions = new AccessPermissions();
        accessPermissions.setFileDownloadingAllowed(permissions.charAt(0) == downloadFlag);
        accessPermissions.setFileUploadingAllowed(permissions.charAt(1) == uploadFlag);
        accessPermissions.setFileOverwritingAllowed(permissions.charAt(2) == overwriteFlag);
        accessPermissions.setFileAppendingAllowed(permissions.charAt(3) == appendFlag);
        accessPermissions.setFileDeletionAllowed(permissions.charAt(4) == deleteFlag);
        accessPermissions.setFileRenamingAllowed(permissions.charAt(5) == renameFlag);
        accessPermissions.setFileListingAllowed(permissions.charAt(6) == listFlag);
        accessPermissions.setDirectoryMakingAllowed(permissions.charAt(7) == makeDirFlag);
        accessPermissions.setDirectoryDeletionAllowed(permissions.charAt(8) == dirDeleteFlag);
        accessPermissions.setDirectoriesListingAllowed(permissions.charAt(9) == dirListFlag);
        accessPermissions.setSubdirectoriesBrowsingAllowed(permissions.charAt(10) == browseFlag);
        return accessPermissions;
    }

    private PermissionsFormat() {
    }
}
