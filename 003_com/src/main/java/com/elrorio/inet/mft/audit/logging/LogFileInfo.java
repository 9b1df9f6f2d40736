package com.elrorio.inet.mft.audit.logging;

import com.elrorio.inet.mft.LogFormat;
import com.elrorio.inet.mft.LogParseException;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * A log file together with the dates of its first and last records
 */
public class LogFileInfo {
    private final File file;
    private final Date startDate;
    private final Date endDate;

    public LogFileInfo(File file, LogFormat reader) throws IOException, LogParseException {
        Assert.notNull(file);
        this.file = file;
        this.startDate = readStartDate(reader);
        this.endDate = readEndDate(reader);
    }

    public File getFile() {
        return file;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }


    public boolean endsOnOrAfter(Date date) {
        return endDate.getTime() >= date.getTime();
    }

    public boolean startsOnOrBefore(Date date) {
        return startDate.getTime() <= date.getTime();
    }

    private Date readStartDate(LogFormat reader) throws IOException, LogParseException {
        FileInputStream fis = new FileInputStream(file);
        try {
            reader.readHeader(fis);
            return reader.readRecord(fis).getDate();
        } finally {
            IOTools.close(fis);
        }
    }

    private Date readEndDate(LogFormat reader) throws IOException {
        try {
            String tailLine = new String(FileTools.getTail(file.getAbsolutePath(), 1, LogFormat.RECORD_DELIMITER), labels[3]);
            if (tailLine.endsWith(labels[2])) {
                tailLine = tailLine.substring(0, tailLine.length() - labels[2].length());
            }

            return reader.parseRecord(tailLine).getDate();
        } catch (Exception e) {
            return new Date(file.lastModified());
        }
    }


    @Override
    public String toString() {
        return file + labels[0] + startDate + labels[1] + endDate;
    }

    private static final String labels[] = {
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode("")),
            xorDecode(xorEncode(""))
    };


    private static String xorDecode(char[] data) {
        int dataLength = data.length;

        for (int i = 0; i < dataLength; i++) {
            int xorKey;
            switch (i % 5) {
                case 0:
                    xorKey = 92;
                    break;
                case 1:
                    xorKey = 33;
                    break;
                case 2:
                    xorKey = 21;
                    break;
                case 3:
                    xorKey = 45;
                    break;
                default:
                    xorKey = 90;
                    break;
            }

            data[i] = (char)(data[i] ^ xorKey);
        }

        return new String(data).intern();
    }

    private static char[] xorEncode(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) data[0] ^= 0x5a;
        return data;

    }
}
