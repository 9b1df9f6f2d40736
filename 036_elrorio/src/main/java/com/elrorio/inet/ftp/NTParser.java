package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This class parses FTP server reponses for listings from FTP servers running
 * NT systems.
 */
public class NTParser implements FtpFileParser {
    private UnixParser unixParser = null;

    private static final String[] strings;

    static {
        // the string table is stored XOR-encoded and decoded once on class load
        String[] encoded = {"", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] cs = encoded[index].toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 99;
                }
                cs[position] = (char) (cs[position] ^ key);
                position++;
            } while (position < cs.length);
            decoded[index] = new String(cs).intern();
        }
        strings = decoded;
    }

    /**
     * Parses the directory listing sent by server in response to the LIST
     * command.
     *
     * @param reader BufferedReader for reading lines from inputstream.
     * @return Enumeration of FtpFile objects for each entry in listing.
     * @throws IOException
     */
    @Override
    public Enumeration parse(BufferedReader reader) throws IOException {
        String line = null;
        Vector fileVector = new Vector();
        FtpFile entry = null;

        line = reader.readLine();

        if (line != null) {
            // check whether first token starts from digit else use Unix Parser
            if (!Character.isDigit(line.charAt(0))) {
                // collect the whole listing and give it to UnixParser to
                // parse
                StringBuffer fileList = new StringBuffer();

                fileList.append(line);
                fileList.append(strings[3]);

                while ((line = reader.readLine()) != null) {
                    fileList.append(line).append(strings[3]);
                }

                StringReader stringReader = new StringReader(fileList.toString());

                unixParser = new UnixParser();
                return unixParser.parse(new BufferedReader(stringReader));
            } else {
                entry = this.parseLine(line);
                if (entry != null) {
                    fileVector.addElement(entry);
                }
            }
        }

        while ((line = reader.readLine()) != null) {
            entry = this.parseLine(line);
            if (entry != null) {
                fileVector.addElement(entry);
            }
        }

        return fileVector.elements();
    }

    public Date getDateTime(FtpFile fileEntry, TimeZone timeZone, Locale locale) throws ParseException {

        if (unixParser != null) {
            return unixParser.getDateTime(fileEntry, timeZone, locale);
        }

        SimpleDateFormat simpleDateFormat = null;
        if (locale != null) {
            simpleDateFormat = new SimpleDateFormat(strings[0], locale);
        } else {
            simpleDateFormat = new SimpleDateFormat(strings[0], Locale.US);
        }

        if (timeZone != null) {
            simpleDateFormat.setTimeZone(timeZone);
        }

        return simpleDateFormat.parse(fileEntry.getDate() + new StringBuffer().append(" ").append(fileEntry.getTime()).toString());
    }

    @Override
    public Date getDateTime(FtpFile fileEntry) throws ParseException {
        return this.getDateTime(fileEntry, null, null);
    }

    private FtpFile parseLine(String line) {
        StringTokenizer tokenizer = new StringTokenizer(line);
        FtpFile fileEntry = new FtpFile("", line, this);

        // parse date
        fileEntry.setDate(tokenizer.nextToken());

        // parse time
        fileEntry.setTime(tokenizer.nextToken());

        String token = tokenizer.nextToken();

        if (token.equalsIgnoreCase(strings[4])) {
            fileEntry.setDirectory(true);
        } else {
            fileEntry.setFilesize(token);
        }
        fileEntry.setFilename(this.extractFilename(line));
        return fileEntry;
    }

    private String extractFilename(String line) {
        String filename = null;
        int offset = 0;

        offset = this.filenameOffset(line);
        filename = line.substring(offset);
        return filename;
    }

    private int filenameOffset(String line) {
        // the filename starts at the fourth token and runs to the end of the
        // line, so any blank spaces in it are kept
        String token = null;
        int count = 0;
        int offset = 0;

        StringTokenizer tokenizer = new StringTokenizer(line, " ", true);

        while (tokenizer.hasMoreElements()) {
            token = tokenizer.nextToken();

            if (token.equals(" ")) {
                offset++;
            } else {
                count++;
                if (count == 4) {
                    break;
                } else {
                    offset = offset + token.length();
                }
            }
        }

        return offset;
    }

    @Override
    public Date getFileDate(String date) throws ParseException {
        if (unixParser != null) {
            return unixParser.getFileDate(date);
        }

        Date fileDate = null;

        try {
            // First try parsing with the primary pattern
            fileDate = (new SimpleDateFormat(strings[1])).parse(date);
        } catch (ParseException parseException) {
            // Then fall back to the second pattern
            fileDate = (new SimpleDateFormat(strings[2])).parse(date);
        }

        return fileDate;
    }
}
