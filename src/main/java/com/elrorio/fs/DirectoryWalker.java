package com.elrorio.fs;

import java.io.File;
import java.util.Enumeration;

public class DirectoryWalker implements Enumeration {

    /*
     * Static Members
     */

    static boolean verbose = false;

    /*
     * Public Static Members
     */

    public static int maxDepth = 100;	// maximum supported directory depth

    public static int maxEntries = 1000;

    /*
     * Members
     */

    String rootPath = null; // string containing root Path
    String currentPath = null; // string containing root Path + subdirs
    int depth = 0; // current directory depth.
    int[] entryIndexes = new int[maxDepth]; // array / stack storing index of entry being processed at each level
    boolean recurse; // whether we recurse into subdirectories
    boolean returnDirectories; // whether to return directories as well as files
    boolean useFilter; // whether to apply the filter pattern to dir path or just file name
    String pattern; // filter pattern, '|' separates alternatives

    boolean hasPending = false; // whether there is a pending file
    File nextFile = null; // next file (i.e. match to pattern)
    boolean needsAdvance = true; // does list of entries need to be advanced
    String[] entries = null; // string containing list of file / directory names in current directory.

    /**
     * Constructor: DirectoryWalker
     *
     * @param rootPath String root path of directory to walk
     * @param patternString String pattern used for matching files ("." wildcard character treated as character not regex, "*" as multiple characters and "?" as single character)
     * @param doRecurse boolean whether or not subdirectory should be walked
     * @param returnDirectories boolean whether to return directories as well as files
     * @param useFilter boolean whether to apply the filter pattern to dir path or just file name
     */
    public DirectoryWalker(String rootPath, String patternString, boolean doRecurse, boolean returnDirectories, boolean useFilter) {

        // instantiate object based on root path specified

        File root = new File(rootPath);

        // canonicalise path

        try {
            this.rootPath = root.getCanonicalPath();
        }
        catch (Exception e) {
            System.err.println(strings[7]);
            this.rootPath = root.getAbsolutePath();
        }

        // initialise directory entry array for root

        this.currentPath = new String(this.rootPath);

        for (int i = 0; i < maxDepth; i++) {
            this.entryIndexes[i] = 0;
        }

        // set filter pattern

        this.pattern = new String(patternString);

        this.recurse = doRecurse;
        this.returnDirectories = returnDirectories;
        this.useFilter = useFilter;

        // when first instantiated we do a full listing of the directory entries
        // and store them in the entries array

        File directory = new File(this.rootPath);

        this.entries = directory.list();

        if (DirectoryWalker.verbose) {

            try {
                System.out.print(strings[5] + directory.getCanonicalPath());
            }
            catch (Exception e) {
                System.err.println(strings[7]);
                System.out.println(strings[6] + directory.getAbsolutePath());
            }

            System.out.print(doRecurse ? strings[2] : "");
            System.out.print(returnDirectories ? strings[1] : "");
            System.out.print(useFilter ? strings[8] : "");
            System.out.print(strings[4]);
            System.out.print(this.entries.length);
            System.out.println(strings[3]);
            System.out.println(strings[0] + patternString);
        }
    }

    /*
     * Interface: Enumeration
     */

    public boolean hasMoreElements() {

        if (this.needsAdvance) {
            this.advance(); // a file may be found, in which case hasPending will be true
        }

        return this.hasPending;
    }

    public Object nextElement() {

        if (this.needsAdvance) {
            this.advance();
        }

        // reset flag

        this.needsAdvance = true;

        return (this.nextFile);
    }

