package com.elrorio.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ArrayUtils {

    private static final String[] strings;

    static {
        String[] decoded = new String[6];
        int count = decode("", '\u0002', 109, decoded, 0);
        decode("", '\u0004', 82, decoded, count);
        strings = decoded;
    }

    // Decodes the length-prefixed chunks of data with the given key into target, starting at index count.
    private static int decode(String data, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 100;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 44;
                        break;
                    default:
                        mask = 24;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    // Returns true when the array is non-null and has at least one element.
    public static <T> boolean isEmpty(T[] data) {
        return null != data && data.length > 0;
    }

    public static <T> boolean isEmpty(byte[] data) {
        return null != data && data.length > 0;
    }

    public static <T> boolean isEmpty(short[] data) {
        return null != data && data.length > 0;
    }

    public static <T> boolean isEmpty(char[] data) {
        return null != data && data.length > 0;
    }

    public static <T> boolean isEmpty(int[] data) {
        return null != data && data.length > 0;
    }

    public static <T> boolean isEmpty(long[] data) {
        return null != data && data.length > 0;
    }

    @SafeVarargs
	public static <T> T[] reverse(T... data) {
        Object[] reversed = (Object[]) data.clone();
        for (int i = 0; i < reversed.length; i++) {
            reversed[i] = data[data.length - i - 1];
        }
        return (T[]) reversed;
    }

    public static <T> T[] sort(T[] data) {
        Arrays.sort(data);
        return data;
    }

    public static <T> T[] sortWith(T[] data, Comparator<T> c) {
        Arrays.sort(data, c);
        return data;
    }

    public static byte[] fill(final byte[] data, final int fromIndex, final int size, final byte value) {
        int limit = fromIndex + size;
        for (int i = fromIndex; i < limit; i++) {
            data[i] = value;
        }
        return data;
    }

    public static byte[] fill(byte[] data, byte value) {
        return fill(data, 0, data.length, value);
    }

    public static <T> boolean contains(T[] data, T value) {
        for (T aData : data) {
            if (aData != null && aData.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(byte[] data, byte value) {
        for (byte aData : data) {
            if (aData == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(short[] data, short value) {
        for (short aData : data) {
            if (aData == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(int[] data, int value) {
        for (int aData : data) {
            if (aData == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(long[] data, long value) {
        for (long aData : data) {
            if (aData == value) {
                return true;
            }
        }
        return false;
    }

    public static <T, U> U[] copy(final T[] oldArray, final int sourceOffset,final U[] oldArrayMem,final int targetOffset, final int length) {
        System.arraycopy(oldArray, sourceOffset, oldArrayMem, targetOffset, length);
        return oldArrayMem;
    }

    public static <T, U> U[] copy(final T[] src, final int offset, final U[] dst) {
        return copy(src, offset, dst, 0, dst.length);
    }

    public static <T, U> U[] copy(final T[] src, final U[] dst) {
        return copy(src, 0, dst);
    }

    public static byte[] copy(final byte[] oldArray, final int sourceOffset, final byte[] oldArrayMem, final int targetOffset, final int length) {
        System.arraycopy(oldArray, sourceOffset, oldArrayMem, targetOffset, length);
        return oldArrayMem;
    }

    public static byte[] copy(final byte[] src, final int offset, final byte[] dst) {
        return copy(src, offset, dst, 0, dst.length);
    }

    public static byte[] copy(final byte[] src, final byte[] dst) {
        return copy(src, 0, dst);
    }

    public static byte[] copyRange(final byte[] src, final int fromIndex, final int toIndex){
        return ArrayUtils.copy(src, fromIndex, new byte[toIndex - fromIndex], 0, toIndex - fromIndex);
    }

    public static byte[] concat(final byte[] ... arrays) {
        int length = 0;
        for (byte[] array : arrays) {
            length += array.length;
        }
        byte[] concat = new byte[length];
        int startIndex = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, concat, startIndex, array.length);
            startIndex += array.length;
        }
        return concat;
    }

    public static byte[] append(byte[] array, byte b) {
        byte[] appended = new byte[array.length + 1];
        System.arraycopy(array, 0, appended, 0, array.length);
        appended[array.length] = b;
        return appended;
    }

    public static boolean startsWith(byte[] array, byte[] sub) {
        return matchesAt(array, sub, 0);
    }

    public static boolean matchesAt(byte[] array, byte[] find, int startIndex) {
        if (startIndex < 0 || startIndex > array.length - find.length) {
            return false;
        }
        for (int arrayIndex = startIndex, i = 0, len = find.length; --len >= 0;) {
            if  (array[arrayIndex++] != find[i++]) {
            	return false;
            }
        }
        return true;
    }

    public static boolean endsAt(byte[] array, byte[] find, int endIndex) {
        return matchesAt(array, find, endIndex  - find.length);
    }

    public static boolean endsWith(byte[] array, byte[] find) {
        return endsAt(array, find, array.length);
    }

    public static int indexOf(byte[] array, byte b) {
        return indexOf(array, b, 0);
    }

    public static int indexOf(byte[] array, byte b, int startIndex) {
        return indexOf(array, b, startIndex, array.length);
    }

    public static int indexOf(byte[] array, byte b, int startIndex, int endIndex) {
        for (int pos = startIndex; pos < endIndex; pos++) {
            if (b == array[pos]) {
            	return pos;
            }
        }
        return -1;
    }

    public static int indexOf(byte[] array, byte[] look) {
        return indexOf(array, look, 0);
    }

    public static int indexOf(byte[] array, byte[] look, int startIndex) {
        return indexOf(array, look, startIndex, array.length);
    }

    public static int indexOf(byte[] array, byte[] look, int startIndex, int endIndex) {
        for (int i = startIndex; i < endIndex; i++) {
            if (array[i] == look[0]) {
                int j = 0;
                for (; j < look.length; j++) {
                    if ((i < endIndex) && (array[i] == look[j])) {
                        i++;
                    } else { 
                    	break;
                    }
                }
                if (j == look.length && i <= endIndex) {
                    return i-j;
                }
                // resume right after the start of the partial match
                i -= j;
            }
        }
        return -1;
    }

    public static int lastIndexOf(byte[] array, byte b) {
        return lastIndexOf(array, b, 0);
    }

    public static int lastIndexOf(byte[] array, byte b, int startIndex) {
        for (int i = array.length - 1; i >= startIndex; i--) {
            if (b == array[i])
                return i;
        }
        return -1;
    }

    public static byte[] copyFrom(byte[] array, int startIndex) {
        return subArray(array, startIndex, array.length);
    }

    public static byte[] subArray(byte[] array, int startIndex, int endIndex) {
        byte[] subArray = new byte[endIndex - startIndex];
        System.arraycopy(array, startIndex, subArray, 0, subArray.length);
        return subArray;
    }

    public static byte[][] split(byte[] array, byte[] pattern) {
        List<byte[]> split = new LinkedList<byte[]>();
        int oldPos = 0;
        int newPos;
        for(;oldPos < array.length && -1 != (newPos = indexOf(array, pattern, oldPos));) {
            split.add(subArray(array,oldPos, newPos));
            oldPos = newPos + pattern.length;
        }
        if (oldPos < array.length) {
            split.add(copyFrom(array, oldPos));
        }
        return split.toArray(new byte[split.size()][]);
    }

    public static boolean startsWith(final byte[] data, final byte[] prefix, final int n) {
        if (data.length >= n && prefix.length >= n) {
            for (int i = 0; i < n; i++) {
                if (data[i] != prefix[i]) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public static boolean regionMatches(final byte[] source, final int sourceFrom, final byte[] prefix, final int prefixFrom, final int n) {
        if (sourceFrom < source.length && source.length - sourceFrom >= n && prefixFrom < prefix.length && prefix.length - prefixFrom >= n) {
            for (int i = 0; i < n; i++) {
                if (source[i + sourceFrom] != prefix[i + prefixFrom]) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public static String toString(Object[] data) {
        if (null == data) {
            return strings[5];
        } else if (data.length == 0) {
            return strings[0];
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (int i = 0; i < data.length; i++) {
                if (i > 0) {
                    sb.append(strings[1]);
                }
                sb.append(String.valueOf(data[i]));
            }
            sb.append(']');
            return sb.toString();
        }
    }

    public static String toHexString(byte[] data, int number) {
        if (null == data) {
            return strings[4];
        } else if (number == 0) {
            return strings[2];
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (int i = 0, n = Math.min(data.length, number); i < n; i++) {
                if (i > 0) {
                    sb.append(strings[3]);
                }
                if ((data[i] & 0xFF) < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(data[i] & 0xFF));
            }
            sb.append(']');
            return sb.toString();
        }
    }

    public static String toHexString(byte[] data) {
        return toHexString(data, null != data ? data.length : 0);
    }

    public static String toHexString(long[] data) {
        if (null == data) {
            return strings[5];
        } else if (data.length == 0) {
            return strings[0];
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (int i = 0; i < data.length; i++) {
                if (i > 0) {
                    sb.append(strings[1]);
                }
                if (data[i] < 0x10) {
                    sb.append('0');
                }
                sb.append(Long.toHexString(data[i]));
            }
            sb.append(']');
            return sb.toString();
        }
    }

    public static String toHexString(int[] data) {
        if (null == data) {
            return strings[5];
        } else if (data.length == 0) {
            return strings[0];
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (int i = 0; i < data.length; i++) {
                if (i > 0) {
                    sb.append(strings[1]);
                }
                if (data[i] < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(data[i]));
            }
            sb.append(']');
            return sb.toString();
        }
    }

    private ArrayUtils() {}
}
