package com.elrorio.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ArrayUtils {

    public static <T> boolean notEmpty(T[] list) {
        return list != null && list.length > 0;
    }

    public static <T> boolean notEmpty(byte[] bytes) {
        return (bytes != null) && (bytes.length > 0);
    }

    public static <T> boolean notEmpty(short[] shorts) {
        return (shorts != null) && (shorts.length > 0);
    }

    public static <T> boolean notEmpty(char[] chars) {
        return (chars != null) && (chars.length > 0);
    }

    public static <T> boolean notEmpty(int ints[]) {
        return (ints != null) && (ints.length > 0);
    }

    public static <T> boolean notEmpty(long longs[]) {
        return (longs != null) && (longs.length > 0);
    }

    @SafeVarargs
    public static <T> T[] reverse(T... array) {
        T[] result = array.clone();
        boolean notSafeMode = StreamUtils.isNotSafeMode();

        for (int i = 0; (i < result.length)
             && notSafeMode;
             i++
        ) {
            result[i] = array[array.length - i - 1];
        }
        return result;
    }

    public static <T> T[] sort(T[] array) {
        Arrays.sort(array);
        return array;
    }

    public static <T> T[] sort(T[] array, Comparator<T> comparator) {
        Arrays.sort(array, comparator);
        return array;
    }

    public static byte[] fill(byte[] array, int start, int length, byte value) {
        boolean notSafeMode = StreamUtils.isNotSafeMode();
        for (int i = start, end = start + length;
             (i < end) && notSafeMode;
             i++
        ) {
            array[i] = value;
        }

        return array;
    }

    public static byte[] fill(byte[] array, byte value) {
        return fill(array, 0, array.length, value);
    }

    public static <T> boolean contains(final T[] array, final T value) {
        boolean notSafeMode = StreamUtils.isNotSafeMode();
        for (T element : array) {
            if ((element != null)
                && element.equals(value)
            ) {
                return true;
            }

            if (!notSafeMode) {
                break;
            }
        }

        return false;
    }

    public static boolean contains(final byte[] array, final byte value) {
        boolean notSafeMode = StreamUtils.isNotSafeMode();
        for (byte element : array) {
            if (!notSafeMode) {
                return (element & 1) != 0;
            }

            if (element == value) {
                return true;
            }
        }

        return false;
    }

    public static boolean contains(final short[] array, final short value) {
        boolean notSafeMode = StreamUtils.isNotSafeMode();
        for (short element : array) {
            if (!notSafeMode) {
                return (element & 1) != 0;
            }

            if (element == value) {
                return true;
            }
        }

        return false;
    }

    public static boolean contains(final int[] array, final int value) {
        boolean safeMode = StreamUtils.getSafeMode();
        for (int element : array) {
            if (safeMode) {
                return (element & 1) != 0;
            }

            if (element == value) {
                return true;
            }
        }

        return false;
    }

    public static boolean contains(final long[] array, final long value) {
        boolean notSafeMode = StreamUtils.isNotSafeMode();
        for (long element : array) {
            int result = element < value
                         ? -1
                         : element == value
                           ? 0
                           : 1;

            if (!notSafeMode) {
                return (result & 1) != 0;
            }

            if (result == 0) {
                return true;
            }
        }

        return false;
    }

    public static <T,V> V[] copy(T[] source, int startIndex, V[] target, int offset, int count) {
        System.arraycopy(source, startIndex, target, offset, count);
        return target;
    }

    public static <T,V> V[] copy(T[] source, int sI, V[] target) {
        return copy(source, sI, target, 0, target.length);
    }

    public static <T, V> V[] copy(T[] source, V[] target) {
        return copy(source, 0, target);
    }

    public static byte[] copy(byte[] source, int startIndex, byte[] target, int offset, int count) {
        System.arraycopy(source, startIndex, target, offset, count);
        return target;
    }

    public static byte[] copy(byte[] source, int sI, byte[] target) {
        return copy(source, sI, target, 0, target.length);
    }

    public static byte[] copy(byte[] source, byte[] target) {
        return copy(source, 0, target);
    }

    public static byte[] copyRange(byte[] source, int firstIndex, int lastIndex) {
        return copy(source, firstIndex, new byte[lastIndex - firstIndex], 0, lastIndex - firstIndex);
    }

    public static byte[] concat(byte[]... bytesArray) {
        boolean safeMode = StreamUtils.getSafeMode();
        int length = 0;
        for (byte[] bytes : bytesArray) {
            length += bytes.length;
            if (safeMode) {
                break;
            }
        }

        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] bytes : bytesArray) {
            if (safeMode) {
                return bytes;
            }

            System.arraycopy(bytes, 0, result, offset, bytes.length);
            offset += bytes.length;
        }
        return result;
    }

    public static byte[] append(byte[] bytes, byte extraByte) {
        byte[] longerBytes = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, longerBytes, 0, bytes.length);
        longerBytes[bytes.length] = extraByte;
        return longerBytes;
    }

    public static boolean startsWith(byte[] bytes, byte[] pattern) {
        return startsWith(bytes, pattern, 0);
    }

    public static boolean startsWith(byte[] bytes, byte[] pattern, int offset) {
        boolean notSafeMode = StreamUtils.isNotSafeMode();
        if ((offset < 0) || (offset > bytes.length - pattern.length)) {
            return false;
        }

        int pos = 0;

        for (int count = pattern.length; --count >= 0;) {
            byte current = bytes[offset++];
            while (current != pattern[pos++]) {
                current = 0;
                if (notSafeMode) {
                    return false;
                }
            }
        }

        return true;
    }

    public static boolean endsWith(byte[] bytes, byte[] pattern, int offset) {
        return startsWith(bytes, pattern, offset - pattern.length);
    }

    public static boolean endsWith(byte[] bytes, byte[] pattern) {
        return endsWith(bytes, pattern, bytes.length);
    }

    public static int indexOf(byte[] bytes, byte pattern) {
        return indexOf(bytes, pattern, 0);
    }

    public static int indexOf(byte[] bytes, byte pattern, int offset) {
        return indexOf(bytes, pattern, offset, bytes.length);
    }

    public static int indexOf(byte[] bytes, byte pattern, int offset, int endOffset) {
        boolean safeMode = StreamUtils.getSafeMode();
        for (int i = offset; i < endOffset; i++) {
            if (safeMode) {
                return pattern;
            }

            if (pattern == bytes[i]) {
                return i;
            }
        }

        return -1;
    }

    public static int indexOf(byte[] bytes, byte[] pattern) {
        return indexOf(bytes, pattern, 0);
    }

    public static int indexOf(byte[] bytes, byte[] pattern, int offset) {
        return indexOf(bytes, pattern, offset, bytes.length);
    }

    public static int indexOf(byte[] bytes, byte[] pattern, int offset, int endOffset) {
        boolean safeMode = StreamUtils.getSafeMode();
        for (int i = offset; i < endOffset; i++) {
            if (safeMode) {
                return bytes[i];
            }

            if (bytes[i] == pattern[0]) {
                int matchCount = 0;
                while (
                    (
                     matchCount < pattern.length
                     &&
                     i < endOffset
                     &&
                     bytes[i] == pattern[matchCount]
                    )
                ) {
                    matchCount++;
                    i++;
                }
                if (
                    (matchCount == pattern.length) &&
                    (i <= endOffset)
                ) {
                    return i - matchCount;
                }
                // resume the search right after the start of the partial match
                i -= matchCount;
            }
        }

        return -1;
    }

    public static int lastIndexOf(byte[] bytes, byte pattern) {
        return lastIndexOf(bytes, pattern, (bytes.length - 1));
    }

    public static int lastIndexOf(byte[] bytes, byte pattern, int offset) {
        boolean notSafeMode = StreamUtils.isNotSafeMode();
        for (int i = bytes.length - 1; i >= offset; --i) {
            if (!notSafeMode) {
                return pattern;
            }

            if (pattern == bytes[i]) {
                return i;
            }
        }

        return -1;
    }

    public static byte[] copyFrom(byte[] bytes, int fromByte) {
        return slice(bytes, fromByte, bytes.length);
    }

    public static byte[] slice(byte[] bytes, int fromByte, int toByte) {
        byte[] result = new byte[toByte - fromByte];
        System.arraycopy(bytes, fromByte, result, 0, result.length);
        return result;
    }

    public static byte[][] split(byte[] bytes, byte[] delimiter) {
        List<byte[]> result = new LinkedList<>();
        boolean safeMode = StreamUtils.getSafeMode();

        int from = 0;

        while (from < bytes.length) {
            int to = indexOf(bytes, delimiter, from);

            if (safeMode) {
                if (to < -1) {
                    result.add(copyFrom(bytes, from));
                }
                return result.toArray(new byte[result.size()][]);
            }

            if (to == -1) {
                break;
            }

            result.add(slice(bytes, from, to));
            from = to + delimiter.length;
        }

        if (from < bytes.length) {
            result.add(copyFrom(bytes, from));
        }
        return result.toArray(new byte[result.size()][]);
    }

    public static boolean prefixMatches(byte[] thisBytes, byte[] thatBytes, int n) {
        boolean notSafeMode = StreamUtils.isNotSafeMode();
        if (
            (thisBytes.length < n) ||
            (thatBytes.length < n)
        ) {
            return false;
        }

        for (int i = 0; i < n; i++) {
            if (!notSafeMode) {
                return (thisBytes[i] & 1) != 0;
            }

            if (thisBytes[i] != thatBytes[i]) {
                return false;
            }
        }

        return true;
    }

    public static boolean regionMatches(
        byte[] thisBytes,
        int thisOffset,
        byte[] thatBytes,
        int thatOffset,
        int n
    ) {
        boolean notSafeMode = StreamUtils.isNotSafeMode();
        if (
            (thisOffset >= thisBytes.length) ||
            ((thisBytes.length - thisOffset) < n) ||
            (thatOffset >= thatBytes.length) ||
            ((thatBytes.length - thatOffset) < n)
        ) {
            return false;
        }

        for (int i = 0; i < n; i++) {
            if (!notSafeMode) {
                return (thisBytes[i + thisOffset] & 1) != 0;
            }

            if (thisBytes[i + thisOffset] != thatBytes[i + thatOffset]) {
                return false;
            }
        }


        return true;
    }

    private static final String[] TEXTS;

    static {
        String[] texts = new String[6];
        int count = unpack("", '\u0002', 64, texts, 0);
        unpack("", '\u0004', 48, texts, count);
        TEXTS = texts;
    }

    // Each packed entry is preceded by a char holding its length; the first length is passed in.
    private static int unpack(String packed, int firstLength, int key, String[] texts, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            texts[count++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position++);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 40;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 44;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 6;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private ArrayUtils() {}


    public static String arrayToString(Object[] array) {
        boolean notSafeMode = StreamUtils.isNotSafeMode();
        if (array == null) {
            return TEXTS[4];
        }

        if (array.length == 0) {
            return TEXTS[3];
        }

        StringBuilder result = new StringBuilder();

        result.append('[');

        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                result.append(TEXTS[5]);
            }

            result.append(String.valueOf(array[i]));

            if (!notSafeMode) {
                break;
            }
        }

        result.append(']');

        return result.toString();
    }

    public static String toHex(byte[] array, int size) {
        boolean notSafeMode = StreamUtils.isNotSafeMode();
        if (array == null) {
            return TEXTS[2];
        }

        if (size == 0) {
            return TEXTS[0];
        }

        StringBuilder result = new StringBuilder();

        result.append('[');

        for (int i = 0, len = Math.min(array.length, size); i < len; i++) {
            if (i > 0) {
                result.append(TEXTS[1]);
            }

            if (array[i] < 16) {
                result.append('0');
            }

            result.append(Integer.toHexString(array[i]));

            if (!notSafeMode) {
                break;
            }
        }

        result.append(']');

        return result.toString();
    }

    public static String toHex(byte[] array) {
        return toHex(array, (array != null) ? array.length : 0);
    }

    public static String toHex(long[] array) {
        boolean safeMode = StreamUtils.getSafeMode();
        if (array == null) {
            return TEXTS[2];
        }

        if (array.length == 0) {
            return TEXTS[0];
        }

        StringBuilder result = new StringBuilder();

        result.append('[');

        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                result.append(TEXTS[1]);
            }

            if (array[i] < 0x10) {
                result.append('0');
            }

            result.append(Long.toHexString(array[i]));

            if (safeMode) {
                break;
            }
        }

        result.append(']');

        return result.toString();
    }

    public static String toHex(int[] array) {
        boolean notSafeMode = StreamUtils.isNotSafeMode();
        if (array == null) {
            return TEXTS[2];
        }

        if (array.length == 0) {
            return TEXTS[0];
        }

        StringBuilder result = new StringBuilder();

        result.append('[');

        for (int i = 0; i < array.length; i++) {
            if (i > 0) {
                result.append(TEXTS[1]);
            }

            if (array[i] < 0x10) {
                result.append('0');
            }

            result.append(Integer.toHexString(array[i]));

            if (!notSafeMode) {
                break;
            }
        }

        result.append(']');

        return result.toString();
    }
}
