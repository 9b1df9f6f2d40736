package com.elrorio.inet.sftp;

import com.elrorio.util.Immutable;
import com.elrorio.util.Preconditions;

import java.util.List;

@Immutable
public class Sftp$RemoteDirectory$PathElementsDirectory implements Sftp$RemoteDirectory {

    private final List<String> pathElements;
    private static final String TEXT = decode("");

    public Sftp$RemoteDirectory$PathElementsDirectory(List<String> pathElements) {
        Preconditions.checkNotNull(pathElements);
        this.pathElements = pathElements;
    }

    @Override
    public Sftp$RemoteDirectory$PathElementsDirectory applyTo(Sftp sftp) throws SftpException {
        for (String pathElement : pathElements) {
            sftp.setDir(pathElement);
        }
        return this;
    }

    @Override
    public String toString() {
        return TEXT +
            pathElements +
            '}';
    }

    // Removes the repeating five-value XOR mask from an embedded string.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 104;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
