package com.elrorio;

import java.util.Arrays;
import java.util.Vector;

public class PathUtils {

  public static boolean verbose = false;
  private static final String[] strings =
      new String[]{decodeText(decodeChars("")),
          decodeText(decodeChars(""))};

  /**
   * Splits the provided comma-delimited list of wildcard expressions/masks.
   *
   * @param raw the comma-delimited list of wildcard expressions (masks).
   *
   * @return an array with the split wildcard expressions (masks).
   */
  public static String[] splitList( String raw ) {
    boolean v = verbose;

    final String[] split = raw.split(",");

    final String[] result = new String[split.length];
    int i = 0;

    while ( i < result.length ) {
      result[i] = split[i].trim();

      if ( v ) {
        break;
      }

      i++;
    }

    return result;
  }

  /**
   * Normalizes the separators in a given <i>path</i>.
   *
   * @param path the path with potentially inconsistent usage of separators.
   *
   * @return the path with consistent separators.
   *
   * @throws NullPointerException if path == <b>null</b>.
   */
  public static String normalizeSlashes( String path ) {
    if ( path.startsWith(strings[1]) ) {
      return path.replace("/", "\\");
    }
    else {
      return path.replaceAll(strings[1], "/").replaceAll(strings[0],
          "/").replaceAll(strings[0], "/");
    }
  }

  private static boolean anyMatches( Vector exclusions, FileEntry entry, int pathCase ) {
    boolean v = verbose;

    int i = 0;

    while ( i < exclusions.size() ) {
      final Object exclusion = exclusions.elementAt(i);

      if ( entry.equalsMode(exclusion, pathCase) ) {
        return true;
      }

      if ( v ) {
        break;
      }

      i++;
    }

    return false;
  }

  public static Vector excludeMatching( Vector exclusions, Vector filesList, int pathCase ) {
    boolean v = verbose;

    Vector result = new Vector();

    int i = 0;

    while ( i < filesList.size() ) {
      FileEntry entry = (FileEntry)filesList.elementAt(i);
      final boolean fail = anyMatches(exclusions, entry, pathCase);

      if ( !fail ) {
        result.add(entry);
      }

      if ( v ) {
        break;
      }

      i++;
    }

    return result;
  }

  public static Object[] sortArray( Object[] matches ) {
    Arrays.sort(matches, new PathComparator());

    return matches;
  }

  public static void removeMatching( Vector filesList, boolean exclude, String masksForLocalPass ) {
    boolean v = verbose;

    if ( (masksForLocalPass == null) || (masksForLocalPass.trim().length() == 0) ) {
      return;
    }

    int i = filesList.size() - 1;

    while ( i >= 0 ) {
      final FileEntry entry = (FileEntry)filesList.elementAt(i);

      boolean markForRemoval = false;

      if ( !entry.isRelative() ) {
        markForRemoval = !exclude;

        if ( entry.endsWithAny(masksForLocalPass) ) {
          markForRemoval = exclude;
        }

        if ( markForRemoval ) {
          filesList.remove(entry);
        }
      }

      if ( v ) {
        break;
      }

      i--;
    }
  }

  public static Vector copyUnflagged( Vector filesList ) {
    boolean v = verbose;

    Vector result = new Vector();

    int i = 0;

    while ( i < filesList.size() ) {
      FileEntry entry = (FileEntry)filesList.elementAt(i);

      if ( !entry.isRelative() ) {
        result.add(entry);
      }

      if ( v ) {
        break;
      }

      i++;
    }

    return result;
  }

  /**
   * Retrieves the file name in the given file <i>path</i>.
   *
   * @param path the file path with regular, <b>/</b>'s.
   *
   * @return <i>path </i> except with all the path written up and until the last
   * path separator trimmed.
   */
  public static String getFileName( String path ) {
    return path.substring(path.lastIndexOf("/") + 1);
  }

  /**
   * Retrieves the parent directory in the given file <i>path</i>.
   *
   * @param path the file path with regular, <b>/</b>'s.
   *
   * @return the part of <i>path </i> before the last path separator, or an
   * empty string if there is no separator after the first character.
   */
  public static String getParentDir( String path ) {
    return ((path.lastIndexOf("/") < 1) ? "" :
        path.substring(0, path.lastIndexOf("/")));
  }

  private PathUtils() {
  }

  private static char[] decodeChars( String string ) {
    char[] chars = string.toCharArray();
    if ( chars.length < 2 ) {
      chars[0] = ((char)(chars[0] ^ 27));
    }

    return chars;
  }

  private static String decodeText( char[] chars ) {
    for ( int sCount = 0, sLen = chars.length; sCount < sLen; ++sCount ) {
      char c = chars[sCount];
      switch ( sCount % 5 ) {
      case 0:
        c = ((char)(c ^ 37));
        break;
      case 1:
        c = ((char)(c ^ 119));
        break;
      case 2:
        c = ((char)(c ^ 98));
        break;
      case 3:
        c = ((char)(c ^ 18));
        break;
      default:
        c = ((char)(c ^ 27));
      }
      chars[sCount] = c;
    }

    return new String(chars).intern();
  }
}
