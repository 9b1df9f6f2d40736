/*
 * Accepts a file when its name alone matches the wildcard mask compiled once at construction; the
 * JFile overload tests getFilename, and string matching is synchronized on this filter.
 */
package com.elrorio.inet.file;

import com.elrorio.util.Assert;
import com.elrorio.util.Wildcard;

public class WildcardFileFilter implements JFileFilter {


    private final Wildcard wildcard;
    
    
    public WildcardFileFilter(String mask) {
        super();
        Assert.notNull(mask);
        this.wildcard = new Wildcard(mask);
    }
    

    public boolean accepts(JFile file) {
        return accepts(file.getFilename());
    }


    public synchronized boolean accepts(String filename) {
        return wildcard.matches(filename);
    }

}
