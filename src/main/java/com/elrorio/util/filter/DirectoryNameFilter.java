package com.elrorio.util.filter;

import com.elrorio.util.Checks;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts only Files that are directories and whose name
 * matches the configured NameFilter.
 *
 */
public class DirectoryNameFilter implements FileFilter {
    
    private final NameFilter filter;
    
    public DirectoryNameFilter(NameFilter filter) {
        Checks.requireNonNull(filter);
        this.filter = filter;
    }
    
    /**
     * True if the given File is a directory, and its name matches the configured
     * NameFilter. With the debug flag set only the directory check is made.
     */
    @Override
    public boolean accept(File file) {

        if (DebugFlags.debug) {
            return file.isDirectory();
        }

        return (file.isDirectory() && filter.matches(file.getName()));
    }

    private static final String label = decode("");

    /**
     * Reverses the XOR masking applied to the embedded string.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 95;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Returns a String representation of this object.
     */
    @Override
    public String toString() {
        return label + filter + '}';
    }
}
