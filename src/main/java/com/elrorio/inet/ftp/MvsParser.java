package com.elrorio.inet.ftp;

import com.elrorio.util.StreamUtils;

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

    private static final String TEXTS[];

    private static final String[] DATE_FORMATS;

    public MvsParser() {
        super();
    }

    @Override
    public Enumeration parse(BufferedReader br) throws IOException {
        try {
            skipHeader(br);
            List fileRecords = readRecords(br);
            return toFiles(fileRecords).elements();
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }

    @Override
    public Date getFileDate(String date) throws ParseException {
        String[] formats = DATE_FORMATS;
        int count = formats.length;
        for (int index = 0; index < count; ++index) {
            String sdf = formats[index];
            try {
                return parseDate(date, sdf);
            } catch (Exception e) {
                // try the next format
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
        List records = new LinkedList();
        for (String line = null; (line = reader.readLine()) != null;) {
            MvsFileRecord fileRecord = parseRecord(line);
            records.add(fileRecord);
        }
        return records;
    }

    private MvsFileRecord parseRecord(String record) {
        String parts[] = record.split(TEXTS[1]);
        return new MvsFileRecord(record, parts[0], parts[1], parts[2], parts[3], parts[4], parts[5], parts[6], parts[7], parts[8], parts[9]);
    }

    private Vector toFiles(List fileRecords) {
        Vector files = new Vector();
        for (Iterator i = fileRecords.iterator(); i.hasNext();) {
            MvsFileRecord record = (MvsFileRecord)i.next();
            FtpFile file = record.asFile();
            file.setFtpFileParser(this);
            files.add(file);
        }
        return files;
    }

    private Date parseDate(String date, String sdf) throws Exception {
        SimpleDateFormat parser = new SimpleDateFormat(sdf);
        return parser.parse(date);
    }

    // decodes the string table and picks the date formats from it
    static {
        String[] tokens = new String[3];
        int i = 0;
        int offset = -1;
        String instr = "";
        int l = instr.length();
        char charAt = '\n';
        do {
            final char[] charArray = instr.substring(++offset, offset + charAt).toCharArray();
            final int n2 = charArray.length;
            int n3 = 0;
            while (n2 > n3) {
                int mask;
                switch (n3 % 7) {
                    case 0:
                        mask = 32;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 102;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 94;
                        break;
                    default:
                        mask = 91;
                        break;
                }
                charArray[n3] ^= 10 ^ mask;
                ++n3;
            }
            final String intern = new String(charArray).intern();
            tokens[i++] = intern;
            if ((offset += charAt) < l) {
                charAt = instr.charAt(offset);
                continue;
            }
            break;
        }
        while (true);
        TEXTS = tokens;
        DATE_FORMATS = new String[] {TEXTS[0], TEXTS[2]};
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

        private static final String[] LABELS;

        public MvsFileRecord(String line, String volume, String unit, String referred, String ext, String used, String recfm, String lrecl, String blocksize, String dsorg, String dsname) {
            super();
            this.line = line;
            this.volume = volume;
            this.unit = unit;
            this.referred = referred;
            this.ext = ext;
            this.used = used;
            this.recfm = recfm;
            this.lrecl = lrecl;
            blksize = blocksize;
            this.dsorg = dsorg;
            this.dsname = dsname;
        }

        public FtpFile asFile() {
            return new FtpFile(dsname, getBlockSize(), "", "", "", "", "", false, false, "", 0, line);
        }

        @Override
        public String toString() {
            return (new StringBuilder()).append(LABELS[0]).append(volume).append('\'').append(LABELS[8]).append(unit).append('\'').append(LABELS[6]).append(referred).append('\'').append(LABELS[9]).append(ext).append('\'').append(LABELS[4]).append(used).append('\'').append(LABELS[2]).append(recfm).append('\'').append(LABELS[3]).append(lrecl).append('\'').append(LABELS[1]).append(blksize).append('\'').append(LABELS[5]).append(dsorg).append('\'').append(LABELS[7]).append(dsname).append('\'').append('}').toString();
        }

        private long getBlockSize() {
            try {
                return Long.parseLong(blksize);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }

        // decodes the string table in two parts, each with its own key
        static {
            String[] tokens = new String[10];
            int i = 0;
            int offset = -1;
            String instr = "";
            int l = instr.length();
            char charAt = '\u0017';
            int key = 42;
            boolean lastPart = false;
            do {
                final char[] charArray = instr.substring(++offset, offset + charAt).toCharArray();
                final int n2 = charArray.length;
                int n3 = 0;
                while (n2 > n3) {
                    int mask;
                    switch (n3 % 7) {
                        case 0:
                            mask = 62;
                            break;
                        case 1:
                            mask = 90;
                            break;
                        case 2:
                            mask = 120;
                            break;
                        case 3:
                            mask = 101;
                            break;
                        case 4:
                            mask = 11;
                            break;
                        case 5:
                            mask = 53;
                            break;
                        default:
                            mask = 32;
                            break;
                    }
                    charArray[n3] ^= key ^ mask;
                    ++n3;
                }
                final String intern = new String(charArray).intern();
                tokens[i++] = intern;
                if ((offset += charAt) < l) {
                    charAt = instr.charAt(offset);
                    continue;
                }
                if (lastPart) {
                    break;
                }
                instr = "";
                l = instr.length();
                charAt = '\b';
                offset = -1;
                key = 118;
                lastPart = true;
            } while (true);
            LABELS = tokens;
        }
    }

}
