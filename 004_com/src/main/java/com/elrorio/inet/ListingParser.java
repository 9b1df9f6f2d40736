package com.elrorio.inet;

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

public class ListingParser implements DateParser {

    private static final int[] PARAMS = new int[]{0x35, 0x30, 0x7b, 0x49, 0x3c};

    private static final String separator = decodeString(encodeChars(""));

    @Override
    public Enumeration readEntries(BufferedReader bufferedReader) throws IOException {
        try {
            skipHeader(bufferedReader);
            List items = readLines(bufferedReader);
            return toEntries(items).elements();
        } catch (Exception e) {
            throw com.elrorio.util.Exceptions.toIOException(e);
        }
    }

    @Override
    public Date parseDate(String date) throws ParseException {
        int i = 0;
        while (i < dateFormats.length) {
            try {
                return parseWithFormat(date, dateFormats[i]);
            } catch (Exception ignored) {
            }
            i++;
            if (TypedEvent.count != 0) {
                break;
            }
        }
        return null;
    }

    @Override
    public Date parseDateFrom(FileEntry entry) throws ParseException {
        return parseDate(entry.getModified());
    }

    private void skipHeader(BufferedReader reader) throws IOException {
        reader.readLine(); // skip header
    }

    private List readLines(BufferedReader reader) throws IOException {
        int a = TypedEvent.count;

        List entries = new LinkedList();
        String line;
        while ((line = reader.readLine()) != null) {
            entries.add(parseLine(line));
            if (a != 0) {
                break;
            }
        }
        return entries;
    }

    private FtpListingEntry parseLine(String line) {
        String[] tokens = line.split(separator);

        return new FtpListingEntry(line, tokens[0], tokens[1],
                tokens[2], tokens[3], tokens[4],
                tokens[5], tokens[6], tokens[7],
                tokens[8], tokens[9]);
    }

    private Vector toEntries(List items) {
        int a = TypedEvent.count;

        Vector entries = new Vector();
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            FtpListingEntry ftpEntry = (FtpListingEntry) iterator.next();
            FileEntry entry = ftpEntry.toFileEntry();
            entry.setSource(this);
            entries.add(entry);
            if (a != 0) {
                break;
            }
        }
        return entries;
    }

    private Date parseWithFormat(String date, String format) throws Exception {
        return new SimpleDateFormat(format).parse(date);
    }

    private static char[] encodeChars(String toEncode) {
        char[] chars = toEncode.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0;
        for (int len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ (int) PARAMS[i % PARAMS.length]);
        }

        return (new String(chars)).intern();
    }

    private static final String[] dateFormats = new String[]{
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };
}
