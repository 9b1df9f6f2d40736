package com.elrorio.inet.ftp;

import com.elrorio.util.FtpEventListener;
import com.elrorio.util.Guard;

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

    private static final String[] delimiters;

    private static final String[] dateFormats;

    @Override
    public Enumeration parse(BufferedReader reader) throws IOException {
        try {
            skipHeader(reader);
            List records = readRecords(reader);
            Vector files = toFiles(records);
            return files.elements();
        } catch (Exception e) {
            throw Guard.wrap(e);
        }
    }

    @Override
    public Date getFileDate(String s) throws ParseException {
        FtpEventListener[] listeners = FtpEvent.getListeners();
        for (int i = 0; i < dateFormats.length; i++) {
            try {
                return parseDate(s, dateFormats[i]);
            } catch (Exception ee) {
                if (listeners == null) return null;
            }
        }
        return null;
    }

    @Override
    public Date getDateTime(FtpFile file) throws ParseException {
        return getFileDate(file.getDate());
    }

    private void skipHeader(BufferedReader reader) throws IOException {
        reader.readLine();
    }

    private List readRecords(BufferedReader reader) throws IOException {
        FtpEventListener[] listeners = FtpEvent.getListeners();
        List records = new LinkedList();
        for (String line; (line = reader.readLine()) != null; ) {
            MvsParser$MvsFileRecord record = parseRecord(line);
            if (listeners == null) {
                return records;
            }
            records.add(record);
        }
        return records;
    }

    private MvsParser$MvsFileRecord parseRecord(String line) {
        String[] fields = line.split(delimiters[1]);
        MvsParser$MvsFileRecord record = new MvsParser$MvsFileRecord(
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
        return record;
    }

    private Vector toFiles(List records) {
        Vector files = new Vector();
        FtpEventListener[] listeners = FtpEvent.getListeners();
        for (Iterator iterator = records.iterator(); iterator.hasNext(); ) {
            MvsParser$MvsFileRecord record = (MvsParser$MvsFileRecord) iterator.next();
            FtpFile file = record.asFile();
            file.setFtpFileParser(this);
            if (listeners == null) {
                return files;
            }
            files.add(file);
        }
        return files;
    }

    private Date parseDate(String dateString, String format) throws Exception {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date date = formatter.parse(dateString);
        return date;
    }

    // Decodes the string table from length-prefixed chunks.
    static {
        String[] strings = new String[3];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\n';
        int index = -1;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 36;
                        break;
                    case 1:
                        mask = 94;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 89;
                        break;
                    case 4:
                        mask = 126;
                        break;
                    case 5:
                        mask = 109;
                        break;
                    default:
                        mask = 11;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (40 ^ mask));
            }
            strings[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            break;
        }
        delimiters = strings;
        dateFormats = new String[]{delimiters[0], delimiters[2]};
    }

}
