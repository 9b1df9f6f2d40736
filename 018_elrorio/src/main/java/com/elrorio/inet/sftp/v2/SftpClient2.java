package com.elrorio.inet.sftp.v2;

import com.elrorio.Checks;
import com.elrorio.inet.Log;
import com.elrorio.inet.RemoteFile;
import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.v2.packets.SshFxpRename;

import java.io.IOException;

public class SftpClient2 extends SftpClient {

    public static int clientCallCount;
    public static final int VERSION = 2;
    private static final String wrongTypeMessage = xorDecode(toXorChars(""));

    public SftpClient2(Log log, SftpConfiguration configuration) throws IOException {
        super(VERSION, log, configuration);

        setupReader();
        initProtocol();
    }

    protected SftpClient2(int version, Log log, SftpConfiguration configuration) throws IOException {
        super(version, log, configuration);
    }

    @Override
    public RemoteFile getFile(String path) {
        Checks.notNull(path);
        return new SftpFile2(path, this);
    }

    @Override
    public RemoteFile getFile(RemoteFile parent, String name) {
        Checks.notNull(parent);
        Checks.notNull(name);
        Checks.isTrue(parent instanceof SftpFile2, wrongTypeMessage);

        return new SftpFile2((SftpFile2) parent, name, this);
    }

    @Override
    public RemoteFile getFile(RemoteFile parent, String name, SftpFileAttributes attributes) {
        int i = clientCallCount;
        Checks.notNull(parent);
        Checks.notNull(name);
        Checks.isTrue(parent instanceof SftpFile2, wrongTypeMessage);

        RemoteFile return_ = new SftpFile2((SftpFile2) parent, name, attributes, this);
        if(Checks.counter != 0) clientCallCount = ++i;
        return return_;
    }

    public void rename(String oldPath, String newPath) throws SftpException {
        SshFxpRename sftpRename = new SshFxpRename(oldPath, newPath);
        sendStatusRequest(sftpRename);
    }

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 41;
        }
        return chars;
    }

    private static String xorDecode(char[] data) {
        int length = data.length;
        for(int i = 0; i < length; i++) {
            char even;
            switch(i%5) {
                case 0:
                    even = 't';
                    break;
                case 1:
                    even = 'B';
                    break;
                case 2:
                    even = '-';
                    break;
                case 3:
                    even = 'a';
                    break;
                default:
                    even = ')';
            }
            data[i] ^= even;
        }
        return new String(data).intern();
    }
}
