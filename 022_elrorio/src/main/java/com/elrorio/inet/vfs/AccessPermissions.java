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
    private static final String[] toStringLabels;
    
    static {
        String[] strings = new String[11];
        int count = unpackStrings("", 23, 109, strings, 0);
        unpackStrings("", 25, 118, strings, count);
        toStringLabels = strings;
    }

    /**
     * Unpacks obfuscated strings into the target array. Every segment after the
     * first is preceded by a character holding its length.
     */
    private static int unpackStrings(String packed, int length, int key, String[] target, int index) {
        int offset = 0;
        while (true) {
            char[] chars = packed.substring(offset, offset + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
            }
            target[index++] = new String(chars).intern();
            offset += length;
            if (offset >= packed.length()) {
                return index;
            }
            length = packed.charAt(offset);
            offset++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 11;
            case 1:
                return 73;
            case 2:
                return 87;
            case 3:
                return 88;
            case 4:
                return 30;
            case 5:
                return 27;
            default:
                return 98;
        }
    }

    public AccessPermissions(boolean fileDownloadingAllowed,
            boolean fileUploadingAllowed, boolean fileOverwritingAllowed,
            boolean fileDeletionAllowed, boolean fileAppendingAllowed,
            boolean fileListingAllowed, boolean fileRenamingAllowed,
            boolean directoriesListingAllowed, boolean directoryMakingAllowed,
            boolean directoryDeletionAllowed, boolean subdirectoriesBrowsingAllowed) {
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

    /**
     * Constructs {AccessPermissions} instance and assigns <kbd>true</kbd>
     * values to all permissions.
     */
    
    public AccessPermissions() {
        fileDownloadingAllowed = true;
        fileUploadingAllowed = true;
        fileOverwritingAllowed = true;
        fileDeletionAllowed = true;
        fileAppendingAllowed = true;
        fileListingAllowed = true;
        fileRenamingAllowed = true;
        directoriesListingAllowed = true;
        directoryMakingAllowed = true;
        directoryDeletionAllowed = true;
        subdirectoriesBrowsingAllowed = true;
    }

    public AccessPermissions(AccessPermissions perms) {
        this(perms.fileDownloadingAllowed, perms.fileUploadingAllowed,
                perms.fileOverwritingAllowed, perms.fileDeletionAllowed,
                perms.fileAppendingAllowed, perms.fileListingAllowed,
                perms.fileRenamingAllowed, perms.directoriesListingAllowed,
                perms.directoryMakingAllowed, perms.directoryDeletionAllowed,
                perms.subdirectoriesBrowsingAllowed);
    }
    
    /**
     * Determines whether user can download files.
     * 
     * @return <code>true</code> if user can download files, <code>false</code>
     *         otherwise
     */
    
    public boolean isFileDownloadingAllowed() {
        return fileDownloadingAllowed;
    }

    /**
     * Permits or forbids user to download files.
     * 
     * @param fileDownloadingAllowed <code>true</code> to permit user to
     *            download files, <code>false</code> otherwise
     */
    
    public void setFileDownloadingAllowed(boolean fileDownloadingAllowed) {
        this.fileDownloadingAllowed = fileDownloadingAllowed;
    }

    /**
     * Determines whether user can upload files.
     * 
     * @return <code>true</code> if user can upload files,
     *         <code>false</code> otherwise
     */
    
    public boolean isFileUploadingAllowed() {
        return fileUploadingAllowed;
    }

    /**
     * Permits or forbids user to upload files.
     * 
     * @param fileUploadingAllowed <code>true</code> to permit user to upload
     *            files, <code>false</code> otherwise
     */
    
    public void setFileUploadingAllowed(boolean fileUploadingAllowed) {
        this.fileUploadingAllowed = fileUploadingAllowed;
    }

    /**
     * Determines whether user can overwrite existing files.
     * 
     * @return <code>true</code> if user can overwrite existing files,
     *         <code>false</code> otherwise
     */
    
    public boolean isFileOverwritingAllowed() {
        return fileOverwritingAllowed;
    }

    /**
     * Permits or forbids user to overwrite existing files.
     * 
     * @param fileOverwritingAllowed <code>true</code> to permit user to
     *            overwrite existing files, <code>false</code> otherwise
     */

    public void setFileOverwritingAllowed(boolean fileOverwritingAllowed) {
        this.fileOverwritingAllowed = fileOverwritingAllowed;
    }

    /**
     * Determines whether user can delete files.
     * 
     * @return <code>true</code> if user can delete files,
     *         <code>false</code> otherwise
     */

    public boolean isFileDeletionAllowed() {
        return fileDeletionAllowed;
    }

    /**
     * Permits or forbids user to delete files.
     * 
     * @param fileDeletionAllowed <code>true</code> to permit user to delete
     *            files, <code>false</code> otherwise
     */

    public void setFileDeletionAllowed(boolean fileDeletionAllowed) {
        this.fileDeletionAllowed = fileDeletionAllowed;
    }

    /**
     * Determines whether user can append to existing file.
     * 
     * @return <code>true</code> if user can append files,
     *         <code>false</code> otherwise
     */
    
    public boolean isFileAppendingAllowed() {
        return fileAppendingAllowed;
    }

    /**
     * Permits or forbids user to append to existing files.
     * 
     * @param fileAppendingAllowed <code>true</code> to permit user to append
     *            existing files, <code>false</code> otherwise
     */

    public void setFileAppendingAllowed(boolean fileAppendingAllowed) {
        this.fileAppendingAllowed = fileAppendingAllowed;
    }

    /**
     * Determines whether user can list directories content.
     * 
     * @return <code>true</code> if user can view directories contents
     *         <code>false</code> otherwise
     */
    
    public boolean isFileListingAllowed() {
        return fileListingAllowed;
    }

    /**
     * Permits or forbids user to view content of directories.
     * 
     * @param fileListingAllowed <code>true</code> to permit user to view
     *            directories content, <code>false</code> otherwise
     */

    public void setFileListingAllowed(boolean fileListingAllowed) {
        this.fileListingAllowed = fileListingAllowed;
    }

    /**
     * Determines whether user can rename files.
     * 
     * @return <code>true</code> if user can rename files
     *         <code>false</code> otherwise
     */
    
    public boolean isFileRenamingAllowed() {
        return fileRenamingAllowed;
    }

    /**
     * Permits or forbids user to rename files.
     * 
     * @param fileRenamingAllowed <code>true</code> to permit user to rename
     *            files, <code>false</code> otherwise
     */

    public void setFileRenamingAllowed(boolean fileRenamingAllowed) {
        this.fileRenamingAllowed = fileRenamingAllowed;
    }

    /**
     * Determines whether user can list directories.
     * 
     * @return <code>true</code> if user can list directories
     *         <code>false</code> otherwise
     */
    
    public boolean isDirectoriesListingAllowed() {
        return directoriesListingAllowed;
    }

    /**
     * Permits or forbids user to list directories.
     * 
     * @param directoriesListingAllowed <code>true</code> to permit user to
     *            list directories, <code>false</code> otherwise
     */

    public void setDirectoriesListingAllowed(boolean directoriesListingAllowed) {
        this.directoriesListingAllowed = directoriesListingAllowed;
    }

    /**
     * Determines whether user can make directories.
     * 
     * @return <code>true</code> if user can make directories
     *         <code>false</code> otherwise
     */
    
    public boolean isDirectoryMakingAllowed() {
        return directoryMakingAllowed;
    }

    /**
     * Permits or forbids user to make directories.
     * 
     * @param directoryMakingAllowed <code>true</code> to permit user to make
     *            directories, <code>false</code> otherwise
     */

    public void setDirectoryMakingAllowed(boolean directoryMakingAllowed) {
        this.directoryMakingAllowed = directoryMakingAllowed;
    }

    /**
     * Determines whether user can delete directories.
     * 
     * @return <code>true</code> if user can delete directories
     *         <code>false</code> otherwise
     */
    
    public boolean isDirectoryDeletionAllowed() {
        return directoryDeletionAllowed;
    }

    /**
     * Permits or forbids user to delete directories.
     * 
     * @param directoryDeletionAllowed <code>true</code> to permit user to
     *            delete directories, <code>false</code> otherwise
     */

    public void setDirectoryDeletionAllowed(boolean directoryDeletionAllowed) {
        this.directoryDeletionAllowed = directoryDeletionAllowed;
    }

    /**
     * Determines whether user can view/change contents of subdirectories from
     * current directory.
     * 
     * @return <code>true</code> if user can view subdirectories contents
     *         <code>false</code> otherwise
     */
    
    public boolean isSubdirectoriesBrowsingAllowed() {
        return subdirectoriesBrowsingAllowed;
    }

    /**
     * Permits or forbids user to view/change contents of subdirectories from
     * current directory.
     * 
     * @param subdirectoriesBrowsingAllowed <code>true</code> to permit user to
     *            browse subdirectories, <code>false</code> otherwise
     */

    public void setSubdirectoriesBrowsingAllowed(boolean subdirectoriesBrowsingAllowed) {
        this.subdirectoriesBrowsingAllowed = subdirectoriesBrowsingAllowed;
    }

    /**
     * @see java.lang.Object#toString()
     */
    
    @Override
    public String toString() {
        return new StringBuilder()
        .append(toStringLabels[5]).append(fileDownloadingAllowed).append(toStringLabels[1]).append(fileUploadingAllowed)
        .append(toStringLabels[9]).append(fileOverwritingAllowed).append(toStringLabels[3]).append(fileDeletionAllowed)
        .append(toStringLabels[0]).append(fileAppendingAllowed).append(toStringLabels[10]).append(fileListingAllowed)
        .append(toStringLabels[8]).append(fileRenamingAllowed).append(toStringLabels[2]).append(directoriesListingAllowed)
        .append(toStringLabels[7]).append(directoryMakingAllowed).append(toStringLabels[6]).append(directoryDeletionAllowed)
        .append(toStringLabels[4]).append(subdirectoriesBrowsingAllowed).append('}').toString();
    }    
}
