package com.elrorio.inet.mftserver.adapter;

import java.io.File;
import java.util.Comparator;
import java.util.Optional;

public class LogFileComparator implements Comparator<File> {

    @Override
    public int compare(File file1, File file2) {
        try {
            LogFile logFile1 = LogFile.fromFile(file1, Optional.empty());
            LogFile logFile2 = LogFile.fromFile(file2, Optional.empty());
            return LogFile.getDate(logFile1).compareTo(LogFile.getDate(logFile2));
        }
        catch (Exception e) {
            return 0;
        }
    }

}
