package com.elrorio.inet.vfs;

import java.io.Serializable;

/**
 * Represents access permissions.
 *
 */
public class AccessPermissions implements Serializable {


    private boolean fileDownloadingAllowed;
    private boolean fileUploadingAllowed;
    private boolean fileOverwritingAllowed;
    private boolean fileDeletionAllowed;
    private boolean fileAppendingAllowed;
    private boolean fileListingAllowed;
    private boolean fileRenamingAllowed;
    private boolean fileSharingAllowed;
    private boolean directoriesListingAllowed;
    private boolean directoryMakingAllowed;
    private boolean directoryDeletionAllowed;
    private boolean subdirectoriesBrowsingAllowed;
    private static final String[] messages;

    /**
     * Creates permissions from the specified flags.
     *
     * @param fileDownloadingAllowed       whether the file downloading is allowed
     * @param fileUploadingAllowed         whether the file uploading is allowed
     * @param fileOverwritingAllowed       whether the file overwriting is allowed
     * @param fileDeletionAllowed          whether the file deleting is allowed
     * @param fileAppendingAllowed         whether the file appending is allowed
     * @param fileListingAllowed           whether the file listing is allowed
     * @param fileRenamingAllowed          whether the file renaming is allowed
     * @param fileSharingAllowed           whether the file sharing is allowed
     * @param directoriesListingAllowed    whether the directories listing is allowed
     * @param directoryMakingAllowed       whether the directory making is allowed
     * @param directoryDeletionAllowed     whether the directory deleting is allowed
     * @param subdirectoriesBrowsingAllowed whether the subdirectories navigating is allowed
     */
    public AccessPermissions(boolean fileDownloadingAllowed, boolean fileUploadingAllowed, boolean fileOverwritingAllowed, boolean fileDeletionAllowed, boolean fileAppendingAllowed, boolean fileListingAllowed, boolean fileRenamingAllowed, boolean fileSharingAllowed, boolean directoriesListingAllowed, boolean directoryMakingAllowed, boolean directoryDeletionAllowed, boolean subdirectoriesBrowsingAllowed) {
        this.fileDownloadingAllowed = fileDownloadingAllowed;
        this.fileUploadingAllowed = fileUploadingAllowed;
        this.fileOverwritingAllowed = fileOverwritingAllowed;
        this.fileDeletionAllowed = fileDeletionAllowed;
        this.fileAppendingAllowed = fileAppendingAllowed;
        this.fileListingAllowed = fileListingAllowed;
        this.fileRenamingAllowed = fileRenamingAllowed;
        this.fileSharingAllowed = fileSharingAllowed;
        this.directoriesListingAllowed = directoriesListingAllowed;
        this.directoryMakingAllowed = directoryMakingAllowed;
        this.directoryDeletionAllowed = directoryDeletionAllowed;
        this.subdirectoriesBrowsingAllowed = subdirectoriesBrowsingAllowed;
    }

    /**
     * Creates full-control permissions
     */
    public AccessPermissions() {
        this.fileDownloadingAllowed = true;
        this.fileUploadingAllowed = true;
        this.fileOverwritingAllowed = true;
        this.fileDeletionAllowed = true;
        this.fileAppendingAllowed = true;
        this.fileListingAllowed = true;
        this.fileRenamingAllowed = true;
        this.fileSharingAllowed = true;
        this.directoriesListingAllowed = true;
        this.directoryMakingAllowed = true;
        this.directoryDeletionAllowed = true;
        this.subdirectoriesBrowsingAllowed = true;
    }

    /**
     * Creates a deep copy of specified permissions
     *
     * @param permissions the permissions to copy from
     */
    public AccessPermissions(AccessPermissions permissions) {
        this(permissions.fileDownloadingAllowed, permissions.fileUploadingAllowed, permissions.fileOverwritingAllowed,
                permissions.fileDeletionAllowed, permissions.fileAppendingAllowed, permissions.fileListingAllowed,
                permissions.fileRenamingAllowed, permissions.fileSharingAllowed, permissions.directoriesListingAllowed,
                permissions.directoryMakingAllowed, permissions.directoryDeletionAllowed, permissions.subdirectoriesBrowsingAllowed);
    }

