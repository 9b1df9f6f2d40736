package com.elrorio.filetransfer;

import java.util.Date;

/**
 * A single remote directory entry as parsed from a listing. Listing code changes it through the
 * protected setters.
 */
public class FileTransferRemoteFile {
    /**
     * Simple filter which only allows files to be included
     */
    public static final Filter FILE_FILTER =
            new Filter() {

                // Links count as files here because only the directory flag is checked.
                public boolean accept(FileTransferRemoteFile pathname) {
                    return !pathname.isDirectory();
                }
            };

    /**
     * Simple filter which only allows directories to be included
     */
    public static final Filter DIRECTORY_FILTER =
            new Filter() {

                public boolean accept(FileTransferRemoteFile pathname) {
                    return pathname.isDirectory();
                }
            };

    private String filename;
    private String linkTarget;
    private boolean directory;
    private boolean link;
    private long filesize;
    private Date fileDate;
    private boolean readable;
    private boolean writable;
    private boolean isYearSet;

    /**
     * FileTransferRemoteFile constructor
     *
     * @param filename   the filename
     * @param linkTarget the linkTarget
     * @param directory  is the file a directory
     * @param link       is the file a link
     * @param filesize   the filesize
     * @param fileDate   the filedate
     * @param readable   is the file readable?
     * @param writable   is the file writable?
     */
    public FileTransferRemoteFile(String filename,
                                  String linkTarget, boolean directory, boolean link, long filesize, Date fileDate,
                                  boolean readable, boolean writable) {
        this.filename = filename;
        this.linkTarget = linkTarget;
        this.directory = directory;
        this.link = link;
        this.filesize = filesize;
        this.fileDate = fileDate;
        this.readable = readable;
        this.writable = writable;
    }

    /**
     * FileTransferRemoteFile constructor
     *
     * @param filename    the filename
     * @param linkTarget  the linkTarget
     * @param directory   is the file a directory
     * @param link        is the file a link
     * @param filesize    the filesize
     * @param fileDate    the filedate
     * @param readable    is the file readable?
     * @param writable    is the file writable?
     * @param isYearSet   is the year defined in the file permisson display ?
     */
    public FileTransferRemoteFile(String filename,
                                  String linkTarget, boolean directory, boolean link, long filesize, Date fileDate,
                                  boolean readable, boolean writable, boolean isYearSet) {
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

    /**
     * Creates an empty, readable and writable FileTransferRemoteFile object
     */
    public FileTransferRemoteFile() {
        readable = true;
        writable = true;
    }

    /**
     * Returns a boolean value which indicates wheater or not the year is set in the
     * file permission date display.
     *
     * @return if the year is set
     */
    public boolean getIsYearSet() {
        return isYearSet;
    }

    /**
     * Sets a boolean value which indicates wheater or not the year is set in the
     * file permission date display.
     *
     * @param isYearSet is the year set or not
     */
    public void setIsYearSet(boolean isYearSet) {
        this.isYearSet = isYearSet;
    }

    public boolean isDirectory() {
        return directory;
    }

    public String getFilename() {
        return filename;
    }

    public long getFilesize() {
        return filesize;
    }

    public boolean isLink() {
        return link;
    }

    /**
     * @return the link target
     */
    public String getLinkTarget() {
        return linkTarget;
    }

    /**
     * Dot-prefix convention. This needs a non-null filename, which the no-arg constructor does not
     * set.
     */
    public boolean isHidden() {
        return filename.startsWith(".");
    }

    public boolean isReadable() {
        return readable;
    }

    public void setReadable(boolean value) {
        readable = value;
    }

    public boolean isWritable() {
        return writable;
    }

    public void setWritable(boolean value) {
        writable = value;
    }


    /**
     * Protected so that only listing and parsing code can change what the entry is. Readable and
     * writable stay public.
     */
    protected void setDirectory(boolean directory) {
        this.directory = directory;
    }

    protected void setFilename(String filename) {
        this.filename = filename;
    }

    protected void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    protected void setLink(boolean link) {
        this.link = link;
    }

    protected void setLinkTarget(String linkTarget) {
        this.linkTarget = linkTarget;
    }

    protected void setFileDate(Date fileDate) {
        this.fileDate = fileDate;
    }

    public Date getFileDate() {
        return fileDate;
    }

    public String toString() {
        return "FileTransferRemoteFile {" +
                "filename='" + filename + '\'' +
                ", linkTarget='" + linkTarget + '\'' +
                ", directory=" + directory +
                ", link=" + link +
                ", filesize=" + filesize +
                ", fileDate=" + fileDate +
                ", readable=" + readable +
                ", writable=" + writable +
                ", isYearSet=" + isYearSet +
                '}';
    }

    /**
     * An interface to classes which apply filters to sets of FileTransferRemoteFile objects.
     */
    public interface Filter {

        /**
         * Returns whether or not a FileTransferRemoteFile is accepted by this filter
         *
         * @param pathname the remote file
         */
        public boolean accept(FileTransferRemoteFile pathname);

    }
}