    /**
     * Method: advance
     *
     * passes back next file matching criteria or null if none found
     *
     */
    private void advance() {

        if (DirectoryWalker.verbose) {
            System.out.println(strings[11] + this.currentPath);
        }

        while (true) {

            // a depth of -1 means we have moved above the root and the walk is finished

            if (this.depth != -1) {

                // do we need to look for another entry?

                if (this.needsAdvance == true) {

                    if (DirectoryWalker.verbose) {
                        System.out.println(strings[10] + this.currentPath);
                        System.out.println(strings[12] + Integer.toString(this.depth));
                        System.out.println(strings[0] + this.pattern);
                        System.out.println(strings[13] + Integer.toString(entryIndexes[this.depth]));
                    }

                    // if we're at the end of the list of directory entries, move up a level

                    if (this.entryIndexes[this.depth] == this.entries.length) {

                        this.depth--;

                        if (this.depth < 0) {
                            continue;
                        }

                        // strip back current path to previous directory

                        if (this.currentPath.endsWith(File.separator)) {
                            this.currentPath = this.currentPath.substring(0, this.currentPath.length() - File.separator.length());
                        }

                        this.currentPath = this.currentPath.substring(0, this.currentPath.lastIndexOf(File.separator));

                        // retrieve previous directories list of entries

                        this.entries = new File(this.currentPath).list();

                        continue;

                    }

                    // retrieve the next file or directory

                    String entry = this.entries[this.entryIndexes[this.depth]]; // retrieve next file or directory
                    File testFile = new File(this.currentPath + File.separator + this.entries[this.entryIndexes[this.depth]]);
                    boolean isDir;

                    if (DirectoryWalker.verbose) {
                        System.out.println(strings[9] + this.currentPath + File.separator + this.entries[this.entryIndexes[this.depth]]);
                    }

                    isDir = testFile.isDirectory();

                    if (isDir) {

                        // is a directory, if we don't want directories returned we move onto the next file

                        if (this.recurse == false && this.returnDirectories == false) {
                            this.entryIndexes[this.depth]++;

                            continue;
                        }

                        // OK, either we have to recurse into subdirectories, or return directories
                        // or both.

                        if (this.recurse == true && this.returnDirectories == false) {

                            // canonicalise path

                            try {
                                this.currentPath = testFile.getCanonicalPath();
                            }
                            catch (Exception e) {
                                System.err.println(strings[7]);
                                this.currentPath = testFile.getAbsolutePath();
                            }

                            // prepare for next file request

                            this.entryIndexes[this.depth]++;
                            this.depth++;
                            this.entryIndexes[this.depth] = 0;

                            // set up directory listing

                            this.entries = new File(this.currentPath).list();

                            continue;
                        }

                        // return directory if not recursing

                        if (this.recurse == false && this.returnDirectories == true) {

                            this.nextFile = testFile;

                            // prepare for next file request

                            this.entryIndexes[this.depth]++;
                            this.needsAdvance = false;
                            this.hasPending = true;

                            break;
                        }

                        // both recurse and returnDirectories true

                        try {
                            this.currentPath = testFile.getCanonicalPath();
                        }
                        catch (Exception e) {
                            this.currentPath = testFile.getAbsolutePath();
                        }

                        // and return as "next file"

                        this.nextFile = testFile;

                        // prepare for next file request

                        this.entryIndexes[this.depth]++;
                        this.needsAdvance = false;
                        this.hasPending = true;

                        // set up directory listing

                        this.depth++;
                        this.entryIndexes[this.depth] = 0;
                        this.entries = new File(this.currentPath).list();

                        break;
                    }

                    // a file, does it match the pattern?

                    // if it matches we set next file

                    boolean match = false;

                    if (this.useFilter == true) {
                        match = matchesPattern(new String(this.pattern), testFile.getPath());
                    }
                    else {
                        match = matchesPattern(new String(this.pattern), testFile.getName());
                    }

                    if (match == true) {

                        this.nextFile = testFile;

                        // prepare for next file request

                        this.entryIndexes[this.depth]++;
                        this.needsAdvance = false;
                        this.hasPending = true;

                        break;
                    }

                    this.entryIndexes[this.depth]++;

                    continue;
                }

                this.needsAdvance = false;

                break;
            }

            this.nextFile = null;
            this.hasPending = false;
            this.needsAdvance = false;

            break;
        }

        return;

    }

    /**
     * Method: matchesPattern
     *
     * @param pattern String pattern (with wildcars) to apply.
     * @param filename String file to match pattern
     * @return boolean true if pattern matches file to which it is applied.
     */
    public boolean matchesPattern(String pattern, String filename) {

        int i = 0;

        while (true) {

            int j = 0;

            // try the current alternative of the pattern

            while (true) {

                boolean filenameIsEmpty = (j >= filename.length() ? true : false);
                boolean endOfPattern;

                endOfPattern = (i >= pattern.length() || pattern.charAt(i) == '|' ? true : false);

                if (filenameIsEmpty && endOfPattern) {
                    return (true);
                }

                if (filenameIsEmpty == false && endOfPattern == false) {

                    if (pattern.charAt(i) == '*') {

                        // try every remaining tail of the filename against the rest of the pattern

                        for (int s = filename.length(); s >= j; s--) {
                            if (matchesPattern(pattern.substring(i + 1), filename.substring(s))) {
                                return (true);
                            }
                        }
                    }
                    else if (pattern.charAt(i) == '?' || pattern.charAt(i) == filename.charAt(j)) {
                        i++;
                        j++;

                        continue;
                    }
                }

                // no match, move on to the next alternative

                if ((i = pattern.indexOf('|', i)) == -1) {
                    return (false);
                }

                i++;

                break;
            }
        }
    }

    /*
     * Static Strings
     */

    private static final String[] strings;

    static {
        String[] strs = new String[14];
        strs[0] = decode("");
        strs[1] = decode("");
        strs[2] = decode("");
        strs[3] = decode("");
        strs[4] = decode("");
        strs[5] = decode("");
        strs[6] = decode("");
        strs[7] = decode("");
        strs[8] = decode("");
        strs[9] = decode("");
        strs[10] = decode("");
        strs[11] = decode("");
        strs[12] = decode("");
        strs[13] = decode("");
        strings = strs;
    }

    private static String decode(String encoded) {
        char[] czs = encoded.toCharArray();
        for (int i = 0; i < czs.length; i++) {
            char c = czs[i];
            switch (i % 5) {
                case 0: c = (char) (c ^ 'P'); break;
                case 1: c = (char) (c ^ 'G'); break;
                case 2: c = (char) (c ^ ':'); break;
                case 3: c = (char) (c ^ ')'); break;
                default: c = (char) (c ^ 'V'); break;
            }
            czs[i] = c;
        }
        return new String(czs).intern();
    }
}
