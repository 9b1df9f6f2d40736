package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.LogRecord;
import com.elrorio.util.StreamUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.Date;

public class DateRangeFileFilter
implements FileFilter {
    private final Date startDate;
    private final Date endDate;
    private static final String logFileSuffix;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // decodes the packed suffix string
        do {
            int key = index % 7 == 0 ? 37 : (index % 7 == 1 ? 38 : (index % 7 == 2 ? 94 : (index % 7 == 3 ? 25 : (index % 7 == 4 ? 9 : (index % 7 == 5 ? 102 : 100)))));
            chars[index] = (char) (chars[index] ^ (96 ^ key));
            index++;
        } while (index < chars.length);
        logFileSuffix = new String(chars).intern();
    }

    public DateRangeFileFilter(Date date, Date date2) {
        this.startDate = date;
        this.endDate = date2;
    }

    @Override
    public boolean accept(File file) {
        if (!file.getName().endsWith(logFileSuffix)) {
            return false;
        }
        if (this.startDate != null && this.isOlderThanStart(file)) {
            return false;
        }
        return this.endDate == null || !this.isNewerThanEnd(file);
    }

    private boolean isOlderThanStart(File file) {
        try {
            LogRecord logRecord = AuditLogCodec.readAllRecords(file, 1).get(0);
            return new Date(logRecord.getDate()).before(this.startDate);
        }
        catch (Throwable throwable) {
            return new Date(file.lastModified()).before(this.startDate);
        }
    }

    private boolean isNewerThanEnd(File file) {
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            LogRecord logRecord = AuditLogCodec.readRecord(fileInputStream);
            return new Date(logRecord.getDate()).after(this.endDate);
        }
        catch (Throwable throwable) {
            return false;
        }
        finally {
            StreamUtils.closeQuietly(fileInputStream);
        }
    }
}
