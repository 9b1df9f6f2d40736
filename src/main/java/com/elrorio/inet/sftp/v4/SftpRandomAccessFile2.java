/*
 * Opens a remote file through the version 4 client and wraps the returned handle as a random
 * access file. The new file is always requested with type REGULAR.
 */
package com.elrorio.inet.sftp.v4;

import com.elrorio.inet.file.JAcl;
import com.elrorio.inet.file.JFileOpenFlags;
import com.elrorio.inet.file.JFileType;
import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.inet.sftp.SftpRandomAccessFile;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;
import com.elrorio.util.Assert;

public class SftpRandomAccessFile2 extends SftpRandomAccessFile {

    /**
     * This method is static so it can run inside the this(...) call, before any constructor body.
     * The file's file system must be an SftpClient4 for the cast to succeed.
     */
    private static byte[] open(SftpFile file, JFileOpenFlags flags, JAcl.Mask acl) throws SftpException {
        Assert.notNull(file);
        Assert.notNull(flags);
        Assert.notNull(acl);

        SftpFileAttributes2 attrs = new SftpFileAttributes2();
        attrs.setType(JFileType.REGULAR);

        return ((SftpClient4)file.getFileSystem()).open(file.getPath(), flags, acl, attrs);
    }

    public SftpRandomAccessFile2(SftpFile file, JFileOpenFlags flags, JAcl.Mask acl) throws SftpException {
        this(open(file, flags, acl), (SftpClient) file.getFileSystem());
        // The file is stored after delegation because the handle constructor does not take it.
        this.file = file;
    }

    protected SftpRandomAccessFile2(byte[] handle, SftpClient client) {
        super(handle, client);
    }

}
