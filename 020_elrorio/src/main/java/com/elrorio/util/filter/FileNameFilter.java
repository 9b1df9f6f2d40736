package com.elrorio.util.filter;

import com.elrorio.util.Checks;
import com.elrorio.util.FtpEventListener;

import java.io.File;
import java.io.FileFilter;

/**
 * {@link java.io.FileFilter} adapter for {@link com.elrorio.util.filter.Matcher}.
 */
public class FileNameFilter implements FileFilter {

    private final Matcher matcher;
    private static final String prefix;

    static {
        // decodes the toString prefix
        char[] chars = "".toCharArray();
        int[] keys = { 64, 19, 104, 11, 16, 66, 110 };
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (char) (8 ^ keys[i % 7]);
        }
        prefix = new String(chars).intern();
    }

    /**
     * Creates {@link FileFilter} instance wrapping {@code matcher}.
     * 
     * @param matcher
     *            string matcher instance
     */
    public FileNameFilter(Matcher matcher) {
        Checks.notNull(matcher);
        this.matcher = matcher;
    }

    /**
     * Checks whether {@code file} is accepted by this filter.
     *
     * @param file
     *            file to check
     *
     * @return {@code true} if file is a regular file whose name is accepted by the matcher
     */
    @Override
    public boolean accept(File file) {
        FtpEventListener[] registry = RegexMatcherFactory.getRegistry();
        boolean accepted = file.isFile();
        if (registry != null) {
            if (!accepted) {
                return false;
            }
            accepted = matcher.matches2(file.getName());
        }
        return accepted;
    }

    @Override
    public String toString() {
        return prefix + matcher + '}';
    }

}
