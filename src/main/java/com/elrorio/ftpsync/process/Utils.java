package com.elrorio.ftpsync.process;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class Utils {


    /**
     * Splits on commas and trims each part. For example, " a, b " gives "a" and "b".
     */
    public static String[] stringToArray(String text) {
        String[] array = text.split(",");
        String[] trimmedArray = new String[array.length];

        for (int i = 0; i < array.length; i++) {
            trimmedArray[i] = array[i].trim();

        }
        return trimmedArray;
    }

    public static synchronized String normalizePath(String path) {
        // Backslashes become slashes, and each "//" becomes "/" in a single pass. For example,
        // "a\b//c" gives "a/b/c", but "///" gives "//".
        return new String(path).replaceAll("\\\\", "/").replaceAll("//", "/");
    }

    private static boolean vectorContains(final Vector vector, FileInfo fileInfo, int syncMode) {
        boolean result = false;
        for (int i = 0; i < vector.size(); i++) {
            if (fileInfo.equals(vector.elementAt(i), syncMode)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns, in their original order, the entries of subVector that have no match in vector
     * under syncMode.
     */
    public static Vector subVector(final Vector vector, Vector subVector, int syncMode) {
        Vector result = new Vector();

        for (int i = 0; i < subVector.size(); i++) {
            FileInfo info = (FileInfo) subVector.elementAt(i);
            if (!vectorContains(vector, info, syncMode)) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Sorts the given array in place and returns it. Entries sort by more path segments first,
     * and a directory counts one extra segment. Entries with the same segment count sort by the
     * longer full name first.
     */
    public static Object[] sortVectorByPathLen(Object[] vector) {
        Comparator objComparator = new Comparator() {

            public int compare(Object object1, Object object2) {
                FileInfo fileInfo1 = (FileInfo) object1;
                FileInfo fileInfo2 = (FileInfo) object2;

                int obj1Path = fileInfo1.getFullName().split("/").length;
                if (fileInfo1.isDirecotry()) obj1Path++;

                int obj2Path = fileInfo2.getFullName().split("/").length;
                if (fileInfo2.isDirecotry()) obj2Path++;

                if (obj1Path == obj2Path) {
                    return fileInfo2.getFullName().length() - fileInfo1.getFullName().length();
                } else {
                    return obj2Path - obj1Path;
                }

            }

        };
        Arrays.sort(vector, objComparator);

        return vector;
    }

    /**
     * Applies a filter to all files in a Vector. This method uses the
     * isInFilter() method of the FileInfo class to apply the filter to each
     * object in the Vector. Any FileInfo object that does not pass through
     * the filter will be removed from the provided vector.
     *
     * @param vFiles    A Vector containing FileInfo objects.
     * @param exclude   If true, this method will exclude any files that
     *                  match the output otherwise it will only include files that
     *                  match the critera.
     * @param sFilter   The filter to apply.
     * @see FileInfo#isInFilter
     */
    public static synchronized void filterVector(Vector vFiles, boolean exclude,
                                                 String sFilter) {
        // Check null filter
        if (sFilter == null || sFilter.trim().length() == 0) {
            return;
        }

        // Iterate through backwards to allow removing files inside
        // loop
        for (int i = vFiles.size() - 1; i >= 0; i--) {
            // Get next file
            FileInfo file = (FileInfo) vFiles.elementAt(i);

            // Skip directories
            if (file.isDirecotry()) {
                continue;
            }

            // Apply filter
            boolean bRemove = !exclude;
            if (file.isInFilter(sFilter)) {
                bRemove = exclude;
            }

            // Remove file
            if (bRemove) {
                vFiles.remove(file);
            }
        }
    }

    /**
     * Gets all the FileInfo objects in a provided Vector file listing that
     * are files and not directories.
     *
     * @param files A file listing containing both files and directories.
     * @return A file listing containing only files.
     */
    public static synchronized Vector getFiles(Vector files) {
        Vector retVal = new Vector();


        // Iterate through all files in listing and keep only
        // files
        for (int i = 0; i < files.size(); i++) {
            FileInfo info = (FileInfo) files.elementAt(i);

            // Skip directories
            if (info.isDirecotry()) {
                continue;
            }

            retVal.add(info);
        }

        return retVal;
    }

    /**
     * Gathers the file portion of a path such as <I>/dir1/dir2/filename</I>.
     *
     * @param path A full path name to a file.
     * @return The file portion of the provided path such as <I>filename</I>.
     */
    public static synchronized String getFile(String path) {
        // A path without "/" is returned whole.
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Gathers the path portion of a full path to a file. For example,
     * <I>/dir1/dir2/filename</I>.
     *
     * @param path A full path to a file.
     * @return The path portion of the provided path such as <I>/dir1/dir2</I>.
     */
    public static synchronized String getPath(String path) {
        // A slash at index 0 gives "", so "/dir" gives "" and "a/b" gives "a".
        return path.lastIndexOf("/") < 1 ? "" : path.substring(0, path
                .lastIndexOf("/"));
    }
}
