package com.elrorio.inet;

import java.util.Comparator;

public class PathInfoComparator implements Comparator<PathInfo> {
    @Override
    public int compare(PathInfo x, PathInfo y) {
        if (x.directory() && !y.directory()) {
            return -1;
        }

        if (y.directory() && !x.directory()) {
            return 1;
        }

        return x.name.compareTo(y.name);
    }
}
