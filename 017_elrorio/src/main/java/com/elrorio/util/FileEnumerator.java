/*
 * Walks a directory tree depth-first without recursion and hands out matching files one at a time
 * through the Enumeration interface. The constructor resolves the root and lists it.
 * hasMoreElements and nextElement share a one-item lookahead: findNext advances the walk until it
 * stores the next File, or until it climbs above the root. The walk state is the current directory
 * path, its entry list, the depth, and a per-depth cursor. matchesPattern filters names against
 * '|'-separated wildcard alternatives, and decodeString XORs text with a repeating five-character
 * key.
 */
package com.elrorio.util;

import java.io.File;
import java.util.Enumeration;

/*
sample class usage
	FileEnumerator fe = new FileEnumerator("myroot","*.html",true,false,false);
	while(fe.hasMoreElements())
		System.out.println(fe.nextElement());
*/
public class FileEnumerator implements Enumeration
{
    static boolean verbose = false;

    /**
     * Read only when an instance is built, to size childIndexes, so the walk can go no deeper than
     * this.
     */
    public static int maxDepth = 100;
    public static int limit    = 1000;

    String   rootPath     = null;
    String   currentPath  = null;
    int      level        = 0;
    /**
     * childIndexes[d] is the index of the next entry to examine at depth d. Each is advanced
     * before descending, so climbing back up resumes at the next sibling.
     */
    int[]    childIndexes = new int[maxDepth];
    boolean  recurse;
    boolean  includeDirs;
    boolean  matchFullPath;


    String pattern;
    boolean found         = false;
    File    nextFile      = null;
    /**
     * True when the lookahead slot holds nothing yet. findNext clears it once it stores a result
     * or ends the walk.
     */
    boolean needsFetch    = true;

    String entries[] = null;

    public FileEnumerator(String rootPath, String pattern, boolean recurse,
                          boolean includeDirs, boolean matchFullPath)
    {
        File rootFile = new File(rootPath);
        try
        {
            this.rootPath = rootFile.getCanonicalPath();
        }
        catch (Exception e)
        {
            System. err.println(decodeString(""));
            // Falls back to the absolute path when canonical resolution throws, so the walk still
            // has a root.
            this.rootPath = rootFile.getAbsolutePath();
        }

        currentPath = new String(this.rootPath);

        for (int i = 0; i < maxDepth; i++)
            childIndexes[i] = 0;

        this.pattern = new String(pattern);
        this.recurse = recurse;
        this.includeDirs = includeDirs;
        this.matchFullPath = matchFullPath;

        File root = new File(this.rootPath);

        // Only the root's children are listed here. Deeper directories are listed lazily as
        // findNext enters or leaves them.
        entries = root.list();

        if (verbose)
        {
            try
            {
                System.
                    out.print(decodeString("") + root.getCanonicalPath());
            }
            catch (Exception e)
            {
                System. err.println(decodeString(""));
                System.
                    out.println(decodeString("") + root.getAbsolutePath());
            }

            System.
                out.print((recurse) ? decodeString("") : "");
            System.
                out.print((includeDirs) ? decodeString("") : "");
            System.
                out.print((matchFullPath) ? decodeString("") : "");

            System.
                out.print( ( (decodeString(""))));
            System.
                out.print(entries.length);
            System.
                out.println((decodeString("")));

            System.
                out.println((decodeString("")) + pattern);
        }
    }

    /**
     * Returns the buffered lookahead and marks it used. Once the walk has ended, findNext leaves
     * nextFile null, so this returns null.
     */
    public Object nextElement()
    {
        if (needsFetch)
            findNext();
        needsFetch = true;
        return nextFile;
    }

    /**
     * Repeated calls without nextElement do not advance, because findNext runs only while
     * needsFetch is set.
     */
    public boolean hasMoreElements()
    {
        if (needsFetch)
            findNext();

        return found;
    }

