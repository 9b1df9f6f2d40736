package com.elrorio.inet.file;

import com.elrorio.util.Assert;
import com.elrorio.util.Wildcard;

/**
 * Filename filter that accept or reject filenames according to
 * a pattern using wildcards.
 */

public class WildcardFileFilter implements JFileFilter {

    /** wildcard object */
    private final Wildcard wildcard;

    /**
     * Constructs a wildcard file filter.
     *
     * @param wildcard the wildcard pattern used to accept or reject files.
     */
    public WildcardFileFilter(String wildcard) {
        // A null pattern is rejected here rather than on the first match.
        Assert.notNull(wildcard);
        this.wildcard = new Wildcard(wildcard);
    }

    /**
     * Accepts files by comparing their filename with the filename pattern specified in the constructor.
     *
     * @param pathname the file whose filename will be checked.
     * @return true if the file matches the wildcard, false if not.
     */
    public boolean accepts(JFile pathname) {
        // Only the bare file name is tested, never its directory part.
        return accepts(pathname.getFilename());
    }

    /**
     * Accepts files by comparing their filename with the filename pattern specified in the constructor.
     *
     * @param pathname the filename that will be checked.
     * @return true if the file matches the wildcard, false if not.
     */
    public synchronized boolean accepts(String pathname) {
        // Synchronized so concurrent calls never use the single Wildcard object at the same time.
        return wildcard.matches(pathname);
    }
}
