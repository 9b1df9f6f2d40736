package com.elrorio.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ArrayUtils {

    public static <T> boolean isNotEmpty(T[] array) {
        return array != null && array.length > 0;
    }
    
    public static <T> boolean isNotEmpty(byte[] array) {
        return array != null && array.length > 0;
    }
    
    public static <T> boolean isNotEmpty(short[] array) {
        return array != null && array.length > 0;
    }
    
    public static <T> boolean isNotEmpty(char[] array) {
        return array != null && array.length > 0;
    }
    
    public static <T> boolean isNotEmpty(int[] array) {
        return array != null && array.length > 0;
    }
    
    public static <T> boolean isNotEmpty(long[] array) {
        return array != null && array.length > 0;
    }

    @SafeVarargs
    public static <T> T[] reverse(T... array) {
        T[] result = array.clone();

        for (int i = 0; i < result.length; i++) {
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

    public static byte[] fill(byte[] buffer, int offset, int length, byte value) {
        for (int i = offset, max = offset + length; i < max; i++) {
            buffer[i] = value;
        }
        return buffer;
    }

    public static byte[] fill(byte[] buffer, byte value) {
        return fill(buffer, 0, buffer.length, value);
    }

    public static <T> boolean contains(T[] array, T obj) {
        for (T t : array) {
            if (t != null && t.equals(obj)) {
                return true;
            }
        }

        return false;
    }

    public static boolean contains(byte[] array, byte obj) {
        for (byte b : array) {
            if (b == obj) {
                return true;
            }
        }

        return false;
    }

    public static boolean contains(short[] array, short obj) {
        for (short b : array) {
            if (b == obj) {
                return true;
            }
        }

        return false;
    }

    public static boolean contains(int[] array, int obj) {
        for (int b : array) {
            if (b == obj) {
                return true;
            }
        }

        return false;
    }

    public static boolean contains(long[] array, long obj) {
        for (long b : array) {
            if (b == obj) {
                return true;
            }
        }

        return false;
    }

    public static <T, V> V[] copyRange(T[] src, int srcIdx, V[] dest, int destIdx, int length) {
        System.arraycopy(src, srcIdx, dest, destIdx, length);
        return dest;
    }

    public static <T, V> V[] copyFromInto(T[] src, int srcIdx, V[] dest) {
        return copyRange(src, srcIdx, dest, 0, dest.length);
    }

    public static <T, V> V[] copyInto(T[] src, V[] dest) {
        return copyFromInto(src, 0, dest);
    }

    public static byte[] copyRange(byte[] src, int srcIdx, byte[] dest, int destIdx, int length) {
        System.arraycopy(src, srcIdx, dest, destIdx, length);
        return dest;
    }

    public static byte[] copyFromInto(byte[] src, int srcIdx, byte[] dest) {
        return copyRange(src, srcIdx, dest, 0, dest.length);
    }

    public static byte[] copyInto(byte[] src, byte[] dest) {
        return copyFromInto(src, 0, dest);
    }

    public static byte[] copyOfRange(byte[] src, int from, int to) {
        int newLength = to - from;
        return copyRange(src, from, new byte[newLength], 0, newLength);
    }

    public static byte[] concat(byte[]... arrays) {
        int len = 0;
        for (byte[] array : arrays) {
            len += array.length;
        }

        byte[] result = new byte[len];
        int idx = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, result, idx, array.length);
            idx += array.length;
        }

        return result;
    }

    public static byte[] append(byte[] src, byte elem) {
        byte[] newArray = new byte[(src.length + 1)];
        System.arraycopy(src, 0, newArray, 0, src.length);
        newArray[src.length] = elem;
        return newArray;
    }

    public static boolean startsWith(byte[] source, byte[] target) {
        return matchesAt(source, target, 0);
    }

    public static boolean matchesAt(byte[] source, byte[] target, int index) {
        if (index < 0 || index > (source.length - target.length)) {
            return false;
        }

        int i = 0;
        int j = index;
        for (int k = target.length; --k >= 0;) {
            if (source[j++] != target[i++]) {
                return false;
            }
        }

        return true;
    }

    public static boolean endsAt(byte[] array, byte[] suffix, int index) {
        int start = index - suffix.length;
        return matchesAt(array, suffix, start);
    }


    public static boolean endsWith(byte[] source, byte[] target) {
        return endsAt(source, target, source.length);
    }

    public static int indexOf(byte[] array, byte target) {
        return indexOf(array, target, 0);
    }

    public static int indexOf(byte[] array, byte target, int startIdx) {
        return indexOf(array, target, startIdx, array.length);
    }

    public static int indexOf(byte[] array, byte target, int startIdx, int endIdx) {
        for (int i = startIdx; i < endIdx; i++) {
            if (target == array[i]) {
                return i;
            }
        }

        return -1;
    }

    public static int indexOf(byte[] target, byte[] subarray) {
        return indexOf(target, subarray, 0);
    }

    public static int indexOf(byte[] target, byte[] subarray, int fromIndex) {
        return indexOf(target, subarray, fromIndex, target.length);
    }

    public static int indexOf(byte[] target, byte[] subarray, int fromIndex, int toIndex) {
        for (int i = fromIndex; i < toIndex; ++i) {
            if (target[i] == subarray[0]) {
                int o = i, p = 0;
                for (; p < subarray.length && o < toIndex && target[o] == subarray[p]; ++o, ++p);

                if (p == subarray.length && o <= toIndex) {
                    return i;
                }
            }
        }

        return -1;
    }

    public static int lastIndexOf(byte[] array, byte target) {
        return lastIndexOf(array, target, 0);
    }

    /**
     * Searches backwards from the end of the array down to {@code startIdx}.
     */
    public static int lastIndexOf(byte[] array, byte target, int startIdx) {
        for (int i = array.length - 1; i >= startIdx; i--) {
            if (target == array[i]) {
                return i;
            }
        }

        return -1;
    }

    public static byte[] copyFrom(byte[] src, int offset) {
        return slice(src, offset, src.length);
    }

    public static byte[] slice(byte[] src, int start, int end) {
        byte[] dest = new byte[end - start];
        System.arraycopy(src, start, dest, 0, dest.length);
        return dest;
    }

    public static byte[][] split(byte[] array, byte[] delimiter) {
        int start = 0;
        int end;
        List<byte[]> collection = new LinkedList<>();

        while (start < array.length && (end = indexOf(array, delimiter, start)) != -1) {
            collection.add(slice(array, start, end));
            start = end + delimiter.length;
        }

        if (start < array.length) {
            collection.add(copyFrom(array, start));
        }

        return collection.toArray(new byte[collection.size()][]);
    }

    public static boolean prefixEquals(byte[] a, byte[] b, int len) {
        if (a.length < len || b.length < len) {
            return false;
        }

        for (int i = 0; i < len; ++i)
            if (a[i] != b[i]) {
                return false;
            }

        return true;
    }

    public static boolean regionEquals(byte[] a, int aStart, byte[] b, int bStart, int len) {
        if (aStart >= a.length || (a.length - aStart) < len || bStart >= b.length
            || (b.length - bStart) < len) {
            return false;
        }

        for (int i = 0; i < len; ++i) {
            if (a[i + aStart] != b[i + bStart]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Formats the elements of the supplied {@code Object[]} array.
     *
     * @param elements the array to format, may be {@code null}.
     * @return the formatted array.
     */
    public static String arrayToString(Object[] elements) {
        if (elements == null) {
            return messages[0];
        }

        if (elements.length == 0) {
            return messages[3];
        }

        StringBuilder sb = new StringBuilder();
        sb.append('[');

        for (int i = 0; i < elements.length; ++i) {
            if (i > 0) {
                sb.append(messages[4]);
            }
            sb.append(String.valueOf(elements[i]));
        }

        sb.append(']');
        return sb.toString();
    }

    /**
     * Formats up to {@code length} elements of the supplied {@code byte[]} array in hex.
     *
     * @param array the supplied array; may be {@code null}.
     * @param length the max number of elements to format;
     * @return A formatted string.
     */
    public static String toHexString(byte[] array, int length) {
        if (array == null) {
            return messages[5];
        }

        if (length == 0) {
            return messages[2];
        }

        StringBuilder sb = new StringBuilder();
        sb.append('[');

        for (int i = 0, min = Math.min(array.length, length); i < min; ++i) {
            if (i > 0) {
                sb.append(messages[1]);
            }
            if (array[i] < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(array[i]));
        }

        sb.append(']');
        return sb.toString();
    }

    /**
     * Same as {@link #toHexString(byte[], int)}, except express the entire buffer.
     *
     * @param array the supplied array; may be {@code null}.
     * @return A formatted string.
     */
    public static String toHexString(byte[] array) {
        return toHexString(array, (array != null) ? array.length : 0);
    }


    public static String toHexString(long[] array) {
        if (array == null) {
            return messages[5];
        }

        if (array.length == 0) {
            return messages[2];
        }

        StringBuilder sb = new StringBuilder();
        sb.append('[');

        for (int i = 0; i < array.length; ++i) {
            if (i > 0) {
                sb.append(messages[1]);
            }
            if (array[i] < 16) {
                sb.append('0');
            }
            sb.append(Long.toHexString(array[i]));
        }

        sb.append(']');
        return sb.toString();
    }

    public static String toHexString(int[] array) {
        if (array == null) {
            return messages[5];
        }

        if (array.length == 0) {
            return messages[2];
        }

        StringBuilder sb = new StringBuilder();
        sb.append('[');

        for (int i = 0; i < array.length; ++i) {
            if (i > 0) {
                sb.append(messages[1]);
            }
            if (array[i] < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(array[i]));
        }

        sb.append(']');
        return sb.toString();
    }

    private static final String[] messages;

    // Decodes the string table from two data blocks, each with its own key;
    // each chunk's length precedes it in the data.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 37;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int i = 0;
            do {
                char c = chars[i];
                switch (i % 7) {
                    case 0:
                        c ^= key ^ 34;
                        break;
                    case 1:
                        c ^= key ^ 106;
                        break;
                    case 2:
                        c ^= key ^ 27;
                        break;
                    case 3:
                        c ^= key ^ 75;
                        break;
                    case 4:
                        c ^= key ^ 5;
                        break;
                    case 5:
                        c ^= key ^ 25;
                        break;
                    default:
                        c ^= key ^ 114;
                        break;
                }
                chars[i] = c;
                i++;
            } while (i < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\u0002';
            pos = -1;
            key = 127;
        }
        messages = decoded;
    }

        private ArrayUtils() {
    }

}
