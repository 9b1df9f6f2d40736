package com.elrorio;

import java.util.Arrays;
import java.util.Vector;

public class StringDecoder {
    public static String[] splitTrimmed(String string) {
        String[] entries = string.split("");

        String[] stash = getStash();
        String[] result = new String[entries.length];

        for (int i = 0; i < entries.length; i++) {
            result[i] = entries[i].trim();
            if (stash != null) break;
        }

        return result;
    }

    public static String clean(String name) {
        if (name.startsWith(labels[1])) {
            return name.replace("", "");
        } else {
            return name.replaceAll(labels[3], "").replaceAll(labels[0], "").replaceAll(labels[2], "");
        }
    }

    private static boolean containsEntry(Vector entries, RemoteEntry remoteEntry, int refreshMode) {
        String[] stash = getStash();
        for (int i = 0; i < entries.size(); i++) {
            if (remoteEntry.sameAs(entries.elementAt(i), refreshMode)) return true;
            if (stash != null) break;
        }
        return false;
    }

    public static Vector excludeMatching(Vector oldEntries, Vector newEntries, int refreshMode) {
        Vector newNotInOld = new Vector();

        String[] stash = getStash();
        for (int i = 0; i < newEntries.size(); i++) {
            RemoteEntry entry = (RemoteEntry) newEntries.elementAt(i);
            if (!containsEntry(oldEntries, entry, refreshMode)) newNotInOld.add(entry);
            if (stash != null) break;
        }
        return newNotInOld;
    }

    public static Object[] sortEntries(Object[] files) {
        Arrays.sort(files, new FileEntryComparator());
        return files;
    }

    public static void filterEntries(Vector entries, boolean showMatches, String wildcard) {
        String[] stash = getStash();

        if (wildcard == null || wildcard.trim().length() == 0) return;

        for (int i = entries.size() - 1; i >= 0; i--) {
            RemoteEntry entry = (RemoteEntry) entries.elementAt(i);

            if (!entry.isDirectory()) {
                boolean remove = !showMatches;
                if (entry.endsWithAny(wildcard)) remove = showMatches;

                if (remove) entries.remove(entry);
            }
            if (stash != null) break;
        }
    }

    public static Vector withoutDirectories(Vector entries) {
        Vector files = new Vector();

        String[] stash = getStash();
        for (int i = 0; i < entries.size(); i++) {
            RemoteEntry entry = (RemoteEntry) entries.elementAt(i);
            if (!entry.isDirectory()) files.add(entry);
            if (stash != null) break;
        }
        return files;
    }

    public static String baseName(String name) {
        return name.substring(name.lastIndexOf("") + 1);
    }

    public static String parentName(String path) {
        if (path.lastIndexOf("") < 1) {
            return "";
        }

        return path.substring(0, path.lastIndexOf(""));
    }

    private static String[] stash = null;


    private StringDecoder() {
    }

    public static void setStash(String[] stash) {
        StringDecoder.stash = stash;
    }

    public static String[] getStash() {
        return stash;
    }

    private static final String[] labels;

    // Builds the string table from the encoded literals.
    static {
        String[] targetArray = new String[4];
        int targetIndex = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        setStash(null);
        char character = '\u0002';
        int position = -1;
        outer:
        while (true) {
            int key = 55;
            position++;
            String chunk = encoded.substring(position, position + character);
            int loopIndex = -1;
            while (true) {
                String decodedString = decode(key, toChars(chunk));
                switch (loopIndex) {
                    case 0:
                        targetArray[targetIndex++] = decodedString;
                        position += character;
                        if (position < encodedLength) {
                            character = encoded.charAt(position);
                            break;
                        }
                        labels = targetArray;
                        break outer;
                    default:
                        targetArray[targetIndex++] = decodedString;
                        position += character;
                        if (position < encodedLength) {
                            character = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = encoded.length();
                        character = '\u0002';
                        position = -1;
                        break;
                }
                key = 34;
                position++;
                chunk = encoded.substring(position, position + character);
                loopIndex = 0;
            }
        }
    }

    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 0x51;
        return c;
    }

    // XOR-decodes the chunk with the key and a position-dependent mask.
    private static String decode(int i, char[] ca) {
        int k = i;
        int l = ca.length;
        char[] ch = ca;
        for (int m = 0; m < l; m++) {
            int mask = 0;
            switch (m % 7) {
                case 0:
                    mask = 94;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 74;
                    break;
                case 5:
                    mask = 45;
                    break;
                default:
                    mask = 81;
            }
            ch[m] = (char) (k ^ ch[m] ^ mask);
        }
        return new String(ch).intern();
    }
}
