package com.elrorio;

import java.io.File;
import java.util.Enumeration;

/**
 * Enumerates the files below a root directory whose names match a wildcard pattern,
 * optionally recursing into sub directories and including directories in the results.
 *
 */
public class RecursiveFileEnumeration implements Enumeration {
    // Debug flag
    public static final boolean debugEnabled = false;
    //Constants
    public static final int MAX_DEPTH = 100;
    public static final int MAX_CHILDREN = 1000;
    //The rootPath directory
    String rootPath = null;
    //The directory currently being listed
    String currentPath = null;
    //The current depth within the directory recursion
    int depth = 0;
    //Array telling us the current location to use in the current directory's children listing
    int childIndexes[] = new int[MAX_DEPTH];
    //A wildcard pattern used to select which files to return
    String pattern;
    //A flag indicating whether or not to recurse sub directories
    boolean recurseDirectories;
    //A flag indicating whether or not to include directories in the file results
    boolean includeDirectories;
    //A flag indicating whether or not to match with full path names or just file names
    boolean matchFullPath;
    //A flag telling us if there exists a next match
    boolean foundNext = false;
    //The next matched file
    File nextFile = null;
    //A flag telling us when we need to advance the listing
    boolean needsAdvance = true;
    //The current directory listing at a given depth
    String[] children = null;


    /**
     * Creates a new RecursiveFileEnumeration object.
     *
     * @param rootPath The initial root of the tree search.
     * @param pattern  A filter used to filter which file names to return
     */
    public RecursiveFileEnumeration(String rootPath, String pattern, boolean recurse, boolean includeDirectories,
                                    boolean matchFullPath) {
        // Set the file at the root of the rootPath
        File directory = new File(rootPath);
        try {
            this.rootPath = directory.getCanonicalPath();
        } catch (Exception e) {
            System.err.println(errorMessage);
            this.rootPath = directory.getAbsolutePath();
        }

        currentPath = this.rootPath;
        //Initialize all child indexes to 0 (start at first child...if any there be)
        for (int ii = 0; ii < MAX_DEPTH; ii++) {
            childIndexes[ii] = 0;
        }
        //Set the file filter pattern
        this.pattern = pattern;
        //Set the flag indicating whether or not to recurse sub directories
        recurseDirectories = recurse;
        //Set the flag indicating whether or not to include directories in the file results
        this.includeDirectories = includeDirectories;
        //Set the flag indicating whether or not to match with full path names or just file names
        this.matchFullPath = matchFullPath;
        children = new File(this.rootPath).list();
    }

    /* (non-Javadoc)
	 * @see java.util.Enumeration#nextElement()
	 */
    public Object nextElement() {
        //Advance the enumeration if we should
        if (needsAdvance) {
            advance();
        }
        //Indicate we need to advance next time
        needsAdvance = true;
        //Return the next file
        return nextFile;
    }

    /* (non-Javadoc)
	 * @see java.util.Enumeration#hasMoreElements()
	 */
    public boolean hasMoreElements() {
        if (needsAdvance) {
            advance();
        }
        return foundNext;
    }