    private void findNext()
    {
        if (verbose)
            System.
                out.println(decodeString(
                    "") + currentPath);
        // Each pass either handles the entry under the cursor at the current depth or climbs up a
        // level. The loop ends when a result is stored or level drops to -1.
        while (level != -1 && needsFetch)
        {
            if (verbose)
            {
                System.
                    out.println((decodeString(
                        "")) + currentPath);
                System.
                    out.println((decodeString(
                        "")) + Integer.toString(level));
                System.
                    out.println((decodeString(
                        "")) + pattern);
                System.
                    out.println((decodeString(
                        "")) +
                                Integer.toString(
                                    childIndexes[level]));
            }

            if (childIndexes[level] == entries.length)
            {
                // current directory exhausted: go back up one level
                if (--level < 0)
                    break;
                // A trailing separator is removed first, so the following lastIndexOf cut drops
                // the last name rather than an empty segment.
                if (currentPath.endsWith(File.separator))
                {
                    currentPath = currentPath.substring(0,
                        currentPath.length() - File.separator.length());

                }
                currentPath = currentPath.substring(0,
                    currentPath.lastIndexOf(File.separator));

                // The parent's entries are listed again. Its cursor was already advanced past the
                // child just finished, so the walk continues with the next sibling.
                entries = (new File(currentPath)).list();
                continue;
            }

            String fileName = entries[childIndexes[level]];
            File thisFile = new File(currentPath + File.separator +
                                     entries[childIndexes[level]]);

            boolean isDir = false;
            if (verbose)
                System.
                    out.println((decodeString(
                        "")) + currentPath +
                                File.separator +
                                entries[childIndexes[level]]);
            // Directories never reach the pattern test below. Depending on the flags, they are
            // descended into, returned unfiltered, or skipped.
            isDir = thisFile.isDirectory();

            if (isDir)
            {
                if (recurse || includeDirs)
                {
                    // In recurse-only mode the directory is entered silently: the cursor moves
                    // past it, the depth grows, and the new level starts at entry 0.
                    if ( (recurse) && (!includeDirs))
                    {
                        try
                        {
                            currentPath = thisFile.getCanonicalPath();
                        }
                        catch (Exception e)
                        {
                            System.
                                err.println(decodeString(""));
                            currentPath = thisFile.getAbsolutePath();
                        }
                        childIndexes[level]++;
                        level++;
                        childIndexes[level] = 0;
                        entries = (new File(currentPath)).list();
                        continue;
                    }

                    if (recurse)
                    {
                        if (includeDirs)
                        {
                            try
                            {
                                currentPath = thisFile.getCanonicalPath();
                            }
                            catch (Exception e)
                            {
                                currentPath = thisFile.getAbsolutePath();
                            }
                            childIndexes[level]++;
                            // With both flags set, the directory itself is returned and the walk
                            // also steps into it. The next fetch therefore starts with the
                            // directory's own children.
                            nextFile = thisFile;
                            needsFetch = false;
                            found = true;
                            level++;
                            childIndexes[level] = 0;
                            entries = (new File(currentPath)).list();
                            break;
                        }
                    }
                    else if (includeDirs)
                    {
                        // With includeDirs alone, the directory is returned but not entered.
                        childIndexes[level]++;
                        nextFile = thisFile;
                        needsFetch = false;
                        found = true;
                        break;
                    }

                }
                else
                {
                    childIndexes[level]++;
                    continue;
                }
            }

            boolean match = false;
            if (matchFullPath)
                match = matchesPattern(new String(pattern), thisFile.getPath());
            else
                match = matchesPattern(new String(pattern), thisFile.getName());
            if (match)
            {
                childIndexes[level]++;
                nextFile = thisFile;
                needsFetch = false;
                found = true;
                break;
            }

            // A non-matching file just advances the cursor, and the loop goes on.
            childIndexes[level]++;
        }
        // Only a walk that climbed above the root gets here with level -1. It then ends for good,
        // with found false and no further fetching.
        if (level != -1)
            return;
        nextFile = null;
        found = false;
        needsFetch = false;
    }

    /**
     * Checks a name against alternatives separated by '|', case-sensitively. '?' matches exactly
     * one character and '*' matches any run of characters.
     */
    public boolean matchesPattern(String pattern, String name)
    {
        int p = 0;
        int n = 0;

        while (true)
        {
            boolean noMorePats = (p >= pattern.length() ||
                                  pattern.charAt(p) == '|');
            boolean noMoreNames = (n >= name.length());

            if ( (noMoreNames) && (noMorePats))
                return true;

            // A mismatch, or running out of name or pattern before the other, falls through to the
            // next alternative.
            if ( (!noMoreNames) && (!noMorePats))
            {
                if (pattern.charAt(p) == '?')
                {
                    p++;
                    n++;
                    continue;
                }

                if (pattern.charAt(p) == '*')
                {
                    int oldN = n;
                    int thisNameLen = name.length();

                    p++;

                    // Remaining suffixes are tried from longest start index to shortest. For
                    // "*.htm" against "a.htm", the suffixes "", "m", "tm", "htm" fail and ".htm"
                    // matches, so the result is true.
                    for (n = thisNameLen; n >= oldN; n--)
                        if (matchesPattern(pattern.substring(p),
                                           name.substring(n))) // try to match it now...
                            return true;
                }
                else if (pattern.charAt(p) == name.charAt(n))
                {
                    p++;
                    n++;
                    continue;
                }
            }

            // this alternative failed; try the next one after '|'
            p = pattern.indexOf('|', p);
            // No '|' remains, so every alternative has failed.
            if (p == -1)
                return false;
            p++;
            // The name index resets to 0 because each alternative is matched against the whole
            // name.
            n = 0;
        }
    }

    /**
     * Takes a string encoded in xor key and returns decodes contents.
     */
    private static String decodeString(String xorString)
    {
        // XORs each character with one of five key characters chosen by position mod 5. Applying
        // it twice returns the input unchanged.
        char[] carray = xorString.toCharArray();
        for (int i = 0, len = carray.length; i < len; i ++)
        {
            int xor;
            switch (i % 5)
            {
                case 0: xor = 14; break;
                case 1: xor = '~'; break;
                case 2: xor = '0'; break;
                case 3: xor = 'k'; break;
                default: xor = 'y'; break;
            }

            carray[i] = (char)(carray[i] ^ xor);
        }
        return new String(carray);
    }
}
