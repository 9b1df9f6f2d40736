package com.elrorio.inet.sftp;

import com.elrorio.util.Preconditions;
import com.elrorio.util.permissions.PermissionConverter;
import com.elrorio.util.PosixFilePermissions;
import com.elrorio.util.UnixFileType;

/**
 * SftpFile is an abstraction of a file or directory path on an SFTP host.  It contains information about the path
 * such as filename and its attributes as well as the type (file/directory).
 */
public class SftpFile {

    private final String filename;

    private final UnixFileType type;

    private final long size;

    private final String owner;

    private final String group;

    private final PosixFilePermissions permissions;

    private final long accessTime;

    private final long modificationTime;

    /**
     * Construct an SftpFile with the given attributes as its members.
     *
     * @param filename a non-null filename
     * @param type a non-null type
     * @param size size of the file
     * @param owner the owner of this file
     * @param group the group of this file
     * @param permissions the permissions for this file
     * @param accessTime access time
     * @param modificationTime last modified time
     * @see UnixFileType
     * @see PosixFilePermissions
     */
    public SftpFile(String filename,
                    UnixFileType type,
                    long size,
                    String owner,
                    String group,
                    PosixFilePermissions permissions,
                    long accessTime,
                    long modificationTime) {
        Preconditions.checkNotNull((Object) filename);
        this.filename = filename;
        Preconditions.checkNotNull(type);
        this.type = type;
        this.size = size;
        this.owner = (owner != null) ? owner : "";
        this.group = (group != null) ? group : "";
        this.permissions = permissions;
        this.accessTime = accessTime;
        this.modificationTime = modificationTime;
    }

    /**
     * Gets the filename of this SftpFile.
     * @return The filename of this SftpFile
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Gets the long name of this SftpFile.
     * @return An empty string
     */
    public String getLongName() {
        return "";
    }

    /**
     * Gets whether or not this SftpFile is a directory.
     * @return True if this SftpFile is a directory, false if it is not
     */
    public boolean isDirectory() {
        return type == UnixFileType.DIRECTORY;
    }

    /**
     * Gets the size of this SftpFile.
     * @return The size of this SftpFile
     */
    public long getFilesize() {
        return size;
    }

    /**
     * Gets the owner of this SftpFile.
     * @return The owner of this SftpFile
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Gets the group of this SftpFile.
     * @return The group of this SftpFile
     */
    public String getGroup() {
        return group;
    }

    /**
     * Gets the UNIX-style permissions of this SftpFile.
     * @return The permissions of this SftpFile, or 0 if unknown
     */
    public int getPermissions() {
        return (permissions == null) ? 0 : PermissionConverter.toMode(permissions);
    }

    /**
     * Gets an ls-style permission string like (-rwxrwxrwx)
     * @return The permission string or empty if unknown.
     */
    public String getPermission() {
        return (permissions != null) ? type.lsCode + PermissionConverter.toLsString(permissions) : "";
    }

    /**
     * Gets the time this file was last accessed.
     * @return The time this file was last accessed
     */
    public long getAccessTime() {
        return accessTime;
    }

    /**
     * Returns the time this file was last modified.
     * @return The time this file was last modified
     */
    public long getModificationTime() {
        return modificationTime;
    }

    @Override
    public String toString() {
        return filename;
    }

}
