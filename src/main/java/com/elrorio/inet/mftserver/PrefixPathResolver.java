package com.elrorio.inet.mftserver;

import com.elrorio.util.ApplicationVersion;
import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PrefixPathResolver implements PathProvider {

    private static final int[] MASK = {69, 45, 42, 123, 46, 62, 26};
    private static final String[] labels;

    static {
        String[] decoded = new String[2];
        decode("", '\u001a', 8, decoded, 0);
        labels = decoded;
    }

    private final Path root;
    private final Pair<String, String>[] mappings;

    // Chunks are XOR-masked; every chunk after the first is prefixed by its length.
    private static int decode(String data, char firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = data.substring(position, position + length).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ MASK[index % 7]));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return count;
            }
            length = data.charAt(position);
            position++;
        }
    }

    public PrefixPathResolver(Path root, Pair<String, String>... mappings) {
        Parameters.assertNotNull(root);
        this.root = root;

        Parameters.assertNotNull(mappings);
        this.mappings = mappings;
    }

    @Override
    public Path resolvePath(String path) {
        boolean singlePass = ServerComponents.isInitialized();

        // the first mapping whose prefix matches wins
        for (Pair<String, String> mapping : mappings) {
            if (path.startsWith(mapping.first)) {
                return root.resolve(mapping.second);
            }
            if (singlePass) break;
        }

        return null;
    }

    @Override
    public List<Path> listVersionedPaths(String path, ApplicationVersion version) {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[0]).append(root)
                .append(labels[1]).append(Arrays.toString(mappings))
                .append('}')
                .toString();
    }
}
