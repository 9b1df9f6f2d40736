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
    private static final String marker;
    private static final String linkPrefix;
    private static final String[] patterns;

    static {
        // Constants are stored as two packed blocks of length-prefixed encoded chunks.
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0011';
        int offset = -1;
        while (true) {
            decoded[count++] = decode(packed.substring(++offset, offset + chunkLength), 37);
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        packed = "";
        packedLength = packed.length();
        chunkLength = '\u0005';
        offset = -1;
        while (true) {
            decoded[count++] = decode(packed.substring(++offset, offset + chunkLength), 6);
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }

        patterns = decoded;
        marker = patterns[6];
        linkPrefix = patterns[2];
    }

    // XORs each char with the key and a seven-entry rotating mask.
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 57;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 74;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 2;
                    break;
                default:
                    mask = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Parses file system entries on AS400
     */
    @Override
    public Enumeration parse(BufferedReader reader) throws IOException {
        Vector entries = new Vector();

        String entry;
        while (( entry = reader.readLine() ) != null) {
            FtpFile item = parseEntry(entry);
            if (item != null) {
                entries.add(item);
            }
        }

        return entries.elements();
    }

    private FtpFile parseEntry(String entry) {

        StringTokenizer st = new StringTokenizer(entry);

        if (st.countTokens() < 6) {
            return null;
        }

        FtpFile result = new FtpFile("", entry, this);
        result.setGroup(st.nextToken());
        result.setFilesize(st.nextToken());
        result.setDate(st.nextToken());
        result.setTime(st.nextToken());

        String entryType = st.nextToken();
        if (!isIgnoredEntry(entryType)) {
            result.setDirectory(isDirectoryEntry(entryType));
        } else {
            return null;
        }

        result.setFilename(readFilename(st));

        return result;
    }

    private String readFilename(StringTokenizer st) {
        String filename = "";
        while (st.hasMoreElements()) {
            filename += " " + st.nextToken();
        }

        return filename.trim();
    }

    private boolean isDirectoryEntry(String entryType) {
        if (entryType.startsWith(patterns[5])) {
            return false;
        } else {
            return true;
        }
    }

    // Only the two known entry types are kept; all others are skipped.
    private boolean isIgnoredEntry(String s) {
        if (s.equals(patterns[4]) ||
            s.equals(patterns[6])) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Retrieves file modified date/time in correct format
     * @param date String
     * @throws ParseException
     * @return Date
     */
    @Override
    public Date getFileDate(String date) throws ParseException {
        Date d;
        try {
            d = new SimpleDateFormat(patterns[1]).parse(date);
        } catch (ParseException ex) {
            d = new SimpleDateFormat(patterns[7]).parse(date);
        }

        return d;
    }

    /**
     * Retrieves file modified date/time
     * @param file FtpFile
     * @throws ParseException
     * @return Date
     */
    @Override
    public Date getDateTime(FtpFile file) throws ParseException {
        Date d;
        try {
            d = new SimpleDateFormat(patterns[0]).parse(file.getDate() + " " + file.getTime());
        } catch (ParseException ex) {
            d = new SimpleDateFormat(patterns[3]).parse(file.getDate() + " " + file.getTime());
        }

        return d;
    }
}
