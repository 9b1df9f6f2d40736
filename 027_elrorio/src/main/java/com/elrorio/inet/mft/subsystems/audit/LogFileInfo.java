package com.elrorio.inet.mft.subsystems.audit;

import com.elrorio.inet.mft.RecordParseException;
import com.elrorio.inet.mft.RecordFormat;
import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Contains information about a specific log file.
 *
 */
public class LogFileInfo {

    private final File file;
    private final Date startDate;
    private final Date endDate;

    private static final String[] strings;
    
    static {
        strings = new String[] {
            // 0
            decodeString(decodeChars("")),
            // 1
            decodeString(decodeChars("")),
            // 2
            decodeString(decodeChars("")),
            // 3
            decodeString(decodeChars("")),
        };
    }

    /**
     * Constructor.
     *
     * @param file File to hold information about.
     * @param datePattern Record format used to read the file's records.
     * @throws java.io.IOException If there were problems reading the file.
     * @throws RecordParseException If there were problems parsing the file.
     */
    public LogFileInfo(File file, RecordFormat datePattern) throws IOException, RecordParseException {
        Assert.notNull(file);
        this.file = file;
        this.startDate = readStartDate(datePattern);
        this.endDate = readEndDate(datePattern);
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

    /** Returns true if file end date is later than or same as specified
      * @return true if log file end date is at or after specified date */
    public boolean endsOnOrAfter(Date date) {
        return endDate.getTime() >= date.getTime();
    }

    /** Returns true if file start date is earlier than or same as specified
      * @return true if log file start date at or before specified date */
    public boolean startsOnOrBefore(Date date) {
        return startDate.getTime() <= date.getTime();
    }

    private Date readStartDate(RecordFormat recordFormat) throws IOException, RecordParseException {
        FileInputStream in = new FileInputStream(file);
        try {
            recordFormat.restoreHeader(in);
            return recordFormat.restore(in).getDate();
        } finally {
            IOTools.close(in);
        }
    }

    private Date readEndDate(RecordFormat recordFormat) throws IOException {
        try {
            byte[] tail = FileTools.getTail(file.getAbsolutePath(), 1,
                                            RecordFormat.EOL_BYTES);
            String s = new String(tail, strings[1]);
            if (s.endsWith(strings[0])) {
                s = s.substring(0, s.length() - strings[0].length());
            }
            return recordFormat.parse(s).getDate();
        } catch (Exception ex) {
            return new Date(file.lastModified());
        }
    }

    /** @return File and start - end dates */
    public String toString() {
        return file + strings[3] + startDate + strings[2] + endDate;
    }
    
    private static char[] decodeChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char)(chars[0] ^ 0x14);
		}
		return chars;
    }
    
    private static String decodeString(char[] chars) {
      	for (int i = 0 ; i < chars.length ; ++i) {
			char c = chars[i];
			int rand;	
			switch (i %5) {
				case 0: rand = ';'; break;
				case 1: rand = 'n'; break;
				case 2: rand = 'H'; break;
				case 3: rand = 'Y'; break;
				default: rand = '\u0014'; break;
			}
			chars[i] = (char)(c ^ rand);
		}
		return new String(chars).intern();
    }
}
