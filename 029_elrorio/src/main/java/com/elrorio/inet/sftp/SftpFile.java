package com.elrorio.inet.sftp;

import com.elrorio.util.Preconditions;
import com.elrorio.util.file.FilePermissionUtils;
import com.elrorio.util.file.PosixFilePermissions;
import com.elrorio.util.file.UnixFileType;

/**
 * A representation of a remotely specified file.
 */
public class SftpFile {

    private final String filename;
    private final UnixFileType fileType;
    private final long filesize;
    private final String owner;
    private final String group;
    private final PosixFilePermissions permissions;
    private final long accessTime;
    private final long modificationTime;

    public SftpFile(String filename, UnixFileType fileType, long filesize, String owner, String group,
                    PosixFilePermissions permissions, long accessTime, long modificationTime) {
        Preconditions.checkNotNull((Object) filename);
        this.filename = filename;
        Preconditions.checkNotNull(fileType);
        this.fileType = fileType;
        int flag = Sftp.secondaryFlag();
        this.filesize = filesize;
        if (flag != 0) {
            owner = owner != null ? owner : "";
        }
        this.owner = owner;
        if (flag != 0) {
            group = group != null ? group : "";
        }
        this.group = group;
        this.permissions = permissions;
        this.accessTime = accessTime;
        this.modificationTime = modificationTime;
    }

    /**
     * @return the filename of this SftpFile object
     */
    public String getFilename() {
        return this.filename;
    }

    public String getLongName() {
        return "";
    }

    /**
     * @return is it directory?
     */
    public boolean isDirectory() {
        return this.fileType == UnixFileType.DIRECTORY;
    }

    /**
     * @return the filesize of this SftpFile object
     */
    public long getFilesize() {
        return this.filesize;
    }

    /**
     * @return the owner of this SftpFile object
     */
    public String getOwner() {
        return this.owner;
    }

    /**
     * @return the group of this SftpFile object
     */
    public String getGroup() {
        return this.group;
    }

    /**
     * @return the permissions flags of this SftpFile object
     */
    public int getPermissions() {
        int flag = Sftp.primaryFlag();
        PosixFilePermissions current = this.permissions;
        if (flag == 0) {
            if (current == null) {
                return 0;
            }
            current = this.permissions;
        }
        return FilePermissionUtils.toMode(current);
    }

    public String getPermission() {
        return this.permissions != null ? this.fileType.lsCode + FilePermissionUtils.toSymbolicString(this.permissions) : "";
    }

    public long getAccessTime() {
        return this.accessTime;
    }

    public long getModificationTime() {
        return this.modificationTime;
    }

    @Override
    public String toString() {
        return this.filename;
    }
}
