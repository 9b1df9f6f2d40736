package com.elrorio.inet.mftserver.adapter;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.IoUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.Date;

/**
 * Checks whether a file contains messages within the date period.
 */
public class LogFileDateFilter implements FileFilter {

    private final DatedLogFile  logFile;
    private final Date          beforeDate;
    private final Date          afterDate;

    public LogFileDateFilter(DatedLogFile logFile, Date beforeDate, Date afterDate) {
        this.logFile = logFile;
        this.beforeDate = beforeDate;
        this.afterDate = afterDate;
    }

    @Override
    public boolean accept(File pathname) {
        if (!logFile.isSameLog(pathname)) {
            return false;
        }
        if (beforeDate != null && isBefore(pathname)) {
            return false;
        }
        if (afterDate != null && isAfter(pathname)) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether a log file's first record, or else its last modification, is before a specified date.
     *
     * @param pathname log file path
     * @return {@code true} if the first record, or else the last modification, is before {@link #beforeDate}
     */
    private boolean isBefore(File pathname) {
        try {
            LogRecord firstRecord = LogRecordCodec.readRecords(pathname, 1).get(0);
            return new Date(firstRecord.getDate()).before(beforeDate);
        } catch (Throwable t) {
            return new Date(pathname.lastModified()).before(beforeDate);
        }
    }

    /**
     * Checks whether a log file's first record occurred after a specified date.
     *
     * @param pathname log file path
     * @return {@code true} if the first record is after {@link #afterDate}
     */
    private boolean isAfter(File pathname) {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(pathname);
            LogRecord firstRecord = LogRecordCodec.readRecord(stream);
            return new Date(firstRecord.getDate()).after(afterDate);
        } catch (Throwable t) {
            return false;
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }
}
