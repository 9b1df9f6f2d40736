package com.elrorio.inet.synchronizer;

import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Pair;
import com.elrorio.util.Preconditions;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PrefixPathLocator implements PathLocator {

    private final Path root;
    private final Pair<String, String>[] prefixes;
    private static final String[] strings;

    // Decodes the string constants used by toString(): one encoded block of length-prefixed chunks.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u001a';
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 19;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 103;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (85 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            strings = decoded;
            break;
        }
    }

    public PrefixPathLocator(Path root, Pair<String, String>... prefixes) {
        Preconditions.requireNonNull(root);
        this.root = root;
        Preconditions.requireNonNull(prefixes);
        this.prefixes = prefixes;
    }

    @Override
    public Path locate(String id) {

        for (Pair<String, String> info : prefixes) {
            if (id.startsWith(info.first)) {
                return root.resolve(info.second);
            }
        }
        return null;
    }

    @Override
    public List<Path> listVersions(String id, ApplicationVersion version) {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return strings[0] + root +
                strings[1] + Arrays.toString(prefixes) +
                '}';
    }

}
