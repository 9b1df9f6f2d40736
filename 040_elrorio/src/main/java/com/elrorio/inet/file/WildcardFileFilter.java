package com.elrorio.inet.file;

import com.elrorio.util.ed;
import com.elrorio.util.w;

public class WildcardFileFilter implements JFileFilter {
    public WildcardFileFilter(String wildcard) {
        w.a((Object) wildcard);
        
        matcher = new ed(wildcard);
    }

    private final ed matcher;

    public boolean accepts(JFile file) {
        return accepts(file.getFilename());
    }

    public synchronized boolean accepts(String file) {
        return matcher.c(file);
    }
}
