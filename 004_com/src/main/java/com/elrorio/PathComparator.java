/*
 * Orders FileEntry objects through a raw Comparator that casts both arguments. Entries in the same
 * directory put longer paths first; other entries put deeper paths first.
 */
package com.elrorio;

import java.util.Comparator;

final class PathComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        FileEntry wild1 = (FileEntry)o1;
        FileEntry wild2 = (FileEntry)o2;
        int countWild1 = wild1.getPath().split("/").length;
        countWild1 += wild1.isRelative()? 1: 0;
        int countWild2 = wild2.getPath().split("/").length;
        countWild2 += wild2.isRelative()? 1: 0;
        if (wild1.getDirectory().equals(wild2.getDirectory())) {
            // Same directory: "a/bc" against "a/b" gives 3 - 4 = -1, so the longer path sorts
            // first.
            return wild2.getPath().length() - wild1.getPath().length();
        }
        // Depth is the number of "/"-separated segments plus one for a relative entry, so "x/y/z"
        // (3) and a relative "x/y" (2 + 1) compare equal.
        return countWild2 - countWild1;
    }

}
