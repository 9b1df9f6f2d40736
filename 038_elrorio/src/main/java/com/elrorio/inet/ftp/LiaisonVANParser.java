package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class LiaisonVANParser implements FtpFileParser {

    private static final String[] monthNames;

    private static final String[] dateFormats;

    // Decodes the class's string table: length-prefixed segments, each character XOR-ed with a seed and a key cycling every 7 positions
    static {
        String[] strings = new String[19];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char segmentLength = '\u0003';
        int position = -1;
        int seed = 85;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 94;
                        break;
                    case 1:
                        key = 9;
                        break;
                    case 2:
                        key = 41;
                        break;
                    case 3:
                        key = 97;
                        break;
                    case 4:
                        key = 102;
                        break;
                    case 5:
                        key = 59;
                        break;
                    default:
                        key = 88;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += segmentLength) < blobLength) {
                segmentLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            segmentLength = '\u000b';
            position = -1;
            seed = 47;
            lastBlob = true;
        }
        dateFormats = strings;
        monthNames = new String[]{dateFormats[2], dateFormats[1], dateFormats[4], dateFormats[3], dateFormats[7], dateFormats[0], dateFormats[12], dateFormats[15], dateFormats[9], dateFormats[13], dateFormats[5], dateFormats[10]};
    }
    private Locale locale = Locale.US;

    @Override
    @SuppressWarnings("rawtypes")
    public Enumeration parse(BufferedReader bufferedReader) throws IOException {
        Vector vector = new Vector();
        String line;
        String marker = FtpEvent.getMarker();
        while ((line = bufferedReader.readLine()) != null) {
            FtpFile ftpFile = parseLine(line);
            if (ftpFile != null) {
                vector.addElement(ftpFile);
            }
            if (marker != null) {
                break;
            }
        }
        return vector.elements();
    }

    public Date getDateTime(FtpFile ftpFile, TimeZone timeZone, Locale locale) throws ParseException {
        Date date = null;
        String marker = FtpEvent.getMarker();
        try {
            SimpleDateFormat format;
            if (locale != null) {
                format = new SimpleDateFormat(dateFormats[17], locale);
            } else {
                format = new SimpleDateFormat(dateFormats[14], Locale.US);
            }
            if (timeZone != null) {
                format.setTimeZone(timeZone);
            }
            Date parsed = format.parse(ftpFile.getDate() + " " + ftpFile.getTime());
            Calendar calendar = new GregorianCalendar();
            int year = calendar.get(1);
            calendar.setTime(parsed);
            calendar.set(1, year);
            date = rollBackYear(calendar.getTime(), calendar, year);
        } catch (ParseException exc) {
            if (locale != null) {
                SimpleDateFormat localeFormat = new SimpleDateFormat(dateFormats[11], locale);
                date = localeFormat.parse(ftpFile.getDate() + " " + ftpFile.getTime());
                if (marker == null) {
                    return date;
                }
            }
            SimpleDateFormat usFormat = new SimpleDateFormat(dateFormats[6], Locale.US);
            date = usFormat.parse(ftpFile.getDate() + " " + ftpFile.getTime());
        }
        return date;
    }

    private Date rollBackYearByMonth(Date date, int year) {
        Date now = new Date();
        Calendar current = Calendar.getInstance();
        current.setTime(now);
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        if (target.get(2) > current.get(2)) {
            target.set(1, year - 1);
            date = target.getTime();
        }

        return date;
    }

    private Date rollBackYear(Date date, Calendar calendar, int year) {
        Date now = new Date();
        Calendar current = Calendar.getInstance();
        current.setTime(now);
        if (date.after(new Date())) {
            calendar.set(1, year - 1);
            date = calendar.getTime();
        }

        return date;
    }

    @Override
    public Date getDateTime(FtpFile ftpFile) throws ParseException {
        return getDateTime(ftpFile, null, null);
    }

    public FtpFile parseLine(String line) {
        try {
            StringReader reader = new StringReader(line);
            String blank = "";
            String firstField = readWord(reader);
            String secondField = readWord(reader);
            readWord(reader);
            String fourthField = readWord(reader);
            long size = readNumber(reader);
            String dateText = readWord(reader);
            String[] dateParts = dateText.split("");
            String name = readWord(reader);
            name += "";
            name += firstField;
            FtpFile ftpFile = new FtpFile(name, size, fourthField, secondField, blank, expandMonthName(dateParts[0]), normalizeDateText(dateParts[1]), false, false, "", 0, line, false);
            return ftpFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private char readNonBlankChar(StringReader stringReader) throws Exception {
        String marker = FtpEvent.getMarker();
        int read;
        while ((read = stringReader.read()) != -1) {
            boolean whitespace = Character.isWhitespace((char) read);
            if (marker != null) {
                return (char) (whitespace ? 1 : 0);
            }
            if (!whitespace) {
                break;
            }
        }

        return (char) read;
    }

    private String readWord(StringReader stringReader) throws Exception {
        StringBuffer stringBuffer = new StringBuffer();
        String marker = FtpEvent.getMarker();
        stringBuffer.append(readNonBlankChar(stringReader));
        while (true) {
            int read = stringReader.read();
            if (read == -1 || Character.isWhitespace((char) read)) {
                break;
            }
            stringBuffer.append((char) read);
            if (marker != null) {
                break;
            }
        }
        return stringBuffer.toString();
    }

    private long readNumber(StringReader stringReader) throws Exception {
        StringBuffer stringBuffer = new StringBuffer();
        String marker = FtpEvent.getMarker();
        stringBuffer.append(readNonBlankChar(stringReader));
        int read;
        while (true) {
            read = stringReader.read();
            if (read == -1) {
                break;
            }
            boolean whitespace = Character.isWhitespace((char) read);
            if (marker != null || whitespace) {
                break;
            }
            stringBuffer.append((char) read);
        }
        if (read == -1) {
            throw new Exception(dateFormats[8]);
        }
        long number = Long.parseLong(stringBuffer.toString());
        return number;
    }

    private String expandMonthName(String string) {
        int month = Integer.valueOf(string.substring(0, 2));
        return monthNames[month - 1] + " " + string.substring(2);
    }

    private String normalizeDateText(String string) {
        return string.substring(0, 2) + "" + string.substring(2);
    }

    @Override
    public Date getFileDate(String s) throws ParseException {
        Date date = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(dateFormats[18], Locale.US);
            date = format.parse(s);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = Calendar.getInstance().get(1);
            calendar.set(1, year);
            date = rollBackYear(calendar.getTime(), calendar, year);
        } catch (ParseException exc) {
            SimpleDateFormat fallbackFormat = new SimpleDateFormat(dateFormats[16], Locale.US);
            date = fallbackFormat.parse(s);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = Calendar.getInstance().get(1);
            calendar.set(1, year);
            date = rollBackYear(calendar.getTime(), calendar, year);
        }
        return date;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

}