    /**
     * Returns whether is file downloading allowed
     *
     * @return whether is file downloading allowed
     */
    public boolean isFileDownloadingAllowed() {
        return fileDownloadingAllowed;
    }

    /**
     * Sets whether the file downloading is allowed.
     *
     * @param fileDownloadingAllowed - whether the file downloading is allowed
     */
    public void setFileDownloadingAllowed(boolean fileDownloadingAllowed) {
        this.fileDownloadingAllowed = fileDownloadingAllowed;
    }

    /**
     * Returns whether is file uploading allowed
     *
     * @return whether is file uploading allowed
     */
    public boolean isFileUploadingAllowed() {
        return fileUploadingAllowed;
    }

    /**
     * Sets whether the file uploading is allowed.
     *
     * @param fileUploadingAllowed - whether the file uploading is allowed
     */
    public void setFileUploadingAllowed(boolean fileUploadingAllowed) {
        this.fileUploadingAllowed = fileUploadingAllowed;
    }

    /**
     * Returns whether is file overwriting allowed
     *
     * @return whether is file overwriting allowed
     */
    public boolean isFileOverwritingAllowed() {
        return fileOverwritingAllowed;
    }

    /**
     * Sets whether the file overwriting is allowed.
     *
     * @param fileOverwritingAllowed - whether the file overwriting is allowed
     */
    public void setFileOverwritingAllowed(boolean fileOverwritingAllowed) {
        this.fileOverwritingAllowed = fileOverwritingAllowed;
    }

    /**
     * Returns whether is file deleting allowed
     *
     * @return whether is file deleting allowed
     */
    public boolean isFileDeletionAllowed() {
        return fileDeletionAllowed;
    }

    /**
     * Sets whether the file deletion is allowed.
     *
     * @param fileDeletionAllowed - whether the file deletion is allowed
     */
    public void setFileDeletionAllowed(boolean fileDeletionAllowed) {
        this.fileDeletionAllowed = fileDeletionAllowed;
    }

    /**
     * Returns whether is file appending allowed
     *
     * @return whether is file appending allowed
     */
    public boolean isFileAppendingAllowed() {
        return fileAppendingAllowed;
    }

    /**
     * Sets whether the file appending is allowed.
     *
     * @param fileAppendingAllowed - whether the file appending is allowed
     */
    public void setFileAppendingAllowed(boolean fileAppendingAllowed) {
        this.fileAppendingAllowed = fileAppendingAllowed;
    }

    /**
     * Returns whether is file listing allowed
     *
     * @return whether is file listing allowed
     */
    public boolean isFileListingAllowed() {
        return fileListingAllowed;
    }

    /**
     * Sets whether the file listing is allowed.
     *
     * @param fileListingAllowed - whether the file listing is allowed
     */
    public void setFileListingAllowed(boolean fileListingAllowed) {
        this.fileListingAllowed = fileListingAllowed;
    }

    /**
     * Returns whether is file renaming allowed
     *
     * @return whether is file renaming allowed
     */
    public boolean isFileRenamingAllowed() {
        return fileRenamingAllowed;
    }

    /**
     * Sets whether the file renaming is allowed.
     *
     * @param fileRenamingAllowed - whether the file renaming is allowed
     */
    public void setFileRenamingAllowed(boolean fileRenamingAllowed) {
        this.fileRenamingAllowed = fileRenamingAllowed;
    }

    /**
     * Returns whether is file sharing allowed
     *
     * @return whether is file sharing allowed
     */
    public boolean isFileSharingAllowed() {
        return fileSharingAllowed;
    }

