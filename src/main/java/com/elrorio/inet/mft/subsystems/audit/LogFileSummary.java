package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.ParseException;
import com.elrorio.inet.filetransfer.RecordFormat;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

public class LogFileSummary {

    private final File file;
    private final Date startDate;
    private final Date endDate;

    public LogFileSummary(File file, RecordFormat format) throws IOException, ParseException {
        Assert.notNull(file);
        this.file = file;
        startDate = readStartDate(format);
        endDate = readEndDate(format);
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

    public boolean endsAfter(Date date) {
        return endDate.getTime() >= date.getTime();
    }

    public boolean startsBefore(Date date) {
        return startDate.getTime() <= date.getTime();
    }

    private Date readStartDate(RecordFormat format) throws IOException, ParseException {
        Date date = null;
        FileInputStream fIn = new FileInputStream(file);
        try {
            format.restoreHeader(fIn);
            date = format.restore(fIn).getDate();
        }
        finally {
            IOTools.close(fIn);
        }
        return date;
    }

    private Date readEndDate(RecordFormat format) throws IOException {
        try {
            byte[] tail = FileTools.getTail(file.getAbsolutePath(), 1, RecordFormat.EOL_BYTES);
            String line = new String(tail, labels[1]);
            line = line.endsWith(labels[0]) ? line.substring(0, line.length() - labels[0].length()) : line;
            return format.parse(line).getDate();
        }
        catch (Exception ex) {
            return new Date(file.lastModified());
        }
    }

    @Override
    public String toString() {
        return file + labels[3] + startDate + labels[2] + endDate;
    }

    private static final String[] labels = {
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars("")),
        decodeString(prepareChars(""))
    };

    // Decodes the obfuscated string constants.
    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
