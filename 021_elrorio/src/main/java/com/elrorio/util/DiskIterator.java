package com.elrorio.util;

import java.io.File;
import java.util.Enumeration;

public class DiskIterator implements Enumeration {

  /**
   * if the DEBUG flag is true, then this class tends to print lots of information to stdout
   */
  static boolean DEBUG = false;

  /** defines the maximum depth that the DiskIterator will recurse into directories */
  public static int MAX_RECURSE = 100;

  public static int MAX_FILES_IN_DIR = 1000;

  //the directory passed in
  String dir = null;
  //used to hold the directory that we are searching
  String currdir = null;
  //used to specify where in the recursion we are
  int hier = 0;
  //this will hold the position of the search in each directory level
  int[] pos = new int[MAX_RECURSE];
  boolean recurse;
  boolean dirs;
  boolean matchdirs;
  String filter;

  //next filename to report
  boolean hasMore = false;
  File nextFile = null;
  boolean consumed = true; //has the pending result already been handed out
  String[] list = null;

  private static final String[] debugMessages = {
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars("")),
      unscramble(toScrambledChars(""))
  };

  public DiskIterator(String st, String filter, boolean recurse, boolean dirs,
      boolean matchdirs) {
    //If we were passed a relative file path, make it canonical, and then get the directory name
    File x = new File(st);
    try {
      dir = x.getCanonicalPath();
    } catch (Exception e) { //if we can't get the canonical path, back off to the absolute path.
      System.err.println(debugMessages[4]);
      dir = x.getAbsolutePath();
    }
    currdir = new String(dir);
    //reset the search position at every level
    for (int i = 0; i < MAX_RECURSE; i++) {
      pos[i] = 0;
    }
    this.filter = new String(filter);
    this.recurse = recurse;
    this.dirs = dirs;
    this.matchdirs = matchdirs;

    File rootdir = new File(dir);
    list = rootdir.list();
    if (DiskIterator.DEBUG) {
      try {
        System.out.print(debugMessages[12] + rootdir.getCanonicalPath());
      } catch (Exception e) {
        //print out a message if we couldn't get the actual canonical path, and print the absolutePath
        System.err.println(debugMessages[4]);
        System.out.println(
            debugMessages[10] + rootdir.getAbsolutePath());
      }
      System.out.print(recurse ? debugMessages[13] : "");
      System.out.print(dirs ? debugMessages[9] : "");
      System.out.print(matchdirs ? debugMessages[11] : "");
      System.out.print(debugMessages[8]);
      System.out.print(list.length);
      System.out.println(debugMessages[7]);
      System.out.println(debugMessages[1] + filter);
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

  private void doNext() {
    if (DiskIterator.DEBUG) {
      System.out.println(debugMessages[0] + currdir);
    }
    while (hier != -1 && consumed) //while we still have something we need to search
    {
      if (DiskIterator.DEBUG) {
        System.out.println(debugMessages[3] + currdir);
        System.out.println(
            debugMessages[5] + Integer.toString(hier));
        System.out.println(debugMessages[1] + filter);
        System.out.println(
            debugMessages[2] + Integer.toString(pos[hier]));
      }
      if (pos[hier] != list.length) //if we have not finished searching this directory
      {
        //try to get the file information for this file
        String name = list[pos[hier]];
        File file = new File(currdir + File.separator + list[pos[hier]]);
        if (DiskIterator.DEBUG) {
          System.out.println(
              debugMessages[6] + currdir + File.separator +
                  list[pos[hier]]);
        }
        if (file.isDirectory()) {
          if (!recurse && !dirs) {
            pos[hier] = pos[hier] + 1;
            continue; //we are supposed to skip all directories, so jump to the next element
          } else if (recurse && !dirs) //dir could contain something good
          {
            try {
              currdir = file.getCanonicalPath();
            } catch (Exception e) {
              System.err.println(debugMessages[4]);
              currdir = file.getAbsolutePath();
            }
            pos[hier] = pos[hier] + 1;
            hier++;
            pos[hier] = 0;
            list = new File(currdir).list();
            continue; //dir could contain something good
          }
          //output the directory without descending into it
          else if (!recurse && dirs) {
            pos[hier] = pos[hier] + 1;
            nextFile = file;
            consumed = false;
            hasMore = true;
            continue;
          } else {
            try {
              currdir = file.getCanonicalPath();
            } catch (Exception e) {
              currdir = file.getAbsolutePath();
            }
            pos[hier] = pos[hier] + 1;
            nextFile = file;
            consumed = false;
            hasMore = true;
            hier++;
            pos[hier] = 0;
            //next call will start searching in this directory.
            list = new File(currdir).list();
            break;
          }
        }

        //if it is not a directory, it is a file.  Try to match it to the filter
        boolean match = false;
        if (matchdirs) {
          match = match(new String(filter), file.getPath());
        } else {
          match = match(new String(filter), file.getName());
        }

        if (match) {
          //if it matched the filter, save the next file, mark it as valid and break out of the while loop.
          pos[hier] = pos[hier] + 1;
          nextFile = file;
          consumed = false;
          hasMore = true;
          break; //break out of the while loop match
        } else {
          pos[hier] = pos[hier] + 1;
          continue; //try to match the next file in the list
        }

      } else {
        //this directory is finished, back up a level in the hierarchy.
        hier--;
        if (hier < 0) {
          //we have reached the end of the traversal
          break; //breaks out of the while loop
        }
        //remove the last portion of the currdir to get the previous dirname
        if (currdir.endsWith(File.separator)) {
          currdir =
              currdir.substring(0, currdir.length() - File.separator.length());
        }
        currdir = currdir.substring(0, currdir.lastIndexOf(File.separator));
        list = new File(currdir).list();
      }
    }

    //If the search is finished, mark hasMore as false.
    if (hier == -1) {
      nextFile = null;
      hasMore = false;
      consumed = false;
    }
  }

  /**
   * Determines if a string matches a given pattern. In this model there are two special symbols:
   * <p>
   * ? - means any character, * - means anything
   * <p>
   * The pattern string can also have terms separated by | i.e. (*.shtml|*.xml|index.html);
   * what will match this pattern is any filename that ends in .shtml or .xml or is named
   * index.html
   * @param pattern the pattern string
   * @param test    the string to match to the pattern
   * @return a boolean value indication whether test matches pattern
   */
  public boolean match(String pattern, String test) {
    int x = 0, y = 0;
    while (true) {
      while (true) {
        boolean EOF_test = (y >= test.length());
        boolean EOF_pat = (x >= pattern.length() || pattern.charAt(x) == '|');
        if (EOF_test && EOF_pat) {
          return true;
        } else if (EOF_test || EOF_pat) {
          break; //this term did not match, try the next one
        }
        //try the ? wild card
        if (pattern.charAt(x) == '?') {
          ++x;
          ++y;
        }
        //try the * wildcard
        else if (pattern.charAt(x) == '*') {
          ++x;
          //if it matches at any point from the rest of the word left.
          int test_pnt = test.length();
          while (test_pnt >= y) {
            if (match(pattern.substring(x), test.substring(test_pnt))) {
              return true;
            }
            test_pnt--;
          }
          break; //this pattern did not match the test, quit the loop and try the next one
        }//try a matching character
        else if (pattern.charAt(x) == test.charAt(y)) {
          ++x;
          ++y;
        } else {
          break;
        }//if we have reached this point then we are not equal.
      }
      //go to the next pattern term.
      x = pattern.indexOf('|', x);
      if (x == -1) {
        return false;
      }
      x++;
      y = 0;
    }
  }

  private static char[] toScrambledChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ '\u001B');
    }
    return chars;
  }

  private static String unscramble(char[] chars) {
    for (int i = 0, l = chars.length; i < l; ++i) {
      switch (i % 5) {
        case 0:
          chars[i] = (char) (chars[i] ^ 101);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 18);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 73);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 4);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 27);
          break;
      }
    }
    return new String(chars).intern();
  }
}
