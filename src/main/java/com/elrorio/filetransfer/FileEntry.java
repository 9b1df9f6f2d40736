package com.elrorio.filetransfer;

import java.util.Date;

/**
 * This class encapsulates a directory entry, maintaining such information
 * as name
 *
 */
public class FileEntry {

    /**
     * Creates a directory entry with the specified attribute settings
     *
     * @param name       the display name of the entry
     * @param path       the path of the entry
     * @param isDir      the entry type as directory (true) or file (false)
     * @param isLink     the link attribute
     * @param size       the size of the entry in bytes
     * @param modified   the last modified date of the entry
     * @param readable   the readable attribute
     * @param writable   the writable attribute
     */
    public FileEntry(String name, String path, boolean isDir, boolean isLink, long size, Date modified, boolean readable, boolean writable) {
        this.name = name;
        this.path = path;
        directory = isDir;
        symlink = isLink;
        this.size = size;
        this.modified = modified;
        this.readable = readable;
        this.writable = writable;
    }

    /**
     * Creates a directory entry with the specified attribute settings
     *
     * @param name       the display name of the entry
     * @param path       the path of the entry
     * @param isDir      the entry type as directory (true) or file (false)
     * @param isLink     the link attribute
     * @param size       the size of the entry in bytes
     * @param modified   the last modified date of the entry
     * @param readable   the readable attribute
     * @param writable   the writable attribute
     * @param executable the executable attribute
     */
    public FileEntry(String name, String path, boolean isDir, boolean isLink, long size, Date modified, boolean readable, boolean writable, boolean executable) {
        this.name = name;
        this.path = path;
        directory = isDir;
        symlink = isLink;
        this.size = size;
        this.modified = modified;
        this.readable = readable;
        this.writable = writable;
        this.executable = executable;
    }

    /**
     * Creates an empty directory entry.
     */
    public FileEntry() {
        readable = true;
        writable = true;
    }

    /**
     * Determines whether or not this FileEntry represents a directory
     */
    public boolean isDirectory() {
        return directory;
    }

    /**
     * Gets the name of the FileEntry
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the size of the FileEntry
     */
    public long getSize() {
        return size;
    }

    /**
     * Determines whether or not this FileEntry represents a symbolic link
     */
    public boolean isSymlink() {
        return symlink;
    }

    /**
     * Gets the path of the FileEntry
     */
    public String getPath() {
        return path;
    }

    /**
     * Determines whether this entry is hidden or not, based on the name of the entry.
     */
    public boolean isHidden() {
        return name.startsWith(".");
    }

    /**
     * Determines whether this file entry is readable
     */
    public boolean isReadable() {
        return readable;
    }

    /**
     * Sets readability of this file entry
     */
    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    /**
     * Determines whether this file entry is writable
     */
    public boolean isWritable() {
        return writable;
    }

    /**
     * Sets writability of this file entry
     */
    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    /**
     * Sets the directory attribute of the entry
     *
     * @param dir the boolean representing the directory attribute
     */
    protected void setDirectory(boolean dir) {
        directory = dir;
    }

    /**
     * Sets the name of the entry
     *
     * @param entryName the name
     */
    protected void setName(String entryName) {
        name = entryName;
    }

    /**
     * Sets the size attribute of the entry
     *
     * @param entrySize the size in bytes
     */
    protected void setSize(long entrySize) {
        size = entrySize;
    }

    /**
     * Sets the symbolic link attribute of the entry
     *
     * @param link the boolean representing the symbolic link attribute
     */
    protected void setSymlink(boolean link) {
        symlink = link;
    }

    /**
     * Sets the path of the entry
     *
     * @param entryPath the path of the entry
     */
    protected void setPath(String entryPath) {
        path = entryPath;
    }

    /**
     * Sets the last modified date of the entry
     */
    protected void setModified(Date modDate) {
        modified = modDate;
    }

    /**
     * gets the last modified date of the FileEntry
     */
    public Date getModified() {
        return modified;
    }

    /**
     * gets whether the file is executable
     */
    public boolean isExecutable() {
        return executable;
    }

    /**
     * sets whether the file is executable
     */
    public void setExecutable(boolean executable) {
        this.executable = executable;
    }

    private String name;
    private String path;
    private boolean directory;
    private boolean symlink;
    private long size;
    private Date modified;
    private boolean readable;
    private boolean writable;
    private boolean executable;
}
