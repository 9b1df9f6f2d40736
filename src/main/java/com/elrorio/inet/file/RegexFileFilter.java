/*
 * Accepts a file when its name matches a Perl5 pattern compiled once in the constructor; any
 * compile exception is rethrown as a RuntimeException that keeps only the original message, not
 * the cause.
 */
package com.elrorio.inet.file;

import com.elrorio.util.regex.Perl5RegexFactory;
import com.elrorio.util.regex.Regex;

public class RegexFileFilter implements JFileFilter {


    private final Regex regex;
    
    
    public RegexFileFilter(String pattern) {
        super();
        try {
            this.regex = new Perl5RegexFactory().create(pattern);
        } catch (Exception exception) {
            throw new RuntimeException(exception.getMessage());
        }
    }
    

    public boolean accepts(JFile file) {
        return accepts(file.getFilename());
    }


    public synchronized boolean accepts(String filename) {
        return regex.matches(filename);
    }


}
