package com.elrorio.util;

import java.io.File;
import java.util.Enumeration;

public class FileEnumerator implements Enumeration
{
    static boolean verbose = false;
    static public int maxDepth = 100; // how deep in hierarchy?
    static public int maxCount = 1000;

    String canonicalPath = null;
    String currentPath = null;

    int level = 0;
    int childIndices[] = new int[ maxDepth ];

    // settings
    String pattern;
    boolean includeDirs;
    boolean includeFiles;
    boolean matchFullPath;

    // current state
    boolean found = false;
    File nextFile = null;
    boolean needsAdvance = true;

    //string table
    private static String[] strings;
    static{
        String[] ss=new String[14];
        char[] buk=null;
        int i,j,k;

    //s0
        buk="".toCharArray();
        for(i=0,k=buk.length;i<k;i++){
            switch(i%5){
                case 0:j=23;break;
                case 1:j=56;break;
                case 2:j=107;break;
                case 3:j=87;break;
                default:j=84;break;
            }
            buk[i]=(char)(buk[i]^j);
        }
        ss[0] = new String(buk).intern();
    //s1
        buk="".toCharArray();
        for(i=0,k=buk.length;i<k;i++){
            switch(i%5){
                case 0:j=23;break;
                case 1:j=56;break;
                case 2:j=107;break;
                case 3:j=87;break;
                default:j=84;break;
            }
            buk[i]=(char)(buk[i]^j);
        }
        ss[1] = new String(buk).intern();
    //s2
        buk="".toCharArray();
        for(i=0,k=buk.length;i<k;i++){
            switch(i%5){
                case 0:j=23;break;
                case 1:j=56;break;
                case 2:j=107;break;
                case 3:j=87;break;
                default:j=84;break;
            }
            buk[i]=(char)(buk[i]^j);
        }
        ss[2] = new String(buk).intern();
    //s3
        buk="".toCharArray();
        for(i=0,k=buk.length;i<k;i++){
            switch(i%5){
                case 0:j=23;break;
                case 1:j=56;break;
                case 2:j=107;break;
                case 3:j=87;break;
                default:j=84;break;
            }
            buk[i]=(char)(buk[i]^j);
        }
        ss[3] = new String(buk).intern();
    //s4
        buk="".toCharArray();
        for(i=0,k=buk.length;i<k;i++){
            switch(i%5){
                case 0:j=23;break;
                case 1:j=56;break;
                case 2:j=107;break;
                case 3:j=87;break;
                default:j=84;break;
            }
            buk[i]=(char)(buk[i]^j);
        }
        ss[4] = new String(buk).intern();
    //s5
        buk="".toCharArray();
        for(i=0,k=buk.length;i<k;i++){
            switch(i%5){
                case 0:j=23;break;
                case 1:j=56;break;
                case 2:j=107;break;
                case 3:j=87;break;
                default:j=84;break;
            }
            buk[i]=(char)(buk[i]^j);
        }
        ss[5] = new String(buk).intern();
    //s6
        buk="".toCharArray();
        for(i=0,k=buk.length;i<k;i++){
            switch(i%5){
                case 0:j=23;break;
                case 1:j=56;break;
                case 2:j=107;break;
                case 3:j=87;break;
                default:j=84;break;
            }
            buk[i]=(char)(buk[i]^j);
        }
        ss[6] = new String(buk).intern();
    //s7
        buk="".toCharArray();
        for(i=0,k=buk.length;i<k;i++){
            switch(i%5){
                case 0:j=23;break;
                case 1:j=56;break;
                case 2:j=107;break;
                case 3:j=87;break;
                default:j=84;break;
            }
            buk[i]=(char)(buk[i]^j);
        }
        ss[7] = new String(buk).intern();
    //s8
        buk="".toCharArray();
        for(i=0,k=buk.length;i<k;i++){
            switch(i%5){
                case 0:j=23;break;
                case 1:j=56;break;
                case 2:j=107;break;
                case 3:j=87;break;
                default:j=84;break;
            }
            buk[i]=(char)(buk[i]^j);
        }
        ss[8] = new String(buk).intern();
    //s9
        buk="".toCharArray();
        for(i=0,k=buk.length;i<k;i++){
            switch(i%5){
                case 0:j=23;break;
                case 1:j=56;break;
                case 2:j=107;break;
                case 3:j=87;break;
                default:j=84;break;
            }
            buk[i]=(char)(buk[i]^j);
        }
        ss[9] = new String(buk).intern();
    //s10
        buk="".toCharArray();
        for(i=0,k=buk.length;i<k;i++){
            switch(i%5){
                case 0:j=23;break;
                case 1:j=56;break;
                case 2:j=107;break;
                case 3:j=87;break;
                default:j=84;break;
            }
            buk[i]=(char)(buk[i]^j);
        }
        ss[10] = new String(buk).intern();
    //s11
        buk="".toCharArray();
        for(i=0,k=buk.length;i<k;i++){
            switch(i%5){
                case 0:j=23;break;
                case 1:j=56;break;
                case 2:j=107;break;
                case 3:j=87;break;
                default:j=84;break;
            }
            buk[i]=(char)(buk[i]^j);
        }
        ss[11] = new String(buk).intern();
    //s12
        buk="".toCharArray();
        for(i=0,k=buk.length;i<k;i++){
            switch(i%5){
                case 0:j=23;break;
                case 1:j=56;break;
                case 2:j=107;break;
                case 3:j=87;break;
                default:j=84;break;
            }
            buk[i]=(char)(buk[i]^j);
        }
        ss[12] = new String(buk).intern();
    //s13
        buk="".toCharArray();
        for(i=0,k=buk.length;i<k;i++){
            switch(i%5){
                case 0:j=23;break;
                case 1:j=56;break;
                case 2:j=107;break;
                case 3:j=87;break;
                default:j=84;break;
            }
            buk[i]=(char)(buk[i]^j);
        }
        ss[13] = new String(buk).intern();

        strings=ss;
    }
    // todo: use the Stack class instead of an integer array.
    String entries[] = null;

