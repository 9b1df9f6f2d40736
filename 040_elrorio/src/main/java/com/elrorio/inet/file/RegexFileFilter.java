package com.elrorio.inet.file;

import com.elrorio.util.m.e;
import com.elrorio.util.m.g;

public class RegexFileFilter implements JFileFilter {
    public RegexFileFilter(String regex) {
        try {
            e compiler = new e();

            pattern = compiler.a(regex);

        } catch (Exception e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    private final g pattern;

    public boolean accepts(JFile file) {
        return accepts(file.getFilename());
    }

    public synchronized boolean accepts(String file) {
        return pattern.a(file);
    }
}
