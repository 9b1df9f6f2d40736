package com.elrorio.util;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

public class PrefixedLocator {
    public String kind;
    public String value;

    public static PrefixedLocator parse(String source) {
        Scanner scanner = new Scanner(source).useDelimiter("");
        scanner.next();
        String second = scanner.next();

        boolean invalid = !markers[7].equalsIgnoreCase(second);
        if (invalid) {
            return null;
        }

        scanner.skip("");
        String rest = scanner.nextLine();

        boolean empty = "".equals(rest);
        if (empty) {
            return new PrefixedLocator(markers[3], "");
        }

        String[] prefixes = new String[]{
                markers[8],
                markers[6],
                markers[4],
                markers[2]
        };

        for (String prefix : prefixes) {
            boolean match = rest.startsWith(prefix);
            if (match) {
                String kindValue = prefix.substring(0, prefix.length() - 1);
                String payload = rest.substring(prefix.length());
                return new PrefixedLocator(kindValue, payload);
            }
        }

        boolean blank = rest.isEmpty();
        if (!blank) {
            return new PrefixedLocator(markers[5], rest);
        }

        return null;
    }

    public PrefixedLocator(String kind, String value) {
        this.kind = kind;
        this.value = value;
    }

    public boolean isMarkedKind() {
        return markers[1].equalsIgnoreCase(kind);
    }

    public String normalizedValue() {
        Scanner scanner = new Scanner(value).useDelimiter("");
        String first;

        if (scanner.hasNext()) {
            first = scanner.next();
        } else {
            first = value;
        }

        boolean prefixed = first.startsWith(markers[10]);
        if (prefixed) {
            first = first.substring(2);
        }

        return first;
    }

    public String resolvePath() {
        String normalized = normalizedValue();
        String candidate = String.format(markers[9], normalized);
        boolean exists = Files.exists(Paths.get(candidate));

        if (exists) {
            return candidate;
        }

        String fallback = String.format(markers[0], normalized);
        return fallback;
    }

    private static final String[] markers;

    static {
        String[] decoded = new String[11];
        int count = decodeChunks("", '\b', 82, decoded, 0);
        decodeChunks("", '\b', 126, decoded, count);
        markers = decoded;
    }

    // Decodes a sequence of chunks; every chunk after the first is preceded by its length character.
    private static int decodeChunks(String encoded, char firstLength, int key, String[] out, int count) {
        int length = encoded.length();
        char chunkLength = firstLength;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (key ^ mask(index)));
                index++;
            } while (index < chars.length);
            out[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= length) {
                return count;
            }
            chunkLength = encoded.charAt(position);
        }
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 90;
            case 1:
                return 11;
            case 2:
                return 60;
            case 3:
                return 93;
            case 4:
                return 4;
            case 5:
                return 63;
            default:
                return 67;
        }
    }
}
