/*
 * Static helpers for raw Vectors of FileInfo entries and for slash-separated path strings. They
 * split comma lists, rewrite separators, filter lists by field matches, by name suffixes or by
 * isEncrypted(), and sort with EntryComparator. Each looping method copies the shared breakFlag
 * into a local at the start; when the flag is nonzero, the loop stops after its first pass.
 */
package com.elrorio;

import java.util.Arrays;
import java.util.Vector;

public class FileListUtils
{

    /**
     * Public and mutable, so one value is seen by every caller.
     */
    public static int breakFlag;
    private static final String[] strings = {
        xorDecode(xorChars("")),
        xorDecode(xorChars(""))
    };

    public static String[] splitTrimmed(String string)
    {
        int flag = breakFlag;
        // String.split drops trailing empty parts but keeps leading ones, so "a, b,," gives ["a",
        // "b"] and ",a" gives ["", "a"] before trimming.
        String[] arr = string.split(",");

        String[] result = new String[arr.length];
        int i = 0;

        while (i < arr.length) {
            result[i] = arr[i].trim();
            ++i;
            if (flag != 0) {
                break;
            }
        }

        return result;
    }

    public static String normalizeSlashes(String input)
    {
        // Inputs that start with strings[0] have every '/' turned into a single backslash. Other
        // inputs have matches of strings[0] and strings[1] replaced by '/', and replaceAll reads
        // both strings as regular expressions.
        return input.startsWith(strings[0]) ? input.replace("/", "\\") : input.replaceAll(strings[0], "/").replaceAll(strings[1], "/").replaceAll(strings[1], "/");
    }

    /**
     * Returns true at the first entry for which fe.equalsByFields(entry, fieldMask) holds; an
     * empty list gives false.
     */
    private static boolean containsMatch(Vector fileList, FileInfo fe, int fieldMask)
    {
        int flag = breakFlag;

        int i = 0;
        while (i < fileList.size()) {

            if (fe.equalsByFields(fileList.elementAt(i), fieldMask)) {
                return true;
            }

            ++i;
            if (flag != 0) {
                break;
            }
        }

        return false;
    }

    /**
     * Builds a new Vector that keeps the order of fileList and leaves both inputs unchanged; each
     * entry is checked against the whole exclude list.
     */
    public static Vector excludeMatches(Vector excludeFileList, Vector fileList, int fieldMask)
    {
        int flag = breakFlag;
        Vector v = new Vector();

        int i = 0;
        while (i < fileList.size()) {

            FileInfo fe = (FileInfo) fileList.elementAt(i);

            if (!containsMatch(excludeFileList, fe, fieldMask)) {
                v.add(fe);
            }

            ++i;
            if (flag != 0) {
                break;
            }
        }

        return v;
    }

    public static Object[] sortArray(Object[] entries)
    {
        // Sorts in place and returns the same array, so the caller's array is reordered too.
        Arrays.sort(entries, new EntryComparator());
        return entries;
    }

    /**
     * With negative false, entries whose names end with any listed suffix are kept and all others
     * are removed. With negative true, only the matching entries are removed. Entries whose
     * isEncrypted() is true are never removed, and a null or blank list removes nothing.
     */
    public static void removeByName(Vector files, boolean negative, String endsWithList)
    {
        int flag = breakFlag;
        if (endsWithList != null && endsWithList.trim().length() != 0) {
            // Walks from the end so that a removal does not shift entries that have not been
            // visited yet.
            int i = files.size() - 1;

            while (i >= 0) {
                FileInfo fe = (FileInfo) files.elementAt(i);

                if (!fe.isEncrypted()) {
                    boolean remove = !negative;

                    if (fe.endsWithAny(endsWithList)) {
                        remove = negative;
                    }

                    if (remove) {
                        files.remove(fe);
                    }
                }

                --i;
                if (flag != 0) {
                    break;
                }
            }
        }
    }

    /**
     * Returns a new Vector of the entries whose isEncrypted() is false, in their original order.
     */
    public static Vector withoutDirectories(Vector fileList)
    {
        int flag = breakFlag;
        Vector result = new Vector();

        int i = 0;
        while (i < fileList.size()) {

            FileInfo fe = (FileInfo) fileList.elementAt(i);

            if (fe.isEncrypted()) {
                ++i;
            } else {
                result.add(fe);
                ++i;
            }

            if (flag != 0) {
                break;
            }
        }

        return result;
    }

    public static String getFileName(String dir)
    {
        // With no slash, lastIndexOf gives -1 and the whole string is returned; "a/b/c.txt" gives
        // "c.txt".
        return dir.substring(dir.lastIndexOf("/") + 1);
    }

    public static String getParentPath(String path)
    {
        // A slash at index 0, or no slash at all, gives ""; "/x" gives "" and "a/b/c" gives "a/b".
        return path.lastIndexOf("/") < 1 ? "" : path.substring(0, path.lastIndexOf("/"));
    }

    private FileListUtils()
    {
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2)
            chars[0] ^= 0x01;
        return chars;
    }

    // XOR-decodes a string constant with a five-value key
    private static String xorDecode(char[] chars) {
        // Rewrites the array in place, with the key chosen by the character position modulo 5; the
        // result is interned.
        for (int loopCounter = 0;loopCounter < chars.length;loopCounter++) {
            final int currentIndex = loopCounter;
            final char currentChar = chars[currentIndex];
            final int keyShift = loopCounter % 5;
            final int decodeKey;
            switch((keyShift + 5) % 5) {
                case 0:
                    decodeKey = 51 ^ 0 ^ 0;
                    break;
                case 1:
                    decodeKey = 71 ^ 0 ^ 0;
                    break;
                case 2:
                    decodeKey = 76;
                    break;
                case 3:
                    decodeKey = 122 ^ 0 ^ 0 ^ 0 ^ 0;
                    break;
                default:
                    decodeKey = 01;
                    break;
            }
            chars[currentIndex] = ((char) (currentChar ^ decodeKey));
        }
        return new String(chars).intern();
    }
}
