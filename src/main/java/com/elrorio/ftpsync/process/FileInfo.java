package com.elrorio.ftpsync.process;

import java.util.Date;

/**
 * Holds one listing entry. For a directory, the directory's own name is folded into filePath and
 * fileName stays null.
 */
public class FileInfo {

    private String fileName = null;
    private String filePath = null;
    private long fileSize = -1;
    private Date timestamp = null;
    private String fileChecksum = null;
    private boolean isDirecotry = false;

    /**
     * Instanciate a newly FileInfo object to hold file's properties. Create a new file path.
     *
     * @param fileName File Name.
     * @param filePath File path.
     * @param fileSize File size.
     * @param timestamp File time.
     * @param fileChecksum File checksum.
     * @param isDirecotry true if the entry is a directory.
     */
    public FileInfo(String fileName, String filePath, long fileSize, Date timestamp, String fileChecksum,
                    boolean isDirecotry) {
        this.isDirecotry = isDirecotry;
        // For directories fileName remains null, so isInFilter must only be called on file
        // entries, and getFileName returns null for them.
        if (isDirecotry)
            this.filePath = Utils.normalizePath(filePath + "/" + fileName);
        else {
            this.fileName = Utils.normalizePath(fileName);
            this.filePath = Utils.normalizePath(filePath);
        }
        this.fileSize = fileSize;
        this.timestamp = timestamp;
        this.fileChecksum = fileChecksum;
    }

    /**
     * Create a full file path and return it.
     *
     * return a full path.
     */
    public String getFullName() {
        if (this.isDirecotry) {
            // filePath already ends with the directory's name, so only a separator is appended
            // here.
            return Utils.normalizePath(filePath + "/");
        }
        return Utils.normalizePath(filePath + "/" + fileName);
    }

    /**
     * Return true if the file name match the filter expression.
     *
     * @param filter filter expression.
     * @return true if the file name match the filter expression, false otherwise.
     */
    public boolean isInFilter(String filter) {
        // Matching is a case-insensitive suffix test against each filter entry, e.g. ".TXT"
        // matches "report.txt". An empty list returns false.
        String[] fltr = Utils.stringToArray(filter);
        for (int i = 0; i < fltr.length; i++) {
            if (fileName.toLowerCase().endsWith(fltr[i].toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * return the file name.
     *
     * @return the fileName.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * return the file path.
     *
     * @return the path.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * return the file size.
     *
     * @return the file size.
     */
    public long getFileSize() {
        return this.fileSize;
    }

    /**
     * return the file time.
     *
     * @return file Date.
     */
    public Date getTimestamp() {
        return this.timestamp;
    }

    public boolean isDirecotry() {
        return isDirecotry;
    }

    /**
     * Every field except the checksum must match exactly. Checksums are compared as text ignoring
     * case, then as hex numbers, e.g. "00ff" equals "FF". Checksums that are not hex or overflow a
     * long make Long.parseLong throw NumberFormatException.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof FileInfo)) return false;
        FileInfo that = (FileInfo) obj;
        if (this.fileSize != that.fileSize) return false;
        if (this.isDirecotry != that.isDirecotry) return false;
        if (this.fileName != null ? !this.fileName.equals(that.fileName) : that.fileName != null) return false;
        if (this.filePath != null ? !this.filePath.equals(that.filePath) : that.filePath != null) return false;
        if (this.timestamp != null ? !this.timestamp.equals(that.timestamp) : that.timestamp != null) return false;
        // null-proof non case-sensitive comparison of fileChecksum
        if (this.fileChecksum != null ? !this.fileChecksum.equalsIgnoreCase(that.fileChecksum) : that.fileChecksum != null) {
            // the hex values may still be numerically equal (e.g. leading zeros)
            if (this.fileChecksum != null && that.fileChecksum != null &&
                    Long.parseLong(this.fileChecksum, 16) == Long.parseLong(that.fileChecksum, 16))
                return true;
            else return false;
        }
        return true;
    }

    /**
     * Compares name, path and directory flag, plus size (mode 1), timestamp (mode 0) or checksum (mode 2).
     */
    public boolean equals(Object obj, int diffMode) {
        if (this == obj) return true;
        if (!(obj instanceof FileInfo)) return false;
        FileInfo that = (FileInfo) obj;
        if (this.isDirecotry != that.isDirecotry) return false;
        if (this.fileName != null ? !this.fileName.equals(that.fileName) : that.fileName != null) return false;
        if (this.filePath != null ? !this.filePath.equals(that.filePath) : that.filePath != null) return false;
        if (diffMode == 1 && this.fileSize != that.fileSize) return false;
        if (diffMode == 0 &&
                (this.timestamp != null ? !this.timestamp.equals(that.timestamp) : that.timestamp != null)) return false;
        // null-proof non case-sensitive comparison of fileChecksum
        if (diffMode == 2 &&
                (this.fileChecksum != null ? !this.fileChecksum.equalsIgnoreCase(that.fileChecksum) : that.fileChecksum != null)) {
            // the hex values may still be numerically equal (e.g. leading zeros)
            if (this.fileChecksum != null && that.fileChecksum != null &&
                    Long.parseLong(this.fileChecksum, 16) == Long.parseLong(that.fileChecksum, 16))
                return true;
            else return false;
        }
        return true;
    }

    /**
     * fileChecksum is left out, which still keeps equal objects (under equals(Object)) hashing
     * alike. Entries that match only under equals(Object, int) may hash differently.
     */
    public int hashCode() {
        int result = 0;
        result = 29 * result + (fileName != null ? fileName.hashCode() : 0);
        result = 29 * result + (filePath != null ? filePath.hashCode() : 0);
        result = 29 * result + (int) (fileSize ^ (fileSize >>> 32));
        result = 29 * result + (timestamp != null ? timestamp.hashCode() : 0);
        result = 29 * result + (isDirecotry ? 1 : 0);
        return result;
    }

    public String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("FileInfo ");
        buff.append(isDirecotry ? "dir" : "file");
        buff.append(" path='");
        buff.append(filePath);
        buff.append("'");
        buff.append(" name='");
        buff.append(fileName);
        buff.append("'");
        buff.append(" size=");
        buff.append(fileSize);
        buff.append(" time=");
        buff.append(timestamp);
        return buff.toString();
    }
}
