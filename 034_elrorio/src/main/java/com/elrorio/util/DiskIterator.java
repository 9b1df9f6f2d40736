package com.elrorio.util;

import java.io.File;
import java.util.Enumeration;

/**
 * The iterator iterates over files and dirs in the disk path.
 * This iterator CANNOT handle very deep recursion (about a 100 directories deep).
 * The space complexity of this iterator depends on the depth of the recursion.
 * The time complexity should be bounded by the number of files within the path.
 *
 *  ======================
 *  NOTE: to turn on debugging DEBUG must be set to true.
 *  ======================
 */
public class DiskIterator implements Enumeration
{
    static boolean   DEBUG           = false;
    public static    int MAX_RECURSE     = 100; // cannot recurse deeper than this dir hierarchy
    public static    int MAX_FILES_IN_DIR = 1000;
 // data
 String  dir       =  null; // the path dir.
 String  currdir   =  null; // the curr path of the dir.
 int     hier      = 0;     // the curr hier (level within the path).
 int     []pos     = new int[MAX_RECURSE];
    // the curr pos (index of file) reached within the curr dir.
 boolean recurse; // whether or not to recurse the specified directory/fullpath.
 boolean dirs;    // whether or not to list directories
 boolean matchdirs; // whether or not to match pattern along full Path of files (else just the filename)
 String  filter;  // filter with which to match for files/dirs
 boolean hasMore    = false; // if the enumerator has more members
 File    nextFile   = null;  // the next file that satisifes filter requirement
 boolean consumed   = true;  // whether nextFile has already been returned
 String [] list     = null;  // currently list of files in the curr (hierarchical) dir.
 
