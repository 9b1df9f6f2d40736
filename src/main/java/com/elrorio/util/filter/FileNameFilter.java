package com.elrorio.util.filter;

import com.elrorio.util.Checks;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts only normal Files whose name matches the configured NameFilter.
 *
 */
public class FileNameFilter implements FileFilter {
    
    private final NameFilter filter;
    
    public FileNameFilter(NameFilter filter) {
        Checks.requireNonNull(filter);
        this.filter = filter;
    }
    
    /**
     * True if the given File is a normal file and its name matches this filter's NameFilter.
     * With the debug flag set only the normal file check is made.
     */
    @Override
    public boolean accept(File file) {

        if (DebugFlags.debug) {
            return file.isFile();
        }

        return (file.isFile() && filter.matches(file.getName()));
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
                    key = 80;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 84;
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
