package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.subsystems.gui.vfs.AccessPermissionsCodec;
import com.elrorio.inet.vfs.AccessPermissions;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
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

    public static AccessPermissionsVO valueOf(AccessPermissions source) {
        AccessPermissionsVO target = new AccessPermissionsVO(new AccessPermissionsCodec().formatPermissions(source));
        target.fileDownloadingAllowed = source.isFileDownloadingAllowed();
        target.fileUploadingAllowed = source.isFileUploadingAllowed();
        target.fileAppendingAllowed = source.isFileAppendingAllowed();
        target.fileDeletionAllowed = source.isFileDeletionAllowed();
        target.fileRenamingAllowed = source.isFileRenamingAllowed();
        target.fileListingAllowed = source.isFileListingAllowed();
        target.directoryMakingAllowed = source.isDirectoryMakingAllowed();
        target.directoryDeletionAllowed = source.isDirectoryDeletionAllowed();
        target.directoriesListingAllowed = source.isDirectoriesListingAllowed();
        target.subDirectoriesBrowsingAllowed = source.isSubdirectoriesBrowsingAllowed();
        return target;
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
