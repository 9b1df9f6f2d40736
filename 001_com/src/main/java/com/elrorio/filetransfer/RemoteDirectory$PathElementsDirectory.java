package com.elrorio.filetransfer;

import com.elrorio.util.Guard;
import com.elrorio.util.Internal;

import java.util.List;

@Internal
public class RemoteDirectory$PathElementsDirectory implements RemoteDirectory {

    private final List<String> pathElements;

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
                    mask = 61;
                    break;
                case 1:
                    mask = 83;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 30;
                    break;
                case 4:
                    mask = 96;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (119 ^ mask));
            i++;
        }
    }

    public RemoteDirectory$PathElementsDirectory(List<String> pathElements) {
        Guard.notNull(pathElements);
        this.pathElements = pathElements;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer fileTransfer) throws FileTransferException {
        for (String path: pathElements) {
            fileTransfer.setDir(path);
        }
        return this;
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX + pathElements + '}';
    }
}
