package com.elrorio.inet.ftp;

import com.elrorio.util.FtpEventListener;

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
 * Parses a Windows NT-formatted directory listing of files and returns a enumeration of files
 * The FtpFile contains the date, time, type, filesize, and filesname
 * Callers should iterate through the contents of the enumerator
 * to fetch FtpFile objects with file information.
 */
public class NTParser implements FtpFileParser {

    private UnixParser parser = null;

    // NT directory listing lines: date, time, size or directory marker, name.
    // Decoded strings: date patterns and line separators.
    private static final String formats[];

    public NTParser() {
    }

    @Override
    public Enumeration parse(BufferedReader br) throws IOException {
        Vector files = new Vector();

        boolean pending;
        FtpFile file;
        FtpEventListener[] listeners = FtpEvent.getListeners();
        String line = br.readLine();

        firstLine:
        {
            checkFirst:
            {
                if (listeners == null) {
                    break checkFirst;
                }

                if (line == null) {
                    pending = false;
                    break firstLine;
                }

                if (Character.isDigit(line.charAt(0))) {
                    file = parseLine(line);
                    if (file != null) {
                        files.addElement(file);
                    }
                    if (listeners != null) {
                        pending = false;
                        break firstLine;
                    }
                }

                // not an NT listing: hand the whole listing to the Unix parser
                StringBuffer buffer = new StringBuffer();
                buffer.append(line);
                buffer.append(formats[6]);
                String s;

                while ((s = br.readLine()) != null) {
                    buffer.append(s);
                    buffer.append(formats[3]);
                    if (listeners == null) {
                        break;
                    }
                }

                StringReader reader = new StringReader(buffer.toString());
                parser = new UnixParser(); // sets up for unix...

                return parser.parse(new BufferedReader(reader));
            }

            pending = true;
        }

        while (true) {
            if (pending) {
                if (line != null) {
                    file = parseLine(line);
                    if (file != null) {
                        files.addElement(file);
                    }
                    if (listeners != null) {
                        pending = false;
                        continue;
                    }
                }
                return files.elements();
            }
            line = br.readLine();
            pending = true;
        }
    }

    public Date getDateTime(FtpFile file, TimeZone tz, Locale loc) throws ParseException {
        FtpEventListener[] listeners = FtpEvent.getListeners();
        if (listeners == null || parser != null) {
            return parser.getDateTime(file, tz, loc);
        }
        SimpleDateFormat formatter;

        if (loc != null) {
            formatter = new SimpleDateFormat(formats[5], loc);
        } else {
            formatter = new SimpleDateFormat(formats[1], Locale.US);
        }

        if (tz != null) {
            formatter.setTimeZone(tz);
        }

        return formatter.parse(file.getDate() + " " + file.getTime());
    }

    @Override
    public Date getDateTime(FtpFile file) throws ParseException {
        return (getDateTime(file, null, null));
    }

    private FtpFile parseLine(String line) {
        String token;
        StringTokenizer parser = new StringTokenizer(line);
        FtpEventListener[] listeners = FtpEvent.getListeners();
        FtpFile file = new FtpFile("", line, this);

        file.setDate(parser.nextToken());
        file.setTime(parser.nextToken());
        token = parser.nextToken();

        if (listeners != null) {
            if (!(token.equalsIgnoreCase(formats[4]))) {
                file.setFilesize(token);
                file.setFilename(getFileName(line));
                return file;
            }
            file.setDirectory(true);
        }
        if (listeners == null) {
            file.setFilesize(token);
        }
        file.setFilename(getFileName(line));
        return file;
    }

    private String getFileName(String line) {
        return line.substring(findNameOffset(line));
    }

    private int findNameOffset(String line) {
        int offset = 0;
        FtpEventListener[] listeners = FtpEvent.getListeners();
        StringTokenizer tzr = new StringTokenizer(line, " ", true);
        String token;
        boolean space;
        int tok = 0;

        while (tzr.hasMoreElements()) {
            space = (token = tzr.nextToken()).equals(" ");
            if (listeners == null) {
                return space ? 1 : 0;
            }

            if (listeners != null) {
                if (space) {
                    offset++;
                    continue;
                }

                tok++;
            }

            // the fourth non-space token starts the file name
            if (listeners != null) {
                if (tok == 4) {
                    break;
                }
                offset += token.length();
            }
            if (listeners == null) {
                break;
            }
        }

        return offset;
    }

    @Override
    public Date getFileDate(String date) throws ParseException {
        FtpEventListener[] listeners = FtpEvent.getListeners();
        if (listeners == null || parser != null) {
            return parser.getFileDate(date);
        }

        Date val;
        SimpleDateFormat formatter;

        try {
            formatter = new SimpleDateFormat(formats[2]);
            val = formatter.parse(date);
        } catch (ParseException pe) {
            formatter = new SimpleDateFormat(formats[0]);
            val = formatter.parse(date);
        }

        return val;
    }

    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\b';
        int pos = -1;
        outer:
        while (true) {
            int key = 122;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int k = 0; k < chars.length; k++) {
                    int mask;
                    switch (k % 7) {
                        case 0:
                            mask = 124;
                            break;
                        case 1:
                            mask = 63;
                            break;
                        case 2:
                            mask = 84;
                            break;
                        case 3:
                            mask = 120;
                            break;
                        case 4:
                            mask = 78;
                            break;
                        case 5:
                            mask = 26;
                            break;
                        default:
                            mask = 20;
                            break;
                    }
                    chars[k] = (char) (chars[k] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength) {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = '\u000f';
                        pos = -1;
                        break;
                }
                key = 53;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        formats = decoded;
    }
}
