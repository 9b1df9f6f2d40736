package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

class PrefixSuffixFilter implements DirectoryStream.Filter<Path> {
    final private static String suffix;
    final DirectoryPropertiesStore owner;

    // Decodes the obfuscated literal.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 126;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 100;
                    break;
                case 3:
                    mask = 20;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (125 ^ mask));
            index++;
        } while (index < chars.length);
        suffix = new String(chars).intern();
    }

    PrefixSuffixFilter(DirectoryPropertiesStore owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(Path path) throws IOException {
        String fileName = path.getFileName().toString();
        if (!fileName.startsWith(owner.prefix)) {
            return false;
        } else if (!fileName.endsWith(suffix)) {
            return false;
        }

        return true;
    }
}
