package com.elrorio.util;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;

public class PrefixedPath {

    public String scheme;
    public String path;

    private static final String[] strings;

    // Decodes the string table from its two encoded sources.
    static {
        String[] decoded = new String[11];
        int count = 0;
        String source = "";
        int sourceLength = "".length();
        int chunkLength = 5;
        int position = -1;
        int key = 27;
        boolean secondSource = false;
        while (true) {
            position++;
            char[] chars = source.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 22;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 74;
                        break;
                    case 3:
                        mask = 71;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 2;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < sourceLength) {
                chunkLength = source.charAt(position);
                continue;
            }
            if (secondSource) {
                break;
            }
            secondSource = true;
            source = "";
            sourceLength = "".length();
            chunkLength = 2;
            position = -1;
            key = 53;
        }
        strings = decoded;
    }

    public static PrefixedPath parse(String text) {
        Scanner scanner = new Scanner(text).useDelimiter("");
        boolean flag = IoUtils.secondaryFlag();
        scanner.next();
        String marker = scanner.next();
        if (!strings[9].equalsIgnoreCase(marker)) {
            return null;
        }
        scanner.skip("");
        String line = scanner.nextLine();
        if ("".equals(line)) {
            return new PrefixedPath(strings[1], "");
        }
        String[] prefixes = new String[]{strings[7], strings[3], strings[2], strings[0]};
        for (String prefix : prefixes) {
            boolean matches = line.startsWith(prefix);
            if (flag) {
                return matches ? null : new PrefixedPath(strings[8], line);
            }
            if (matches) {
                String prefixScheme = prefix.substring(0, prefix.length() - 1);
                String rest = line.substring(prefix.length());
                return new PrefixedPath(prefixScheme, rest);
            }
        }
        return line.isEmpty() ? null : new PrefixedPath(strings[8], line);
    }

    public PrefixedPath(String scheme, String path) {
        this.scheme = scheme;
        this.path = path;
    }

    public boolean isLocal() {
        return strings[5].equalsIgnoreCase(this.scheme);
    }

    public String getPath() {
        Scanner scanner = new Scanner(this.path).useDelimiter("");
        String first = scanner.hasNext() ? scanner.next() : this.path;
        return first.startsWith(strings[4]) ? first.substring(2) : first;
    }

    public String resolve() {
        String value = this.getPath();
        String candidate = String.format(strings[6], value);
        return Files.exists(Paths.get(candidate)) ? candidate : String.format(strings[10], value);
    }

}
