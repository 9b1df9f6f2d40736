package com.elrorio.inet.ftp;

import com.elrorio.util.IOTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

public class MvsParser implements FtpFileParser {

    private static final String[] dateFormats;
    private static final String splitRegex;

    static {
        String decoded;
        
        dateFormats = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
        
        decoded = "";
        splitRegex = xorDecode(toXorChars(decoded));
    }

    public Enumeration parse(BufferedReader reader) throws IOException {
        try {
            skipHeader(reader);
            return toFiles(readRecords(reader)).elements();
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    public Date getFileDate(String dateString) throws ParseException {
        for (int i = 0; i < dateFormats.length; ++i) {
            try {
                return parseWithFormat(dateString, dateFormats[i]);
            } catch (Exception e) {
                // try the next format
            }
        }
        return null;
    }

    public Date getDateTime(FtpFile file) throws ParseException {
        return getFileDate(file.getDate());
    }

    private void skipHeader(BufferedReader reader) throws IOException {
        reader.readLine(); // skip header
    }

    private List readRecords(BufferedReader reader) throws IOException {
        List result = new LinkedList();

        String line;
        while ((line = reader.readLine()) != null) {
            result.add(parseRecord(line));
        }

        return result;
    }

    private MvsParser$MvsFileRecord parseRecord(String line) {
        String[] fields = line.split(splitRegex);
        return new MvsParser$MvsFileRecord(
                line,
                fields[0],
                fields[1],
                fields[2],
                fields[3],
                fields[4],
                fields[5],
                fields[6],
                fields[7],
                fields[8],
                fields[9]
        );
    }

    private Vector toFiles(List records) {
        Vector result = new Vector();
        for (Iterator i = records.iterator(); i.hasNext();) {
            MvsParser$MvsFileRecord record = (MvsParser$MvsFileRecord) i.next();
            FtpFile file = record.asFile();
            file.setFtpFileParser(this);
            result.add(file);
        }

        return result;
    }

    private Date parseWithFormat(String date, String format) throws Exception {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.parse(date);
    }

    // Decodes the obfuscated string constants of this class.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if(chars.length < 2) {
        	chars[0] ^= 0x4f;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for(int i=0, charsLength=chars.length;charsLength>i;i++) {
            chars[i]=(char)(chars[i]^new int[]{121, 11, 116, 43, 79}[i%5]);
        }
        return new String(chars).intern();
    }

}
