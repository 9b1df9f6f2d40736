package com.elrorio.filetransfer;

import java.util.Date;

/**
 * Defines the basic attributes of a remote file.
 */
public class FileTransferRemoteFile {

    public static final Filter FILE_FILTER = new Filter() {
        @Override
        public boolean accept(FileTransferRemoteFile remoteFile) {
            return !remoteFile.isDirectory();
        }
    };
    public static final Filter DIRECTORY_FILTER = new Filter() {
        @Override
        public boolean accept(FileTransferRemoteFile remoteFile) {
            return remoteFile.isDirectory();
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
    private boolean yearSet;

    /**
     * Creates a FileTransferRemoteFile object.
     *
     * @param filename   filename.
     * @param directory  is a directory (true) or a file (false)
     * @param link       is a link
     * @param filesize   size of the file.
     * @param fileDate   date field
     * @param linkTarget link target
     * @param writable   is writable.
     * @param readable   is readable.
     */
    public FileTransferRemoteFile(
            String filename,
            String linkTarget,
            boolean directory,
            boolean link,
            long filesize,
            Date fileDate,
            boolean readable,
            boolean writable) {

        this(filename, linkTarget, directory, link, filesize, fileDate, readable, writable, false);
    }

    /**
     * Creates a FileTransferRemoteFile object.
     *
     * @param filename   filename.
     * @param directory  is a directory (true) or a file (false)
     * @param link       is a link
     * @param filesize   size of the file.
     * @param fileDate   date field
     * @param linkTarget link target
     * @param writable   is writable.
     * @param readable   is readable.
     * @param yearSet    year set flag.
     */
    public FileTransferRemoteFile(
            String filename,
            String linkTarget,
            boolean directory,
            boolean link,
            long filesize,
            Date fileDate,
            boolean readable,
            boolean writable,
            boolean yearSet) {

        this.filename = filename;
        this.linkTarget = linkTarget;
        this.directory = directory;
        this.link = link;
        this.filesize = filesize;
        this.fileDate = fileDate;
        this.readable = readable;
        this.writable = writable;
        this.yearSet = yearSet;
    }

    /**
     * Creates an empty FileTransferRemoteFile object.
     */
    public FileTransferRemoteFile() {
        this(null, null, false, false, 0L, null, true, true, false);
    }

    /**
     * @return filename.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * @param filename filename.
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * @return link target.
     */
    public String getLinkTarget() {
        return this.linkTarget;
    }

    /**
     * @param linkTarget link target
     */
    public void setLinkTarget(String linkTarget) {
        this.linkTarget = linkTarget;
    }

    /**
     * @return directory flag.
     */
    public boolean isDirectory() {
        return directory;
    }

    /**
     * @param directory directory flag.
     */
    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    /**
     * @return link flag.
     */
    public boolean isLink() {
        return link;
    }

    /**
     * @param link link flag.
     */
    public void setLink(boolean link) {
        this.link = link;
    }

    /**
     * @return file size.
     */
    public long getFilesize() {
        return filesize;
    }

    /**
     * @param filesize file size.
     */
    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    /**
     * @return file date.
     */
    public Date getFileDate() {
        return fileDate;
    }

    /**
     * @param fileDate file date.
     */
    public void setFileDate(Date fileDate) {
        this.fileDate = fileDate;
    }

    /**
     * @return is readable.
     */
    public boolean isReadable() {
        return readable;
    }

    /**
     * @param readable readable flag.
     */
    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    /**
     * @return is writable.
     */
    public boolean isWritable() {
        return writable;
    }

    /**
     * @param writable writable flag.
     */
    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    public boolean isHidden() {
        return filename.startsWith("");
    }

    public boolean getIsYearSet() {
        return yearSet;
    }

    public void setIsYearSet(boolean isYearSet) {
        this.yearSet = isYearSet;
    }

    @Override
    public String toString() {
        return strings[4] + filename + '\'' +
                strings[1] + linkTarget + '\'' +
                strings[0] + directory +
                strings[3] + link +
                strings[2] + filesize +
                strings[8] + fileDate +
                strings[7] + readable +
                strings[6] + writable +
                strings[5] + yearSet +
                '}';
    }

    public interface Filter {
        boolean accept(FileTransferRemoteFile remoteFile);
    }

    private static final String[] strings = decode("", "", "", "", "", "", "", "", "");

    /**
     * Reverses the XOR masking of the string table.
     */
    private static String[] decode(String... encoded) {
        int[] key = {61, 62, 71, 113, 117};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ key[position % 5]);
            }
            decoded[index] = new String(chars).intern();
        }
        return decoded;
    }
}
