package com.elrorio.util;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

public class ParsedEntry {

    public static ParsedEntry parse(final String configurationLine) {
        final Scanner scanner = new Scanner(configurationLine).useDelimiter("");

        final String[] stringTable = StreamUtils.getStringTable();
        scanner.next();
        final String label = scanner.next();

        if (strings[5].equalsIgnoreCase(label)) {
            scanner.skip("");
            final String value = scanner.nextLine();
            if ("".equals(value)) {
                return new ParsedEntry(
                    strings[8],
                    ""
                );
            }
            for (final String startsWith : new String[]{
                strings[0],
                strings[4],
                strings[3],
                strings[1],
            }) {
                final boolean matched = value.startsWith(startsWith);
                if (stringTable == null) {
                    return !matched ? new ParsedEntry(strings[9], value) : null;
                }
                if (matched) {
                    return new ParsedEntry(
                        startsWith.substring(0, startsWith.length() - 1),
                        value.substring(startsWith.length())
                    );
                }
            }
            if (!value.isEmpty()) {
                return new ParsedEntry(
                    strings[9],
                    value
                );
            }
        }
        return null;
    }

    public ParsedEntry(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    public boolean isKeyword() {
        return strings[2].equalsIgnoreCase(key);
    }

    public String getPlainValue() {
        final Scanner scanner = new Scanner(value).useDelimiter("");
        String nextValue =
            scanner.hasNext() ?
            scanner.next() :
            value;
        if (nextValue.startsWith(strings[6])) {
            nextValue = nextValue.substring(2);
        }

        return nextValue;
    }

    public String resolvePath() {
        final String plainValue = this.getPlainValue();
        String linkedValue = String.format(strings[10], plainValue);
        if (!Files.exists(Paths.get(linkedValue))) {
            linkedValue = String.format(strings[7], plainValue);
        }

        return linkedValue;
    }

    // instance data
    public String key;
    public String value;

    // constants
    private static final String[] strings;

    // decodes the string table from two encoded blocks of length-prefixed chunks
    static {
        final String[] decoded = new String[11];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int chunkLength = 4;
        int position = -1;
        int key = 124;
        boolean lastBlock = false;
        while (true) {
            position++;
            final char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                final int mask;
                switch (index % 7) {
                    case 0:
                        mask = 114;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 93;
                        break;
                    case 3:
                        mask = 91;
                        break;
                    case 4:
                        mask = 53;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
            } else if (lastBlock) {
                break;
            } else {
                lastBlock = true;
                data = "";
                dataLength = "".length();
                chunkLength = 4;
                position = -1;
                key = 67;
            }
        }

        strings = decoded;
    }
}
