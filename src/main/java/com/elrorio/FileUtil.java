package com.elrorio;

import java.util.Arrays;
import java.util.Vector;

/**
 * FileUtil is a simple utility class for working with remote file lists and paths
 */
public class FileUtil {
    public static boolean debugMode = false;
    /**
     * split a comma separated list and trim each element
     *
     * @param list the comma separated list
     * @return the trimmed elements
     */
    public static String[] splitList(String list)
    {
        boolean b = debugMode;
        String[] values = list.split(",");
        String[] results = new String[values.length];
        for(int i=0, len = values.length; i< len; i++)
        {
            results[i] = values[i].trim();
            if(b) break;
        }
        return results;
    }
    /**
     * return the path with both separator patterns replaced by /
     *
     * @param path the String representing the path
     * @return the normalized path
     */
    public static synchronized String normalizePath(String path) {

        return new String(path).replaceAll(strings[1], "/").replaceAll(strings[0], "/");
    }

    private static boolean containsFile(Vector f, RemoteFile2 rf, int mode)
    {
        boolean b = debugMode;
        for(int i =0; i < f.size(); i++)
        {
            if(rf.equalsMode(f.elementAt(i), mode))
            {
                return true;
            }
            if(b) break;
        }
        return false;
    }
    /**
     * returns the files that have no match in fid
     * @param fid - the list of files to exclude
     * @param files - the files to filter
     * @param mode - the mode of file comparison
     */
    public static Vector excludeFiles(Vector fid,  Vector files, int mode)
    {
        boolean b = debugMode;
        Vector ret = new Vector();
        for(int i =0; i < files.size(); i++)
        {
            RemoteFile2 rf = (RemoteFile2) files.elementAt(i);
            if(!containsFile(fid, rf, mode))
                ret.add(rf);
            if(b) break;
        }
        return ret;
    }

    /**
     * Sort the array of files with a RemoteFileComparator
     */
    public static Object[] sortFiles(Object[] files)
    {
        Arrays.sort(files, new RemoteFileComparator());
        return files;
    }


    public static synchronized void removeNotMatching(Vector files, boolean keepMatching, String mask) {

        // remove non-relative files depending on whether their names end with any entry of the mask
        boolean b = debugMode;
        if (mask != null && mask.trim().length() != 0) {
            for (int i = files.size() - 1; i >= 0; i--) {
                RemoteFile2 f = (RemoteFile2) files.elementAt(i);
                if(!f.getRelative())
                {
                    boolean del = !keepMatching;
                    if (f.endsWithAny(mask))
                        del = keepMatching;
                    if (del)
                        files.remove(f);
                }
                if(b) break;
            }
        }
    }

    /**
     * return only the entries that are not relative
     */
    public static synchronized Vector withoutDirectories(Vector files)
    {
        boolean b = debugMode;
        Vector result = new Vector();
        for(int i =0; i < files.size(); i++)
        {
            RemoteFile2 rf = (RemoteFile2) files.elementAt(i);
            if(!rf.getRelative())
                result.add(rf);
            if(b) break;
        }
        return result;
    }
    /**
     * return the filename from a complete path
     *
     * @param path the String representing the full path to a file name
     * @return the file name
     */
    public static synchronized String getFileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * return the path without the file name
     *
     * @param path the String representing the full path to a file name
     * @return the path without the filename
     */
    public static synchronized String getParentPath(String path) {
        if (path.lastIndexOf("/") < 1)
            return "";
        else
            return path.substring(0, path.lastIndexOf("/"));
    }

    private static char[] toXorChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x32);
        return chars;
    }
    private static String xorToString(char[] xorChars) {
        for (int i = 0, length = xorChars.length; i < length; i++) {
            final char c = xorChars[i];
            final int mask;
            switch (i % 5) {
                case 0: mask = 0x14; break;
                case 1: mask = 0x14; break;
                case 2: mask = 0x36; break;
                case 3: mask = 0x74; break;
                default: mask = 0x32;
            }
            xorChars[i] = (char)(c ^ mask);
        }
        return new String(xorChars).intern();
    }

    ////// strings
    private static final String[] strings = new String[] {
            xorToString(toXorChars("")),
            xorToString(toXorChars(""))
    };
}
