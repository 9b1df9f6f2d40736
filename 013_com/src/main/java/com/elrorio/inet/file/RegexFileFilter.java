package com.elrorio.inet.file;

import com.elrorio.util.regex.JDKMatcherFactory;
import com.elrorio.util.regex.Matcher;

/**
 * Filename filter that accept or reject filenames according to
 * a pattern using regular expression.
 */

public class RegexFileFilter implements JFileFilter {

    /** compiled pattern */
    private final Matcher regex;

    /**
     * Constructs a regex file filter.
     *
     * @param regex the regex pattern used to accept or reject files.
     */
    public RegexFileFilter(String regex) {
        try {
            this.regex = new JDKMatcherFactory().create(regex);
        } catch (Exception e) {
            // The compile failure is rethrown unchecked with its message only. A bad pattern
            // therefore fails when the filter is built, not on the first match.
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Accepts files by comparing their filename with the filename pattern specified in the constructor.
     *
     * @param pathname the file whose filename will be checked.
     * @return true if the file was accepted, false if not.
     */
    public boolean accepts(JFile pathname) {
        // Only the file name is tested, never its directory part.
        return accepts(pathname.getFilename());
    }

    /**
     * Accepts files by comparing their filename with the filename pattern specified in the constructor.
     *
     * @param pathname the filename that will be checked.
     * @return true if the file was accepted, false if not.
     */
    public synchronized boolean accepts(String pathname) {
        // Synchronized so concurrent calls never use the single Matcher at the same time.
        return regex.matches(pathname);
    }
}
