package com.elrorio.inet.vfs;

import java.io.Serializable;

public class AccessPermissions implements Serializable {

	private boolean fileDownloadingAllowed;    
    private boolean fileUploadingAllowed;    
    private boolean fileDeletionAllowed;    
    private boolean fileAppendingAllowed;    
    private boolean fileListingAllowed;    
    private boolean fileRenamingAllowed;    
    private boolean directoriesListingAllowed;    
    private boolean directoryMakingAllowed;    
    private boolean directoryDeletionAllowed;    
    private boolean subdirectoriesBrowsingAllowed;

    public AccessPermissions(
        boolean fileDownloadingAllowed,        
        boolean fileUploadingAllowed,        
        boolean fileDeletionAllowed,        
        boolean fileAppendingAllowed,        
        boolean fileListingAllowed,        
        boolean fileRenamingAllowed,        
        boolean directoriesListingAllowed,        
        boolean directoryMakingAllowed,        
        boolean directoryDeletionAllowed,        
        boolean subdirectoriesBrowsingAllowed    
    ) {
        this.fileDownloadingAllowed = fileDownloadingAllowed;        
        this.fileUploadingAllowed = fileUploadingAllowed;        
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
        fileDownloadingAllowed = true;        
        fileUploadingAllowed = true;        
        fileDeletionAllowed = true;        
        fileAppendingAllowed = true;        
        fileListingAllowed = true;        
        fileRenamingAllowed = true;        
        directoriesListingAllowed = true;        
        directoryMakingAllowed = true;        
        directoryDeletionAllowed = true;        
        subdirectoriesBrowsingAllowed = true;
    }

    public AccessPermissions(AccessPermissions original) {
        this(
            original.fileDownloadingAllowed,            
            original.fileUploadingAllowed,            
            original.fileDeletionAllowed,            
            original.fileAppendingAllowed,            
            original.fileListingAllowed,            
            original.fileRenamingAllowed,            
            original.directoriesListingAllowed,            
            original.directoryMakingAllowed,            
            original.directoryDeletionAllowed,            
            original.subdirectoriesBrowsingAllowed        
        );
    }

	public boolean isFileDownloadingAllowed() {        
        return fileDownloadingAllowed;    
    }

    public void setFileDownloadingAllowed(boolean fileDownloadingAllowed) {        
        this.fileDownloadingAllowed = fileDownloadingAllowed;    
    }

    public boolean isFileUploadingAllowed() {        
        return fileUploadingAllowed;    
    }

    public void setFileUploadingAllowed(boolean fileUploadingAllowed) {        
        this.fileUploadingAllowed = fileUploadingAllowed;    
    }

    public boolean isFileDeletionAllowed() {        
        return fileDeletionAllowed;    
    }

    public void setFileDeletionAllowed(boolean fileDeletionAllowed) {        
        this.fileDeletionAllowed = fileDeletionAllowed;    
    }

    public boolean isFileAppendingAllowed() {        
        return fileAppendingAllowed;    
    }

    public void setFileAppendingAllowed(boolean fileAppendingAllowed) {        
        this.fileAppendingAllowed = fileAppendingAllowed;    
    }

    public boolean isFileListingAllowed() {        
        return fileListingAllowed;    
    }

    public void setFileListingAllowed(boolean fileListingAllowed) {        
        this.fileListingAllowed = fileListingAllowed;    
    }

    public boolean isFileRenamingAllowed() {        
        return fileRenamingAllowed;    
    }

    public void setFileRenamingAllowed(boolean fileRenamingAllowed) {        
        this.fileRenamingAllowed = fileRenamingAllowed;    
    }

    public boolean isDirectoriesListingAllowed() {        
        return directoriesListingAllowed;    
    }

    public void setDirectoriesListingAllowed(boolean directoriesListingAllowed) {        
        this.directoriesListingAllowed = directoriesListingAllowed;    
    }

    public boolean isDirectoryMakingAllowed() {        
        return directoryMakingAllowed;    
    }

    public void setDirectoryMakingAllowed(boolean directoryMakingAllowed) {        
        this.directoryMakingAllowed = directoryMakingAllowed;    
    }

    public boolean isDirectoryDeletionAllowed() {        
        return directoryDeletionAllowed;    
    }

    public void setDirectoryDeletionAllowed(boolean directoryDeletionAllowed) {        
        this.directoryDeletionAllowed = directoryDeletionAllowed;    
    }

    public boolean isSubdirectoriesBrowsingAllowed() {        
        return subdirectoriesBrowsingAllowed;    
    }

    public void setSubdirectoriesBrowsingAllowed(boolean subdirectoriesBrowsingAllowed) {        
        this.subdirectoriesBrowsingAllowed = subdirectoriesBrowsingAllowed;    
    }

	@Override
    public String toString() {
        return labels[7] + fileDownloadingAllowed +
                labels[2] + fileUploadingAllowed +
                labels[4] + fileDeletionAllowed +
                labels[1] + fileAppendingAllowed +
                labels[8] + fileListingAllowed +
                labels[9] + fileRenamingAllowed +
                labels[6] + directoriesListingAllowed +
                labels[3] + directoryMakingAllowed +
                labels[0] + directoryDeletionAllowed +
                labels[5] + subdirectoriesBrowsingAllowed +
                '}';
    }
    
    
    private static String decodeString(char[] arr) {
        int i = 0;
        for (int n = arr.length; n > i; i++) {
            arr[i] = (char) (arr[i] ^ switch (i % 5) {case 0 -> 66; case 1 -> 67; case 2 -> 92; case 3 -> 79; default -> 98;});
        }
        return new String(arr).intern();
    }
    
    private static char[] prepareChars(String value) {
        char[] a = value.toCharArray();
        if (a.length < 2) {
            a[0] = (char) (a[0] ^ 0x62);
        }
        return a;
    }

    private static final String[] labels = { decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")), decodeString(prepareChars("")) };}
