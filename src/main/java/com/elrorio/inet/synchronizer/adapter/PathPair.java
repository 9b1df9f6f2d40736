package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.util.Parameters;

import java.util.Scanner;

public class PathPair {
    public final String head;
    public final String tail;

    public PathPair(String head, String tail) {
        Parameters.assertNotNull(head);
        this.head = head;

        Parameters.assertNotNull(tail);
        this.tail = tail;
    }

    public static PathPair parse(String pathName) {
        if (VfsPaths.isEmpty(pathName)) {
            return new PathPair("", "");
        } else {
            Scanner scanner = new Scanner(pathName).useDelimiter(VfsPaths.separator());

            String head = scanner.next();
            String tail;
            if (scanner.hasNext()) {
                tail = scanner.skip(VfsPaths.separator()).nextLine();
            } else {
                tail = "";
            }

            return new PathPair(head, tail);
        }
    }

    public boolean isHeadEmpty() {
        return head.isEmpty();
    }

    public boolean isTailEmpty() {
        return tail.isEmpty();
    }

    public boolean endsWithSeparator() {
        return isTailEmpty() || tail.endsWith(VfsPaths.separator());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PathPair pathPair = (PathPair) o;

        if (!head.equals(pathPair.head)) {
            return false;
        }
        if (!tail.equals(pathPair.tail)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = head.hashCode();
        result = 31 * result + tail.hashCode();
        return result;
    }

    @Override
    public String toString() {
        if (isHeadEmpty() || isTailEmpty()) {
            return isHeadEmpty() ? VfsPaths.separator() : String.format(STRINGS[0], head);
        } else {
            return String.format(STRINGS[1], head, tail);
        }
    }

    // encoded text table, decoded once when the class loads
    private static final String[] STRINGS = decodeStrings("", '\u0003', 2);

    private static String[] decodeStrings(String packed, int firstLength, int count) {
        String[] decoded = new String[count];
        int index = 0;
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ (78 ^ keyAt(position)));
            }
            decoded[index++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                return decoded;
            }
            length = packed.charAt(start);
            start++;
        }
    }

    private static int keyAt(int position) {
        switch (position % 7) {
            case 0:
                return 3;
            case 1:
                return 23;
            case 2:
                return 24;
            case 3:
                return 30;
            case 4:
                return 87;
            case 5:
                return 26;
            default:
                return 14;
        }
    }
}
