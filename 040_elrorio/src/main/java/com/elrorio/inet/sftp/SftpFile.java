package com.elrorio.inet.sftp;

import com.elrorio.util.Checks;
import com.elrorio.util.files.PermissionsFormat;
import com.elrorio.util.files.PosixFilePermissions;
import com.elrorio.util.files.UnixFileType;

public class SftpFile {

    private final String filename;
    private final UnixFileType fileType;
    private final long filesize;
    private final String owner;
    private final String group;
    private final PosixFilePermissions permissions;
    private final long accessTime;
    private final long modificationTime;

    public SftpFile(
            String filename,
            UnixFileType fileType,
            long filesize,
            String owner,
            String group,
            PosixFilePermissions permissions,
            long accessTime,
            long modificationTime) {
        Checks.notNull((Object) filename);
        this.filename = filename;

        Checks.notNull(fileType);
        this.fileType = fileType;

        this.filesize = filesize;

        this.owner = (owner != null) ? owner : "";
        this.group = (group != null) ? group : "";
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
        return UnixFileType.DIRECTORY == fileType;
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

    public int getPermissions() {
        return (this.permissions == null) ? 0x00 : PermissionsFormat.format(this.permissions);
    }

    public String getPermission() {
        return (permissions != null) ? fileType.lsCode + PermissionsFormat.formatString(permissions) : "";
    }

    public long getAccessTime() {
        return accessTime;
    }

    public long getModificationTime() {
        return modificationTime;
    }

    @Override
    public String toString() {
        return this.filename;
    }
}
