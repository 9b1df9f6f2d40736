package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.filetransfer.LogRecord;
import com.elrorio.inet.filetransfer.ParseException;
import com.elrorio.inet.filetransfer.RecordFormat;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

public class LogFileRange {

    public LogFileRange(File file, RecordFormat format) throws IOException, ParseException {
        Assert.notNull(file);
        this.file = file;
        this.startDate = readStartDate(format);
        this.endDate = readEndDate(format);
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

    public boolean endsAtOrAfter(Date date) {
        return endDate.getTime() >= date.getTime();
    }

    public boolean startsAtOrBefore(Date date) {
        return startDate.getTime() <= date.getTime();
    }

    private Date readStartDate(RecordFormat format) throws IOException, ParseException {
        FileInputStream is = new FileInputStream(file);
        try {
            format.restoreHeader(is);
            LogRecord record = format.restore(is);
            return record.getDate();
        }
        finally {
            IOTools.close(is);
        }
    }

    // Parses the last line of the file; falls back to the file's modification time.
    private Date readEndDate(RecordFormat format) throws IOException{
        try {
            byte[] tail = FileTools.getTail(file.getAbsolutePath(), 1, RecordFormat.EOL_BYTES);
            String tailString = new String(tail, texts[3]);
            if (tailString.endsWith(texts[2])) {
                tailString = tailString.substring(0, tailString.length() - texts[2].length());
            }
            return format.parse(tailString).getDate();
        }
        catch (Exception e) {}

        return new Date(file.lastModified());
    }

    @Override
    public String toString() {
        return file + texts[0] + startDate + texts[1] + endDate;
    }

    // Decodes the encoded string constants of this class.
    private static char[] stringToChars(String var) {
        char[] chars = var.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'e');
        }
        return chars;
    }

    private static String charsToString(char[] var) {
        int plen = var.length;
        for (int i = 0, len = plen; len > i; i++) {
            byte k;
            switch(i % 5)
                {
                case 0:  k = (byte) 'q';
                    break;
                case 1: k = (byte) 'x';
                    break;
                case 2: k = (byte) 0x1E;
                    break;
                case 3: k = (byte) 0x2;
                    break;
                default: k = (byte) 'e';
                }
            var[i] = (char) (var[i] ^ k);
        }
        return new String(var).intern();
    }

    private final File file;

    private final Date startDate;

    private final Date endDate;

    private static final String[] texts = new String[] {charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars(""))};
}
