package com.elrorio.util;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Scanner;

public class FileLocator {

    public String type;
    public String value;
    private static final String[] strings;

    public static FileLocator parse(String text) {
        Scanner scanner = new Scanner(text).useDelimiter("");
        scanner.next();
        String type = scanner.next();
        if (!strings[5].equalsIgnoreCase(type)) return null;
        scanner.skip("");

        String value = scanner.nextLine();

        if ("".equals(value)) {
            return new FileLocator(strings[3], "");
        }

        String[] prefixes = {
                strings[7],
                strings[2],
                strings[4],
                strings[6]
        };
        for (String prefix : prefixes) {
            if (value.startsWith(prefix)) {
                value = value.substring(prefix.length());
                prefix = prefix.substring(0, prefix.length() - 1);
                return new FileLocator(prefix, value);
            }
        }

        if (!value.isEmpty()) {
            return new FileLocator(strings[1], value);
        }
        return null;
    }

    public FileLocator(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public boolean isSpecified() {
        return strings[10].equalsIgnoreCase(type);
    }

    public String getBareValue() {
        Scanner scanner = new Scanner(value).useDelimiter("");
        String originator = scanner.hasNext() ? scanner.next() : value;

        return originator.startsWith(strings[0]) ?
                originator.substring(2) :
                originator;
    }

    public String resolvePath()  {
        String bareValue = getBareValue();
        String candidate = String.format(strings[8], bareValue);
        Path path = Paths.get(candidate);
        if (Files.exists(path)) {
            return candidate;
        }

        return String.format(strings[9], bareValue);
    }

    // the messages are stored encoded and decoded here
    static {
        String[] decoded = new String[11];
        int count = 0;

        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0002';
        int position = -1;
        int seed = 87;
        boolean lastSegment = false;

        while (true) {
            char[] chars = data.substring(++position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 35;
                        break;
                    case 1:
                        key = 47;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 79;
                        break;
                    case 4:
                        key = 43;
                        break;
                    case 5:
                        key = 44;
                        break;
                    default:
                        key = 53;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastSegment) {
                break;
            }

            // continue with the second segment, which uses another seed
            data = "";
            dataLength = data.length();
            chunkLength = '\b';
            position = -1;
            seed = 83;
            lastSegment = true;
        }

        strings = decoded;
    }
}
