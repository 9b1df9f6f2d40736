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
 * NT server file listing parser
 *
 * @see com.elrorio.inet.ftp.FtpFileParser
 */
public class NTParser implements FtpFileParser {
    private UnixParser unixParser = null;

    public NTParser() {
    }

    @Override
    public Enumeration parse(BufferedReader in) throws IOException {
        Vector _files = new Vector();
        String line = in.readLine();

        // if the first line begins with a digit then we will assume it is
        // NT style
        if (line != null) {
            if (Character.isDigit(line.charAt(0))) {
                FtpFile file = parseLine(line);
                if (file != null) {
                    _files.addElement(file);
                }
            } else {
                // otherwise try to do Unix
                StringBuffer sb = new StringBuffer();
                sb.append(line);
                sb.append(lookupStrings[0]);
                String s;

                while ((s = in.readLine()) != null) {
                    sb.append(s);
                    sb.append(lookupStrings[5]);
                }
                StringReader sr = new StringReader(sb.toString());
                unixParser = new UnixParser();

                return unixParser.parse(new BufferedReader(sr));
            }
        }

        // the remaining lines are parsed as NT style
        while ((line = in.readLine()) != null) {
            FtpFile file = parseLine(line);
            if (file != null) {
                _files.addElement(file);
            }
        }

        return _files.elements();
    }

    /**
     * Returns the date and time of the file, using the specified time zone and
     * locale to parse the date and time if necessary.  If the specified time
     * zone and locale are null, they are ignored.
     *
     * @param file The file.
     * @param tz   The time zone.
     * @param loc  The locale.
     * @return The date and time of the file.
     */
    public Date getDateTime(FtpFile file, TimeZone tz, Locale loc) throws ParseException {
        if (unixParser != null)
            return unixParser.getDateTime(file, tz, loc);
        else {
            SimpleDateFormat formatter;

            if (loc != null) {
                formatter = new SimpleDateFormat(lookupStrings[6], loc);
            } else {
                formatter = new SimpleDateFormat(lookupStrings[2], Locale.US);
            }

            if (tz != null)
                formatter.setTimeZone(tz);

            return formatter.parse(file.getDate() + " " + file.getTime());
        }
    }

    @Override
    public Date getDateTime(FtpFile file) throws ParseException {
        return getDateTime(file, null, null);
    }

    private FtpFile parseLine(String line) {
        StringTokenizer st = new StringTokenizer(line);
        FtpFile file = new FtpFile("", line, this);
        file.setDate(st.nextToken());
        file.setTime(st.nextToken());
        String s = st.nextToken();

        if (s.equalsIgnoreCase(lookupStrings[1]))
            file.setDirectory(true);
        else
            file.setFilesize(s);

        file.setFilename(extractFilename(line));
        return file;
    }

    /**
     * extract the filename - assume that it is the last thing on the line
     */
    private String extractFilename(String line) {
        return line.substring(findFilenameStart(line));
    }

    /**
     * Returns the index at which the filename starts, that is the start of
     * the fourth token on the line.
     */
    private int findFilenameStart(String line) {
        StringTokenizer st = new StringTokenizer(line, " ", true);
        int index = 0;
        int tokenCount = 0;
        while (st.hasMoreElements()) {
            String token = st.nextToken();
            boolean whiteSpace = token.equals(" ");
            if (whiteSpace) {
                index++;
            } else {
                tokenCount++;
                if (tokenCount == 4) {
                    break;
                }

                index += token.length();
            }
        }
        return index;
    }


    /*
     * Parses a date string into a Date object.  Throws a ParseException if the
     * date could not be parsed.
     */
    @Override
    public Date getFileDate(String fileDate) throws ParseException {
        if (unixParser != null)
            return unixParser.getFileDate(fileDate);

        SimpleDateFormat formatter = null;
        Date date = null;

        try {
            formatter = new SimpleDateFormat(lookupStrings[3]);
            date = formatter.parse(fileDate);
        } catch (ParseException pe) {
            formatter = new SimpleDateFormat(lookupStrings[4]);
            date = formatter.parse(fileDate);
        }

        return date;
    }

    private static final String[] lookupStrings;

    // decodes the encoded string table once when the class is loaded
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 115;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 38;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 20;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 76;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // continue with the second encoded block and its key
            data = "";
            dataLength = "".length();
            chunkLength = '\u0002';
            position = -1;
            key = 103;
            lastPart = true;
        }
        lookupStrings = decoded;
    }
}
