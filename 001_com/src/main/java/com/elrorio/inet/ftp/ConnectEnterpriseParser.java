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

public class ConnectEnterpriseParser implements FtpFileParser {

    private static final String[] formats;

    @Override
    public Enumeration parse(BufferedReader bufferedReader) throws IOException {
        Vector contentList = new Vector();
        int[] flags = FtpEvent.getFlags();
        String content = "";
        while ((content = bufferedReader.readLine()) != null) {
            FtpFile fileObject = parseLine(content);
            if (fileObject != null) {
                contentList.add(fileObject);
            }
            if (flags != null) {
                break;
            }
        }
        return contentList.elements();
    }

    private FtpFile parseLine(String content) {
        StringTokenizer tokenizer = new StringTokenizer(content);
        int[] flags = FtpEvent.getFlags();
        if (tokenizer.countTokens() < 7) {
            return null;
        }
        FtpFile file = new FtpFile("", content, this);
        file.setPermission(tokenizer.nextToken());
        tokenizer.nextToken();
        file.setOwner(tokenizer.nextToken());
        file.setGroup(tokenizer.nextToken());
        file.setFilesize(tokenizer.nextToken());
        file.setDate(new StringBuilder().insert(0, tokenizer.nextToken()).append(" ").append(tokenizer.nextToken()).toString());
        String dateElement = tokenizer.nextToken();
        if (flags == null) {
            if (dateElement.indexOf("") != -1) {
                file.setTime(dateElement);
            } else {
                file.setTime(formats[1]);
            }
        } else {
            file.setTime(dateElement);
        }
        StringBuffer buffer = new StringBuffer();
        while (tokenizer.hasMoreTokens()) {
            buffer.append(tokenizer.nextToken());
            if (flags != null) {
                return file;
            }
            if (tokenizer.hasMoreTokens()) {
                buffer.append(" ");
            }
        }
        file.setFilename(buffer.toString());
        return file;
    }

    @Override
    public Date getFileDate(String f1) throws ParseException {
        Date statDate = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(formats[4], java.util.Locale.US);
            statDate = format.parse(f1);
            Calendar cal = Calendar.getInstance();
            cal.setTime(statDate);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            cal.set(Calendar.YEAR, year);
            statDate = cal.getTime();
        } catch (ParseException e) {
        }
        return statDate;
    }

    @Override
    public Date getDateTime(FtpFile file) throws ParseException {
        return getDateTime(file, null, null);
    }

    public Date getDateTime(FtpFile file, TimeZone tz, Locale locale) throws ParseException {
        int[] flags = FtpEvent.getFlags();
        Date date = null;
        SimpleDateFormat format = null;
        try {
            if (locale != null)
                format = new SimpleDateFormat(formats[2], locale);
            else
                format = new SimpleDateFormat(formats[3], java.util.Locale.US);
            if (tz != null) {
                format.setTimeZone(tz);
            }
            date = format.parse(new StringBuilder().insert(0, file.getDate()).append(" ").append(file.getTime()).toString());
            Calendar current = new GregorianCalendar();
            int year = current.get(Calendar.YEAR);
            current.setTime(date);
            current.set(Calendar.YEAR, year);
            date = current.getTime();
        } catch (ParseException ex) {
            if (flags == null) {
                if (locale != null) {
                    return new SimpleDateFormat(formats[0], locale).parse(new StringBuilder().insert(0, file.getDate()).append(" ").append(file.getTime()).toString());
                }
                format = new SimpleDateFormat(formats[5], java.util.Locale.US);
            }
            date = format.parse(new StringBuilder().insert(0, file.getDate()).append(" ").append(file.getTime()).toString());
        }
        return date;
    }

    // Decodes the packed string constants.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0011';
        int position = -1;
        outer:
        while (true) {
            int key = 96;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 55;
                            break;
                        case 1:
                            mask = 27;
                            break;
                        case 2:
                            mask = 8;
                            break;
                        case 3:
                            mask = 98;
                            break;
                        case 4:
                            mask = 28;
                            break;
                        case 5:
                            mask = 125;
                            break;
                        default:
                            mask = 22;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        formats = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u0005';
                        position = -1;
                        break;
                }
                key = 17;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }
}
