package com.elrorio.inet.mftserver;

import java.util.Comparator;

class StringPriorityComparator implements Comparator<String> {

    final ApplicationFactory applicationFactory;
    private static final String[] priorityNames;

    StringPriorityComparator(ApplicationFactory applicationFactory) {
        this.applicationFactory = applicationFactory;
    }

    public int compare(String s, String s2) {
        if (priorityNames[1].equalsIgnoreCase(s)) {
            return -1;
        }

        if (priorityNames[0].equalsIgnoreCase(s2)) {
            return 1;
        }

        return s.compareTo(s2);
    }

    static {
        String[] decoded = new String[2];
        String packed = "";
        int index = 0;
        int position = 0;
        int segmentLength = 7;
        // Unpacks length-prefixed segments, each character masked with the key and a seven-step table
        while (true) {
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (44 ^ maskFor(j)));
            }
            decoded[index++] = new String(chars).intern();
            position += segmentLength;
            if (position >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(position);
            position++;
        }
        priorityNames = decoded;
    }

    private static int maskFor(int position) {
        switch (position % 7) {
            case 0:
                return 97;
            case 1:
                return 78;
            case 2:
                return 93;
            case 3:
                return 20;
            case 4:
                return 11;
            case 5:
                return 32;
            default:
                return 4;
        }
    }
}