 private static final String[] strings = {
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars("")),
     xorDecode(toXorChars(""))
    };

 /**
  * Create new iterator.
  * @param path the directory path to iterator through.
  * @param filter the filter to describe file matching pattern
  * @param recurse recurse sub directories (<code>false</code> means no recursion).
  * @param fulldirs list directories too.
  * @param matchAll whether or not to use the full path of files in matching
  *                 pattern to filter.
  */
 public DiskIterator( String path, String filter, boolean recurse,
  boolean fulldirs, boolean matchAll)
 {
  File f = new File( path );
  try
  {
   dir = f.getCanonicalPath();
  }
  catch (Exception e)
  {
   System.err.println(strings[4]);
   dir = f.getAbsolutePath();
  }
  
  currdir = new String(dir); // start with the original dir.
  for(int i=0;i<MAX_RECURSE;i++) pos[i] = 0;
     
  this.filter     = new String( filter );
  this.recurse    = recurse;
  this.dirs       = fulldirs;
  this.matchdirs  = matchAll;
  
  File rf = new File( dir ); // get the base file for the path.
  list  = rf.list(); // get the list of files at the base dir .
  
  if (DEBUG)
  {
   try
   {
    System.out.print(strings[3] + rf.getCanonicalPath());
   }
   catch (Exception e)
   {
    System.err.println(strings[4]);
    System.out.println(strings[0] + rf.getAbsolutePath());
   }
   System.out.print( (recurse ? strings[8] : "") );
   System.out.print( (fulldirs ? strings[6] : "") );
   System.out.print( (matchAll ? strings[2] : "") );
   System.out.println(strings[5]
    + list.length + strings[7] );
   System.out.println(strings[1] +  filter );
  }
 }
 
 /* Enumeration implementation */
 public Object nextElement() // returns the next in the enumeration
 {
  if (consumed) doNext(); // find next if this one has been consumed already
  consumed = true; // mark the next file as used (and now in future consumed)
  return nextFile;
 }
 public boolean hasMoreElements() // returns true if there are more elements
 {
  if (consumed) doNext(); // find next if this one has been consumed already
  return hasMore;
 }
 /**
  * Finds the next matching item.
  * Loops while the next file is consumed, until an unconsumed one
  * is encountered or the listing is exhausted. Structure of doNext is as such :
  * 
  * <em><code>while( has more dirs/files to find and consumed )</code></em>
  * <code>
  * 
  *   <em>check if item (file/dir) that is being pointed to meets requirements</em>
  *       <em><code>(can we traverse deeper (dirs), doesn't match filter (files),
  *          etc)</code></em>
  * 
  *   <em>set up curr file to point to the file that will meet
  *       requirments, when item is available</em>
  * </code>
  * <code>
  * 
  *   <em>advance to next item in dir listing
  *       and adjust curdir and hier (if necessary)...
  *   </em>
  * </code>
  */
 private void doNext()
 {
  if(DEBUG)
  {
   System.out.println(strings[11] + currdir);
  }
  while ( hier != -1
        // have not wandered to the end of the sub dirs reachable in
        // starting dir (recurse) (-1 indicates at end)
      &&
      consumed // the nextfile must have been consumed for there to be room
      // for another file to be stored in the newly consumable (container).
      )
  {
   if(DEBUG)
   {
    System.out.println(strings[10] + currdir);
    System.out.println(strings[12]
           + Integer.toString(hier));
    System.out.println(strings[1] + filter);
    System.out.println(strings[13]
           + Integer.toString(pos[hier])
           );
   }
   if (pos[hier] !=  list.length)
   {  // check if there are more files in current dir.
    File f = null;
    String sf = list[pos[hier]];
    f  = new File(currdir + File.separator + list[pos[hier]] );
    if(DEBUG)
    {
     System.out.println(strings[9] +
              currdir + File.separator +
            list[pos[hier]] );
    }
    if(f.isDirectory())
    {
     if(!recurse && !dirs)
     { // not interested in dirs or recursion
      pos[hier]++;
      continue;
     }
     else if(recurse && !dirs)
     { // want everything, but just files
      try
      {
       currdir   = f.getCanonicalPath(); // open the next dir.
      }
      catch (Exception e )
      {
       System.err.println(strings[4]);
       currdir   = f.getAbsolutePath();
      }
      pos[hier] ++; // ensure that the current will advance to new dir
      hier ++; // go deeper
      pos[hier] = 0; // reset hier position for new dir.
      list = new File(currdir).list(); // get all child files/dirs of new dir
      continue; // keep searching for a file (nextFile) to return
     }
     else if(!recurse && dirs)
     {// want just dirs, but no recursion is permitted
      // ensure that we won't keep re-considering this dir, get to next.
      pos[hier] ++;
      nextFile   = f; // make the dir, nextFile, to be returned
      consumed   = false;
      hasMore = true;
      return; // okay it has more (nextFile is the dir) and
      // is unconsumed
     }
     else // want everything, so just set the dir as the nextFile
     {
      try
      {
       currdir   = f.getCanonicalPath(); // open the next dir.
      }
      catch (Exception e )
      {
       currdir   = f.getAbsolutePath();
      }
      pos[hier] ++;
      nextFile   = f; // make the dir, nextFile, to be returned
      consumed   = false;
      hasMore = true;
      hier ++; // go deeper (recurse)
      pos[hier] = 0; // reset hier position for new dir.
      list = new File(currdir).list(); // get all child files/dirs of new deeper dir
      return;
     }
    }
    else // not a dir, just a plain file
    {
     boolean matches = false;
     if(matchdirs) // match must be determined along the full path
     {
      matches = this.match(new String(filter), f.getPath());
     }
     else // match must be made against filename only
     {
      matches = this.match(new String(filter), f.getName());
     }
     if (matches)
     {
      pos[hier] ++;
      nextFile = f; // this is why the enumeration exists.
      consumed   = false;
      hasMore = true;
      return;
     }
     else
     { // file does not meet filter pattern requirements
      pos[hier] ++;
     }
    }
   }
   else // no more file in the current dir. Return to the parent
   {
    hier --;
    if (hier < 0) break;
    if (currdir.endsWith(File.separator))
    {
     currdir = currdir.substring(0,
           currdir.length()- File.separator.length());
    }
    currdir = currdir.substring(0,currdir.lastIndexOf(File.separator));
    list = new File(currdir).list(); // get all child files/dirs of the parent dir
   }
  }

  if (hier == -1) // the hier of the base dir < 0
  {
   nextFile = null;
   hasMore = false;
   consumed = false;
  }
 }


 /** Check to see if a string matches pattern. Returns true on match,
 * returns false on no matches.
 *
 * NOTE: Assumes that "?" character refers to exactly one character.
 *   "*" refers to zero or more characters.
 *
 * Multiple alternative patterns can be delimited via the | symbol.
 *
 * Note: There is no optional (?) char.
 *
 * @param FILE the filter pattern, possibly holding alternatives delimited by |.
 * @param pattern the string to test against the filter.
 *
 * @return true if successful match, false on no match.
 */
 public boolean match(String FILE, String pattern)
 {
  int f =0;

  while (true)
  {
   int p=0;
   while (true)
   {
    // walk thru the FILEs ... until the end of both strings is reached
    boolean fEnd = (p>=pattern.length());
    boolean fEnd2= (f>=FILE.length() || FILE.charAt(f)=='|');
    if (fEnd && fEnd2) return true;

    else if (fEnd || fEnd2) break;
    // handle 1 char wildcards first
    else if (FILE.charAt(f) == '?')
    {
     p++;
     f++;
     continue;
    }
    if (FILE.charAt(f) == '*')
    {
     // make sure the string after the star is found somewhere
     // in the remainder of the input
     String substring = FILE.substring(++f);
     for(int i=pattern.length(); i>=p; --i)
     {
      if (match(substring,pattern.substring(i))) return true;
     }
     break;
    }
    else if (FILE.charAt(f) != pattern.charAt(p)) break;
    f++;
    p++;
   }

   f = FILE.indexOf('|',f);
   // the comparison may have failed because the matching alternative
   // is listed after the one that was just tried
   if (f == -1) return false; // there is no next alternative to compare
   f++;
  }
 }

    private static char[] toXorChars(String str)
    {
        char ret[] = str.toCharArray();
        if(ret.length < 2)
            ret[0] = (char)(66 ^ ret[0]);
        return ret;
    }
    private static String xorDecode(char str[])
    {
        for(int i = 0; i < str.length; i++)
        {
            int xor = 66;
            switch(i % 5)
            {
            case 0: // '\0'
                xor = 89;
                break;

            case 1: // '\001'
                xor = 73;
                break;

            case 2: // '\002'
                xor = 82;
                break;

            case 3: // '\003'
                xor = 83;
                break;
            }
            str[i] = (char)(str[i] ^ xor);
        }

        return (new String(str)).intern();
    }
}
