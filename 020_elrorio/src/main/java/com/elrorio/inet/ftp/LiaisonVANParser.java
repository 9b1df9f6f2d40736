package com.elrorio.inet.ftp;

import com.elrorio.util.FtpEventListener;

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
    private Locale locale;
    private static final String[] monthNames;
    private static final String[] formatStrings;
    
    static {
        String[] ao = new String[19];
        int count = 0;
        String s = "";
        int length = "".length();
        char chunkLength = '\u0003';
        int pos = -1;
        int key = 104;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char ac[] = s.substring(pos, pos + chunkLength).toCharArray();
            for (int j = 0; j < ac.length; j++) {
                char c = ac[j];
                switch (j % 7) {
                    case 0:
                        ac[j] = (char) (c ^ (key ^ 0x6d));
                        break;

                    case 1:
                        ac[j] = (char) (c ^ (key ^ 0x78));
                        break;

                    case 2:
                        ac[j] = (char) (c ^ (key ^ 0x55));
                        break;

                    case 3:
                        ac[j] = (char) (c ^ (key ^ 0x44));
                        break;

                    case 4:
                        ac[j] = (char) (c ^ (key ^ 0x4a));
                        break;

                    case 5:
                        ac[j] = (char) (c ^ (key ^ 0x73));
                        break;

                    default:
                        ac[j] = (char) (c ^ (key ^ 0x7f));
                        break;
                }
            }

            ao[count++] = new String(ac).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = s.charAt(pos);
                continue;
            }
            if (secondBlock)
                break;
            // the remaining strings come from a second block with its own key
            secondBlock = true;
            s = "";
            length = "".length();
            chunkLength = '\u0003';
            pos = -1;
            key = 98;
        }
        formatStrings = ao;
        monthNames = (new String[] {
                formatStrings[12], formatStrings[7], formatStrings[18], formatStrings[4], formatStrings[8], formatStrings[13], formatStrings[14], formatStrings[11], formatStrings[17], formatStrings[0],
                formatStrings[1], formatStrings[5]
        });
    }

    
    public LiaisonVANParser() {
        locale = Locale.US;
    }

    @Override
	public Enumeration parse(BufferedReader fileInputStream)
            throws IOException {
        Vector<FtpFile> files = new Vector<FtpFile>();
        String str = "";
        for (FtpEventListener[] localFtpEventListener = FtpEvent.getListeners(); (str = fileInputStream
                .readLine()) != null;) {
            FtpFile localFile = parseLine(str);
            if (localFile != null)
                files.addElement(localFile);
            if (localFtpEventListener == null)
                break;
        }
        return files.elements();
    }

    public Date getDateTime(FtpFile file, TimeZone timeZone, Locale locale)
            throws ParseException {
        Date date = null;
        FtpEventListener[] localFtpEventListener = FtpEvent.getListeners();
        SimpleDateFormat simpleDateFormat = null;
        try {
            if (locale != null)
                simpleDateFormat = new SimpleDateFormat(
                        formatStrings[3], locale);
            else
                simpleDateFormat = new SimpleDateFormat(
                        formatStrings[16], Locale.US);
            if (timeZone != null)
                simpleDateFormat.setTimeZone(timeZone);
            date = simpleDateFormat.parse(file.getDate() + " "
                    + file.getTime());
            Calendar localGregorianCalendar = new GregorianCalendar();
            int i = localGregorianCalendar.get(1);
            localGregorianCalendar.setTime(date);
            localGregorianCalendar.set(1, i);
            date = rollBackIfFuture(localGregorianCalendar.getTime(),
                    localGregorianCalendar, i);
        } catch (ParseException localParseException) {
            if ((localFtpEventListener != null) && (locale != null)) {
                SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
                		formatStrings[2], locale);
                date = localSimpleDateFormat.parse(file.getDate() + " "
                        + file.getTime());
                if (localFtpEventListener != null)
                    return date;
            }
            if (localFtpEventListener != null)
                simpleDateFormat = new SimpleDateFormat(
                		formatStrings[15], Locale.US);
            date = simpleDateFormat.parse(file.getDate() + " "
                    + file.getTime());
        }
        return date;
    }

    private Date adjustFutureYear(Date date, int year) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTime(new Date());
        FtpEventListener[] localFtpEventListener = FtpEvent.getListeners();
        Calendar localGregorianCalendar = Calendar.getInstance();
        localGregorianCalendar.setTime(date);
        int field = 2;
        if (localFtpEventListener != null) {
            if (localGregorianCalendar.get(2) <= localCalendar.get(2))
                return date;
            field = 1;
        }
        localGregorianCalendar.set(field, year - 1);
        date = localGregorianCalendar.getTime();
        return date;
    }
    
    private Date rollBackIfFuture(Date dateToCheckFuture, Calendar calendar,
                                  int year) {
        Calendar localCalendar = Calendar.getInstance();
        FtpEventListener[] localFtpEventListener = FtpEvent.getListeners();
        localCalendar.setTime(new Date());
        if ((localFtpEventListener != null)
                && (dateToCheckFuture.after(new Date()))) {
            calendar.set(1, year - 1);
            dateToCheckFuture = calendar.getTime();
        }
        return dateToCheckFuture;
    }

    @Override
	public Date getDateTime(FtpFile file) throws ParseException {
        return getDateTime(file, (TimeZone) null, (Locale) null);
    }

	public FtpFile parseLine(String line) {
        try {
            StringReader sr = new StringReader(line);
            String by = "";
            String owner = readToken(sr);
            String group = readToken(sr);
            readToken(sr);
            String month = readToken(sr);
            long size = readLongToken(sr);
            String day = readToken(sr);
            String[] sp = day.split("");
            String filename = readToken(sr) + "" + owner;
            return new FtpFile(filename, size, month, group, by, expandMonthName(sp[0]), normalizeTime(sp[1]), false,
                    false, "", 0, line, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private char readNonWhitespaceChar(StringReader sr) throws Exception {
        FtpEventListener[] localFtpEventListener = FtpEvent.getListeners();
        
        int i;
        for (i = sr.read(); i != -1; i = sr.read()) {
            boolean whitespace = Character.isWhitespace((char) i);
            if (localFtpEventListener == null)
                return (char) (whitespace ? 1 : 0);
            if (!whitespace)
                break;
        }
        return (char) i;
    }

    private String readToken(StringReader sr) throws Exception {
        StringBuffer sb = new StringBuffer();
        FtpEventListener[] localFtpEventListener = FtpEvent.getListeners();
        sb.append(readNonWhitespaceChar(sr));
        int i;
        for (i = sr.read(); i != -1; i = sr.read()) {
            if (Character.isWhitespace((char) i))
                break;
            sb.append((char) i);
            if (localFtpEventListener == null)
                break;
        }
        return sb.toString();
    }

    private long readLongToken(StringReader sr) throws Exception {
        StringBuffer sb = new StringBuffer();
        FtpEventListener[] localFtpEventListener = FtpEvent.getListeners();
        sb.append(readNonWhitespaceChar(sr));
        int i;
        for (i = sr.read(); i != -1; i = sr.read()) {
            if (localFtpEventListener == null)
                break;
            if (Character.isWhitespace((char) i))
                break;
            sb.append((char) i);
        }
        // the number must be followed by more input
        if (i == -1)
            throw new Exception(formatStrings[9]);
        return Long.parseLong(sb.toString());
    }

    private String expandMonthName(String month) {
        int monthIndex = Integer.valueOf(month.substring(0, 2));
        return monthNames[monthIndex - 1] + " " + month.substring(2);
    }

    private String normalizeTime(String time) {
        return time.substring(0, 2) + "" + time.substring(2);
    }
    
    @Override
    public Date getFileDate(String token) throws ParseException {
        Date date = null;
        try {
            SimpleDateFormat locSimpleDateFormat = new SimpleDateFormat(formatStrings[10], Locale.US);
            date = locSimpleDateFormat.parse(token);
            Calendar locCalendar = Calendar.getInstance();
            locCalendar.setTime(date);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            locCalendar.set(Calendar.YEAR, year);
            date = rollBackIfFuture(locCalendar.getTime(), locCalendar, year);
        } catch (ParseException e) {
            SimpleDateFormat locSimpleDateFormat = new SimpleDateFormat(formatStrings[6], Locale.US);
            date = locSimpleDateFormat.parse(token);
            Calendar locCalendar = Calendar.getInstance();
            locCalendar.setTime(date);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            locCalendar.set(Calendar.YEAR, year);
            date = rollBackIfFuture(locCalendar.getTime(), locCalendar, year);
        }
        return date;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
