package com.elrorio.inet.mftserver.adapter;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

/**
 * <p>
 * A filter that checks the prefix and suffix of a file name.
 * </p>
 */
class PrefixSuffixFilter implements DirectoryStream.Filter<Path> {

    final TaggedPropertiesDirectory owner;
    private static final String suffix = decode("");

    PrefixSuffixFilter(TaggedPropertiesDirectory owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(Path entry) throws IOException {
        String path = entry.getFileName().toString();
        if(!path.startsWith(owner.prefix)) {
            return false;
        }
        if(!path.endsWith(suffix)) {
            return false;
        }
        return true;
    }

    /**
     * Decodes a string constant stored in encoded form.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int mask;
            switch(i % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 117;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 35;
                    break;
                case 4:
                    mask = 61;
                    break;
                case 5:
                    mask = 4;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (36 ^ mask));
        }
        return new String(chars).intern();
    }
}