    /**
     * Sets whether the file sharing is allowed.
     *
     * @param fileSharingAllowed - whether the file sharing is allowed
     */
    public void setFileSharingAllowed(boolean fileSharingAllowed) {
        this.fileSharingAllowed = fileSharingAllowed;
    }

    /**
     * Returns whether is directories listing allowed
     *
     * @return whether is directories listing allowed
     */
    public boolean isDirectoriesListingAllowed() {
        return directoriesListingAllowed;
    }

    /**
     * Sets whether the directories listing is allowed.
     *
     * @param directoriesListingAllowed - whether the directories listing is allowed
     */
    public void setDirectoriesListingAllowed(boolean directoriesListingAllowed) {
        this.directoriesListingAllowed = directoriesListingAllowed;
    }

    /**
     * Returns whether is directory making allowed
     *
     * @return whether is directory making allowed
     */
    public boolean isDirectoryMakingAllowed() {
        return directoryMakingAllowed;
    }

    /**
     * Sets whether the directory making is allowed.
     *
     * @param directoryMakingAllowed - whether the directory making is allowed
     */
    public void setDirectoryMakingAllowed(boolean directoryMakingAllowed) {
        this.directoryMakingAllowed = directoryMakingAllowed;
    }

    /**
     * Returns whether is directory deleting allowed
     *
     * @return whether is directory deleting allowed
     */
    public boolean isDirectoryDeletionAllowed() {
        return directoryDeletionAllowed;
    }

    /**
     * Sets whether the directory deletion is allowed.
     *
     * @param directoryDeletionAllowed - whether the directory deletion is allowed
     */
    public void setDirectoryDeletionAllowed(boolean directoryDeletionAllowed) {
        this.directoryDeletionAllowed = directoryDeletionAllowed;
    }

    /**
     * Returns whether is subdirectories navigating allowed
     *
     * @return whether is subdirectories navigating allowed
     */
    public boolean isSubdirectoriesBrowsingAllowed() {
        return subdirectoriesBrowsingAllowed;
    }

    /**
     * Sets whether the subdirectories navigating is allowed.
     *
     * @param subdirectoriesBrowsingAllowed whether the subdirectories navigating is allowed
     */
    public void setSubdirectoriesBrowsingAllowed(boolean subdirectoriesBrowsingAllowed) {
        this.subdirectoriesBrowsingAllowed = subdirectoriesBrowsingAllowed;
    }

    /**
     * Returns string representation of this object
     *
     * @return string representation of this object
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append(messages[1]).append(this.fileDownloadingAllowed)
                .append(messages[2]).append(this.fileUploadingAllowed)
                .append(messages[6]).append(this.fileOverwritingAllowed)
                .append(messages[0]).append(this.fileDeletionAllowed)
                .append(messages[3]).append(this.fileAppendingAllowed)
                .append(messages[9]).append(this.fileListingAllowed)
                .append(messages[7]).append(this.fileRenamingAllowed)
                .append(messages[5]).append(this.fileSharingAllowed)
                .append(messages[4]).append(this.directoriesListingAllowed)
                .append(messages[10]).append(this.directoryMakingAllowed)
                .append(messages[11]).append(this.directoryDeletionAllowed)
                .append(messages[8]).append(this.subdirectoriesBrowsingAllowed)
                .append('}')
                .toString();
    }

    static {
        String[] strings = new String[12];
        int offset = 0;
        String cs = "";
        int lastIndex = cs.length();
        int chunkLength = 22;
        int index = -1;
        int key = 73;
        boolean secondPart = false;
        while (true) {
            index++;
            char[] chars = cs.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 21;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[offset++] = new String(chars).intern();
            if ((index += chunkLength) < lastIndex) {
                chunkLength = cs.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            cs = "";
            lastIndex = cs.length();
            chunkLength = 25;
            index = -1;
            key = 108;
            secondPart = true;
        }
        messages = strings;
    }
}
