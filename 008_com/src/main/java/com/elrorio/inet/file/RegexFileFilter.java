package com.elrorio.inet.file;

import com.elrorio.util.regex.JDKMatcherFactory;
import com.elrorio.util.regex.Regex;

/**
 * Wraps a regular expression into a {@link JFileFilter}.
 *
 */
public class RegexFileFilter implements JFileFilter {

    private final Regex matcher;

    public RegexFileFilter(String pattern) {
        try {
            matcher = new JDKMatcherFactory().create(pattern);
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public boolean accepts(JFile file) {
        return accepts(file.getFilename());
    }

    public synchronized boolean accepts(String name) {
        return matcher.matches(name);
    }
}
