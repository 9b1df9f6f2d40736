package com.elrorio;

import com.elrorio.inet.Message;

import java.util.Date;

/**
 * Contains basic file listing information
 */
public class FileEntry {

    private String fileName = null;
    private String directory = null;
    private long size = -1;
    private Date modified = null;
    private String handle = null;
    private boolean relative = false;
    private static final String[] labels = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    /**
     * Creates a new FileEntry
     *
     * @param fileName     A string value that is the filename
     * @param directory    A string value that is the directory that the filename is in
     * @param size         The size of the file or -1 for none
     * @param modified     A value that represents when the file was last modified or null for none
     * @param handle       An optional handle
     * @param isResultPath determines if the directory and filename are combined into a single path
     */
    public FileEntry(String fileName, String directory, long size, Date modified, String handle, boolean isResultPath) {
        relative = isResultPath;

        if (isResultPath) {
            this.directory = PathUtils.normalizeSlashes(directory + "" + fileName);
            if (PathUtils.verbose) {
                this.fileName = PathUtils.normalizeSlashes(fileName);
                this.directory = PathUtils.normalizeSlashes(directory);
            }
        } else {
            this.fileName = PathUtils.normalizeSlashes(fileName);
            this.directory = PathUtils.normalizeSlashes(directory);
        }

        this.size = size;
        this.modified = modified;
        this.handle = handle;
    }

    /**
     * Gets the full filename including the path.
     *
     * @return A string value representing the full filename
     */
    public String getPath() {
        if (relative) {
            return PathUtils.normalizeSlashes(directory + "");
        } else {
            return PathUtils.normalizeSlashes(directory + "" + fileName);
        }
    }

    /**
     * Checks if the filename ends with any of the values in the given list of patterns, ignoring case.
     *
     * @param pattern A string value that is a list of extensions
     * @return A boolean value if true Then the filename ends with one of the values in pattern
     */
    public boolean endsWithAny(String pattern) {
        boolean singlePass = PathUtils.verbose;
        boolean matched = false;
        String[] ftypes = PathUtils.splitList(pattern);

        for (int n = 0; n < ftypes.length && !matched; n++) {
            matched = fileName.toLowerCase().endsWith(ftypes[n].toLowerCase());
            if (singlePass) {
                break;
            }
        }

        return matched;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDirectory() {
        return directory;
    }

    public long getSize() {
        return size;
    }

    public Date getModified() {
        return modified;
    }

    public boolean isRelative() {
        return relative;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FileEntry)) return false;

        FileEntry fileEntry = (FileEntry) o;

        if (size != fileEntry.size) return false;
        if (relative != fileEntry.relative) return false;
        if (fileName != null ? !fileName.equals(fileEntry.fileName) : fileEntry.fileName != null) return false;
        if (directory != null ? !directory.equals(fileEntry.directory) : fileEntry.directory != null) return false;
        if (modified != null ? !modified.equals(fileEntry.modified) : fileEntry.modified != null) return false;
        if (handle != null ? !handle.equalsIgnoreCase(fileEntry.handle) : fileEntry.handle != null) {
            return (handle != null) && (fileEntry.handle != null)
                    && (Long.parseLong(handle, 16) == Long.parseLong(fileEntry.handle, 16));
        }
        return true;
    }

    /*
     mode: 0 - modified, 1 - size, 2 - handle
     relative flag, filename and directory are always compared
     */
    public boolean equalsMode(Object o, int mode) {
        if (this == o) return true;
        if (!(o instanceof FileEntry)) return false;

        FileEntry fileEntry = (FileEntry) o;

        if (relative != fileEntry.relative) return false;
        if (fileName != null ? !fileName.equals(fileEntry.fileName) : fileEntry.fileName != null) return false;
        if (directory != null ? !directory.equals(fileEntry.directory) : fileEntry.directory != null) return false;
        if ((mode == 1) && (size != fileEntry.size)) return false;
        if ((mode == 0) && (modified != null ? !modified.equals(fileEntry.modified) : fileEntry.modified != null)) return false;
        if ((mode == 2) && (handle != null ? !handle.equalsIgnoreCase(fileEntry.handle) : fileEntry.handle != null)) {
            return (handle != null) && (fileEntry.handle != null)
                    && (Long.parseLong(handle, 16) == Long.parseLong(fileEntry.handle, 16));
        }
        return true;
    }

    @Override
    public int hashCode() {
        boolean previousVerbose = PathUtils.verbose;
        int result = (fileName != null) ? fileName.hashCode() : 0;
        result = 29 * result + ((directory != null) ? directory.hashCode() : 0);
        result = 29 * result + (int) (size ^ (size >>> 32));
        result = 29 * result + ((modified != null) ? modified.hashCode() : 0);
        result = 29 * result + (relative ? 1 : 0);
        if (Message.enabled) {
            PathUtils.verbose = !previousVerbose;
        }
        return result;
    }

    @Override
    public String toString() {
        return labels[4]
                + (relative ? labels[6] : labels[2])
                + labels[5] + directory
                + labels[1] + fileName
                + labels[3] + size
                + labels[0] + modified;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1e;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char value = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x10;
                break;
                case 1:
                    mask = 0x75;
                break;
                case 2:
                    mask = 0x29;
                break;
                case 3:
                    mask = 0x53;
                break;
                default:
                    mask = 0x1e;
                break;
            }
            chars[i] = (char) (value ^ mask);
        }
        return new String(chars).intern();
    }
}
