package com.elrorio.inet.sftp;

import com.elrorio.util.Guard;
import com.elrorio.util.Internal;

import java.util.List;

@Internal
public class Sftp$RemoteDirectory$PathElementsDirectory implements Sftp$RemoteDirectory {

    private final List<String> pathElements;
    private static final String prefix;

    public Sftp$RemoteDirectory$PathElementsDirectory(List<String> pathElements) {
        Guard.notNull(pathElements);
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
        return prefix + pathElements + '}';
    }

    static {
        // decode the string constant
        char[] chars = "".toCharArray();
        for (int position = 0; position < chars.length; position++) {
            int key;
            switch (position % 7) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 114;
                    break;
                case 4:
                    key = 23;
                    break;
                case 5:
                    key = 30;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[position] = (char) (chars[position] ^ (46 ^ key));
        }
        prefix = new String(chars).intern();
    }
}
