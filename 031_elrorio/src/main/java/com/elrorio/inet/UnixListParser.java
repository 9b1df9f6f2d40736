package com.elrorio.inet;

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

public class UnixListParser implements DateParser
{
    private static final String[] strings = new String[]{UnixListParser.decodeString(UnixListParser.toXorChars("")), UnixListParser.decodeString(UnixListParser.toXorChars("")), UnixListParser.decodeString(UnixListParser.toXorChars("")), UnixListParser.decodeString(UnixListParser.toXorChars(""))};

    public UnixListParser()
    {
    }

    @Override
    public Enumeration readEntries(BufferedReader bufferedReader)
            throws IOException
    {
        boolean exitFlag = BaseEvent.exitFlag != 0;
        Vector result = new Vector();
        String string = "";
        do
        {
            if ((string = bufferedReader.readLine()) == null)
            {
                break;
            }

            RemoteFile fe = parseLine(string);
            if (fe != null)
            {
                result.add(fe);
            }
            if (exitFlag)
            {
                break;
            }
        }
        while (!exitFlag);

        return result.elements();
    }

    public Date parseEntryDateWith(RemoteFile fe, TimeZone timezone, Locale locale)
            throws ParseException {
        try {
            SimpleDateFormat sdf2k = (locale != null ? new SimpleDateFormat(strings[1], locale) : new SimpleDateFormat(strings[1], Locale.US));
            if (timezone != null) {
                sdf2k.setTimeZone(timezone);
            }

            String time = fe.getGroup();
            String dateTime = time + " " + fe.getOwnerName();
            Date date = sdf2k.parse(dateTime);

            // set current Year on date
            Calendar cal = new GregorianCalendar();
            int currentYear = cal.get(Calendar.YEAR);
            cal.setTime(date);
            cal.set(Calendar.YEAR, currentYear);
            return cal.getTime();
        }
        catch (ParseException e) {
            // fall back to the second pattern, first with the given locale
            if (locale != null) {
                SimpleDateFormat sdf = new SimpleDateFormat(strings[2], locale);
                Date date = sdf.parse(fe.getGroup() + " " + fe.getOwnerName());
                if (BaseEvent.exitFlag == 0) {
                    return date;
                }
            }

            SimpleDateFormat sdf = new SimpleDateFormat(strings[2], Locale.US);
            return sdf.parse(fe.getGroup() + " " + fe.getOwnerName());
        }
    }

    @Override
    public Date parseDateObject(RemoteFile fe)
            throws ParseException
    {
        return parseEntryDateWith(fe, null, null);
    }

    private RemoteFile parseLine(String string)
    {
        boolean exitFlag = BaseEvent.exitFlag != 0;
        StringTokenizer stringTokenizer = new StringTokenizer(string);
        RemoteFile fe = null;
        if (stringTokenizer.countTokens() < 7)
        {
            return fe;
        }
        fe = new RemoteFile("", string, this);
        fe.setPermissions(stringTokenizer.nextToken());
        StringBuffer stringBuffer = new StringBuffer();
        stringTokenizer.nextToken();
        fe.setDate(stringTokenizer.nextToken());
        fe.setOwner(stringTokenizer.nextToken());
        fe.setSize(stringTokenizer.nextToken());
        stringBuffer.append(stringTokenizer.nextToken());
        stringBuffer.append(" ");
        stringBuffer.append(stringTokenizer.nextToken());
        fe.setGroup(stringBuffer.toString());
        String string2 = stringTokenizer.nextToken();
        if (string2.indexOf("") == -1)
        {
            fe.setOwnerName(strings[0]);
            if (exitFlag)
            {
                fe.setOwnerName(string2);
            }
        }
        else
        {
            fe.setOwnerName(string2);
        }
        stringBuffer = new StringBuffer();
        while (stringTokenizer.hasMoreTokens())
        {
            stringBuffer.append(stringTokenizer.nextToken());
            if (!stringTokenizer.hasMoreTokens())
            {
                continue;
            }
            stringBuffer.append(" ");
            if (!exitFlag)
            {
                continue;
            }
            break;
        }
        fe.setName(stringBuffer.toString());
        return fe;
    }

    @Override
    public Date parseDate(String string)
            throws ParseException
    {
        Date date = null;
        Calendar calendar;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strings[3], Locale.US);
            date = simpleDateFormat.parse(string);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
            date = calendar.getTime();
        }
        catch (ParseException parseException) {
        }
        return date;
    }

    private static char[] toXorChars(String key)
    {
        char[] chars = key.toCharArray();
        if (chars.length < 2)
        {
            char[] chars2 = chars;
            int n = 0;
            chars2[n] ^= '\t';
        }
        return chars;
    }

    private static String decodeString(char[] chars)
    {
        int i;
        int length;
        char[] chars2 = chars;
        length = chars.length;
        for (i = 0; i < length; i++)
        {
            chars2[i] = (char) (chars2[i] ^ (i % 5 == 0 ? 92 : (i % 5 == 1 ? 121 : (i % 5 == 2 ? 30 : (i % 5 == 3 ? 58 : 9)))));
        }
        return new String(chars).intern();
    }
}
