package com.elrorio.inet.sftp;

import com.elrorio.PosixFilePermissions;
import com.elrorio.Preconditions;
import com.elrorio.SessionException;
import com.elrorio.util.UnixFileType;

public class SftpFile {

    private final String filename;
    private final UnixFileType type;
    private final long size;
    private final String owner;
    private final String group;
    private final PosixFilePermissions permissions;
    private final long accessTime;
    private final long modificationTime;

    public SftpFile(String filename, UnixFileType type, long size, String owner, String groupName, PosixFilePermissions permissions, long accessTime, long modificationTime) {

        Preconditions.requireNonNull((Object) filename);
        this.filename = filename;
        Preconditions.requireNonNull(type);
        this.type = type;
        this.size = size;
        this.owner = owner != null ? owner : "";
        this.group = groupName != null ? groupName : "";
        this.permissions = permissions;
        this.accessTime = accessTime;
        this.modificationTime = modificationTime;
    }

    /**
     * Returns the filename of this object.
     *
     * @return the name of this file
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Return the longname of this object.
     *
     * @return the longname of this object
     */
    public String getLongName() {
        return "";
    }
    /**
     * Returns true if this file is a directory.
     *
     * @return true if this file is a directory
     */
    public boolean isDirectory() {
        return type == UnixFileType.DIRECTORY;
    }

    /**
     * Returns the size of this file.
     *
     * @return the size of this file
     */
    public long getFilesize() {
        return size;
    }

    /**
     * Returns the owner name.
     *
     * @return the name of owner
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Returns string representation of group.
     *
     * @return group name
     */
    public String getGroup() {
        return group;
    }

    /**
     * Returns the permissions of this file.
     *
     * @return the permissions of the file represented as an integer
     */
    public int getPermissions() {
        return permissions != null ? SessionException.toModeBits(permissions) : 0;
    }

    /**
     * Returns the permissions of this object (i.e 'drwxrwxrwx')
     *
     * @return the permissions of this object
     */
    public String getPermission() {
        return permissions != null ? type.lsCode + SessionException.toModeString(permissions) : "";
    }

    /**
     * Returns the access time of this file.
     *
     * @return the access time of this file
     */
    public long getAccessTime() {
        return accessTime;
    }

    /**
     * Returns the last modification time of this file.
     *
     * @return the last modification time of this file
     */
    public long getModificationTime() {
        return modificationTime;
    }

    @Override
    public String toString() {
        return filename;
    }
}
