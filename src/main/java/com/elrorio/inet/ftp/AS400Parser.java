package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class AS400Parser implements FtpFileParser {

    private static final String nullMarker;
    private static final String rootMarker;
    private static final String[] messages = new String[]{
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
        decodeString(xorChars("")),
    };


    static {
        nullMarker = decodeString(xorChars(""));
        rootMarker = decodeString(xorChars(""));
    }

    public Enumeration parse(BufferedReader reader) throws IOException {
        Vector tokens = new Vector();
        String line;
        while ((line = reader.readLine()) != null) {
            FtpFile ftpfile = parseLine(line);
            if (ftpfile != null) {
                tokens.add(ftpfile);
            }
        }
        return tokens.elements();
    }

    // columns: group, size, date, time, type marker, then the name
    private FtpFile parseLine(String line) {
        StringTokenizer parts = new StringTokenizer(line);
        if (parts.countTokens() < 6) {
            return null;
        }
        FtpFile name = new FtpFile("", line, this);

        name.setGroup(parts.nextToken());
        name.setFilesize(parts.nextToken());
        name.setDate(parts.nextToken());
        name.setTime(parts.nextToken());

        String string = parts.nextToken();
        if (isUnknownEntry(string)) {
            return null;
        }
        name.setDirectory(isFile(string));
        name.setFilename(joinRemaining(parts));

        return name;
    }

    private String joinRemaining(StringTokenizer parts) {
        String s = "";
        for (; parts.hasMoreElements(); ) {
            s += " " + parts.nextToken();
        }
        return s.trim();
    }

    private boolean isFile(String string) {
        boolean boolValue = false;
        if (!string.startsWith(rootMarker)) {
            boolValue = true;
        }
        return boolValue;
    }

    private boolean isUnknownEntry(String string) {
        boolean boolValue = true;
        if (string.equals(nullMarker) || string.equals(rootMarker)) {
            boolValue = false;
        }
        return boolValue;
    }

    public Date getFileDate(String dateString) throws ParseException {
        Date tempDate = null;
        try {
            SimpleDateFormat simpledateformat = new SimpleDateFormat(messages[3]);
            tempDate = simpledateformat.parse(dateString);
        } catch (ParseException e) {
            SimpleDateFormat simpledateformat = new SimpleDateFormat(messages[2]);
            tempDate = simpledateformat.parse(dateString);
        }
        return tempDate;
    }

    public Date getDateTime(FtpFile name) throws ParseException {
        Date tempDate = null;
        try {
            SimpleDateFormat simpledateformat = new SimpleDateFormat(messages[1]);
            tempDate = simpledateformat.parse(name.getDate() + " " + name.getTime());
        } catch (ParseException e) {
            SimpleDateFormat simpledateformat = new SimpleDateFormat(messages[0]);
            tempDate = simpledateformat.parse(name.getDate() + " " + name.getTime());
        }
        return tempDate;
    }

    private static char[] xorChars(String original) {
        char[] encoded = original.toCharArray();
        if (encoded.length < 2) {
            encoded[0] ^= 111;
        }
        return encoded;
    }

    private static String decodeString(char[] encoded) {
        char[] constant = new char[encoded.length];
        for (int i = 0; i < constant.length; i++) {
            constant[i] = encoded[i];
            switch (i % 5) {
                case 0:
                    constant[i] ^= 42;
                    break;
                case 1:
                    constant[i] ^= 51;
                    break;
                case 2:
                    constant[i] ^= 126;
                    break;
                case 3:
                    constant[i] ^= 70;
                    break;
                case 4:
                default:
                    constant[i] ^= 111;
                    break;
            }
        }
        return new String(constant).intern();
    }
}
