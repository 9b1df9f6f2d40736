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
    private static final String[] DATE_FORMATS = {decrypt(decrypt("")), decrypt(decrypt(""))};
    private static final String FIELD_SEPARATOR = decrypt(decrypt(""));

    @Override
    public Enumeration readEntries(BufferedReader reader) throws IOException {
        try {
            skipHeader(reader);
            List entries = readLines(reader);
            return toEntries(entries).elements();
        } catch (Exception e) {
            throw com.elrorio.StreamUtils.toIOException(e);
        }
    }

    @Override
    public Date parseDate(String dateValue) throws ParseException {
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            try {
                return parseDate(dateValue, DATE_FORMATS[i]);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    @Override
    public Date parseDateObject(RemoteFile info) throws ParseException {
        return parseDate(info.getGroup());
    }

    private void skipHeader(BufferedReader reader) throws IOException {
        reader.readLine();
    }

    private List readLines(BufferedReader reader) throws IOException {
        String line;
        List entries = new LinkedList();
        while ((line = reader.readLine()) != null) {
            entries.add(parseLine(line));
        }
        return entries;
    }

    private FileEntry2 parseLine(String line) {
        String[] values = line.split(FIELD_SEPARATOR);
        return new FileEntry2(line,
                values[0], values[1], values[2], values[3],
                values[4], values[5], values[6], values[7],
                values[8], values[9]);
    }

    private Vector toEntries(List entries) {
        Vector list = new Vector();
        for (Iterator i = entries.iterator(); i.hasNext();) {
            FileEntry2 dirEntry = (FileEntry2)i.next();
            RemoteFile fileEntry = dirEntry.toFileEntry();
            fileEntry.setKind(this);
            list.add(fileEntry);
        }
        return list;
    }

    private Date parseDate(String dateValue, String format) throws Exception {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.parse(dateValue);
    }

    // Decodes the obfuscated string constants.
    private static char[] decrypt(String x) {
        final char[] y = x.toCharArray();
        if (y.length < 2) {
            y[0] ^= 0x40;
        }

        return y;
    }

    private static String decrypt(char[] y) {
        for (int i = 0, n = y.length; i < n; ++i) {
            y[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 0x40 : 0x65 : 0x72 : 0x6F : 0x17;
        }

        return new String(y).intern();
    }
}
