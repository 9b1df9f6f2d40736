package com.elrorio.inet.mft.monitor;

import com.elrorio.util.collections.BinaryCriterion;

final class FileNameCriterion implements BinaryCriterion {

    final DirectoryScanner scanner;

    private FileNameCriterion(DirectoryScanner scanner) {
        this.scanner = scanner;
    }

    public boolean accepts(Object leftValue, Object rightValue) {
        FileEntry leftEntry = (FileEntry)leftValue;
        FileEntry rightEntry = (FileEntry)rightValue;
        return leftEntry.getPath().equalsIgnoreCase(rightEntry.getPath());
    }

    FileNameCriterion(DirectoryScanner scanner, SyntheticMarker marker) {
        this(scanner);
    }
}
