package com.elrorio.util;

import java.io.File;
import java.util.Enumeration;

/** Iterates over the entries of a directory, optionally descending into its subdirectories.
 *
 * This implementation is not thread-safe.
 * All the parameters are specified in the constructor.
 *
 * The classical usage is to initialize DiskIterator with parameters, and then to iterate with
 * the help of Enumeration interface. <P>
 *
 * <UL><li>{@link #nextElement()} returns File instance. As File instances in case
 *           of recursive iteration are with the full path - we do not need different
 *           implementations for recursive/non-recursive iterations.
 *       <li>{@link #hasMoreElements()} yields true if there are currently available elements
 *           in the iterator that are not yet processed.
 *       <li>{@link #match(String, String)} is the filtering method.
 *       <li>{@link #doNext()} is the real workhorse which does the job.
 * </UL>
 */
public class DiskIterator implements Enumeration {

    private static final String[] strings = {
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars("")),
            decodeString(xorChars(""))
    };

    /**
     * If the variable is true the debug messages are printed.
     *
     * This can be useful while debugging or optimizing the performance of the recursive iterator.<P>
     */
    static boolean DEBUG = false;

    /**
     * Maximum number of directories/subdirectories nested on the specified
     * directory. <P>
     *
     * The positions of the nesting levels are kept in an array of this size.
     */
    public static int MAX_RECURSE = 100;

    /**
     * Maximum number of files in a directory.
     */
    public static int MAX_FILES_IN_DIR = 1000;


    /**
     * Contains the canonical name of the iterated root directory.
     */
    String dir = null;

    /**
     * Contains the canonical name of the currently iterated subdirectory.
     * The value of currdir is varied for the recursive iteration.
     */
    String currdir = null;

    /**
     * The current hier value contains the level of recursion for the searched subdirectories.
     */
    int hier = 0;

    /**
     * Holds, for each level of recursion, the position of the next entry in the entry list.
     */
    int[] pos = new int[MAX_RECURSE];

    /**
     * Determines whether a iteration is going down to the subdirectories.
     */
    boolean recurse;

    /**
     * Determines whether the subdirectories are appended to the list.
     */
    boolean dirs;

    /**
     * Determines if the filter should be matched to the full path, or only a name of file/directory.
     */
    boolean matchdirs;

    /**
     * Filter to match the file/directory entries to.
     */
    String filter;

    /**
     * True if some more Files are remaining in the DiskIterator.
     *
     * This variable is changed by doNext().<P>
     */
    boolean hasMore = false;

    /**
     * Instance of File that has been cached by doNext(), but not yet returned.
     * nextFile is changed by doNext() and returned by nextElement().
     */
    File nextFile = null;

    /**
     * The boolean consumed controls if the value cached in nextFile is already returned.
     */
    boolean consumed = true;

    /**
     * This list contains the list of entries found in the current directory.
     */
    String[] list = null;



    /**
     * Constructor initialized by a path and a filter.<P>
     *
     * When this constructor called with paramteres, nextElement() returns
     * File instances..
     *
     * @param thedir The directory to iterate.
     * @param theFilter This string optionally contains wildcard patterns for files in the directory.
     *   These patterns may be given in a fashion similar to UNIX file wildcard patterns.
     * @param isRecurse observe the subdirectories.
     * @param bdirs If bdirs is true the subdirectories are returned as elements as well.
     * @param matchdirs If matchdirs is true the filter is matched against the path name of the found
     *   entry. Otherwise it is matched against only the filename.
     */
    public DiskIterator(String thedir, String theFilter, boolean isRecurse, boolean bdirs, boolean matchdirs) {

        int i;
        java.io.File dirfd = new java.io.File(thedir);

        try {
            dir = dirfd.getCanonicalPath();
        } catch (Exception e) {
            System.err.println(strings[4]);
            dir = dirfd.getAbsolutePath();
        }
        currdir = new String(dir);
        for (i = 0; i < MAX_RECURSE; i++) {
            pos[i] = 0;
        }

        filter = new String(theFilter);
        recurse = isRecurse;
        dirs = bdirs;
        this.matchdirs = matchdirs;

        java.io.File fd = new java.io.File(dir);

        list = fd.list();

        if (DEBUG) {
            try {
                System.out.print(strings[10] + fd.getCanonicalPath());
            } catch (Exception e) {
                System.err.println(strings[4]);
                System.out.println(strings[7] + fd.getAbsolutePath());
            }
            System.out.print(isRecurse ? strings[9] : "");
            System.out.print(bdirs ? strings[11] : "");
            System.out.print(matchdirs ? strings[13] : "");
            System.out.print(strings[12]);
            System.out.print((list.length));
            System.out.println(strings[8]);
            System.out.println(strings[2] + theFilter);
        }

    }


    /**
     * Should return File object after hasMoreElements() is successfully called.
     *
     * @return A File object that corresponds to the next item in the iteration,
     *   or null if the iteration is exhausted.
     */
    public Object nextElement() {

        if (consumed) {
            doNext();    // call doNext() -- it overtakes in that case.
        }
        consumed = true;

        return nextFile;
    }


    /**
     * Returns true if more objects are there.
     * It is secondary call that is required to access nextElement().
     * This method has side-effects of assure that consumed == false.
     *
     * @return True if objects are remaining in iterator, false otherwise.
     */
    public boolean hasMoreElements() {

        if (consumed) {
            doNext();    // call doNext() -- it overtakes in that case.
        }

        return hasMore;
    }


    /**
     * Advances to the next entry to be returned and caches it in nextFile.
     * When no entries remain, nextFile is set to null and hasMore to false.
     */
    private void doNext() {

        if (DEBUG) System.out.println(strings[3] + currdir);

        while ((hier != -1) && consumed) {
            int i = 0;

            if (DEBUG) {
                System.out.println(strings[6] + currdir);
                System.out.println(strings[5] + hier);
                System.out.println(strings[2] + filter);
                System.out.println(strings[1] + pos[hier]);
            }

            if (pos[hier] != list.length) {

                String name = list[pos[hier]];
                java.io.File tmpfile = new java.io.File(currdir + File.separator + list[pos[hier]]);

                if (DEBUG) System.out.println(strings[0] + currdir + File.separator + list[pos[hier]]);

                if (tmpfile.isDirectory()) {
                    if (!recurse && !dirs) {
                        pos[hier]++;
                        continue;
                    }
                    if (recurse && !dirs) {
                        try {
                            currdir = tmpfile.getCanonicalPath();
                        } catch (Exception e) {
                            System.err.println(strings[4]);
                            currdir = tmpfile.getAbsolutePath();
                        }
                        pos[hier]++;
                        hier++;
                        pos[hier] = 0;
                        list = new java.io.File(currdir).list();
                        continue;
                    }
                    if (!recurse && dirs) {    /* add a very candicate entry to the stack */
                        /* this is unique for not-recursing, subdirectory includion */
                        pos[hier]++;
                        this.nextFile = tmpfile;
                        consumed = false;
                        hasMore = true;
                        continue;
                    }
                    if (recurse && dirs) {
                        try {
                            currdir = tmpfile.getCanonicalPath();
                        } catch (Exception e) {
                            currdir = tmpfile.getAbsolutePath();
                        }
                        pos[hier]++;
                        nextFile = tmpfile;
                        consumed = false;
                        hasMore = true;
                        hier++;
                        pos[hier] = 0;
                        list = new java.io.File(currdir).list();
                        break;
                    }

                } else {    // this is a "real file", not a directory.
                    boolean result = matchdirs ? match(new String(filter), tmpfile.getPath()) : match(new String(filter), tmpfile.getName());

                    if (result) {
                        pos[hier]++;
                        nextFile = tmpfile;
                        consumed = false;
                        hasMore = true;
                        break;    // caught a matching file
                    }
                    pos[hier]++;
                    continue;
                }    // else normal file

            } else {

                /*unwind the recursion one step.*/
                --hier;
                if (hier < 0) { /* end condition -- nothing more ... */
                    break;
                }
                if (currdir.endsWith(File.separator)) { /* strip a trailing separator */

                    currdir = currdir.substring(0, currdir.length() - File.separator.length());

                }

                currdir = currdir.substring(0, currdir.lastIndexOf(File.separator));    /* chop down to where it is */
                list = new java.io.File(currdir).list();

            }    /* endif -- pos[hier]... */
        } /* end while */


        if (hier == -1) {
            nextFile = null;
            hasMore = false;
            consumed = false;
        }

    }



    /**
     * This method determines if the name matches the template.<P>
     *
     * Conventional wild chars are those known for Unix: * of any length and
     * ? for any char. Alternative patterns are separated by '|'.
     *
     * A few remarks of how this algorithm works:
     * <li>match(*,string) should return true for any string.
     * <li>Each char in PATTERN literally matches the char in NAME.
     * <li>'?' means one char must be skipped.
     * <li>* forces looking for match in any remaining substring.
     * <li>for the first matching alternative, return true. If none matched, the return false.
     *
     * @param pattern - the pattern to be matched.
     * @param name - the name to search the pattern in.
     *
     * @return true if name matches pattern
     */
    public boolean match(String pattern, String name) {

        int pp = 0, np = 0;
        boolean pmatch, nmatch;

        do {
            nmatch = (np >= name.length());
            pmatch = (pp >= pattern.length()) || pattern.charAt(pp) == '|'; // '|' ends the current alternative

            if (nmatch && pmatch) {
                return true;
            }

            if (nmatch || pmatch) {
                /* pattern is longer or shorter than the name, thus no match */
                pp = pattern.indexOf('|', pp); // try to found another alternative match
                if (pp == -1) { // found no match
                    return false;
                }

                pp++; // go to the next pattern
                np = 0; // reset the name
                continue;
            }

            if (pattern.charAt(pp) == '?') { /* ideally, any symbol is a match .. */
                pp++;
                np++;
            } else {

                if (pattern.charAt(pp) == '*') {
                    pp++; // Try to find remaining patterns
                    int m_len = name.length();

                    // try every remaining tail of the name, from the shortest one
                    while (m_len >= np) {
                        if (match(pattern.substring(pp), name.substring(m_len))) {
                            return true;
                        }
                        m_len--; // go back until we found a match, or exit the loop
                    }

                    pp = pattern.indexOf('|', pp); // try to found another alternative match
                    if (pp == -1) {
                        return false;
                    }

                    pp++; // go to the next pattern
                    np = 0; // reset the name
                } else {

                    // normal symbol match attempt
                    if (pattern.charAt(pp) == name.charAt(np)) {
                        pp++;
                        np++;
                    } else {
                        pp = pattern.indexOf('|', pp); // try to found another alternative match
                        if (pp == -1) {
                            return false;
                        }

                        pp++; // go to the next pattern
                        np = 0; // reset the name
                    }

                }
            }

        } while (true);
    }

    private static char[] xorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char)0x70;
        }
        return chars;
    }

    private static String decodeString(char[] strings) {
        for (int i = 0, length = strings.length; i < length; i++) {
            switch (i % 5) {
                case 0:
                    strings[i] ^= (char)0x3E;
                    break;
                case 1:
                    strings[i] ^= (char)0x4D;
                    break;
                case 2:
                    strings[i] ^= (char)0x25;
                    break;
                case 3:
                    strings[i] ^= (char)0x59;
                    break;
                default:
                    strings[i] ^= (char)0x70;
            }
        }

        return new String(strings).intern();
    }

}
