package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.IoUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.Date;

public class LogFileFilter
implements FileFilter {
    private final LogFileName nameMatcher;
    private final Date startDate;
    private final Date endDate;

    public LogFileFilter(LogFileName nameMatcher, Date startDate, Date endDate) {
        this.nameMatcher = nameMatcher;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public boolean accept(File file) {
        if (!this.nameMatcher.matches(file)) {
            return false;
        }
        if (this.startDate != null && this.isBeforeStart(file)) {
            return false;
        }
        return this.endDate == null || !this.isAfterEnd(file);
    }

    private boolean isBeforeStart(File file) {
        Date startLogDate;
        try {
            LogRecord firstRecord = (LogRecord)LogFileIo.readRecords(file, 1).get(0);
            startLogDate = new Date(firstRecord.getDate());
        } catch (Throwable ignored) {
            startLogDate = new Date(file.lastModified());
        }
        return startLogDate.before(this.startDate);
    }

    private boolean isAfterEnd(File file) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            LogRecord firstRecord = LogFileIo.readRecord(in);
            return new Date(firstRecord.getDate()).after(this.endDate);
        } catch (Throwable t) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
