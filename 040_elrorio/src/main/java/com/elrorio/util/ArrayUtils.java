package com.elrorio.util;

import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ArrayUtils {

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int position = -1;
        outer:
        while (true) {
            int key = 5;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 36;
                            break;
                        case 1:
                            mask = 55;
                            break;
                        case 2:
                            mask = 38;
                            break;
                        case 3:
                            mask = 119;
                            break;
                        case 4:
                            mask = 52;
                            break;
                        case 5:
                            mask = 55;
                            break;
                        default:
                            mask = 85;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                decoded[count++] = value;
                position += chunkLength;
                if (pass == 0) {
                    if (position < dataLength) {
                        chunkLength = data.charAt(position);
                    } else {
                        strings = decoded;
                        break outer;
                    }
                } else {
                    if (position < dataLength) {
                        chunkLength = data.charAt(position);
                        continue outer;
                    }
                    data = "";
                    dataLength = "".length();
                    chunkLength = '\u0004';
                    position = -1;
                }
                key = 4;
                position++;
                chunk = data.substring(position, position + chunkLength);
                pass = 0;
            }
        }
    }

    public static <T> boolean isNotEmpty(T[] ts){
        return ts != null && ts.length > 0;
    }

    public static <T> boolean isNotEmpty(byte[] bytes){
        return bytes != null && bytes.length > 0;
    }

    public static <T> boolean isNotEmpty(short[] shorts){
        return shorts != null && shorts.length > 0;
    }

    public static <T> boolean isNotEmpty(char[] chars){
        return chars != null && chars.length > 0;
    }

    public static <T> boolean isNotEmpty(int[] ints){
        return ints != null && ints.length > 0;
    }

    public static <T> boolean isNotEmpty(long[] longs){
        return longs != null && longs.length > 0;
    }

    @SafeVarargs
    public static <T> T[] reverse(T... array) {
        T[] reversed = array.clone();
        for (int i = 0; i < reversed.length; i++) {
            reversed[i] = array[array.length - i - 1];
        }
        return reversed;
    }

    public static <T> T[] sort(T[] a) {
        Arrays.sort(a);
        return a;
    }

    public static <T> T[] sort(T[] a, Comparator<T> c) {
        Arrays.sort(a, c);
        return a;
    }

    public static byte[] fill(byte[] array, int from, int amount, byte value) {
        for (int i = from, length = i + amount; i < length; i++) {
            array[i] = value;
        }
        return array;
    }

    public static byte[] fill(byte[] array, byte value) {
        return fill(array, 0, array.length, value);
    }

    public static <T> boolean contains(T[] container, T value) {
        for (T item : container) {
            if (item != null && item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(byte[] container, byte value) {
        for (byte item : container) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(short[] container, short value) {
        for (short item : container) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(int[] container, int value) {
        for (int item : container) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(long[] container, long value) {
        for (long item : container) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    public static <T, V> V[] copyRange(T[] from, int fromStart, V[] to, int toStart, int length) {
        System.arraycopy(from, fromStart, to, toStart, length);
        return to;
    }

    public static <T, V> V[] copyFrom(T[] from, int fromStart, V[] to) {
        return copyRange(from, fromStart, to, 0, to.length);
    }

    public static <T, V> V[] copy(T[] from, V[] to) {
        return copyFrom(from, 0, to);
    }

    public static byte[] copyRange(byte[] from, int fromStart, byte[] to, int toStart, int length) {
        System.arraycopy(from, fromStart, to, toStart, length);
        return to;
    }

    public static byte[] copyFrom(byte[] from, int fromStart, byte[] to) {
        return copyRange(from, fromStart, to, 0, to.length);
    }

    public static byte[] copy(byte[] from, byte[] to) {
        return copyFrom(from, 0, to);
    }

    public static byte[] copyOfRange(byte[] original, int from, int to) {
        return copyRange(original, from, new byte[to - from], 0, to - from);
    }

    public static byte[] concat(byte[]... arrays) {
        int size = 0;
        for (byte[] array : arrays) {
            size += array.length;
        }
        byte[] output = new byte[size];
        int currentPos = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, output, currentPos, array.length);
            currentPos += array.length;
        }
        return output;
    }

    public static byte[] append(byte[] array, byte element) {
        byte[] newArray = new byte[array.length + 1];
        System.arraycopy(array, 0, newArray, 0, array.length);
        newArray[array.length] = element;
        return newArray;
    }

    public static boolean startsWith(byte[] source, byte[] prefix){
        return startsWith(source, prefix, 0);
    }

    public static boolean startsWith(byte[] source, byte[] pattern, int offset){
        if (offset < 0 || offset > source.length - pattern.length) {
            return false;
        }
        int sourceIndex = offset;
        int prefixIndex = 0;
        for(int i = pattern.length; --i >= 0; ){
            if(source[sourceIndex++] != pattern[prefixIndex++]){
                return false;
            }
        }
        return true;
    }

    public static boolean endsWith(byte[] source, byte[] suffix, int endIndex){
        return startsWith(source, suffix, endIndex - suffix.length);
    }

    public static boolean endsWith(byte[] source, byte[] suffix){
        return endsWith(source, suffix, source.length);
    }

    public static int indexOf(byte[] array, byte value) {
        return indexOf(array, value, 0);
    }

    public static int indexOf(byte[] array, byte value, int fromIndex) {
        return indexOf(array, value, fromIndex, array.length);
    }

    public static int indexOf(byte[] array, byte value, int fromIndex, int toIndex) {
        for (int i = fromIndex; i < toIndex; i++) {
            if (value == array[i]) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(byte[] haystack, byte[] needle) {
        return indexOf(haystack, needle, 0);
    }

    public static int indexOf(byte[] haystack, byte[] needle, int from) {
        return indexOf(haystack, needle, from, haystack.length);
    }

    public static int indexOf(byte[] haystack, byte[] needle, int from, int to) {
        for (int haystackIndex = from; haystackIndex < to; haystackIndex++) {
            if (haystack[haystackIndex] == needle[0]) {
                int needleIndex = 0;
                while (needleIndex < needle.length && !(haystackIndex == to || haystack[haystackIndex] != needle[needleIndex])) {
                    needleIndex++;
                    haystackIndex++;
                }
                if (needleIndex == needle.length && haystackIndex <= to) {
                    return haystackIndex - needleIndex;
                }
                // Resume the scan right after the start of the failed match
                haystackIndex -= needleIndex;
            }
        }
        return -1;
    }

    public static int lastIndexOf(byte[] haystack, byte needle) {
        return lastIndexOf(haystack, needle, 0);
    }

    public static int lastIndexOf(byte[] haystack, byte needle, int fromIndex) {
        for (int i = haystack.length - 1; i >= fromIndex; i--) {
            if (needle == haystack[i]) {
                return i;
            }
        }
        return -1;
    }

    public static byte[] copyFrom(byte[] array, int from){
        return copyOfRange2(array, from,  array.length);
    }

    public static byte[] copyOfRange2(byte[] original, int from, int to){
        return copyFrom(original, from, new byte[to - from]);
    }

    public static byte[][] split(byte[] array, byte[] splitBy) {
        List<byte[]> parts = new LinkedList<byte[]>();
        int index = 0;
        while (index < array.length) {
            int indexOfSplitBy = indexOf(array, splitBy, index);
            int indexOfSplitByLength = -1;
            if (indexOfSplitBy == indexOfSplitByLength) {
                break;
            }
            parts.add(copyOfRange2(array, index, indexOfSplitBy));
            indexOfSplitByLength = splitBy.length;
            index = indexOfSplitBy + indexOfSplitByLength;
        }
        if (index < array.length) {
            parts.add(copyFrom(array, index));
        }
        return parts.toArray(new byte[parts.size()][]);
    }

    public static boolean hasPrefix(byte[] bytes, byte[] prefix, int length){
        if (bytes.length < length || prefix.length < length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (bytes[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean regionMatches(byte[] first, int offset0, byte[] second, int offset1, int length) {
        if (offset0 >= first.length || first.length - offset0 < length || offset1 >= second
                .length || second.length - offset1 < length) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            byte firstByte = first[i + offset0];
            if (firstByte != second[i + offset1]) {
                return false;
            }
        }
        return true;
    }

    public static String arrayToString(Object[] a) {
        if (a == null) {
            return strings[4];
        }
        
        if (a.length == 0) {
            return strings[3];
        }
        
        int i = 0;
        StringBuilder builder = new StringBuilder();
        builder.append('[');
        while (i < a.length) {
            if (i > 0) {
                builder.append(strings[1]);
            }
            
            builder.append(String.valueOf(a[i]));
            i++;
        }
        builder.append(']');
        return builder.toString();
    }
    
    public static String toHexString(byte[] a, int length) {
        if (a == null) {
            return strings[4];
        } else if (length == 0)
            return strings[3];
        else {
            int i = 0;
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append('[');
            while (i < Math.min(a.length, length)) {
                if (i > 0)
                    stringbuilder.append(strings[1]);
                if (a[i] < 16)
                    stringbuilder.append('0');
                stringbuilder.append(Integer.toHexString(a[i]));
                i++;
            }
            stringbuilder.append(']');
            return stringbuilder.toString();
        }
    }

    public static String toHexString(byte[] a) {
        return toHexString(a, a == null ? 0 : a.length);
    }

    public static String toHexString(long[] a) {
        if (a == null)
            return strings[4];
        else if (a.length == 0)
            return strings[3];
        else {
            int i = 0;
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append('[');
            while (i < a.length) {
                if (i > 0)
                    stringbuilder.append(strings[1]);
                if (a[i] < 16)
                    stringbuilder.append('0');
                stringbuilder.append(Long.toHexString(a[i]));
                i++;
            }
            stringbuilder.append(']');
            return stringbuilder.toString();
        }
    }

    public static String toHexString(int[] a) {
        if (a == null)
            return strings[0];
        else if (a.length == 0)
            return strings[5];
        else {
            int i = 0;
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append('[');
            while (i < a.length) {
                if (i > 0)
                    stringbuilder.append(strings[2]);
                if (a[i] < 16)
                    stringbuilder.append('0');
                stringbuilder.append(Integer.toHexString(a[i]));
                i++;
            }
            stringbuilder.append(']');
            return stringbuilder.toString();
        }
    }

    private ArrayUtils() {
        
    }
}
