package com.elrorio.inet.ftp;

import com.elrorio.inet.vfs.VirtualPaths;
import com.elrorio.util.Wildcard;

public class WildcardPath {

    public final String directory;
    public final String pattern;
    
    private static final String[] strings = new String[] {
            decode(toXorChars("")),
            decode(toXorChars("")),
    };
    
    /**
     * @param wildcardPath a path containing an optional wildcard.
     */
    public static WildcardPath parse(String wildcardPath) {
        WildcardPath wildcardDir;
        // if the path is not a wildcard, it is a single path
        // with no wildcard pattern.  In this case it does not matter
        // if it represents a directory or pattern
        if (!Wildcard.isWildcard(wildcardPath)) {
            String directory = wildcardPath.length() > 0 ? 
                    wildcardPath : VirtualPaths.currentDir();
            wildcardDir = new WildcardPath(directory, null);
        } else {
            // else this is "proper" wildcard path, even if it
            // is only a pattern
            int separatorIndex = wildcardPath.lastIndexOf(VirtualPaths.separatorChar());
            // Does not contain a directory. The current dir and wildcard path:
            if (separatorIndex == -1) {
                wildcardDir = new WildcardPath(VirtualPaths.currentDir(), wildcardPath);
            // directly below the root
            } else if (separatorIndex == 0) {
                wildcardDir = new WildcardPath(VirtualPaths.emptyPath(), wildcardPath.substring(1));
            // contains a directory
            } else {
                wildcardDir = new WildcardPath(wildcardPath.substring(0,separatorIndex), 
                        wildcardPath.substring(separatorIndex + 1));
            }
        }
        return wildcardDir;
    }
    
    /**
     * Creates a new instance of WildcardPath.
     * 
     * @param directory the directory part
     * @param pattern the wildcard pattern, or null
     */
    public WildcardPath (String directory, String pattern) {
        this.directory = directory;
        this.pattern = pattern;
    }
    
    /**
     * Creates an appropriate filter for the wildcard
     * pattern and directory this instance represents.
     */
    public PathFilter createFilter() {
        return pattern != null ? 
           (PathFilter) new WildcardPathFilter(new Wildcard(pattern), new DefaultPathFilter()) :
           (PathFilter) new DefaultPathFilter();
    }
    
    @Override
    public String toString() {
        return new StringBuilder()
        	.append(strings[1])
            .append(directory).append('\'')
            .append(strings[0])
            .append(pattern).append('\'').append('}').toString();
    }

    private static char[] toXorChars(String string){
        char[] buff = string.toCharArray();
        if( buff.length < 2 ) {
            buff[0] ^= '\"';
        }
        return buff;
    }

    private static String decode(char[] buff){
        final char[] eol = buff;
        char[] chars = eol; 
        for( int linesep = 0, offset = chars.length; offset > linesep; linesep++ ){
            char ch = eol[linesep];
            switch( linesep % 5 ){
                case 0 : 
                    ch ^= '\b'; 
                    break;
                case 1 : 
                    ch ^= '\b'; 
                    break;
                case 2 : 
                    ch ^= 'd'; 
                    break;
                case 3 : 
                    ch ^= '\027'; 
                    break;
                default : 
                    ch ^= '\"'; 
                    break;
            }
            eol[linesep] = ch;
        }
        return new String(chars).intern();
    }
}
