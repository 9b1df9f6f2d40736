package com.elrorio.util;

import java.io.File;
import java.util.Enumeration;

public class DiskIterator implements Enumeration {
    static boolean DEBUG = false;
    public static int MAX_RECURSE = 100;
    public static int MAX_FILES_IN_DIR = 1000;
    
    // private members
    String dir = null;
    String currdir = null;
    int hier = 0;   // hierarchy count;
    int[] pos = new int[MAX_RECURSE];   // MAX_RECURSE indexs, one for each hierarchy
    boolean recurse;
    boolean dirs;
    boolean matchdirs;
    String filter;
    
    boolean hasMore = false;
    File nextFile = null;
    
    boolean consumed = true;
    String[] list = null;
    
    private static final String[] messages = {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))
    };
    
    /*
     * @param path Directory name
     *
     */
    public DiskIterator(String path, String filterString, boolean recurse, boolean dirsInEnumeration, boolean matchdirs) {
        File newdir = new File(path);
        
        try {
            this.dir = newdir.getCanonicalPath();
        } catch (Exception e) {
            System.err.println(messages[2]);
            this.dir = newdir.getAbsolutePath();
        }
        this.currdir = new String(dir);
        
        for (int i=0; i<MAX_RECURSE; i++)
            pos[i] = 0;
        
        this.filter = new String(filterString);
        this.recurse = recurse;
        this.dirs = dirsInEnumeration;
        this.matchdirs = matchdirs;
        File diter = new File(dir);
        
        this.list = diter.list();
        if (DEBUG) {
            try {
                System.out.print(messages[9] + diter.getCanonicalPath());
            } catch (Exception e) {
                System.err.println(messages[2]);
                System.out.println(messages[8] + diter.getAbsolutePath());
            }
            
            System.out.print(recurse?messages[12]:"");
            System.out.print(dirsInEnumeration?messages[7]:"");
            System.out.print(matchdirs?messages[10]:"");
            System.out.print(messages[13]);
            System.out.print(list.length);
            System.out.println(messages[11]);
            System.out.println(messages[5] + filterString);
        }
        
    }
    
    public Object nextElement() {
        if (consumed)
            doNext();
        
        consumed = true;
        return nextFile;
        
    }
    
    
    public boolean hasMoreElements() {
        if (consumed)
            doNext();
        return hasMore;
    }
    
    
    private void doNext() {
        if (this.DEBUG) {
            System.out.println(messages[4] + currdir);
        }
        while (this.hier != -1 && this.consumed) {
            if (this.DEBUG) {
                System.out.println(messages[0]+ currdir);
                System.out.println(messages[3] + Integer.toString(this.hier));
                System.out.println(messages[5] + this.filter);
                System.out.println(messages[1] + Integer.toString(this.pos[this.hier]));
                
                
            }
            if (this.pos[this.hier] == this.list.length) {
                
                this.hier --;
                if (this.hier < 0)
                    break;
                if (this.currdir.endsWith(File.separator))
                    this.currdir  = this.currdir.substring(0, this.currdir.length() - File.separator.length());
                this.currdir  = this.currdir.substring(0, this.currdir.lastIndexOf(File.separator));
                this.list = (new File(this.currdir)).list();
                continue;
            }
            String tempFileName = this.list[this.pos[this.hier]];
            File temp = new File(currdir+File.separator+this.list[this.pos[this.hier]]);
            if (this.DEBUG)
                System.out.println(messages[6] + currdir+File.separator+this.list[this.pos[this.hier]]);
            if (temp.isDirectory()) {
                if ( !this.recurse && !this.dirs) {//dont recurse, dont include dirs in iteration
                    this.pos[this.hier] ++;
                    continue;
                } else if (this.recurse && !this.dirs) {//recurse, dont include dirs in iteration
                    try {
                        this.currdir = temp.getCanonicalPath();
                    } catch (Exception e) {
                        System.err.println(messages[2]);
                        this.currdir = temp.getAbsolutePath();
                    }
                    this.pos[this.hier] ++;
                    this.hier++;
                    this.pos[this.hier] = 0;
                    this.list = (new File(this.currdir)).list();
                } else if (!this.recurse && this.dirs) {//dont recurse, include dirs in iteration
                    this.pos[this.hier] ++;
                    this.nextFile=temp;
                    this.consumed = false;
                    this.hasMore = true;
                    continue;
                } else {//recurse, include dirs in iteration
                    try {
                        this.currdir = temp.getCanonicalPath();
                    } catch (Exception e) {
                        this.currdir = temp.getAbsolutePath();
                    }
                    this.pos[this.hier] ++;
                    this.nextFile=temp;
                    this.consumed = false;
                    this.hasMore = true;
                    this.hier++;
                    this.pos[this.hier] = 0;
                    this.list = (new File(this.currdir)).list();
                    
                    return;
                }
                
            } else {
                boolean matched=false;
                int extpos = 0;
                if (this.matchdirs) {
                    matched = match(new String(this.filter), temp.getPath());
                } else {
                    matched = match(new String(this.filter), temp.getName());
                }
                if (matched) {
                    this.pos[this.hier] ++;
                    this.nextFile=temp;
                    this.consumed = false;
                    this.hasMore = true;
                    return;
                }
                this.pos[this.hier] ++;
            }
        } // while
        if(this.hier == -1) {
            this.nextFile = null;
            this.hasMore = false;
            this.consumed = false;
        }
    }
    
    
    /*
     * Matches data against '|'-separated alternatives supporting '?' and '*' wildcards.
     */
    public boolean match(String reg, String data) {
        int regPos = 0;
        int curData;
        boolean isDataEnd;
        boolean isRegEnd;
        do {
            curData = 0;
            while(true) {
                isDataEnd = curData >= data.length();
                isRegEnd = regPos >= reg.length() || reg.charAt(regPos) == '|';
                if (isDataEnd && isRegEnd) {
                    return true;
                }
                if (isDataEnd || isRegEnd) {
                    break;
                }
                if (reg.charAt(regPos) != '?') {
                    if (reg.charAt(regPos) == '*') {
                        regPos++;
                        for (int curData1 = data.length(); curData1 >= curData; curData1--) {
                            if (match(reg.substring(regPos), data.substring(curData1)))
                                return true;
                        }
                        break;
                    }
                    if (reg.charAt(regPos) != data.charAt(curData))
                        break;
                }
                regPos++;
                curData++;
            }
            
            regPos = reg.indexOf('|', regPos);
            if (regPos == -1)
                return false;
            regPos++;
        } while(true);
    }
    
    
    
    private static char [] toXorChars(String str) {
        char [] arr = str.toCharArray();
        if(arr.length < 2)
            arr[0] ^= 27;
        return arr;
    }
    
    private static String xorToString(char [] arr) {
        for (int i = 0, cnt = arr.length; i < cnt; i++) {
            int xorChar = 0;
            switch (i % 5) {
                case 0: xorChar = 0x19; break;
                case 1: xorChar = 0x26; break;
                case 2: xorChar = 0x42; break;
                case 3: xorChar = 0x5e; break;
                default: xorChar = 0x1b;
            }
            arr[i] ^= xorChar;
        }
        return new String(arr).intern();
    }
    
    
}
