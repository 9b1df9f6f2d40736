package com.elrorio.inet.mft.subsystems.audit;

import java.io.File;
import java.util.Comparator;

public class LogFileDateComparator
implements Comparator<File> {
    @Override
    public int compare(File f1, File f2) {
        try {
            LogFileName logFile2;
            LogFileName logFile1 = LogFileName.fromFile(f1);
            return logFile1.date.compareTo((logFile2 = LogFileName.fromFile(f2)).date);
        } catch (Exception e) {
            return 0;
        }
    }
}
