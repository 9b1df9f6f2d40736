/*
 * Static helpers for raw Vectors of FileEntry: splitting suffix lists, normalizing separators,
 * dropping entries that match an exclude list, keeping or dropping files by suffix, taking files
 * only, sorting, and splitting paths into base and directory names. Each loop method reads the
 * public singleIteration flag once on entry, and when the flag is set it stops after its first
 * element. FileEntry reads the same flag, and its hashCode may toggle it.
 */
package com.elrorio;

import java.util.Arrays;
import java.util.Vector;

public class FileEntryUtils {

    public static boolean singleIteration;
    private static final String[] strings = {
        fromChars(toChars("")),
        fromChars(toChars(""))};

    /**
     * Splits on commas and trims each part; split drops trailing empties, so " a , b," gives "a"
     * and "b". When singleIteration is set, only the first slot is filled and the rest stay null.
     */
    public static String[] splitTrimmed(String csv) {
        boolean single = singleIteration;
        String[] splict = csv.split(",");
        String[] result = new String[splict.length];
        for (int i = 0; i < splict.length; i++) {
            result[i] = splict[i].trim();
            if (single) {
                break;
            }
        }
        return result;
    }

    public static synchronized String normalizeSlashes(String string) {
        // replaceAll treats both table entries as regular expressions, applied second entry first,
        // and each match becomes "/".
        return new String(string).replaceAll(strings[1], "/").replaceAll(strings[0], "/");
    }

    /**
     * Elements that are not FileEntry never match, because equalsInMode checks the type first.
     */
    private static boolean containsMatch(Vector files, FileEntry pattern, int mode) {
        boolean single = singleIteration;
        for (int i = 0; i < files.size(); i++) {
            if (pattern.equalsInMode(files.elementAt(i), mode)) return true;
	        if (single) {
	            return false;
	        }
        }
        return false;
    }

    /**
     * Builds a new Vector of the entries in files that match no exclude under the given mode;
     * files itself is left unchanged. Each element of files must be a FileEntry or the cast throws
     * ClassCastException.
     */
    public static Vector excludeMatching(Vector excludes, Vector files, int mode) {
        boolean single = singleIteration;
        Vector result = new Vector();
        for (int i = 0; i < files.size(); i++) {
            final FileEntry fileEntry = (FileEntry) files.elementAt(i);
            if (!containsMatch(excludes, fileEntry, mode))
                result.add(fileEntry);
            if (single) {
                return result;
            }
        }
        return result;
    }


    /**
     * Sorts the given array in place with FileEntryComparator and returns that same array.
     */
    public static Object[] sortArray(Object[] a) {
        Arrays.sort(a, new FileEntryComparator());
        return a;
    }

    /**
     * With allow true only files ending in one of the suffixes are kept; with allow false those
     * files are dropped. Directories always stay, and a null or blank suffix leaves the list
     * unchanged.
     */
    public static synchronized void filterBySuffix(Vector src, boolean allow, String suffix) {
        boolean single = singleIteration;
        if (suffix == null || suffix.trim().length() == 0) {
            return;
        }
        // Walks from the end so that removals never shift entries not yet visited.
        for (int i = src.size() - 1; i >= 0; i--) {
            FileEntry fileEntry = (FileEntry) src.elementAt(i);
            if (!fileEntry.isDirectory()) {
                boolean remove = !allow;
                if (fileEntry.endsWithAny(suffix)) {
                    remove = allow;
                }
                if (remove) src.remove(fileEntry);
            }
            if (single) {
                return;
            }
        }
    }

    /**
     * Returns a new Vector holding only the non-directory entries, in their original order.
     */
    public static synchronized Vector filesOnly(Vector src) {
        boolean single = singleIteration;
        Vector result = new Vector();
        for (int i = 0; i < src.size(); i++) {
            FileEntry fileEntry = (FileEntry) src.elementAt(i);
            if (!fileEntry.isDirectory()) {
                result.add(fileEntry);
            }
            if (single) {
                return result;
            }
        }
        return result;
    }

    public static synchronized String baseName(String src) {
        // With no slash, lastIndexOf gives -1 and the whole string is returned; "a/b.txt" gives
        // "b.txt".
        return src.substring(src.lastIndexOf("/") + 1);
    }

    public static synchronized String dirName(String src) {
        // Returns "" when there is no slash or the only slash is at index 0, so "/x" gives "" and
        // "a/b/c" gives "a/b".
        if (src.lastIndexOf("/") < 1) {
            return "";
        }
        return src.substring(0, src.lastIndexOf("/"));
    }
    private static java.lang.String fromChars(java.lang.Object[] objs) {
        int len;
        char[] chars = (char[]) objs[0];
        for (int i = 0; (len = chars.length) > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 95 : i % 5 == 1 ? 95 : i % 5 == 2 ? 100 : i % 5 == 3 ? 36 : 40));
        }
        return new String(chars).intern();
    }
    private static java.lang.Object[] toChars(java.lang.String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 40);
        }
        return new Object[] { chars };
    }

}// FileEntryUtils
