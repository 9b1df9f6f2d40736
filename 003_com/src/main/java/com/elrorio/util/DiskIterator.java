package com.elrorio.util;

import java.io.File;
import java.util.Enumeration;

public class DiskIterator implements Enumeration {

    static boolean DEBUG = false;
    public static int MAX_RECURSE = 100;
    public static int MAX_FILES_IN_DIR =
            1000;

    String dir = null; // root directory

    String currdir = null; // current directory

    int hier = 0; // position in the hierarchy

    int[] pos =
            new int[MAX_RECURSE]; // position at each hierarchy level

    boolean recurse; // recurse into subdirectories

    boolean dirs; // return directories

    boolean matchdirs; // match filter against the full path

    String filter; // filespecs filter

    boolean hasMore =
            false; // are there more elements to return

    File nextFile =
            null; // next element to return

    boolean consumed = true; // is the next element consumed

    String[] list = null; // list of files and dirs
    private final static String[] strings = {
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare("")),
            decode(prepare(""))
    };

    // internal routine to capture
    // the next element to process
    //
    private void doNext() {

        File theFile = null;
        boolean gotIt = false;
        if (DEBUG) {
            System.out.println(strings[9] + currdir);
        }
        while ((hier != -1) && consumed) {

            // Got to the end of this list?
            if (DEBUG) {
                System.out.println(strings[13] + currdir);
                System.out.println(strings[12] + Integer.toString(hier));
                System.out.println(strings[8] + filter);
                System.out.println(strings[10] + Integer.toString(pos[hier]));
            }
            if (pos[hier] == list.length) {

                hier--; // go back in hierarchy
                if (hier < 0) {
                    break;
                }

                // Strip all the way back to previous "/"
                int j = 0;
                if (currdir.endsWith(File.separator)) {
                    j = -File.separator.length();
                }
                currdir = currdir.substring(0, currdir.length() + j);
                currdir =
                        currdir.substring(0, currdir.lastIndexOf(File.separator));
                list = (new File(currdir)).list();

            } else {

                // Pick off the next one
                File testFile = new File(currdir + File.separator + list[pos[hier]]);
                theFile = testFile;
                if (DEBUG) {
                    System.out.println(strings[11] + currdir + File.separator
                            + list[pos[hier]]);
                }

                if (theFile.isDirectory()) {

                    if (recurse || dirs) {
                        // Recurse into the new dir?
                        if (recurse && !dirs) {
                            try {
                                currdir = theFile.getCanonicalPath();
                            } catch (Exception e) {
                                // fall back to the absolute path
                                System.err.println(strings[5]);
                                currdir = theFile.getAbsolutePath();
                            }
                            pos[hier]++;
                            hier++;
                            pos[hier] = 0;
                            list = (new File(currdir)).list();
                            // End of recursion
                        } else {
                            // Recurse and return the directories as well.
                            if (recurse && dirs) {
                                try {
                                    currdir = theFile.getCanonicalPath();
                                } catch (Exception e) {
                                    currdir = theFile.getAbsolutePath();
                                }
                                pos[hier]++;
                                // Return the currdir name, prepare to go into subdir, advance at this level, etc
                                nextFile = theFile;
                                // Return this value below...
                                consumed = false;
                                // Prepare for the next pass through the while.
                                hasMore = true;
                                hier++;
                                pos[hier] = 0;
                                list = (new File(currdir)).list();
                                gotIt = true;
                                break;
                            }
                            // Return the directories without recursing.
                            if (!recurse && dirs) {
                                // Bump the counter at the current level, prepare to return nextFile.
                                pos[hier]++;
                                nextFile = theFile;
                                // Return this value below...
                                consumed = false;
                                // Prepare for the next pass through the while.
                                hasMore = true;
                                gotIt = true;
                                break;
                            }
                        }
                        // End of recursion/dir listing
                    } else // neither recurse nor dirs
                    {
                        // Advance the counter at this level
                        pos[hier]++;
                    }
                    continue;
                    // End of if directory
                } else {
                    // Peel any qualifying files from the list.
                    boolean matchResult = false;
                    if (matchdirs) {
                        matchResult = match(new String(filter), theFile.getPath());
                    } else {
                        matchResult = match(new String(filter), theFile.getName());
                    }
                    if (matchResult) {
                        gotIt = true;
                        // Advance the counter at this level
                        pos[hier]++;
                        // Return this file.
                        nextFile = theFile;
                        // Return this value below...
                        consumed = false;
                        // Prepare for the next pass through the while.
                        hasMore = true;
                        break;
                    }
                    // Advance the counter at this level
                    pos[hier]++;
                    // That was the end of the file filter
                } // That was the end of the file
            }
        }

        // Came back early
        if (gotIt) {
            return;
        }

        // the whole tree has been walked
        if (hier == -1) {
            nextFile = null;
            hasMore = false;
            // not consumed, so next call will return nextFile again
            consumed = false;
        }

        return;
    }

    public DiskIterator(String root, String pattern, boolean doRecursion,
                        boolean returnDirs, boolean matchDirections) {
        File f = new File(root);
        try {
            dir = f.getCanonicalPath();
        } catch (Exception e) {
            System.err.println(strings[5]);
            dir = f.getAbsolutePath();
        }
        currdir = new String(dir);

        // hier cannot go past this count exceeding directories
        for (int j = 0; j < MAX_RECURSE; j++) {
            pos[j] = 0;
        }

        filter = new String(pattern);

        recurse = doRecursion;

        dirs = returnDirs;

        matchdirs = matchDirections;

        File f2 = new File(dir);
        list = f2.list();
        if (DEBUG) {
            try {
                System.out.print(strings[2] + f2.getCanonicalPath());
            } catch (Exception e) {
                System.err.println(strings[5]);
                System.out.println(strings[3] + f2.getAbsolutePath());
            }
            System.out.print(doRecursion ? strings[6] : "");
            System.out.print(returnDirs ? strings[1] : "");
            System.out.print(matchDirections ? strings[7] : "");
            System.out.print(strings[4]);
            System.out.print(list.length);
            System.out.println(strings[0]);
            System.out.println(strings[8] + pattern);
        }
    }

    public Object nextElement() {
        if (consumed) {
            doNext();
        }
        consumed = true;
        return nextFile;
    }

    public boolean hasMoreElements() {
        if (consumed) {
            doNext();
        }
        return hasMore;
    }

    public boolean match(String file, String filename) {

        int len1 = file.length();
        int len2 = filename.length();

        int i = 0;
        int j = 0;
        while (true) {
            boolean atend1 = j >= len2;
            boolean atend2 = i >= len1 || file.charAt(i) == '|';
            if (atend1 && atend2) {
                return true;
            }
            if (!atend1 && !atend2) {
                if (file.charAt(i) == '?') {
                    i++;
                    j++;
                    continue;
                } else if (file.charAt(i) == '*') {
                    i++;
                    for (int k = len2; k >= j; k--) {
                        if (match(file.substring(i), filename.substring(k))) {
                            return true;
                        }
                    }
                } else if (file.charAt(i) == filename.charAt(j)) {
                    i++;
                    j++;
                    continue;
                }
            }
            // this alternative failed, try the next '|'-separated one
            i = file.indexOf('|', i);
            if (i == -1) {
                break;
            }
            i++;
            j = 0;
        }
        return false;
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'C';
        }
        return chars;
    }

    // XOR-decodes the string constants
    private static String decode(char chars[]) {
        for (int i = 0, len; i < (len = chars.length); i++) {
            chars[i] ^= ("\u001D\u0010\b\u0002C".toCharArray())[i % 5];
        }
        return new String(chars).intern();
    }

}
