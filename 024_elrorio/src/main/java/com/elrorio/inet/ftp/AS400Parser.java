package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/* AS/400 directory output parser. */

public class AS400Parser implements FtpFileParser {
    private static final String directoryFlag;
    private static final String emptyMarker;
    private static final String[] dateFormats = new String[4];

    public Enumeration parse(BufferedReader input) throws IOException {
        Vector list = new Vector();

        String line;

        while ((line = input.readLine()) != null) {
            FtpFile newFile;

            newFile = parseLine(line);

            if (newFile != null) {
                list.add(newFile);
            }
        }

        return list.elements();
    }

    private FtpFile parseLine(String line) {
        FtpFile newFile = null;
        StringTokenizer tokens = new StringTokenizer(line);

        if (tokens.countTokens() < 6) {
            return null;
        }

        newFile = new FtpFile("", line, this);

        newFile.setGroup(tokens.nextToken());
        newFile.setFilesize(tokens.nextToken());

        newFile.setDate(tokens.nextToken());

        newFile.setTime(tokens.nextToken());

        String str = tokens.nextToken();
        if (isUnrecognizedType(str)) {
            return null;
        }

        newFile.setDirectory(isFileType(str));
        newFile.setFilename(joinRemaining(tokens));

        return newFile;
    }

    private String joinRemaining(StringTokenizer tokens) {
        String value = ""; //$NON-NLS-1$
        while (tokens.hasMoreElements()) {
            value += (" " + tokens.nextToken()); //$NON-NLS-1$
        }
        return value.trim();
    }

    private boolean isFileType(String str) {
        boolean isFile = false;
        if (!str.startsWith(directoryFlag)) {
            isFile = true;
        }
        return isFile;
    }

    private boolean isUnrecognizedType(String str) {
        boolean value = true;
        if (str.equals(emptyMarker) || str.equals(directoryFlag)) {
            value = false;
        }
        return value;
    }

    public Date getFileDate(String str) throws ParseException {
        Date d = null;
        try {
            d = new SimpleDateFormat(dateFormats[1]).parse(str);
        } catch (ParseException pe) {
            d = new SimpleDateFormat(dateFormats[0]).parse(str);
        }

        return d;
    }

    public Date getDateTime(FtpFile file) throws ParseException {
        Date d = null;
        try {
            d = new SimpleDateFormat(dateFormats[2]).parse(file.getDate() + " " + file.getTime()); //$NON-NLS-1$
        } catch (ParseException pe) {
            d = new SimpleDateFormat(dateFormats[3]).parse(file.getDate() + " " + file.getTime()); //$NON-NLS-1$
        }
        return d;
    }

    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'O';
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    static {
        directoryFlag = xorDecode(toXorChars("")); //$NON-NLS-1$
        emptyMarker = xorDecode(toXorChars("")); //$NON-NLS-1$
        dateFormats[0] = xorDecode(toXorChars("")); //$NON-NLS-1$
        dateFormats[1] = xorDecode(toXorChars("")); //$NON-NLS-1$
        dateFormats[2] = xorDecode(toXorChars("")); //$NON-NLS-1$
        dateFormats[3] = xorDecode(toXorChars("")); //$NON-NLS-1$
    }
}
