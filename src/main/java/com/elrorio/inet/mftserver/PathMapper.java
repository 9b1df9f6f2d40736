package com.elrorio.inet.mftserver;

import com.elrorio.util.Pair;
import com.elrorio.util.Parameters;

import java.nio.file.Path;
import java.util.Arrays;

public class PathMapper implements PathResolver {

    private final Path base;
    private final Pair<String, String>[] mappings;

    public PathMapper(Path base, Pair<String, String>... mappings) {
        Parameters.assertNotNull(base);
        this.base = base;

        Parameters.assertNotNull(mappings);
        this.mappings = mappings;
    }

    @Override
    public Path resolve(String pathAlias) {
        for (Pair<String, String> mapping : mappings) {
            if (pathAlias.startsWith(mapping.first))
                return base.resolve(mapping.second);
        }
        return null;
    }


    @Override
    public String toString() {
        return new StringBuilder().append(messages[1])
                .append(base)
                .append(messages[0]).append(Arrays.toString(mappings))
                .append('}')
                .toString();
    }

    private static final String[] messages;

    static {
        // Decodes the message table: each chunk is XOR-ed with a key and a seven-value salt
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\b';
        int position = -1;
        int key = 58;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int salt;
                switch (index % 7) {
                    case 0:
                        salt = 81;
                        break;
                    case 1:
                        salt = 81;
                        break;
                    case 2:
                        salt = 43;
                        break;
                    case 3:
                        salt = 10;
                        break;
                    case 4:
                        salt = 4;
                        break;
                    case 5:
                        salt = 65;
                        break;
                    default:
                        salt = 85;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength)
                break;
            chunkLength = encoded.charAt(position);
        }
        messages = decoded;
    }
}
