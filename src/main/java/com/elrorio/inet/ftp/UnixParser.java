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
 * Parses long "ls -l" style listings one line at a time. Lines with fewer than seven
 * whitespace-separated tokens are dropped, which removes "total" lines.
 */
public class UnixParser
        implements FtpFileParser {
    /**
     * Locale used to recognize month names.
     */
    private Locale currentLocale = Locale.US;

    /**
     * int.
     */
    private static final int MONTHS_YEAR = 12;

    /**
     * parse(BufferedReader)
     *
     * @param br BufferedReader
     * @return Enumeration of FtpFile
     * @throws IOException :
     */
    public Enumeration parse(BufferedReader br)
            throws IOException {
        Vector v = new Vector();

        String line = "";
        FtpFile f;
        // begin parse

        while ((line = br.readLine()) != null) {
            if ((f = parseLine(line)) != null) {
                v.addElement(f);
            }
        }
        return v.elements();
    }

    /**
     * getDateTime(FtpFile, TimeZone, Locale)
     *
     * @param f FtpFile
     * @param tZ TimeZone, may be null
     * @param lC Locale, may be null
     * @return Date
     * @throws ParseException :
     */
    public Date getDateTime(FtpFile f, TimeZone tZ, Locale lC)
            throws ParseException {
        Date date = null;
        Calendar cal = null;

        try {
            // First try to convert the date on the line assuming its in the
            // following format : Mon DD HH:MM
            SimpleDateFormat df = null;

            if (lC != null) {
                df = new SimpleDateFormat("MMM d HH:mm", lC);
            }
            else {
                df = new SimpleDateFormat("MMM d HH:mm", Locale.US);
            }

            if (tZ != null) {
                df.setTimeZone(tZ);
            }

            // Recent entries carry a time but no year. For example "Mar 5" plus "14:30" parses as
            // Mar 5 14:30 in 1970 before the year is replaced below.
            date = df.parse(f.getDate() + " " + f.getTime());

            // We need to assign the current year to it, otherwise its
            // set by default to  year 1970.
            cal = new GregorianCalendar();
            // The current year is taken from a fresh calendar. An entry that would then lie more
            // than two days in the future, such as one from late last year read in January, gets
            // last year; the two days allow for a server clock or zone ahead of this one.
            int year = cal.get(Calendar.YEAR);
            cal.add(Calendar.DATE, 2);
            Date latest = cal.getTime();

            cal.setTime(date);
            cal.set(Calendar.YEAR, year);
            if (cal.getTime().after(latest)) {
                cal.add(Calendar.YEAR, -1);
            }
            date = cal.getTime();
        }
        catch (ParseException pe) {
            // We could get here if the date on the line is in the following
            // format : Mon DD YYYY
            SimpleDateFormat df = null;

            if (lC != null) {
                df = new SimpleDateFormat("MMM d yyyy HH:mm", lC);
            }
            else {
                df = new SimpleDateFormat("MMM d yyyy HH:mm", Locale.US);
            }

            if (tZ != null) {
                df.setTimeZone(tZ);
            }

            // Older entries have a year instead of a time. parseLine stores the year in the date
            // and sets the time to "00:00", giving for example "Mar 5 2019 00:00".
            date = df.parse(f.getDate() + " " + f.getTime());

        }
        return date;
    }

    /**
     * getDateTime(FtpFile)
     *
     * @param f FtpFile
     * @return Date
     * @throws ParseException if the date cannot be parsed
     */
    public Date getDateTime(FtpFile f)
            throws ParseException {
        return getDateTime(f, null, null);
    }

    /**
     * isGroupDisplayed(String)
     *
     * @param sLine String
     * @return boolean
     */
    private boolean isGroupDisplayed(String sLine) {
        try {
            StringTokenizer st = new StringTokenizer(sLine);

            // With a group column the tokens run permissions, links, owner, group, size, month, so
            // the sixth token is a month name. Without a group it is the day number, and this
            // returns false.
            for (int i = 0; i < 5; i++) {
                st.nextToken();
            }
            String temp = st.nextToken().toLowerCase();

            if (temp.length() != 3) {
                return false;
            }
            else {
                return isValidMonth(temp);
            }
        }
        catch (Exception ex) {
            return false;
        }
    }

    /**
     * isValidMonth(String)
     *
     * @param month String
     * @return boolean
     */
    private boolean isValidMonth(String month) {
        boolean bMonth = false;
        Calendar cal = null;

        cal = Calendar.getInstance();

        // Month names follow currentLocale (US unless setLocale changed it), so listings in
        // another language need setLocale first.
        SimpleDateFormat df = new SimpleDateFormat("MMM", currentLocale);

        // Day 1 keeps the month from rolling over. On the 31st, setting February would otherwise
        // yield March and February would never match.
        cal.set(Calendar.DATE, 1);

        for (int i = 0; i < MONTHS_YEAR; i++) {
            cal.set(Calendar.MONTH, i);

            if (month.equalsIgnoreCase(df.format(cal.getTime()))) {
                bMonth = true;

                break;
            }
        }
        return bMonth;
    }

    /**
     * parseLine(String)
     *
     * @param sLine String
     * @return FtpFile
     */
    private FtpFile parseLine(String sLine) {
        FtpFile currFile = null;
        boolean bGroupDisp = isGroupDisplayed(sLine);
        StringTokenizer stL = new StringTokenizer(sLine);

        if (stL.countTokens() < 7) {
            return null;
        }

        String sTemp = null;
        currFile = new FtpFile("", sLine, this);
        currFile.setPermission(stL.nextToken());
        // Link count, not kept.
        sTemp = stL.nextToken(); // Skip this token
        currFile.setOwner(stL.nextToken());

        sTemp = stL.nextToken();

        if (bGroupDisp) {
            currFile.setGroup(sTemp);
            currFile.setFilesize(stL.nextToken());
        }
        else {
            currFile.setGroup("");
            currFile.setFilesize(sTemp);
        }

        // Month and day, for example "Mar 5".
        currFile.setDate(stL.nextToken() + " " + stL.nextToken());

        sTemp = stL.nextToken();

        // A token without a colon is a year, not a time.
        if (sTemp.indexOf(":") == -1) {
            currFile.setDate(currFile.getDate() + " " + sTemp);
            currFile.setTime("00:00"); // Assume 00:00 if time = year.
        }
        else {
            currFile.setTime(sTemp);
        }

        // Second pass keeps the space delimiters so the file name can be cut from the original
        // line with its inner spaces intact.
        StringTokenizer stL2 = new StringTokenizer(sLine, " ", true);

        int index = 0, tokenCount = 0;

        while (stL2.hasMoreTokens()) {
            sTemp = stL2.nextToken();

            if (!sTemp.equals(" ")) {
                tokenCount++;
            }

            index += sTemp.length();

            // The eighth token, or the seventh when there is no group, is the time or year. The
            // inner loop skips the spaces after it and consumes the name's first token without
            // counting it, so index ends at the start of the name. For "-rw-r--r-- 1 u g 10 Mar 5
            // 14:30 my file.txt" the name is "my file.txt".
            if ((tokenCount == 8) || (tokenCount == 7) && currFile.getGroup()
                    .equals("")) {
                while (stL2.hasMoreTokens()) {
                    sTemp = stL2.nextToken();

                    if (sTemp.equals(" ")) {
                        index ++;

                        continue;
                    }

                    break;
                }
                break;
            }

        }

        int iFileNameIndex = index;

        // Check whether there is a links file or not.
        sTemp = sLine.substring(iFileNameIndex);

        // " ->" marks a symbolic link. The text after it is the trimmed target and the text before
        // it is the name.
        if (sTemp.indexOf(" ->") == -1) {
            currFile.setFilename(sTemp);
        }
        else {
            String sLinks = sTemp.substring(sTemp.indexOf(" ->") + 3);
            currFile.setLinkTarget(sLinks.trim());
            sTemp = sTemp.substring(0, sTemp.indexOf(" ->"));

            currFile.setFilename(sTemp);
        }
        return currFile;

    }

    public void setLocale(Locale l) {
        currentLocale = l;
    }

    /**
     * Get created date of the file only
     * @param sDate - Created Date alone as String
     * @throws ParseException if unable to parse date
     * @return java.util.Date object containing date
     */
    public Date getFileDate(String sDate) throws ParseException {
        // The input has no year, so the current year is filled in; a date that would then lie
        // more than two days in the future gets last year, as in getDateTime. The locale is always
        // US, whatever setLocale chose.
        Date oDate = null;
        Calendar cCalender = null;

        try {
            oDate =
                    new java.text.SimpleDateFormat("MMM d", Locale.US)
                            .parse(sDate);
            cCalender = java.util.Calendar.getInstance();
            cCalender.setTime(oDate);
            cCalender.set(
                    Calendar.YEAR,
                    Calendar.getInstance().get(Calendar.YEAR));
            oDate = cCalender.getTime();
        }
        catch (ParseException pexException) {
            // The other possible format is MMM dd
            // So format the date accordingly
            oDate =
                    new java.text.SimpleDateFormat("MMM dd", Locale.US)
                            .parse(sDate);
            cCalender = java.util.Calendar.getInstance();
            cCalender.setTime(oDate);
            cCalender.set(
                    Calendar.YEAR,
                    Calendar.getInstance().get(Calendar.YEAR));
            oDate = cCalender.getTime();
        }
        Calendar latest = Calendar.getInstance();
        latest.add(Calendar.DATE, 2);
        if (oDate.after(latest.getTime())) {
            cCalender.add(Calendar.YEAR, -1);
            oDate = cCalender.getTime();
        }
        return oDate;
    }
}
