package com.elrorio.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ArrayUtils {

    private static final String[] STRINGS;

    static {
        // Decodes the string table used by the toString helpers.
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0004';
        int pos = -1;
        int key = 64;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 27;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            partLength = '\u0002';
            pos = -1;
            key = 111;
        }
        STRINGS = decoded;
    }

    private ArrayUtils() {}

    public static <T> boolean isNotEmpty(T[] array) {
        return (array != null) && (array.length > 0);
    }

    public static <T> boolean isNotEmpty(byte[] array) {
        return (array != null) && (array.length > 0);
    }

    public static <T> boolean isNotEmpty(short[] array) {
        return (array != null) && (array.length > 0);
    }

    public static <T> boolean isNotEmpty(char[] array) {
        return (array != null) && (array.length > 0);
    }

    public static <T> boolean isNotEmpty(int[] array) {
        return (array != null) && (array.length > 0);
    }

    public static <T> boolean isNotEmpty(long[] array) {
        return (array != null) && (array.length > 0);
    }

    @SafeVarargs
    public static <T> T[] reverse(T... ts) {
        T[] t = ts.clone();
        for (int i = 0; i < t.length; i++) {
            t[i] = ts[ts.length - i - 1];
        }
        return t;
    }

    public static <T> T[] sort(T[] array) {
        Arrays.sort(array);
        return array;
    }

    public static <T> T[] sort(T[] array, Comparator<T> comparator) {
        Arrays.sort(array, comparator);
        return array;
    }

    public static byte[] fill(byte[] array, int fromIndex, int length, byte b) {
        for (int x = fromIndex, e = fromIndex + length; x < e; x++) {
            array[x] = b;
        }
        return array;
    }

    public static byte[] fill(byte[] array, byte b) {
        return fill(array, 0, array.length, b);
    }

    public static <T> boolean contains(T[] array, T t) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null && array[i].equals(t)) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(byte[] array, byte b) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == b) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(short[] array, short s) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == s) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(int[] array, int i) {
        for (int j = 0; j < array.length; j++) {
            if (array[j] == i) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(long[] array, long l) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == l) {
                return true;
            }
        }
        return false;
    }

    public static <T, U> U[] copy(T[] src, int srcPos, U[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
        return dst;
    }

    public static <T, U> U[] copy(T[] a, int srcPos, U[] dst) {
        return copy(a, srcPos, dst, 0, dst.length);
    }

    public static <T, U> U[] copy(T[] src, U[] dst) {
        return copy(src, 0, dst);
    }

    public static byte[] copy(byte[] src, int srcPos, byte[] dst, int dstPos, int length) {
        System.arraycopy(src, srcPos, dst, dstPos, length);
        return dst;
    }

    public static byte[] copy(byte[] src, int srcPos, byte[] dst) {
        return copy(src, srcPos, dst, 0, dst.length);
    }

    public static byte[] copy(byte[] src, byte[] dst) {
        return copy(src, 0, dst);
    }

    public static byte[] copyRange(byte[] a, int start, int end) {
        return copy(a, start, new byte[end - start], 0, end - start);
    }

    public static byte[] concat(byte[]... arrays) {
        int length = 0;
        for (byte[] a : arrays) {
            length += a.length;
        }

        final byte[] result = new byte[length];
        int pos = 0;
        for (byte[] a : arrays) {
            System.arraycopy(a, 0, result, pos, a.length);
            pos += a.length;
        }

        return result;
    }

    public static byte[] append(byte[] array, byte b) {
        byte[] result = new byte[array.length + 1];
        System.arraycopy(array, 0, result, 0, array.length);
        result[array.length] = b;
        return result;
    }

    public static boolean startsWith(byte[] values, byte[] other) {
        return startsWith(values, other, 0);
    }

    public static boolean startsWith(byte[] values, byte[] other, int toOffset) {
        if (toOffset < 0 || toOffset > values.length - other.length) {
            return false;
        }

        int i = 0, j = toOffset, c = other.length;
        while (--c >= 0) {
            if (values[j++] != other[i++]) {
                return false;
            }
        }
        return true;
    }

    public static boolean endsWith(byte[] values, byte[] other, int toOffset) {
        return startsWith(values, other, toOffset - other.length);
    }

    public static boolean endsWith(byte[] values, byte[] other) {
        return endsWith(values, other, values.length);
    }

    public static int indexOf(byte[] values, byte b) {
        return indexOf(values, b, 0);
    }

    public static int indexOf(byte[] values, byte b, int fromIndex) {
        return indexOf(values, b, fromIndex, values.length);
    }

    public static int indexOf(byte[] values, byte b, int fromIndex, int toIndex) {
        for (int i = fromIndex; i < toIndex; i++) {
            if (b == values[i]) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(byte[] values, byte[] other) {
        return indexOf(values, other, 0);
    }

    public static int indexOf(byte[] values, byte[] other, int fromIndex) {
        return indexOf(values, other, fromIndex, values.length);
    }

    public static int indexOf(byte[] values, byte[] other, int fromIndex, int toIndex) {
        for (int i = fromIndex; i < toIndex; i++) {
            if (values[i] == other[0]) {
                int c;
                int j = i;
                for (c = 0; c < other.length && j < toIndex && values[j] == other[c]; c++) {
                    j++;
                }

                if (c == other.length && j <= toIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static int lastIndexOf(byte[] values, byte b) {
        return lastIndexOf(values, b, values.length - 1);
    }

    public static int lastIndexOf(byte[] values, byte b, int fromIndex) {
        for (int i = values.length - 1; i >= fromIndex; i--) {
            if (b == values[i]) {
                return i;
            }
        }
        return -1;
    }

    public static byte[] copyFrom(byte[] array, int start) {
        return subArray(array, start, array.length);
    }

    public static byte[] subArray(byte[] array, int start, int end) {
        byte[] result = new byte[end - start];
        System.arraycopy(array, start, result, 0, result.length);
        return result;
    }

    public static byte[][] split(byte[] array, byte[] separator) {
        List<byte[]> result = new LinkedList<byte[]>();

        int pos = 0;
        for (int nextPos = 0; nextPos < array.length && (nextPos = indexOf(array, separator, nextPos)) != -1; ) {
            result.add(subArray(array, pos, nextPos));
            nextPos += separator.length;
            pos = nextPos;
        }

        if (pos < array.length) {
            result.add(copyFrom(array, pos));
        }

        return result.toArray(new byte[result.size()][]);
    }

    public static boolean matchesPrefix(byte[] source, byte[] destination, int length) {
        if (source.length < length || destination.length < length) {
            return false;
        }

        for (int i = 0; i < length; i++) {
            if (source[i] != destination[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean regionMatches(byte[] source, int srcFrom, byte[] destination, int dstFrom, int count) {
        if (srcFrom >= source.length || source.length - srcFrom < count || dstFrom >= destination.length || destination.length - dstFrom < count) {
            return false;
        }

        for (int i = 0; i < count; i++) {
            if (source[i + srcFrom] != destination[i + dstFrom]) {
                return false;
            }
        }
        return true;
    }

    public static String toString(Object[] array) {
        if (array == null) {
            return STRINGS[0];
        }

        if (array.length == 0) {
            return STRINGS[5];
        }

        StringBuilder buf = new StringBuilder();
        buf.append('[');

        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                buf.append(STRINGS[1]);
            }
            buf.append(String.valueOf(array[i]));
        }

        buf.append(']');

        return buf.toString();
    }

    public static String toHexString(byte[] a, int length) {
        if (a == null) {
            return STRINGS[3];
        }

        if (length == 0) {
            return STRINGS[4];
        }

        StringBuilder buf = new StringBuilder();
        buf.append('[');

        for (int i = 0, e = Math.min(a.length, length); i < e; i++) {
            if (i > 0) {
                buf.append(STRINGS[2]);
            }
            int value = a[i] & 0xff;
            if (value < 0x10) {
                buf.append('0');
            }
            buf.append(Integer.toHexString(value));
        }

        buf.append(']');

        return buf.toString();
    }

    public static String toHexString(byte[] a) {
        return toHexString(a, a != null ? a.length : 0);
    }

    public static String toHexString(long[] a) {
        if (a == null) {
            return STRINGS[3];
        }

        if (a.length == 0) {
            return STRINGS[4];
        }

        StringBuilder buf = new StringBuilder();
        buf.append('[');

        for (int i = 0; i < a.length; i++) {
            if (i > 0) {
                buf.append(STRINGS[2]);
            }
            if (a[i] < 0x10) {
                buf.append('0');
            }
            buf.append(Long.toHexString(a[i]));
        }

        buf.append(']');

        return buf.toString();
    }

    public static String toHexString(int[] a) {
        if (a == null) {
            return STRINGS[3];
        }

        if (a.length == 0) {
            return STRINGS[4];
        }

        StringBuilder buf = new StringBuilder();
        buf.append('[');

        for (int i = 0; i < a.length; i++) {
            if (i > 0) {
                buf.append(STRINGS[2]);
            }
            if (a[i] < 0x10) {
                buf.append('0');
            }
            buf.append(Integer.toHexString(a[i]));
        }

        buf.append(']');

        return buf.toString();
    }
}
