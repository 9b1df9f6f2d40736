package com.elrorio.inet.sftp;

import com.elrorio.util.Internal;

@Internal
public class Sftp$RemoteDirectory$PathDirectory implements Sftp$RemoteDirectory {

    private final String path;
    private static final String prefix;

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
        return prefix + path + '\'' + '}';
    }

    static {
        // decode the string constant
        char[] chars = "".toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 7) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 123;
                    break;
                case 4:
                    key = 94;
                    break;
                case 5:
                    key = 79;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (11 ^ key));
        }
        prefix = new String(chars).intern();
    }
}
