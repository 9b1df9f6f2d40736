package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.vfs.AccessPermissions;

import java.util.Comparator;

public class EntryOrderComparator implements Comparator<VfsEntry> {

    public int compare(VfsEntry one, VfsEntry another) {
        int locPathComp = one.descriptor.getPath().compareTo(another.descriptor.getPath());

        return locPathComp != 0 ? locPathComp : compareAccess(one, another);
    }

    private int compareAccess(VfsEntry one, VfsEntry another) {
        AccessPermissions oneAcc = one.descriptor.getAccessPermissions();
        AccessPermissions anotherAcc = another.descriptor.getAccessPermissions();
        int dirDel = compareFlags(oneAcc.isDirectoryDeletionAllowed(), anotherAcc.isDirectoryDeletionAllowed());

        if (dirDel != 0) {
            return dirDel;
        }

        int fileDel = compareFlags(oneAcc.isFileDeletionAllowed(), anotherAcc.isFileDeletionAllowed());

        if (fileDel != 0) {
            return fileDel;
        }

        int fileRen = compareFlags(oneAcc.isFileRenamingAllowed(), anotherAcc.isFileRenamingAllowed());

        if (fileRen != 0) {
            return fileRen;
        }

        int fileApp = compareFlags(oneAcc.isFileAppendingAllowed(), anotherAcc.isFileAppendingAllowed());

        if (fileApp != 0) {
            return fileApp;
        }

        int fileUp = compareFlags(oneAcc.isFileUploadingAllowed(), anotherAcc.isFileUploadingAllowed());

        if (fileUp != 0) {
            return fileUp;
        }

        int fileDown = compareFlags(oneAcc.isFileDownloadingAllowed(), anotherAcc.isFileDownloadingAllowed());

        if (fileDown != 0) {
            return fileDown;
        }

        int dirMk = compareFlags(oneAcc.isDirectoryMakingAllowed(), anotherAcc.isDirectoryMakingAllowed());

        if (dirMk != 0) {
            return dirMk;
        }

        int subdirBr = compareFlags(oneAcc.isSubdirectoriesBrowsingAllowed(), anotherAcc.isSubdirectoriesBrowsingAllowed());

        if (subdirBr != 0) {
            return subdirBr;
        }

        int dirList = compareFlags(oneAcc.isDirectoriesListingAllowed(), anotherAcc.isDirectoriesListingAllowed());

        if (dirList != 0) {
            return dirList;
        }

        int fileList = compareFlags(oneAcc.isFileListingAllowed(), anotherAcc.isFileListingAllowed());

        if (fileList != 0) {
            return fileList;
        }

        int nullComp = (one.name == null && another.name != null) ? -1 :
                (one.name != null && another.name == null) ? 1 : 0;

        // both names null are equal
        if (nullComp != 0 || one.name == null) {
            return nullComp;
        }
        
        return one.name.compareTo(another.name);
    }

    private int compareFlags(boolean f1, boolean f2) {
        return (f1 && !f2) ? -1 :
               (!f1 && f2) ? 1 : 0;
    }

}
