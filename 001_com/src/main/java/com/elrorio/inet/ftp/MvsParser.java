package com.elrorio.inet.ftp;

import com.elrorio.util.Probe;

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
    private static final String[] delimiters;

    @Override
    public Enumeration parse(final BufferedReader reader) throws IOException {
        try {
            skipHeader(reader);
            return toFiles(readRecords(reader)).elements();
        } catch (Exception e) {
            throw Probe.wrap(e);
        }
    }

    @Override
    public Date getFileDate(final String s) throws ParseException {
        for (int x = 0; x < dateFormats.length; x++) {
            try {
                return parseDate(s, dateFormats[x]);
            } catch (Exception ex) {
                // Keep trying until ran out of dateFormats.
            }
        }
        return null;
    }

    @Override
    public Date getDateTime(final FtpFile ftpFile) throws ParseException {
        return getFileDate(ftpFile.getDate());
    }

    private void skipHeader(final BufferedReader reader) throws IOException {
        reader.readLine();
    }

    private List readRecords(final BufferedReader reader) throws IOException {
        List records = new LinkedList();
        String line;
        while ((line = reader.readLine()) != null) {
            records.add(parseRecord(line));
        }
        return records;
    }

    private MvsParser$MvsFileRecord parseRecord(final String line) {
        String[] parts = line.split(delimiters[0]);
        return new MvsParser$MvsFileRecord(line, parts[0], parts[1], parts[2], parts[3], parts[4], parts[5], parts[6], parts[7], parts[8], parts[9]);
    }

    private Vector toFiles(final List fileRecords) {
        Vector files = new Vector();
        for (Iterator it = fileRecords.iterator(); it.hasNext(); ) {
            MvsParser$MvsFileRecord record = (MvsParser$MvsFileRecord) it.next();
            FtpFile file = record.asFile();
            file.setFtpFileParser(this);
            files.add(file);
        }
        return files;
    }

    private Date parseDate(final String input, final String format) throws Exception {
        return new SimpleDateFormat(format).parse(input);
    }

    static {
        // Decodes the string table.
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0002';
        int index = -1;

        while (true) {
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int key = 39;

            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 83;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 39;
                        break;
                    case 3:
                        mask = 2;
                        break;
                    case 4:
                        mask = 46;
                        break;
                    case 5:
                        mask = 72;
                        break;
                    default:
                        mask = 125;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
            }

            decoded[count++] = new String(chars).intern();

            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }

            delimiters = decoded;
            dateFormats = new String[]{delimiters[2], delimiters[1]};
            break;
        }
    }
}
