package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.util.StreamUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.Date;

public class LogFileFilter implements FileFilter {

    private final Date startDate;
    private final Date endDate;
    private static final String extension = decode("".toCharArray());

    public LogFileFilter(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public boolean accept(File pathname) {
        String name = pathname.getName();
        if (!name.endsWith(extension)) {
            return false;
        }

        if (startDate != null) {
            if (isBeforeStart(pathname)) {
                return false;
            }
        }

        if (endDate != null) {
            if (isAfterEnd(pathname)) {
                return false;
            }
        }

        return true;
    }

    private boolean isBeforeStart(File pathname) {
        Date from;
        try {
            LogRecord record = LogRecordCodec.readRecords(pathname, 1).get(0);
            from = new Date(record.getDate());
        } catch (Throwable e) {
            from = new Date(pathname.lastModified());
        }
        return from.before(this.startDate);
    }

    private boolean isAfterEnd(File pathname) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(pathname);
            LogRecord record = LogRecordCodec.readRecord(is);
            Date from = new Date(record.getDate());
            return from.after(endDate);
        } catch (Throwable e) {
            return false;
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    // Restores the obfuscated extension literal by xor-ing each char with a rotating mask.
    private static String decode(char[] chars) {
        int[] mask = {28, 83, 42, 67, 119, 113, 77};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (101 ^ mask[i % 7]));
        }
        return new String(chars).intern();
    }
}
