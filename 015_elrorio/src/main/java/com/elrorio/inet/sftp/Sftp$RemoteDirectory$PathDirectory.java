package com.elrorio.inet.sftp;

import com.elrorio.util.Immutable;

@Immutable
public class Sftp$RemoteDirectory$PathDirectory implements Sftp$RemoteDirectory {

    private final String path;
    private static final String TEXT = decode("");

    public Sftp$RemoteDirectory$PathDirectory(String path) {
        this.path = path;
    }

    @Override
    public Sftp$RemoteDirectory applyTo(Sftp sftp) throws SftpException {
        sftp.setDir(path);
        return this;
    }

    @Override
    public String toString() {
        return TEXT +
            path + '\'' +
            '}';
    }

    // Removes the repeating five-value XOR mask from an embedded string.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 52;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 126;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