    public FileEnumerator
        ( String pathName,
          String pattern,
          boolean includeDirs,
          boolean includeFiles,
          boolean matchFullPath
        )
    {
        File file = new File( pathName );
        try {
            canonicalPath = file.getCanonicalPath();
        }
        catch( Exception fnf ) {
            System.err.println( strings[6] );
            canonicalPath = file.getAbsolutePath();
        }

        currentPath = new String( canonicalPath );

        for( int ii = 0 ; ii < maxDepth ; ii++ )
        {
            childIndices[ ii ] = 0;
        }

        this.pattern = new String( pattern );

        this.includeDirs = includeDirs;
        this.includeFiles = includeFiles;

        this.matchFullPath = matchFullPath;

        File currentFile = new File( canonicalPath );

        entries = currentFile.list();

        if( verbose )
        {
            try {
                System.out.print( strings[12] + currentFile.getCanonicalPath() );
            }
            catch( Exception fnf ) {
                System.err.println( strings[6] );
                System.out.println( strings[7] + currentFile.getAbsolutePath() );
            }

            System.out.print( (this.includeDirs  ? strings[10] : "") );
            System.out.print( (this.includeFiles ? strings[11]: "") );
            System.out.print( (this.matchFullPath ? strings[9] : "") );
            System.out.print( strings[13] );
            System.out.print( entries.length );
            System.out.println( strings[8] );
            System.out.println( strings[3] + pattern );
        }

    }

    public Object nextElement()
    {
        if( needsAdvance ) advance();
        // if nextElement() gets called before calling advance, let it
        // return the same element
        needsAdvance = true;

        return nextFile;
    }

    public boolean hasMoreElements()
    {
        if( needsAdvance ) advance();

        return found;
    }

