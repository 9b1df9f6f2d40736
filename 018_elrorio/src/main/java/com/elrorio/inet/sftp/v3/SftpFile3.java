package com.elrorio.inet.sftp.v3;

import com.elrorio.Checks;
import com.elrorio.inet.RemoteFile;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.v2.SftpFile2;

public class SftpFile3 extends SftpFile2 {

    public SftpFile3(String path, SftpClient3 client) {
        super(path, client);
    }

    public SftpFile3(SftpFile3 parent, String name, SftpClient3 client) {
        super(parent, name, client);
    }

    protected SftpFile3(SftpFile3 parent, String name, SftpFileAttributes attributes, SftpClient3 client) {
        super(parent, name, attributes, client);
    }

    @Override
    public RemoteFile getLinkTarget() throws SftpException {
        SftpClient3 sftpClient = (SftpClient3) client;
        String link = sftpClient.readLink(path);
        return client.getFile(link);
    }

    public void createNewLink(String link) throws SftpException {
        Checks.notNull(link);
        if (exists()) {
            return;
        }
        SftpClient3 sftpClient = (SftpClient3) client;
        sftpClient.symlink(path, link);
        initAbsolutePath();
    }
}
