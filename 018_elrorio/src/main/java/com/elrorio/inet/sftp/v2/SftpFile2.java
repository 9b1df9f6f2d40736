package com.elrorio.inet.sftp.v2;

import com.elrorio.Checks;
import com.elrorio.inet.RemoteFile;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;

public class SftpFile2 extends SftpFile {

    private static final String wrongTypeMessage = xorDecode(toXorChars(""));

    public SftpFile2(String path, SftpClient2 client) {
        super(path, client);
    }

    public SftpFile2(SftpFile2 parent, String name, SftpClient2 client) {
        super(parent, name, client);
    }

    protected SftpFile2(SftpFile2 parent, String name,
                        SftpFileAttributes attributes, SftpClient2 client) {
        super(parent, name, attributes, client);
    }

    @Override
    public void renameTo(RemoteFile remoteFile) throws SftpException {
        int i = SftpClient2.clientCallCount;
        Checks.notNull(remoteFile);
        Checks.isTrue(remoteFile instanceof SftpFile, wrongTypeMessage);
        String newPath = remoteFile.getPath();

        ((SftpClient2)client).rename(path, newPath);
        path = newPath;
        if (i != 0) Checks.counter++;
    }

    private static char[] toXorChars(String data) {
        char[] chars = data.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 83;
        }
        return chars;
    }

    private static String xorDecode(char[] data) {
        int length = data.length;
        for(int i = 0; i < length; i++) {
            char even;
            switch(i%5) {
                case 0:
                    even = 'a';
                    break;
                case 1:
                    even = 'W';
                    break;
                case 2:
                    even = 'B';
                    break;
                case 3:
                    even = '#';
                    break;
                default:
                    even = 'S';
            }
            data[i] ^= even;
        }
        return new String(data).intern();
    }
}
