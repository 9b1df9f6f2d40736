/*
 * Orders PathInfo entries so that directories come before non-directories, and entries of the same
 * kind sort by name in String.compareTo order.
 */
package com.elrorio.inet;

import java.util.Comparator;

public class PathInfoComparator implements Comparator<PathInfo> {

    @Override
    public int compare(PathInfo lhs, PathInfo rhs) {
        
        if (lhs.directory() && !rhs.directory()) {
            return -1;
        }

        if (rhs.directory() && !lhs.directory()) {
            return 1;
        }

        return lhs.name.compareTo(rhs.name);
    }
}
