/*
 * Immutable description of one remote file entry, with its name, Unix file type, size, owner,
 * group, POSIX permissions and two time values fixed at construction. The two permission getters
 * derive a numeric mode or an ls-style string on demand, and both fall back to a neutral value
 * when no permissions were supplied.
 */
package com.elrorio.inet.sftp;

import com.elrorio.PosixFilePermissions;
import com.elrorio.util.UnixFileType;
import com.elrorio.Preconditions;
import com.elrorio.PermissionsFormat;

public class SftpFile {

    private final String filename;
    private final UnixFileType fileType;
    private final long filesize;
    private final String owner;
    private final String group;
    private final PosixFilePermissions permissions;
    private final long accessTime;
    private final long modificationTime;

    public SftpFile(String filename, UnixFileType fileType, long filesize, String owner,
                    String group, PosixFilePermissions permissions, long accessTime, long modificationTime)
    {
        Preconditions.checkNotNull((Object)filename);
        this.filename = filename;
        Preconditions.checkNotNull(fileType);
        this.fileType = fileType;
        this.filesize = filesize;
        // Null owner and group become empty strings, so their getters never return null, while a
        // null filename or fileType is rejected instead.
        this.owner = owner != null ? owner : "";
        this.group = group != null ? group : "";
        this.permissions = permissions;
        this.accessTime = accessTime;
        this.modificationTime = modificationTime;
    }

    public String getFilename() {
        return filename;
    }

    public String getLongName() {
        return "";
    }

    public boolean isDirectory() {
        return fileType == UnixFileType.DIRECTORY || fileType == UnixFileType.SYMBOLIC_LINK;
    }

    public long getFilesize() {
        return filesize;
    }

    public String getOwner() {
        return owner;
    }

    public String getGroup() {
        return group;
    }

    /**
     * Without permissions this yields 0, which a caller cannot tell apart from a real mode with no
     * bits set.
     */
    public int getPermissions() {
        return permissions != null ? PermissionsFormat.toMode(permissions) : 0;
    }

    /**
     * The result is the file type's lsCode followed by the symbolic permissions, as in an ls
     * listing; with no permissions it is empty rather than just the type code.
     */
    public String getPermission() {
        return permissions != null ? fileType.lsCode + PermissionsFormat.toSymbolic(permissions) : "";
    }

    public long getAccessTime() {
        return accessTime;
    }

    public long getModificationTime() {
        return modificationTime;
    }

    @Override
    public String toString() {
        return filename;
    }
}
