package com.elrorio.util;

import java.io.File;
import java.util.Enumeration;

/**
 * Enumerates the files below a root directory whose names match a wildcard filter,
 * optionally recursing into subdirectories and returning the directories themselves.
 */
public class DiskIterator implements Enumeration {
  static boolean DEBUG = false;
  public static int MAX_RECURSE = 100;
  public static int MAX_FILES_IN_DIR = 1000;

  String dir = null;
  String currdir = null;
  int hier = 0;
  /**
   * One cursor per directory depth, indexed by hier; the walk can go at most MAX_RECURSE - 1
   * levels below the root.
   */
  int[] pos = new int[MAX_RECURSE];
  boolean recurse;
  boolean dirs;
  boolean matchdirs;
  String filter;
  boolean hasMore = false;

  File nextFile = null;
  /**
   * True while no found entry is waiting, so the next call must search; doNext clears it when it
   * stops on an entry.
   */
  boolean consumed = true;

  /**
   * Holds the listing of currdir only; on returning to a parent, the parent is listed again and
   * resumed at that depth's saved cursor.
   */
  String[] list = null;


  public DiskIterator (String rootdir, String filter, boolean recurse, boolean dirs, boolean matchdirs) {
    File tmp = new File( rootdir );
    try {
      dir = tmp.getCanonicalPath();
    }
    catch (Exception e) {
      System.err.println("getCanonicalPath caused problem in DiskIterator, using getPath");
      dir = tmp.getAbsolutePath();
    }

    currdir = new String( dir );
    for (int i = 0 ; i < MAX_RECURSE ; i++)
      pos[i] = 0;

    this.filter = new String( filter );
    this.recurse = recurse;
    this.dirs = dirs;
    this.matchdirs = matchdirs;

    File currf = new File( dir );
    list = currf.list();

    if (DEBUG) {
      try {
        System.out.print( "DiskIterator : " + currf.getCanonicalPath() );
      }
      catch (Exception e) {
        System.err.println("getCanonicalPath caused problem in DiskIterator, using getPath");
        System.out.println("Created : " + currf.getAbsolutePath());
      }
      System.out.print( recurse ? " recurse " : "" );
      System.out.print( dirs ? " dirs " : "" );
      System.out.print( matchdirs ? " matchdirs " : "");
      System.out.print( ", ");
      System.out.print( list.length );
      System.out.println( " files found" );

      System.out.println( "Search pattern: " + filter );
    }
  }


  /**
   * Returns null once the walk is exhausted.
   */
  public Object nextElement() {//Enumeration
    if ( consumed ) doNext();
    consumed = true;
    return nextFile;
  }


  /**
   * Fetches ahead only when nothing is pending, so repeated calls do not skip entries.
   */
  public boolean hasMoreElements() {//Enumeration
    if ( consumed ) doNext();
    return hasMore;
  }


