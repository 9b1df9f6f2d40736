package com.elrorio.filetransfer;

import java.util.Date;

/**
 * Represents a file on the remote server.
 */
public class FileTransferRemoteFile {

    private String filename;
    private String linkTarget;
    private boolean directory;
    private boolean link;
    private long filesize;
    private Date fileDate;
    private boolean readable;
    private boolean writable;
    private boolean isYearSet;

    private static final String[] STRINGS = new String[] {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode("")
    };

    /**
     * Reverses the XOR encoding applied to string literals.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 32;
                    break;
                default:
                    key = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructor for the FileTransferRemoteFile object
     */
    public FileTransferRemoteFile(String filename, String linkTarget, boolean directory, boolean link,
                                  long filesize, Date fileDate, boolean readable, boolean writable,
                                  boolean isYearSet) {
        this.filename = filename;
        this.linkTarget = linkTarget;
        this.directory = directory;
        this.link = link;
        this.filesize = filesize;
        this.fileDate = fileDate;
        this.readable = readable;
        this.writable = writable;
        this.isYearSet = isYearSet;
    }

    public FileTransferRemoteFile(String filename, String linkTarget, boolean directory, boolean link,
                                  long filesize, Date fileDate, boolean readable, boolean writable) {
        this(filename, linkTarget, directory, link, filesize, fileDate, readable, writable, false);
    }

    /**
     * Constructor for the FileTransferRemoteFile object
     */
    public FileTransferRemoteFile() {
        this(null, null, false, false, 0, null, true, true, false);
    }

    /**
     * Gets the filename attribute of the FileTransferRemoteFile object
     *
     * @return The filename value
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Sets the filename attribute of the FileTransferRemoteFile object
     *
     * @param filename The new filename value
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * Gets the linkTarget attribute of the FileTransferRemoteFile object
     *
     * @return The linkTarget value
     */
    public String getLinkTarget() {
        return linkTarget;
    }

    /**
     * Sets the linkTarget attribute of the FileTransferRemoteFile object
     *
     * @param linkTarget The new linkTarget value
     */
    public void setLinkTarget(String linkTarget) {
        this.linkTarget = linkTarget;
    }

    /**
     * Gets the directory attribute of the FileTransferRemoteFile object
     *
     * @return The directory value
     */
    public boolean isDirectory() {
        return directory;
    }

    /**
     * Sets the directory attribute of the FileTransferRemoteFile object
     *
     * @param directory The new directory value
     */
    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    /**
     * Gets the link attribute of the FileTransferRemoteFile object
     *
     * @return The link value
     */
    public boolean isLink() {
        return link;
    }

    /**
     * Sets the link attribute of the FileTransferRemoteFile object
     *
     * @param link The new link value
     */
    public void setLink(boolean link) {
        this.link = link;
    }

    /**
     * Gets the filesize attribute of the FileTransferRemoteFile object
     *
     * @return The filesize value
     */
    public long getFilesize() {
        return filesize;
    }

    /**
     * Sets the filesize attribute of the FileTransferRemoteFile object
     *
     * @param filesize The new filesize value
     */
    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    /**
     * Gets the fileDate attribute of the FileTransferRemoteFile object
     *
     * @return The fileDate value
     */
    public Date getFileDate() {
        return fileDate;
    }

    /**
     * Sets the fileDate attribute of the FileTransferRemoteFile object
     *
     * @param fileDate The new fileDate value
     */
    public void setFileDate(Date fileDate) {
        this.fileDate = fileDate;
    }

    /**
     * Gets the readable attribute of the FileTransferRemoteFile object
     *
     * @return The readable value
     */
    public boolean isReadable() {
        return readable;
    }

    /**
     * Sets the readable attribute of the FileTransferRemoteFile object
     *
     * @param readable The new readable value
     */
    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    /**
     * Gets the writable attribute of the FileTransferRemoteFile object
     *
     * @return The writable value
     */
    public boolean isWritable() {
        return writable;
    }

    /**
     * Sets the writable attribute of the FileTransferRemoteFile object
     *
     * @param writable The new writable value
     */
    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    /**
     * Checks the filename prefix to tell whether the file is hidden.
     *
     * @return boolean indicating whether the file is hidden or not.
     */
    public boolean isHidden() {
        return filename.startsWith("");
    }

    /**
     * @return Returns the isYearSet.
     */
    public boolean getIsYearSet() {
        return isYearSet;
    }

    /**
     * @param isYearSet The isYearSet to set.
     */
    public void setIsYearSet(boolean isYearSet) {
        this.isYearSet = isYearSet;
    }

    /**
     * Generates and returns a string representation of the object
     *
     * @return A string representation of the object's state
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(STRINGS[8]).append(filename).append('\'');
        sb.append(STRINGS[7]).append(linkTarget).append('\'');
        sb.append(STRINGS[6]).append(directory);
        sb.append(STRINGS[2]).append(link);
        sb.append(STRINGS[0]).append(filesize);
        sb.append(STRINGS[3]).append(fileDate);
        sb.append(STRINGS[5]).append(readable);
        sb.append(STRINGS[1]).append(writable);
        sb.append(STRINGS[4]).append(isYearSet);
        sb.append('}');
        return sb.toString();
    }

    /**
     * This filter will only accept FileTransferRemoteFile objects that are
     * not directories.
     */
    public static final FileTransferRemoteFile$Filter FILE_FILTER = new FileTransferRemoteFile$Filter() {
        @Override
        public boolean accept(FileTransferRemoteFile remoteFile) {
            return !remoteFile.isDirectory();
        }
    };

    /**
     * This filter will only accept FileTransferRemoteFile objects that are
     * directories.
     */
    public static final FileTransferRemoteFile$Filter DIRECTORY_FILTER = new FileTransferRemoteFile$Filter() {
        @Override
        public boolean accept(FileTransferRemoteFile remoteFile) {
            return remoteFile.isDirectory();
        }
    };

    /**
     * Package-level access to the directory flag
     */
    static boolean isDirectoryOf(FileTransferRemoteFile rff) {
        return rff.directory;
    }

    /**
     * Package-level access to the filename
     */
    static String getFilenameOf(FileTransferRemoteFile rff) {
        return rff.filename;
    }
}
