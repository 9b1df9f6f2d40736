package com.elrorio.inet;

import java.util.Comparator;

public class PathInfoComparator implements Comparator<PathInfo> {

    @Override
    public int compare(final PathInfo o1, final PathInfo o2) {
        if (o1.directory() && !o2.directory()) {
            return -1;
        }
        if (o2.directory() && !o1.directory()) {
            return 1;
        }
        return o1.name.compareTo(o2.name);
    }
}
