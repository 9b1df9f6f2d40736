package com.elrorio.filetransfer;

import com.elrorio.util.Internal;

@Internal
public class RemoteDirectory$PathDirectory implements RemoteDirectory {

    private final String path;

    private static final String TO_STRING_PREFIX;

    // decodes the obfuscated string
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        while (true) {
            if (chars.length <= i) {
                TO_STRING_PREFIX = new String(chars).intern();
                break;
            }
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 116;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 86;
                    break;
                case 3:
                    mask = 40;
                    break;
                case 4:
                    mask = 29;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (82 ^ mask));
            i++;
        }
    }

    public RemoteDirectory$PathDirectory(String path) {
        this.path = path;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
        fileTransfer.setDir(path);
        return this;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + path + '\'' + '}';
    }
}