    //Advances the enumeration cursor
    private void advance() {
        //Loop till we get to the end, or find a next match
        while (depth != -1 && needsAdvance) {
            //Continue level processing
            if (childIndexes[depth] == children.length) {
                //Pop up a level
                depth--;
                //Check if we're done
                if (depth < 0) {
                    break;
                }
                //Back out to the next branch
                if (currentPath.endsWith(File.separator)) {
                    currentPath = currentPath.substring(0, currentPath.length() - File.separator.length());
                }
                currentPath = currentPath.substring(0, currentPath.lastIndexOf(File.separator));
                children = new File(currentPath).list();
                //Continue with the parent directory's listing
                continue;
            }
            String fileName = children[childIndexes[depth]];
            // Create new file for this location
            File fileNode = new File(currentPath + File.separator + children[childIndexes[depth]]);
            // If the file node is a directory then...
            if (fileNode.isDirectory()) {
                // Skip the directory if we're not either recursing or including directories
                if (!recurseDirectories && !includeDirectories) {
                    childIndexes[depth]++;
                    continue;
                }
                // If we're recursing and not including directories, recurse the directory
                if (recurseDirectories && !includeDirectories) {
                    try {
                        currentPath = fileNode.getCanonicalPath();
                    } catch (Exception e) {
                        System.err.println(errorMessage);
                        currentPath = fileNode.getAbsolutePath();
                    }
                    childIndexes[depth]++;
                    depth++;
                    childIndexes[depth] = 0;
                    children = new File(currentPath).list();
                    continue;
                }
                // If we're including directories and not recursing, include the directory as is
                if (!recurseDirectories && includeDirectories) {
                    childIndexes[depth]++;
                    nextFile = fileNode;
                    needsAdvance = false;
                    foundNext = true;
                    break;
                }
                // If we're both including directories and recursing the file tree
                if (recurseDirectories && includeDirectories) {
                    try {
                        currentPath = fileNode.getCanonicalPath();
                    } catch (Exception e) {
                        currentPath = fileNode.getAbsolutePath();
                    }
                    childIndexes[depth]++;
                    nextFile = fileNode;
                    needsAdvance = false;
                    foundNext = true;
                    depth++;
                    childIndexes[depth] = 0;
                    children = new File(currentPath).list();
                    return;
                }
            } else {
                boolean matches = false;
                if (matchFullPath) {
                    matches = matchesPattern(pattern, fileNode.getPath());
                } else {
                    matches = matchesPattern(pattern, fileNode.getName());
                }
                if (matches) {
                    //Advance to look past this match on the next pass
                    childIndexes[depth]++;
                    //Remember the matched file
                    nextFile = fileNode;
                    //Stop advancing until this match has been consumed
                    needsAdvance = false;
                    //hasMoreElements() will check the condition and return true
                    foundNext = true;
                    break;
                }
                //Advance to the next child every time
                childIndexes[depth]++;
            }
        }
        //Make sure we exit if we're at the end
        if (depth == -1) {
            needsAdvance = false;
            nextFile = null;
            foundNext = false;
        }
    }

    /**
     * Checks if the supplied string matches the pattern.
     *
     * @param pattern String Either "pattern", or "pattern|restart_pattern".
     *                Wildcards '*' and '?' are allowed in pattern.
     * @param input   String The string to check.
     *
     * @return boolean
     */
    public boolean matchesPattern(String pattern, String input) {
        int pIndex = 0, iIndex = 0;

        while (true) {
            boolean input_end = iIndex >= input.length();
            boolean pattern_end = pIndex >= pattern.length() ||
                    pattern.charAt(pIndex) == '|';
            if (input_end && pattern_end) {
                break;
            }
            if (input_end || pattern_end) {
                iIndex = 0;
                pIndex = pattern.indexOf('|', pIndex);
                if (pIndex == -1) {
                    return false;
                }
                ++pIndex;
                continue;
            }

            if (pattern.charAt(pIndex) == '?') {
                ++pIndex;
                ++iIndex;
                continue;
            }

            if (pattern.charAt(pIndex) == '*') {
                ++pIndex;
                int end = input.length();
                while (end >= iIndex) {
                    if (matchesPattern(pattern.substring(pIndex), input.substring(end))) {
                        return true;
                    }
                    --end;
                }
                // '*' couldn't be matched, go on with the next alternative
                iIndex = 0;
                pIndex = pattern.indexOf('|', pIndex);
                if (pIndex == -1) {
                    return false;
                }
                ++pIndex;
                continue;
            }

            if (pattern.charAt(pIndex) != input.charAt(iIndex)) {
                iIndex = 0;
                pIndex = pattern.indexOf('|', pIndex);
                if (pIndex == -1) {
                    return false;
                }
                ++pIndex;
                continue;
            }

            ++pIndex;
            ++iIndex;
        }
        return true;
    }

    private static final String errorMessage = xorDecode(toXorChars(""));

    private static char[] toXorChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (char) 70;
        }
        return chars;
    }

    private static String xorDecode(char[] encoded) {
        for (int i = 0; i < encoded.length; i++) {
            encoded[i] ^= getXorByte(i);
        }
        return new String(encoded).intern();
    }

    private static int getXorByte(int index) {
        switch (index % 5) {
            case 0:
                return 8;
            case 1:
                return 51;
            case 2:
                return 121;
            case 3:
                return 90;
            default:
                return 70;
        }
    }
}
