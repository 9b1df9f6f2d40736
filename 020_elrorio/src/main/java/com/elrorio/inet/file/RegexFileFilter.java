package com.elrorio.inet.file;

import com.elrorio.util.i.e;
import com.elrorio.util.i.g;

/**
 * A regular expression matcher that determines whether the specified file name
 * matches the configured regular expression.
 */
public class RegexFileFilter implements JFileFilter {

    /**
     * Standard constructor.
     * @param expression regular expression. The <code>null</code> value is not accepted.
     */
    public RegexFileFilter(String expression) {
        try {
            pattern = new e().a(expression);
        }
        catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * Accepts the specified <code>file</code> if its filename matches the regular expression
     * provided via the class constructor.
     * @param filename file to be checked. The <code>null</code> value is not accepted.
     * @return <code>true</code> if the <code>filename</code> matches the expression,
     * <code>false</code> otherwise.
     */
    synchronized public boolean accepts(String filename) {
        return pattern.a(filename);
    }

    /**
     * Accepts the specified <code>file</code> if its filename matches the regular expression
     * provided via the class constructor.
     * @param file file to be checked. The <code>null</code> value is not accepted.
     * @return <code>true</code> if the <code>file</code>'s filename matches the expression,
     * <code>false</code> otherwise.
     */
    public boolean accepts(JFile file) {
        return accepts(file.getFilename());
    }

    private final g pattern;
}
