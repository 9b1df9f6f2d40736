package com.elrorio.inet.gateway.operation;

import com.elrorio.PathFilter;
import com.elrorio.PathValidator;

public class FilterList {
    private final PathFilter filter;

    public FilterList(String... filters) {
        filter = new PathFilter(filters);
    }

    public boolean matches(String filename) {
        return filter.matches(filename);
    }

    public boolean isValidName(String filename) throws Exception {
        return PathValidator.isValidName(filename);
    }

    public boolean isValidPath(String path) throws Exception {
        return PathValidator.isValidPath(path);
    }
}
