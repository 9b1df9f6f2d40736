package com.elrorio.inet.ftp;

/**
 * <p>Represents a UNIX file listing parser. Parses output from the Ftp.list() method.
 * <p/>
 *
 */
public class UnixParser implements FtpFileParser
{
    /**
     * Constructor.
     */
    public UnixParser()
    {}

    /**
     * The classes implementing this interface provide the following method
     * to parse the contents of the java.io.BufferedReader.
     *
     * @param ir the input reader.
     * @return the enumeration of com.elrorio.inet.ftp.FtpFile objects parsed out of the BufferedReader.
     */
    public java.util.Enumeration parse(java.io.BufferedReader ir) throws java.io.IOException
    {
        java.util.Vector files = new java.util.Vector();
        String line = "";

        while (true)
        {
            line = ir.readLine();
            if (line == null)
                return files.elements();

            com.elrorio.inet.ftp.FtpFile f = parseLine(line);
            if (f != null)
                files.addElement(f);
        }
    }

    /**
     * Returns a Date object given the specified time zone and locale to use.
     * THROWS ERROR: If the parsing is unsuccessful. The user should backup
     * and try specifying a more likely possible Locale.
     *
     * @param ftpFile the FtpFile to get the date and time from.
     * @param tz      the TimeZone to use when computing the date and time.
     * @param lc      the Locale to use when computing the date and time.
     * @return the Date computed in the specified time zone from the FtpFile.
     * @throws java.text.ParseException
     */
    public java.util.Date getDateTime(com.elrorio.inet.ftp.FtpFile ftpFile, java.util.TimeZone tz, java.util.Locale lc) throws java.text.ParseException
    {
        java.text.SimpleDateFormat sdf = null;

        try
        {
            if (lc != null)
                sdf = new java.text.SimpleDateFormat(decodeString(""), lc); // choose this one by default
            else
                sdf = new java.text.SimpleDateFormat(decodeString(""), java.util.Locale.US);

            if (tz != null)
                sdf.setTimeZone(tz);

            java.util.Date d = sdf.parse(ftpFile.getDate() + " " + ftpFile.getTime());

            java.util.Calendar cal = new java.util.GregorianCalendar(); // set the year to the current year
            int currentYear = cal.get(java.util.Calendar.YEAR);
            cal.add(java.util.Calendar.DATE, 2); // more than two days ahead means last year
            java.util.Date latest = cal.getTime();
            cal.setTime(d);
            cal.set(java.util.Calendar.YEAR, currentYear);
            if (cal.getTime().after(latest))
                cal.add(java.util.Calendar.YEAR, -1);

            return cal.getTime();
        }
        catch (java.text.ParseException pe)
        {
            // retry with another format, in the same time zone
            sdf = new java.text.SimpleDateFormat(decodeString(""), lc != null ? lc : java.util.Locale.US);
            if (tz != null)
                sdf.setTimeZone(tz);
            return sdf.parse(ftpFile.getDate() + " " + ftpFile.getTime());
        }
    }

    /**
     * Returns a Date object computed using the system's default time zone.
     * THROWS ERROR: If the parsing is unsuccessful. The user should backup
     * and try specifying a more likely possible Locale.
     *
     * @param ftpFile the FtpFile to get the date and time from.
     * @return the Date computed in the default time zone from the FtpFile.
     * @throws java.text.ParseException
     */
    public java.util.Date getDateTime(com.elrorio.inet.ftp.FtpFile ftpFile) throws java.text.ParseException
    {
        return getDateTime(ftpFile, null, null);
    }

    // ----------- private methods ----------------

    private com.elrorio.inet.ftp.FtpFile parseLine(String line)
    {
        java.util.StringTokenizer st = new java.util.StringTokenizer(line); // this will ignore multiple spaces
        int tokens = st.countTokens();
        if (tokens < 8)
        {
            return (com.elrorio.inet.ftp.FtpFile)null;
        }

        com.elrorio.inet.ftp.FtpFile f = new com.elrorio.inet.ftp.FtpFile("", line, this);

        // set the permissions and accesses parameters
        f.setPermission(st.nextToken());

        // token 2 is the accesses
        st.nextToken();

        // set the owner
        f.setOwner(st.nextToken());

        // set the group
        String fstr = st.nextToken();

        if (tokens < 9)
        {
            try
            {
                Long.parseLong(fstr); // determine if this is group or filesize
                f.setGroup("");
                f.setFilesize(fstr);
            }
            catch (NumberFormatException nfe)
            {
                f.setGroup(fstr);

                fstr = st.nextToken();
                f.setFilesize(fstr); // filesize provided, skip to last
            }
        }
        else
        {
            f.setGroup(fstr);

            // set the filesize attribute / get the filesize
            fstr = st.nextToken();
            f.setFilesize(fstr);
        }

        // set the date/time
        f.setDate(st.nextToken() + " " + st.nextToken());

        String timeOrYear = st.nextToken();

        if (timeOrYear.indexOf("") != -1)
        { // a time exists
            f.setTime(timeOrYear);
        }
        else
        {
            f.setDate(f.getDate() + " " + timeOrYear);
            f.setTime(decodeString(""));
        }

        // section in place for special characters present within directory listings
        java.util.StringTokenizer tokensST = new java.util.StringTokenizer(line, " ", true);
        String tokenValue = "", rs = "";
        int count = 0;
        int end = 0;

        while (tokensST.hasMoreTokens())
        {
            tokenValue = tokensST.nextToken();

            if (!tokenValue.equals(" "))
                ++count;

            end += tokenValue.length();

            if (count == 8 || (count == 7 && f.getGroup().equals("")))
            {
                // skip the spaces in front of the filename
                while (tokensST.hasMoreTokens() && tokensST.nextToken().equals(" "))
                    ++end;
                break;
            }
        }

        rs = line.substring(end); // get the last part to get the weirdness

        end = rs.indexOf(decodeString(""));
        if (end != -1)
        {
            f.setLinkTarget(rs.substring(end + 3).trim());
            rs = rs.substring(0, rs.indexOf(decodeString("")));
        }

        f.setFilename(rs);

        return f;
    }

    // decodes a string stored with a repeating five-key XOR
    private static String decodeString(String str)
    {

        char[] chars = str.toCharArray();
        int len = chars.length;

        for (int i = 0; i < len; i++)
        {
            int k = 0;

            switch (i % 5)
            {
            case 0:
                k = 16;
                break;
            case 1:
                k = 102;
                break;
            case 2:
                k = 37;
                break;
            case 3:
                k = 59;
                break;
            case 4:
                k = 78;
                break;
            }

            chars[i] = (char)(chars[i] ^ k);
        }

        return new String(chars);
    }

}
