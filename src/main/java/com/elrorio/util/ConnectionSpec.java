package com.elrorio.util;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

/**
 * Connection specification made of a scheme and an address, parsed from a string.
 */
public class ConnectionSpec {
    public String scheme;
    public String address;

    private static final String[] strings;

    // decodes the string constants used by this class
    static {
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\b';
        int position = -1;
        int key = 64;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 8;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 119;
                        break;
                    case 3:
                        mask = 40;
                        break;
                    case 4:
                        mask = 99;
                        break;
                    case 5:
                        mask = 107;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0004';
            position = -1;
            key = 46;
            secondPart = true;
        }
        strings = decoded;
    }

    public static ConnectionSpec parse(String url) {
        Scanner scanner = new Scanner(url).useDelimiter("");
        scanner.next();
        String scheme = scanner.next();
        if (!scheme.equalsIgnoreCase(strings[4])) {
            return null;
        }
        scanner.skip("");
        String address = scanner.nextLine();

        if ("".equals(address)) {
            return new ConnectionSpec(strings[2], "");
        }

        String[] knownSchemes = {
            strings[7], strings[8], strings[10], strings[5]
        };
        for (String knownScheme : knownSchemes) {
            if (address.startsWith(knownScheme)) {
                return new ConnectionSpec(knownScheme.substring(0, knownScheme.length() - 1),
                                          address.substring(knownScheme.length()));
            }
        }
        if (!address.isEmpty()) {
            return new ConnectionSpec(strings[1], address);
        }
        return null;
    }

    public ConnectionSpec(String scheme, String address) {
        this.scheme = scheme;
        this.address = address;
    }

    public boolean matchesScheme() {
        return strings[9].equalsIgnoreCase(this.scheme);
    }

    public String getTarget() {
        Scanner scanner = new Scanner(this.address).useDelimiter("");
        String target = scanner.hasNext() ? scanner.next() : this.address;
        if (target.startsWith(strings[6])) {
            target = target.substring(2);
        }
        return target;
    }

    public String resolvePath() {
        String resolvedPath = String.format(strings[3], this.getTarget());
        if (!Files.exists(Paths.get(resolvedPath))) {
            resolvedPath = String.format(strings[0], this.getTarget());
        }
        return resolvedPath;
    }
}
