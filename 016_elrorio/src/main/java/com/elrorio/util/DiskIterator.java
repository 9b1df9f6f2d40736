package com.elrorio.util;

import java.io.File;
import java.util.Enumeration;

public class DiskIterator implements Enumeration
{
    static boolean DEBUG = false;

    public static int MAX_RECURSE = 100;
    public static int MAX_FILES_IN_DIR = 1000;

    String dir = null;
    String currdir = null;
    int hier = 0;
    int[] pos = new int[MAX_RECURSE];
    boolean recurse;
    boolean dirs;
    boolean matchdirs;
    String filter;
    boolean hasMore = false;
    File nextFile = null;
    boolean consumed = true;
    String[] list = null;

    public DiskIterator(String dirname, String filter, boolean recurse, boolean dirs, boolean matchdirs)
    {
        File fil = new File(dirname);
        try { this.dir = fil.getCanonicalPath(); }
        catch(Exception e)
        {
            System.err.println(encodedStrings[1]);
            this.dir=fil.getAbsolutePath();
        }
        this.currdir = new String(this.dir);

        for (int i=0; i<MAX_RECURSE; this.pos[i++] = 0)
        { }

        this.filter = new String(filter);
        this.recurse = recurse;
        this.dirs = dirs;
        this.matchdirs = matchdirs;

        fil = new File(this.dir);
        this.list = fil.list();

        if (DEBUG)
        {
            try { System.out.print(encodedStrings[9] + fil.getCanonicalPath()); }
            catch(Exception e)
            {
                System.err.println(encodedStrings[1]);
                System.out.println(encodedStrings[10]+fil.getAbsolutePath());
            }
            System.out.print((recurse ? encodedStrings[8] : ""));
            System.out.print((dirs ? encodedStrings[13] : ""));
            System.out.print((matchdirs ? encodedStrings[7] : ""));
            System.out.print(encodedStrings[12]);
            System.out.print(list.length);
            System.out.println(encodedStrings[11]);
            System.out.println(encodedStrings[3]+filter);
        }
    }

    public Object nextElement()
    {
        if (this.consumed) doNext();
        this.consumed=true;
        return this.nextFile;
    }

    public boolean hasMoreElements()
    {
        if (this.consumed) doNext();
        return this.hasMore;
    }

    private void doNext()
    {
        if (DEBUG) System.out.println(encodedStrings[2]+this.currdir);
        while ((this.hier != -1) && this.consumed)
        {
            if (DEBUG)
            {
                System.out.println(encodedStrings[4]+this.currdir);
                System.out.println(encodedStrings[6]+Integer.toString(this.hier));
                System.out.println(encodedStrings[3]+this.filter);
                System.out.println(encodedStrings[0]+Integer.toString(this.pos[this.hier]));
            }

            if (this.pos[this.hier] != this.list.length)
            {
                String fname = this.list[this.pos[this.hier]];
                File fil = new File(this.currdir + File.separator + this.list[this.pos[this.hier]]);
                if (DEBUG) System.out.println(encodedStrings[5]+this.currdir + File.separator + this.list[this.pos[this.hier]]);

                if (fil.isDirectory())
                {
                    if (!this.recurse && !this.dirs)
                    {
                        this.pos[this.hier]++;
                    }
                    else if (this.recurse && !this.dirs)
                    {
                        try { this.currdir = fil.getCanonicalPath(); }
                        catch(Exception e)
                        {
                            System.err.println(encodedStrings[1]);
                            this.currdir = fil.getAbsolutePath();
                        }
                        this.pos[this.hier]++;

                        this.hier++;
                        this.pos[this.hier] = 0;
                        this.list = new File(this.currdir).list();
                    }
                    else if (!this.recurse && this.dirs)
                    {
                        this.pos[this.hier]++;
                        this.nextFile = fil;
                        this.consumed = false;
                        this.hasMore = true;
                    }
                    else
                    {
                        try { this.currdir = fil.getCanonicalPath(); }
                        catch(Exception e) { this.currdir = fil.getAbsolutePath(); }
                        this.pos[this.hier]++;
                        this.nextFile = fil;
                        this.consumed = false;
                        this.hasMore = true;

                        this.hier++;
                        this.pos[this.hier] = 0;
                        this.list = new File(this.currdir).list();
                        return;
                    }
                }
                else
                {
                    boolean ok;
                    if (this.matchdirs) ok =match(new String(this.filter), fil.getPath());
                    else ok = match(new String(this.filter), fil.getName());

                    if (ok)
                    {
                        this.pos[this.hier]++;
                        this.nextFile = fil;
                        this.consumed = false;
                        this.hasMore = true;
                        return;
                    }
                    else
                    {
                        this.pos[this.hier]++;
                    }
                }
            }
            else
            {
                this.hier--;
                if (this.hier >=0)
                {
                    if (this.currdir.endsWith(File.separator))
                        this.currdir = this.currdir.substring(0, this.currdir.length()-File.separator.length());
                    this.currdir = this.currdir.substring(0, this.currdir.lastIndexOf(File.separator));
                    this.list = new File(this.currdir).list();
                }
                else break;
            }
        }

        if (this.hier == -1)
        {
            this.nextFile = null;
            this.hasMore = false;
            this.consumed=false;
        }
    }

    public boolean match(String filter, String fname)
    {
        int i, j = 0;
        boolean match, star;
        for (;;)
        {
            for (i = 0;; i++, j++)
            {
                match = (i >= fname.length());
                star = (j >= filter.length()) || (filter.charAt(j) == '|');
                if (match && star) return true;
                else if (match || star) break;
                else if (filter.charAt(j) == '*')
                {
                    j++;
                    for (int k = fname.length(); k >= i; k--)
                    {
                        if (match(filter.substring(j), fname.substring(k)))
                            return true;
                    }
                    break;
                }
                else if (filter.charAt(j) != '?' && filter.charAt(j) != fname.charAt(i)) break;
            }
            // try the next '|'-separated alternative
            j = filter.indexOf('|', j);
            if (j == -1) return false;
            j++;
        }
    }

    private static final String[] encodedStrings =
    {
        decodeString(decodeCharArray("")), decodeString(decodeCharArray("")),
        decodeString(decodeCharArray("")), decodeString(decodeCharArray("")),
        decodeString(decodeCharArray("")), decodeString(decodeCharArray("")),
        decodeString(decodeCharArray("")), decodeString(decodeCharArray("")),
        decodeString(decodeCharArray("")), decodeString(decodeCharArray("")),
        decodeString(decodeCharArray("")), decodeString(decodeCharArray("")),
        decodeString(decodeCharArray("")), decodeString(decodeCharArray(""))
    };
    private static char[] decodeCharArray(String encoded)
    {
        char[] decoded = encoded.toCharArray();
        if (decoded.length < 2) decoded[0] = (char)(decoded[0] ^ 41);
        return decoded;
    }

    private static String decodeString(char[] encoded)
    {
        char[] encryptKey = {76, 3, 124, 108, 41};
        for (int i = 0, np = encryptKey.length, n = encoded.length; i < n; i++)
        {
            encoded[i] = (char)(encoded[i] ^ encryptKey[i % np]);
        }
        return new String(encoded).intern();
    }
}
