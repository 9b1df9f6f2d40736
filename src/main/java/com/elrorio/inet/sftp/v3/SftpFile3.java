package com.elrorio.inet.sftp.v3;

import com.elrorio.inet.file.JFile;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.v2.SftpFile2;
import com.elrorio.util.Assert;

public class SftpFile3 extends SftpFile2 {

    public SftpFile3(String absolutePath, SftpClient3 client) {
        super(absolutePath, client);
    }

    public SftpFile3(SftpFile3 parent, String childName, SftpClient3 client) {
        super(parent, childName, client);
    }

    protected SftpFile3(SftpFile3 parent, String childName, SftpFileAttributes attrsCache, SftpClient3 client) {
        super(parent, childName, attrsCache, client);
    }

    /**
     * @return an instance {@link JFile} with the target path of the link.
     * @throws SftpException if any error occurs
     */
    public JFile getLinkTarget() throws SftpException {
        // The constructors accept only SftpClient3, so this cast holds for every SftpFile3.
        SftpClient3 client = (SftpClient3) this.client;
        String realpath = client.readLink(path);
        // The file is built from the path exactly as the server returned it.
        return client.getFile(realpath);
    }

    /**
     * Implements SFTPv3 SSH_FXP_SYMLINK request
     *
     * @param filename the target path of the link.
     * @throws SftpException if any error occurs
     */
    public void createNewLink(String filename) throws SftpException {
        Assert.notNull(filename);
        // Does nothing, and reports no error, if anything already exists at this path.
        if (exists()) {
            return;
        }
        SftpClient3 client = (SftpClient3) this.client;
        // This file's path becomes the link, and filename becomes what the link points to.
        client.symlink(path, filename);
        initAbsolutePath();
    }

}
