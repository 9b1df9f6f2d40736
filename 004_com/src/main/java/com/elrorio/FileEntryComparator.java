package com.elrorio;

import java.util.Comparator;

public class FileEntryComparator implements Comparator<FileEntry2> {
    public int compare(FileEntry2 o1, FileEntry2 o2) {
        if (o1.getType() == 100 && o2.getType() != 100) {
            return -1;
        } else if (o1.getType() != 100 && o2.getType() == 100) {
            return 1;
        } else {
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    }
}
