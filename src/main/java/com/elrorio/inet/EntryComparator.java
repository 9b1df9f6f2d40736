package com.elrorio.inet;

import java.util.Comparator;

public class EntryComparator implements Comparator<FileInfo> {

    @Override
    public int compare(FileInfo preceding, FileInfo succeeding) {
        if (preceding.isDirectory() && !succeeding.isDirectory()) {
            return -1;
        } else if (succeeding.isDirectory() && !preceding.isDirectory()) {
            return 1;
        }
        return preceding.name.compareTo(succeeding.name);
    }

}