    private void advance()
    {
        // traversal done, or previous error
        boolean traversalCompleted = false;

        if( verbose ) System.out.println( strings[4] + currentPath );

        do {
            if
                ( level != -1 && needsAdvance == true )
            {
                // if asked to dump verbose information
                if( verbose )
                {
                    System.out.println( strings[0] + currentPath );
                    System.out.println( strings[5] + Integer.toString( level ) );
                    System.out.println( strings[3] + pattern );
                    System.out.println( strings[1] + Integer.toString( childIndices[ level ] ) );
                }

                // check whether we are at the end of current directory
                if
                    ( childIndices[ level ] == entries.length )
                {
                    // go back up one level
                    level--;
                    if
                        ( level < 0 )
                    {
                        // traversal is completed and no more elements could be found
                        traversalCompleted = true;
                        break;
                    }
                    else
                    {
                        // check for '/' at the end of the current path
                        if
                            ( currentPath.endsWith( File.separator ) )
                        {
                            currentPath = currentPath.substring
                                ( 0,
                                  currentPath.length() - File.separator.length()
                                );
                        }

                        // move current path to the next higher directory
                        currentPath = currentPath.substring
                            ( 0,
                              currentPath.lastIndexOf( File.separator )
                            );

                        File currentFile = new File( currentPath );

                        // restore the list of entries in this directory
                        entries = currentFile.list ();

                        continue;
                    }
                }

                // proceed with next entry in this directory
                String entry = entries[ childIndices[ level ] ];

                File file = new File
                    ( currentPath
                      + File.separator
                      + entries[ childIndices[ level ] ]
                    );

                boolean isDirectory = false;

                if( verbose )
                {
                    System.out.println( strings[2] + currentPath
                                        + File.separator
                                        + entries[ childIndices[ level ] ]
                                      );
                }

                isDirectory = file.isDirectory();

                if
                    ( isDirectory )
                {
                    if
                        ( (!includeDirs) && ( !includeFiles ) )
                    {
                        // dir had to be included to traverse
                        // through the sub hierarchy
                        childIndices[ level ]++;

                        continue;
                    }
                    else
                    {
                        if
                            ( includeDirs && !includeFiles )
                        {
                            try {
                                currentPath = file.getCanonicalPath();
                            }
                            catch( Exception fnf )
                            {
                                System.err.println( strings[6] );
                                currentPath = file.getAbsolutePath();
                            }

                            childIndices[ level ]++;

                            // get ready for subsequent iteration
                            level++;

                            // intialize child index to 0
                            childIndices[ level ] = 0;

                            File currentFile = new File( currentPath );

                            // fetch the list of children of
                            // this directory
                            entries = currentFile.list();

                            continue;
                        }
                        else
                        {
                            // only files requested: report the
                            // directory itself without descending
                            if
                                ( ( includeFiles ) &&
                                  ( !includeDirs )
                                )
                            {
                                childIndices[ level ]++;

                                nextFile = file;

                                needsAdvance = false;
                                found = true;

                                return;
                            }
                        }

                        try {

                            currentPath = file.getCanonicalPath();
                        }
                        catch( Exception fnf )
                        {
                            currentPath = file.getAbsolutePath();
                        }
                    }

                    childIndices[ level ]++;

                    nextFile = file;

                    needsAdvance = false;
                    found = true;

                    // get ready for subsequent iteration
                    level++;

                    childIndices[ level ] = 0;

                    File currentFile = new File( currentPath );

                    entries = currentFile.list();

                    return;
                }

                // could be a regular file

                boolean matches = false;

                if( matchFullPath )
                {
                    matches = matches
                        ( new String( pattern ),
                          file.getPath()
                        );
                }
                else
                {
                    matches = matches
                        ( new String( pattern ),
                          file.getName()
                        );
                }

                if
                    ( matches )
                {
                    childIndices[ level ]++;

                    nextFile = file;

                    needsAdvance = false;
                    found = true;

                    return;
                }
                else
                {
                    childIndices[ level ]++;
                }
            }
            else
            {
                break;
            }
        } while( !traversalCompleted );

        if
            ( level == -1 )
        {
            nextFile = null;
            found = false;
        }

        needsAdvance = false;
    }

    public boolean matches( String pattern, String fileName )
    {
        int pi = 0, ni = 0;

        for
            ( ;; )
        {
            boolean namesExhausted = ( ni >= fileName.length() );
            boolean multiPatternsExhausted =
                    (
                        ( pi >= pattern.length() ) ||
                        ( pattern.charAt( pi ) == '|' )
                    )?
                    true : false;

            if
                ( namesExhausted )
            {
                if
                    ( multiPatternsExhausted ) return true;
            }

            if
                ( namesExhausted ||
                  multiPatternsExhausted
                )
            {
                // search for the next pattern in a list
                int nextPattern = pattern.indexOf( '|', pi );

                if( nextPattern == -1 ) return false;

                pi = nextPattern+1;// skip '|'

                ni = 0;

                continue;
            } else
            {
                char pchar = pattern.charAt( pi );

                if
                    ( ( pchar == '?' ) ||
                      ( ( pchar != '*' ) && ( pchar == fileName.charAt( ni ) ) )
                    )
                {
                    pi++;
                    ni++;
                }
                else if
                    (
                        ( pchar == '*' )
                    )
                {
                    pi++;

                    // search for next match with remaining substrings

                    int fileNamesLeft = fileName.length();

                    for
                        ( ;
                          (fileNamesLeft >= ni);
                          fileNamesLeft--
                        )
                    {
                        if
                            ( matches
                              ( pattern.substring(pi),
                                fileName.substring(fileNamesLeft)
                              )
                            )
                        {
                            return true;
                        }
                    }

                    // lets see if we can find a matching
                    // pattern in the pattern list
                    int nextPattern = pattern.indexOf( '|', pi );

                    if( nextPattern == -1 ) return false;

                    pi = nextPattern+1; // skip '|'

                    ni = 0;

                } else {

                    // no match; search for the next
                    // pattern in the list
                    int nextPattern = pattern.indexOf( '|', pi );

                    if( nextPattern == -1 ) return false;

                    pi = nextPattern+1; // skip '|'

                    ni = 0;
                }
            }
        } //for
    }
} //FileEnumerator
