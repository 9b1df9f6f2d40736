package com.elrorio.inet.gateway;

import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Pair;
import com.elrorio.util.Preconditions;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PrefixPathResolver implements PathLocator {

    private final Path basePath;
    private final Pair<String, String>[] mappings;
    private static final String[] STRINGS;

    // Decodes the encoded string table
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int partLength = 8;
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 2;
                        break;
                    case 1:
                        key = 68;
                        break;
                    case 2:
                        key = 88;
                        break;
                    case 3:
                        key = 117;
                        break;
                    case 4:
                        key = 111;
                        break;
                    case 5:
                        key = 31;
                        break;
                    default:
                        key = 125;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (16 ^ key));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += partLength) >= dataLength)
                break;
            partLength = data.charAt(offset);
        }
        STRINGS = decoded;
    }

    @SafeVarargs
    public PrefixPathResolver(Path basePath, Pair<String, String>... mappings) {
        Preconditions.checkNotNull(basePath);
        this.basePath = basePath;
        Preconditions.checkNotNull(mappings);
        this.mappings = mappings;
    }

    @Override
    public Path findPath(String key) {
        for (Pair<String, String> mapping : mappings)
            if (key.startsWith(mapping.first))
                return basePath.resolve(mapping.second);
        return null;
    }

    @Override
    public List<Path> findPaths(String baseKey, ApplicationVersion versionLimit) {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return STRINGS[1] +
                basePath +
                STRINGS[0] + Arrays.toString(mappings) +
                '}';
    }
}
