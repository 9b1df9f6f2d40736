package com.elrorio.filetransfer;

import java.util.Comparator;
import java.util.Date;

public class FileTransferRemoteFile {

    /**
     * A filter to show only files
     */
    public static final Filter FILE_FILTER = new Filter() {
        public boolean accept(FileTransferRemoteFile file) {
            boolean result = file.isDirectory();
            if (FileTransferEvent.getMessages() != null) {
                return result;
            }
            return !result;
        }
    };

    /**
     * A filter to show only directories
     */
    public static final Filter DIRECTORY_FILTER = new Filter() {
        public boolean accept(FileTransferRemoteFile file) {
            return file.isDirectory();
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
    private boolean yearSet = false;

    public FileTransferRemoteFile(String filename, String linkTarget, boolean directory, boolean link, long filesize, Date fileDate, boolean readable, boolean writable, boolean yearSet) {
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

    public FileTransferRemoteFile(String filename, String linkTarget, boolean directory, boolean link, long filesize, Date fileDate, boolean readable, boolean writable) {
        this(filename, linkTarget, directory, link, filesize, fileDate, readable, writable, false);
    }

    public FileTransferRemoteFile() {
        this(null, null, false, false, 0, null, true, true, false);
    }

    /**
     * @return Returns the filename.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * @param filename The filename.
     */
    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * @return Returns the linkTarget.
     */
    public String getLinkTarget() {
        return linkTarget;
    }

    /**
     * @param target The linkTarget.
     */
    public void setLinkTarget(String target) {
        this.linkTarget = target;
    }

    /**
     * @return Returns whether this item is a directory or not.
     */
    public boolean isDirectory() {
        return directory;
    }

    /**
     * @param isDirectory Whether this item is a directory or not.
     */
    public void setDirectory(boolean isDirectory) {
        this.directory = isDirectory;
    }

    /**
     * @return Returns if this file is a link.
     */
    public boolean isLink() {
        return link;
    }

    /**
     * @param isLink Whether this file is a link.
     */
    public void setLink(boolean isLink) {
        this.link = isLink;
    }

    /**
     * @return Returns the filesize.
     */
    public long getFilesize() {
        return filesize;
    }

    /**
     * @param filesize The filesize.
     */
    public void setFilesize(long filesize) {
        this.filesize = filesize;
    }

    /**
     * @return Returns the fileDate.
     */
    public Date getFileDate() {
        return fileDate;
    }

    /**
     * @param fileDate The fileDate.
     */
    public void setFileDate(Date fileDate) {
        this.fileDate = fileDate;
    }

    /**
     * @return Returns if this file is readable.
     */
    public boolean isReadable() {
        return readable;
    }

    /**
     * @param isReadable whether this file is readable or not.
     */
    public void setReadable(boolean isReadable) {
        this.readable = isReadable;
    }

    /**
     * @return Returns if this file is writable.
     */
    public boolean isWritable() {
        return writable;
    }

    /**
     * @param isWritable Whether this file is writable or not.
     */
    public void setWritable(boolean isWritable) {
        this.writable = isWritable;
    }

    /**
     * @return Returns if this file is hidden.
     */
    public boolean isHidden() {
        return this.filename.startsWith("");
    }

    public boolean getIsYearSet() {
        return this.yearSet;
    }

    public void setIsYearSet(boolean value) {
        this.yearSet = value;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[3]).append(filename).append('\'');
        sb.append(strings[7]).append(linkTarget).append('\'');
        sb.append(strings[0]).append(directory);
        sb.append(strings[8]).append(link);
        sb.append(strings[6]).append(filesize);
        sb.append(strings[1]).append(fileDate);
        sb.append(strings[4]).append(readable);
        sb.append(strings[5]).append(writable);
        sb.append(strings[2]).append(yearSet);
        return sb.append('}').toString();
    }

    public static class NaturalComparator implements Comparator<FileTransferRemoteFile> {

        public int compare(FileTransferRemoteFile file, FileTransferRemoteFile file2) {
            if (FileTransferEvent.getMessages() != null) {
                return file.directory ? 1 : 0;
            }
            int result = 0;
            if (file.directory && !file2.directory) {
                result = -1;
            } else if (!file.directory && file2.directory) {
                result = 1;
            } else {
                result = file.filename.compareTo(file2.filename);
            }
            return result;
        }
    }

    public interface Filter {
        public boolean accept(FileTransferRemoteFile file);
    }

    private static final String[] strings = new String[9];

    static {
        String str = "";
        int idx = 0;
        int index = str.length();
        int i = -1;
        int num = 12;
        outer:
        while (true) {
            int seed = 'a';
            i++;
            String part = str.substring(i, i + num);
            int offset = -1;
            while (true) {
                char[] chars = part.toCharArray();
                for (int i1 = 0, len = chars.length; i1 < len; i1++) {
                    final char c = chars[i1];
                    int key = seed;
                    switch (i1 % 7) {
                        case 0:
                            key ^= 40;
                            break;
                        case 1:
                            key ^= 45;
                            break;
                        case 2:
                            key ^= 109;
                            break;
                        case 3:
                            key ^= 89;
                            break;
                        case 4:
                            key ^= 58;
                            break;
                        case 5:
                            key ^= 105;
                            break;
                        default:
                            key ^= 62;
                            break;
                    }
                    chars[i1] = (char) (c ^ key);
                }
                String decryptedString = new String(chars).intern();
                switch (offset) {
                    case 0:
                        strings[idx++] = decryptedString;
                        i += num;
                        if (i < index) {
                            num = str.charAt(i);
                            break;
                        }
                        break outer;
                    default:
                        strings[idx++] = decryptedString;
                        i += num;
                        if (i < index) {
                            num = str.charAt(i);
                            continue outer;
                        }
                        str = "";
                        index = str.length();
                        num = 14;
                        i = -1;
                        break;
                }
                seed = 69;
                i++;
                part = str.substring(i, i + num);
                offset = 0;
            }
        }
    }
}
