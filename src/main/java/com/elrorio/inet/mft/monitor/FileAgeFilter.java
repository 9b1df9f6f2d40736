package com.elrorio.inet.mft.monitor;

import java.io.File;
import java.io.FileFilter;

class FileAgeFilter implements FileFilter {

    private final long cutoffTime;

    private FileAgeFilter(Long latencyPeriod) {
        this.cutoffTime = System.currentTimeMillis() - (latencyPeriod != null ? latencyPeriod.longValue() : 0L);
    }

    public boolean accept(File f) {
        return f.lastModified() < cutoffTime;
    }

    FileAgeFilter(Long latencyPeriod, SyntheticMarker marker) {
        this(latencyPeriod);
    }
}
