package com.elrorio.inet.sftp.v3;

import com.elrorio.Checks;
import com.elrorio.inet.Log;
import com.elrorio.inet.RemoteFile;
import com.elrorio.inet.sftp.RequestException;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.sftp.v2.SftpClient2;
import com.elrorio.inet.sftp.v3.packets.SshFxpReadlink;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;
import com.elrorio.inet.sftp.v3.packets.SshFxpSymlink;

import java.io.IOException;

public class SftpClient3 extends SftpClient2 {

    public static final int VERSION = 3;
    public static int fileCallCount;
    private static final String[] messages = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    public SftpClient3(Log log, SftpConfiguration configuration) throws IOException {
        super(VERSION, log, configuration);
        setupReader();
        initProtocol();
    }

    protected SftpClient3(int version, Log log, SftpConfiguration configuration) throws IOException {
        super(version, log, configuration);
    }

    @Override
    protected void setupReader() {
        super.setupReader();
        registerPacket(101, SshFxpStatus2.class);
    }

    @Override
    public RemoteFile getFile(String path) {
        Checks.notNull(path);
        return new SftpFile3(path, this);
    }

    @Override
    public RemoteFile getFile(RemoteFile parent, String name) {
        Checks.notNull(parent);
        Checks.notNull(name);
        Checks.isTrue(parent instanceof SftpFile3, messages[0]);

        return new SftpFile3((SftpFile3) parent, name, this);
    }

    @Override
    public RemoteFile getFile(RemoteFile parent, String name, SftpFileAttributes attributes) {
        int i = fileCallCount;
        Checks.notNull(parent);
        Checks.notNull(name);
        Checks.isTrue(parent instanceof SftpFile3, messages[0]);

        RemoteFile file = new SftpFile3((SftpFile3) parent, name, attributes, this);
        if(Checks.counter != 0) fileCallCount = ++i;
        return file;
    }

    public String readLink(String path) throws SftpException {
        int i = fileCallCount;
        SshFxpReadlink fxpReadlink = new SshFxpReadlink(path);
        SftpPacket returnPacket = sendRequest(fxpReadlink);
        assertNoError(fxpReadlink, returnPacket);
        if (!(returnPacket instanceof SshFxpName)) {
            throw new RequestException(messages[1], fxpReadlink, returnPacket);
        }
        SftpName[] names = ((SshFxpName) returnPacket).getNames();
        if (names.length == 0){
            throw new RequestException(messages[2], fxpReadlink, returnPacket);
        }
        String return_ = names[0].getFileName(getCharset());
        if(i != 0) Checks.counter++;
        return return_;
    }

    public void symlink(String existingPath, String newPath) throws SftpException {
        SshFxpSymlink symlink = new SshFxpSymlink(existingPath, newPath);
        sendStatusRequest(symlink);
    }

    @Override
    protected void assertNoError(SftpPacket request, SftpPacket returnPacket) throws RequestException {
        if (returnPacket instanceof SshFxpStatus2) {
            SshFxpStatus2 status = (SshFxpStatus2) returnPacket;
            throw new RequestException(status.getMessage(), request, returnPacket);
        }
    }

    @Override
    protected void assertStatusOK(SftpPacket request, SftpPacket returnPacket) throws RequestException {
        if (!(returnPacket instanceof SshFxpStatus2)) {
            throw new RequestException(messages[1], request, returnPacket);
        }
        SshFxpStatus2 status = (SshFxpStatus2) returnPacket;
        if (status.getCode() != 0) {
            throw new RequestException(status.getMessage(), request, returnPacket);
        }
    }

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 92;
        }
        return chars;
    }

    private static String xorDecode(char[] data) {
        int length = data.length;
        for(int i = 0; i < length; i++) {
            char even;
            switch(i%5) {
                case 0:
                    even = '+';
                    break;
                case 1:
                    even = 0x1d;
                    break;
                case 2:
                    even = 'M';
                    break;
                case 3:
                    even = 'z';
                    break;
                default:
                    even = '\\';
            }
            data[i] ^= even;
        }
        return new String(data).intern();
    }
}
