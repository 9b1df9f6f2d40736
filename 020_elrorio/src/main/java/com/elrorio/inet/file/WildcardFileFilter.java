package com.elrorio.inet.file;

import com.elrorio.util.m;
import com.elrorio.util.ob;

/**
 * A wildcard matcher that determines whether the specified filename matches the configured wildcard pattern.
 */
public class WildcardFileFilter implements JFileFilter {

    /**
     * Standard constructor.
     * @param wildcard wildcard pattern. The <code>null</code> value is not accepted.
     */
    public WildcardFileFilter(String wildcard) {
        m.a((Object) wildcard);
        this.wildcard = new ob(wildcard);
    }

    /**
     * Accepts the specified <code>file</code> if its filename matches the wildcard pattern
     * provided via the class constructor.
     * @param filename file name to be checked. The <code>null</code> value is not accepted.
     * @return <code>true</code> if the <code>filename</code> matches the wildcard,
     * <code>false</code> otherwise.
     */
    synchronized public boolean accepts(String filename) {
        return wildcard.c(filename);
    }

    /**
     * Accepts the specified <code>file</code> if its filename matches the wildcard pattern
     * provided via the class constructor.
     * @param file file to be checked. The <code>null</code> value is not accepted.
     * @return <code>true</code> if the <code>file</code>'s filename matches the wildcard,
     * <code>false</code> otherwise.
     */
    public boolean accepts(JFile file) {

        return accepts(file.getFilename());
    }

    private final ob wildcard;
}
