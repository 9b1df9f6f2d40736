package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The ConnectEnterpriseParser parses a directory listing sent by a Connect:Enterprise FTP server in Long
 * format.
 * Each line holds the permissions, an unused column, the owner, the group, the file size, the date (two
 * tokens), the time and the filename.
 */
public class ConnectEnterpriseParser implements FtpFileParser {

    private static final String[] datePatterns;

    // Decodes the string table.
    static {
        String[] decodedStrings = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0005';
        int position = -1;
        outer:
        while (true) {
            int seed = 4;
            String chunk = encoded.substring(++position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int index = 0; index < chars.length; index++) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 4;
                            break;
                        case 1:
                            mask = 14;
                            break;
                        case 2:
                            mask = 93;
                            break;
                        case 3:
                            mask = 59;
                            break;
                        case 4:
                            mask = 50;
                            break;
                        case 5:
                            mask = 47;
                            break;
                        default:
                            mask = 82;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ mask));
                }

                String value = new String(chars).intern();
                decodedStrings[count++] = value;
                if (stage == 0) {
                    if ((position += chunkLength) >= encodedLength) {
                        datePatterns = decodedStrings;
                        break outer;
                    }
                    chunkLength = encoded.charAt(position);
                } else {
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        continue outer;
                    }
                    encoded = "";
                    encodedLength = "".length();
                    chunkLength = '\f';
                    position = -1;
                }
                seed = 3;
                chunk = encoded.substring(++position, position + chunkLength);
                stage = 0;
            }
        }
    }

    @Override
    public Enumeration parse(BufferedReader reader) throws IOException {
        Vector<FtpFile> files = new Vector();
        String flag = FtpEvent.getFlowFlag();
        String line = "";

        do {
            line = reader.readLine();
            if (line == null) {
                break;
            }

            FtpFile file = this.parseLine(line);
            if (file != null) {
                files.add(file);
            }
        } while(flag != null);

        return files.elements();
    }

    public Date getDateTime(FtpFile file, TimeZone serverTimeZone, Locale locale) throws ParseException {
        String flag = FtpEvent.getFlowFlag();

        Object date;
        SimpleDateFormat dateFormatter = null;
        try {
            if (locale != null) {
                dateFormatter = new SimpleDateFormat(datePatterns[4], locale);
            } else {
                dateFormatter = new SimpleDateFormat(datePatterns[3], Locale.US);
            }

            if (serverTimeZone != null) {
                dateFormatter.setTimeZone(serverTimeZone);
            }

            date = dateFormatter.parse(file.getDate() + " " + file.getTime());
            Calendar calendar = new GregorianCalendar();
            int currentYear = calendar.get(1);
            calendar.setTime((Date)date);
            calendar.set(1, currentYear);
            date = calendar.getTime();
        } catch (ParseException e) {
            if (flag != null) {
                if (locale == null) {
                    dateFormatter = new SimpleDateFormat(datePatterns[1], Locale.US);
                } else {
                    dateFormatter = new SimpleDateFormat(datePatterns[5], locale);
                }

                date = dateFormatter.parse(file.getDate() + " " + file.getTime());
            } else {
                date = dateFormatter.parse(file.getDate() + " " + file.getTime());
            }
        }

        return (Date)date;
    }

    @Override
    public Date getDateTime(FtpFile file) throws ParseException {
        return this.getDateTime(file, (TimeZone)null, (Locale)null);
    }

    private FtpFile parseLine(String line) {
        StringTokenizer tokenizer = new StringTokenizer(line);
        String flag = FtpEvent.getFlowFlag();
        if (tokenizer.countTokens() < 7) {
            return null;
        } else {
            FtpFile file = new FtpFile("", line, this);
            String perm = tokenizer.nextToken();
            file.setPermission(perm);
            // This column is not used.
            tokenizer.nextToken();
            String owner = tokenizer.nextToken();
            file.setOwner(owner);
            String group = tokenizer.nextToken();
            file.setGroup(group);
            String size = tokenizer.nextToken();
            file.setFilesize(size);
            String date = tokenizer.nextToken() + " " + tokenizer.nextToken();
            file.setDate(date);
            String time = tokenizer.nextToken();
            if (flag != null) {
                if (time.indexOf("") != -1) {
                    file.setTime(time);
                } else {
                    file.setTime(datePatterns[0]);
                }
            }

            if (flag == null) {
                file.setTime(time);
            }

            StringBuffer buf = new StringBuffer();

            while(tokenizer.hasMoreTokens()) {
                buf.append(tokenizer.nextToken());
                if (flag == null) {
                    return file;
                }

                if (flag == null || tokenizer.hasMoreTokens()) {
                    buf.append(" ");
                }

                if (flag == null) {
                    break;
                }
            }

            file.setFilename(buf.toString());
            return file;
        }
    }

    @Override
    public Date getFileDate(String dateStr) throws ParseException {
        Date result = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(datePatterns[2], Locale.US);
            result = sdf.parse(dateStr);
            Calendar c = Calendar.getInstance();
            c.setTime(result);
            Calendar current = Calendar.getInstance();
            c.set(1, current.get(1));
            result = c.getTime();
        } catch (ParseException e) {
            result = null;
        }

        return result;
    }

}