  /**
   * Advances to the next entry to return, leaving it in nextFile with consumed false, or ends the
   * walk with hier at -1.
   */
  private void doNext() {
    if (DEBUG) System.out.println( "Entered doNext : " + currdir);

    while ( (hier != -1) && consumed ) {
      if (DEBUG) {
        System.out.println("Looping : " + currdir);
        System.out.println("Hier : " + Integer.toString(hier));
        System.out.println("Search pattern: " + filter);
        System.out.println("Pos  : " + Integer.toString(pos[hier]));
      }
      if (pos[hier] != list.length) {
        String fn = list[pos[hier]];
        File f = new File( currdir + File.separator + list[pos[hier]] );

        if (DEBUG) System.out.println("Processing  : " + currdir+File.separator+list[pos[hier]]);
        //once we find a match, return from this method with info
        if ( f.isDirectory() ) {
          // Directories are never matched against the filter. Without recurse or dirs,
          // subdirectories are skipped entirely.
          if ( !recurse && !dirs ) {//not recurse, give back full names, don't go any deeper
            pos[hier]++;
            continue;
          }
          else
          if ( recurse && !dirs ) {//recurse, give back full names
            try {
              currdir = f.getCanonicalPath();
            }
            catch (Exception e) {
              System.err.println("getCanonicalPath caused problem in DiskIterator, using getPath");
              currdir = f.getAbsolutePath();
            }
            // Advance the parent's cursor before descending so that coming back resumes at the
            // next sibling.
            pos[hier]++;
            hier++;
            pos[hier] = 0;
            list = new File(currdir).list();
            continue;
          }
          else
          if ( !recurse && dirs ) {//special case : all the dirs in one directory, returned without matching
            pos[hier]++;
            nextFile = f;
            consumed = false;
            hasMore = true;
            // consumed is now false, so the loop ends and the directory is returned without
            // descending.
            continue;
          }
          else {//give back the directory and descend into it
            // Only recurse with dirs reaches here; the directory is returned now and its contents
            // on later calls.
            if ( recurse && dirs ) {//recurse
              try {
                currdir = f.getCanonicalPath();
              }
              catch (Exception e) {
                currdir = f.getAbsolutePath();
              }
            }
            pos[hier]++;
            nextFile = f;
            consumed = false;
            hasMore = true;
            hier++;
            pos[hier] = 0;
            list = (new File(currdir)).list();
            return;
          }
        }
        else {//a file; check it against the filter
          //match either the full path or the name only
          boolean doit = false;
          // With matchdirs the filter sees the whole path built from currdir, otherwise only the
          // file name.
          if ( matchdirs ) doit = match( new String(filter), f.getPath() );
          else doit = match( new String(filter), f.getName() );

          if (doit) {
            //found a file; give back the file path
            pos[hier]++;
            nextFile = f;
            consumed = false;
            hasMore = true;
            return;
          }
          else { //no match
            pos[hier]++;
            continue;
          }
        }
      }
      else {
        //reached end of list
        hier--;
        if (hier < 0) break;//we are at the end of the search, let's finish searching
        // Drop a trailing separator first, then cut the last path component: "/a/b" becomes "/a".
        if ( currdir.endsWith( File.separator ) ) currdir = currdir.substring( 0, currdir.length() - File.separator.length() );
        currdir = currdir.substring( 0, currdir.lastIndexOf( File.separator ) );
        //go up a level in the file system, switch the current directory
        File currf = new File( currdir );

        list = currf.list();
      }
    }

    // consumed stays false here, so later calls return null at once without walking again.
    if (hier == -1) { //no more files
      nextFile = null;
      hasMore = false;
      consumed = false;
    }
  }


  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
  // Wildcarding code - simple backtracking matching
  //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++

  /**
   * Boolean wildcard string matching mechanism - simple backtracking.
   * Understands wild card '?' match single char and '*' match arbitrary number of characters;
   * '|' separates alternative patterns.
   *
   * @return boolean
   * @param pattern String - pattern to be matched against
   * @param string String - string which is tested for match against the pattern parameter
   */
  public boolean match(String pattern, String string) {
    // Tries each '|'-separated alternative from the start of the string; "*.txt|*.log" matches
    // "a.log" through the second one.
    int p = 0;
	while( true ) {
	  int s = 0;
	  while( true ) {
  	    boolean sEnd = s >= string.length();
  	    boolean pEnd = p >= pattern.length() || pattern.charAt(p) == '|';

  	    if( sEnd && pEnd )
  		  return true;
    	if( sEnd || pEnd )
    	  break;
	    else if( pattern.charAt( p ) == '?' ) {
		  p++;
		  s++;
	    }
	    else if( pattern.charAt( p ) == '*' ) {
		  p++;
		  // '*' tries the tails of the string, shortest first, against the rest of the pattern.
		  for( int i = string.length(); i >= s; i-- ) {
	        if( match(pattern.substring( p ), string.substring( i )) )
	          return true;
	      }
  	      break;
	    }
	    else if( pattern.charAt( p ) != string.charAt( s ) ) {
  		  break;
  		}
	    else {
  		  p++;
  		  s++;
	    }
	  }
	  // try the next alternative, if any
	  p = pattern.indexOf( '|', p );
	  if( p == -1 )
	    return false;
	  p++;
	}
  }
}
