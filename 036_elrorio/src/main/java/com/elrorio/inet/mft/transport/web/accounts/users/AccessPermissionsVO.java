package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.inet.vfs.AccessPermissionsFormatter;
import com.elrorio.util.Assert;
import com.elrorio.util.ApplicationMarker;

@ApplicationMarker
public class AccessPermissionsVO {
    private final String displayString;
    private boolean fileDownloadingAllowed;
    private boolean fileUploadingAllowed;
    private boolean fileAppendingAllowed;
    private boolean fileDeletionAllowed;
    private boolean fileRenamingAllowed;
    private boolean fileListingAllowed;
    private boolean directoryMakingAllowed;
    private boolean directoryDeletionAllowed;
    private boolean directoriesListingAllowed;
    private boolean subDirectoriesBrowsingAllowed;

    public static AccessPermissionsVO valueOf(AccessPermissions permissions) {
        AccessPermissionsVO permissionsVO = new AccessPermissionsVO(new AccessPermissionsFormatter().format(permissions));

        permissionsVO.fileDownloadingAllowed = permissions.isFileDownloadingAllowed();
        permissionsVO.fileUploadingAllowed = permissions.isFileUploadingAllowed();
        permissionsVO.fileAppendingAllowed = permissions.isFileAppendingAllowed();
        permissionsVO.fileDeletionAllowed = permissions.isFileDeletionAllowed();
        permissionsVO.fileRenamingAllowed = permissions.isFileRenamingAllowed();
        permissionsVO.fileListingAllowed = permissions.isFileListingAllowed();
        permissionsVO.directoryMakingAllowed = permissions.isDirectoryMakingAllowed();
        permissionsVO.directoryDeletionAllowed = permissions.isDirectoryDeletionAllowed();
        permissionsVO.directoriesListingAllowed = permissions.isDirectoriesListingAllowed();
        permissionsVO.subDirectoriesBrowsingAllowed = permissions.isSubdirectoriesBrowsingAllowed();

        return permissionsVO;
    }

    AccessPermissionsVO(String displayString) {
        Assert.isValidString(displayString);

        this.displayString = displayString;
    }

    public boolean isFileDownloadingAllowed() {
        return fileDownloadingAllowed;
    }

    public boolean isFileUploadingAllowed() {
        return fileUploadingAllowed;
    }

    public boolean isFileAppendingAllowed() {
        return fileAppendingAllowed;
    }

    public boolean isFileDeletionAllowed() {
        return fileDeletionAllowed;
    }

    public boolean isFileRenamingAllowed() {
        return fileRenamingAllowed;
    }

    public boolean isFileListingAllowed() {
        return fileListingAllowed;
    }

    public boolean isDirectoryMakingAllowed() {
        return directoryMakingAllowed;
    }

    public boolean isDirectoryDeletionAllowed() {
        return directoryDeletionAllowed;
    }

    public boolean isDirectoriesListingAllowed() {
        return directoriesListingAllowed;
    }

    public boolean isSubDirectoriesBrowsingAllowed() {
        return subDirectoriesBrowsingAllowed;
    }

    @Override
    public String toString() {
        return displayString;
    }
}
