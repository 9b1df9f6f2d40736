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

/**
 * Parser class for MVS directory listings.
 *
 */
public class MvsParser implements FtpFileParser {
    private static final String[] dateFormats = {
        decodeChars(toCharsForDecode("")),
        decodeChars(toCharsForDecode(""))
    };
    private static final String splitRegex = decodeChars(toCharsForDecode(""));

    public MvsParser() {
    }

    /**
     * Populate a list with FtpFile objects.
     *
     * @param   reader  {@link BufferedReader}.
     * @return {@link Enumeration} (of type {@link FtpFile}).
     */
    public Enumeration parse(BufferedReader reader) throws IOException {
        try {
            skipHeader(reader);
            List records = readRecords(reader);
            return toFiles(records).elements();
        } catch (Exception e) {
            throw IOTools.ioException(e);
        }
    }

    /**
     * Get the date associated with the specified file date string.
     *
     * @param   date    {@link String}.
     * @return  {@link Date}, or <code>null</code> if not available.
     */
    public Date getFileDate(String date) throws ParseException {
        for (int i = 0; i < dateFormats.length; ++i) {
            try {
                return parseDate(date, dateFormats[i]);
            } catch (Exception e) {}
        }
        return null;
    }

    /**
     * Get the date-time associated with the specified FtpFile.
     *
     * @param   file    {@link FtpFile}.
     * @return  {@link Date}, or <code>null</code> if not available.
     */
    public Date getDateTime(FtpFile file) throws ParseException {
        return getFileDate(file.getDate());
    }

    private void skipHeader(BufferedReader reader) throws IOException {
        //
        // Skip the first line, its header information.
        //
        reader.readLine();
    }

    private List readRecords(BufferedReader reader) throws IOException {
        List out = new LinkedList();
        String line;
        while ((line = reader.readLine()) != null) {
            MvsFileRecord rec = parseRecord(line);
            out.add(rec);
        }
        return out;
    }

    private MvsFileRecord parseRecord(String line) {
        String[] cols = line.split(splitRegex);
        return new MvsFileRecord(line, cols[0], cols[1], cols[2], cols[3], cols[4], cols[5], cols[6], cols[7], cols[8], cols[9]);
    }

    private Vector toFiles(List records) {
        Vector out = new Vector();
        for (Iterator i = records.iterator(); i.hasNext(); ) {
            MvsFileRecord rec = (MvsFileRecord) i.next();
            FtpFile file = rec.asFile();
            file.setFtpFileParser(this);
            out.add(file);
        }
        return out;
    }

    private Date parseDate(String dateString, String format) throws Exception {
        return new SimpleDateFormat(format).parse(dateString);
    }private static char[]toCharsForDecode(String s){char[]data=s.toCharArray();if(data.length<2){data[0]=(char)(data[0]^0x36);}return data;}private static String decodeChars(char[]c){int l=c.length;for(int i=0;l>i;i++){c[i]=(char)(c[i]^(i%5==0?0x33:i%5==1?0x7f:i%5==2?0xf:i%5==3?0x14:0x36));}return new String(c).intern();}

    /**
     * A single record of an MVS directory listing.
     */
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
        private static final String[] labels = {
            decodeChars(toCharsForDecode("")), decodeChars(toCharsForDecode("")),
            decodeChars(toCharsForDecode("")), decodeChars(toCharsForDecode("")),
            decodeChars(toCharsForDecode("")),
            decodeChars(toCharsForDecode("")), decodeChars(toCharsForDecode("")),
            decodeChars(toCharsForDecode("")), decodeChars(toCharsForDecode("")),
            decodeChars(toCharsForDecode(""))
        };

        public MvsFileRecord(String line, String volume, String unit, String referred, String ext, String used,
                String recfm, String lrecl, String blksize, String dsorg, String dsname) {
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
            return new FtpFile(dsname, parseBlockSize(), "", "", "", "", "", false, false, "", 0, line);
        }

        @Override
        public String toString() {
            return new StringBuilder().append(labels[4]).append(volume).append('\'').append(labels[8]).append(unit).append('\'')
                    .append(labels[7]).append(referred).append('\'').append(labels[1]).append(ext).append('\'').append(labels[2])
                    .append(used).append('\'').append(labels[6]).append(recfm).append('\'').append(labels[9]).append(lrecl)
                    .append('\'').append(labels[0]).append(blksize).append('\'').append(labels[3]).append(dsorg).append('\'')
                    .append(labels[5]).append(dsname).append('\'').append('}').toString();
        }

        // block size as a number, 0 when it is not numeric
        private long parseBlockSize() {
            try {
                return Long.parseLong(blksize);
            } catch (NumberFormatException e) {
                return 0L;
            }
        }private static char[]toCharsForDecode(String s){char[]data=s.toCharArray();if(data.length<2){data[0]=(char)(data[0]^0x7d);}return data;}private static String decodeChars(char[]c){int l=c.length;for(int i=0;l>i;i++){c[i]=(char)(c[i]^(i%5==0?0x37:i%5==1?0x67:i%5==2?0x3f:i%5==3?0x2f:0x7d));}return new String(c).intern();}}
}
