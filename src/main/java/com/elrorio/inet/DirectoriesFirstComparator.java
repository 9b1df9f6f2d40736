package com.elrorio.inet;

import java.io.File;
import java.util.Comparator;

class DirectoriesFirstComparator implements Comparator<File> {

    //region Public Methods
    public int compare(final File file1, final File file2) {
        if (file1.isDirectory() && !file2.isDirectory()) {
            return -1;
        } else if (file2.isDirectory() && !file1.isDirectory()) {
            return 1;
        } else {
            return file1.getName().compareTo(file2.getName());
        }
    }
    //endregion
}
