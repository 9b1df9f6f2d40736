package com.elrorio.inet.vfs;

import java.io.Serializable;

public class AccessPermissions implements Serializable {
    private boolean fileDownloadingAllowed;
    private boolean fileUploadingAllowed;
    private boolean fileOverwritingAllowed;
    private boolean fileDeletionAllowed;
    private boolean fileAppendingAllowed;
    private boolean fileListingAllowed;
    private boolean fileRenamingAllowed;
    private boolean directoriesListingAllowed;
    private boolean directoryMakingAllowed;
    private boolean directoryDeletionAllowed;
    private boolean subdirectoriesBrowsingAllowed;

    private static final String[] strings;

    public AccessPermissions(boolean fileDownloadingAllowed, boolean fileUploadingAllowed, boolean fileOverwritingAllowed, boolean fileDeletionAllowed, boolean fileAppendingAllowed, boolean fileListingAllowed, boolean fileRenamingAllowed, boolean directoriesListingAllowed, boolean directoryMakingAllowed, boolean directoryDeletionAllowed, boolean subdirectoriesBrowsingAllowed) {
        this.fileDownloadingAllowed = fileDownloadingAllowed;
        this.fileUploadingAllowed = fileUploadingAllowed;
        this.fileOverwritingAllowed = fileOverwritingAllowed;
        this.fileDeletionAllowed = fileDeletionAllowed;
        this.fileAppendingAllowed = fileAppendingAllowed;
        this.fileListingAllowed = fileListingAllowed;
        this.fileRenamingAllowed = fileRenamingAllowed;
        this.directoriesListingAllowed = directoriesListingAllowed;
        this.directoryMakingAllowed = directoryMakingAllowed;
        this.directoryDeletionAllowed = directoryDeletionAllowed;
        this.subdirectoriesBrowsingAllowed = subdirectoriesBrowsingAllowed;
    }

    public AccessPermissions() {
        this.fileDownloadingAllowed = true;
        this.fileUploadingAllowed = true;
        this.fileOverwritingAllowed = true;
        this.fileDeletionAllowed = true;
        this.fileAppendingAllowed = true;
        this.fileListingAllowed = true;
        this.fileRenamingAllowed = true;
        this.directoriesListingAllowed = true;
        this.directoryMakingAllowed = true;
        this.directoryDeletionAllowed = true;
        this.subdirectoriesBrowsingAllowed = true;
    }

    public AccessPermissions(AccessPermissions permissions) {
        this(permissions.fileDownloadingAllowed, permissions.fileUploadingAllowed, permissions.fileOverwritingAllowed, permissions.fileDeletionAllowed, permissions.fileAppendingAllowed, permissions.fileListingAllowed, permissions.fileRenamingAllowed, permissions.directoriesListingAllowed, permissions.directoryMakingAllowed, permissions.directoryDeletionAllowed, permissions.subdirectoriesBrowsingAllowed);
    }

    public boolean isFileDownloadingAllowed() {
        return this.fileDownloadingAllowed;
    }

    public void setFileDownloadingAllowed(boolean fileDownloadingAllowed) {
        this.fileDownloadingAllowed = fileDownloadingAllowed;
    }

    public boolean isFileUploadingAllowed() {
        return this.fileUploadingAllowed;
    }

    public void setFileUploadingAllowed(boolean fileUploadingAllowed) {
        this.fileUploadingAllowed = fileUploadingAllowed;
    }

    public boolean isFileOverwritingAllowed() {
        return this.fileOverwritingAllowed;
    }

    public void setFileOverwritingAllowed(boolean fileOverwritingAllowed) {
        this.fileOverwritingAllowed = fileOverwritingAllowed;
    }

    public boolean isFileDeletionAllowed() {
        return this.fileDeletionAllowed;
    }

    public void setFileDeletionAllowed(boolean fileDeletionAllowed) {
        this.fileDeletionAllowed = fileDeletionAllowed;
    }

    public boolean isFileAppendingAllowed() {
        return this.fileAppendingAllowed;
    }

    public void setFileAppendingAllowed(boolean fileAppendingAllowed) {
        this.fileAppendingAllowed = fileAppendingAllowed;
    }

    public boolean isFileListingAllowed() {
        return this.fileListingAllowed;
    }

    public void setFileListingAllowed(boolean fileListingAllowed) {
        this.fileListingAllowed = fileListingAllowed;
    }

    public boolean isFileRenamingAllowed() {
        return this.fileRenamingAllowed;
    }

    public void setFileRenamingAllowed(boolean fileRenamingAllowed) {
        this.fileRenamingAllowed = fileRenamingAllowed;
    }

    public boolean isDirectoriesListingAllowed() {
        return this.directoriesListingAllowed;
    }

    public void setDirectoriesListingAllowed(boolean directoriesListingAllowed) {
        this.directoriesListingAllowed = directoriesListingAllowed;
    }

    public boolean isDirectoryMakingAllowed() {
        return this.directoryMakingAllowed;
    }

    public void setDirectoryMakingAllowed(boolean directoryMakingAllowed) {
        this.directoryMakingAllowed = directoryMakingAllowed;
    }

    public boolean isDirectoryDeletionAllowed() {
        return this.directoryDeletionAllowed;
    }

    public void setDirectoryDeletionAllowed(boolean directoryDeletionAllowed) {
        this.directoryDeletionAllowed = directoryDeletionAllowed;
    }

    public boolean isSubdirectoriesBrowsingAllowed() {
        return this.subdirectoriesBrowsingAllowed;
    }

    public void setSubdirectoriesBrowsingAllowed(boolean subdirectoriesBrowsingAllowed) {
        this.subdirectoriesBrowsingAllowed = subdirectoriesBrowsingAllowed;
    }

    @Override
    public String toString() {
        return strings[3] + this.fileDownloadingAllowed + strings[4] + this.fileUploadingAllowed + strings[8] + this.fileOverwritingAllowed + strings[2] + this.fileDeletionAllowed + strings[7] + this.fileAppendingAllowed + strings[0] + this.fileListingAllowed + strings[5] + this.fileRenamingAllowed + strings[1] + this.directoriesListingAllowed + strings[9] + this.directoryMakingAllowed + strings[10] + this.directoryDeletionAllowed + strings[6] + this.subdirectoriesBrowsingAllowed + '}';
    }

    static {
        String[] unpacked = new String[11];
        int count = decrypt("", 21, 55, unpacked, 0);
        decrypt("", 25, 34, unpacked, count);
        strings = unpacked;
    }

    // Splits the packed text into chunks, each after the first prefixed by its length, and unmasks every chunk.
    private static int decrypt(String packed, int firstLength, int key, String[] out, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] arr = packed.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < arr.length; i++) {
                int seed;
                switch (i % 7) {
                    case 0:
                        seed = 1;
                        break;
                    case 1:
                        seed = 69;
                        break;
                    case 2:
                        seed = 105;
                        break;
                    case 3:
                        seed = 14;
                        break;
                    case 4:
                        seed = 113;
                        break;
                    case 5:
                        seed = 113;
                        break;
                    default:
                        seed = 55;
                        break;
                }
                arr[i] = (char) (arr[i] ^ (seed ^ key));
            }
            out[count++] = new String(arr).intern();
            pos += length;
            if (pos >= packed.length()) {
                return count;
            }
            length = packed.charAt(pos);
            pos++;
        }
    }
}
