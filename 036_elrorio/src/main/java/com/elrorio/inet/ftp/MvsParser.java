package com.elrorio.inet.ftp;

import com.elrorio.util.IoUtils;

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

    private static final String fieldSeparator = decode(prepare(""));

    static {
        dateFormats = new String[2];
        dateFormats[0] = decode(prepare(""));
        dateFormats[1] = decode(prepare(""));
    }

    public Enumeration parse(BufferedReader serverInput) throws IOException {
        try {
            skipHeader(serverInput);
            List records = readRecords(serverInput);

            return toFiles(records).elements();
        }
        catch (Exception e) {
            throw IoUtils.wrap(e);
        }
    }

    public Date getFileDate(String fileName) throws ParseException {
        for (int i = 0; i < dateFormats.length; i++) {
            try {
                return parseDate(fileName, dateFormats[i]);
            }
            catch (Exception e) {
                //ignore
            }
        }

        return null;
    }

    public Date getDateTime(FtpFile file) throws ParseException {
        return getFileDate(file.getDate());
    }

    private void skipHeader(BufferedReader in) throws IOException {
        in.readLine();
    }

    private List readRecords(BufferedReader in) throws IOException {
        String line;
        List records = new LinkedList();
        while ((line = in.readLine()) != null) {
            MvsFileRecord record = parseRecord(line);
            records.add(record);
        }

        return records;
    }

    private MvsFileRecord parseRecord(String line) {
        String[] tokens = line.split(fieldSeparator);

        return new MvsFileRecord(line, tokens[0], tokens[1], tokens[2], tokens[3], tokens[4], tokens[5], tokens[6], tokens[7], tokens[8], tokens[9]);
    }

    private Vector toFiles(List records) {
        Vector files = new Vector();
        for (Iterator iter = records.iterator(); iter.hasNext();) {
            MvsFileRecord record = (MvsFileRecord) iter.next();
            FtpFile file = record.asFile();
            file.setFtpFileParser(this);
            files.add(file);
        }

        return files;
    }

    private Date parseDate(String date, String format) throws Exception {
        return new SimpleDateFormat(format).parse(date);
    }

    // single-character strings get an extra XOR before the main decoding pass
    private static char[] prepare(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x77;
        }
        return chars;
    }

    // XORs each character with a five-value rotating key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 123;
                    break;
                }
                case 1: {
                    key = 77;
                    break;
                }
                case 2: {
                    key = 16;
                    break;
                }
                case 3: {
                    key = 79;
                    break;
                }
                default: {
                    key = 119;
                    break;
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static class MvsFileRecord {

        public final String line;

        public final String volume;

        public final String unit;

        public final String referred;

        public final String ext;

        public final String used;

        public final String recfm;

        public final String lrecl;

        public final String blksize;

        public final String dsorg;

        public final String dsname;

        private static final String[] labels = new String[10];

        static {
            labels[0] = decodeLabel("");

            labels[1] = decodeLabel("");

            labels[2] = decodeLabel("");

            labels[3] = decodeLabel("");

            labels[4] = decodeLabel("");

            labels[5] = decodeLabel("");

            labels[6] = decodeLabel("");

            labels[7] = decodeLabel("");

            labels[8] = decodeLabel("");

            labels[9] = decodeLabel("");
        }

        public MvsFileRecord(String line, String volume, String unit, String referred, String ext, String used, String recfm,
                             String lrecl, String blksize, String dsorg, String dsname) {
            super();

            this.line = line;
            this.volume = volume;
            this.unit = unit;
            this.referred = referred;
            this.ext = ext;
            this.used = used;
            this.recfm = recfm;
            this.lrecl = lrecl;
            this.blksize = blksize;
            this.dsorg = dsorg;
            this.dsname = dsname;
        }

        public FtpFile asFile() {
            return new FtpFile(dsname, blockSize(), "", "", "", "", "", false, false, "", 0, line);
        }

        public String toString() {
            StringBuffer buf = new StringBuffer("");
            buf.append(labels[5]).append(volume).append('\'');
            buf.append(labels[9]).append(unit).append('\'');
            buf.append(labels[2]).append(referred).append('\'');
            buf.append(labels[4]).append(ext).append('\'');
            buf.append(labels[8]).append(used).append('\'');
            buf.append(labels[6]).append(recfm).append('\'');
            buf.append(labels[1]).append(lrecl).append('\'');
            buf.append(labels[7]).append(blksize).append('\'');
            buf.append(labels[0]).append(dsorg).append('\'');
            buf.append(labels[3]).append(dsname).append('\'');
            buf.append('}');

            return buf.toString();
        }

        private long blockSize() {
            try {
                return Long.parseLong(blksize);
            }
            catch (NumberFormatException e) {
                return 0;
            }
        }

        // XORs each character with a five-value rotating key
        private static String decodeLabel(String string) {
            char chars[] = string.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0: {
                        key = 101;
                        break;
                    }
                    case 1: {
                        key = 53;
                        break;
                    }
                    case 2: {
                        key = 38;
                        break;
                    }
                    case 3: {
                        key = 93;
                        break;
                    }
                    default: {
                        key = 6;
                        break;
                    }
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
