package com.elrorio.inet.ftp;

/**
 * Represents an NT file listing parser. Parses output from the Ftp.list() method.
 * <p/>
 *
 */
public class NTParser implements FtpFileParser
{
    /**
     * Constructor.
     */
    public NTParser()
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

        if (lc != null)
            sdf = new java.text.SimpleDateFormat(decodeString(""), lc);
        else
            sdf = new java.text.SimpleDateFormat(decodeString(""), java.util.Locale.US);

        if (tz != null)
            sdf.setTimeZone(tz);

        return sdf.parse(ftpFile.getDate() + " " + ftpFile.getTime());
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
        java.util.StringTokenizer st = new java.util.StringTokenizer(line);

        com.elrorio.inet.ftp.FtpFile f = new com.elrorio.inet.ftp.FtpFile("", line, this);

        // set the date/time
        f.setDate(st.nextToken());
        f.setTime(st.nextToken());

        // set the filesize attribute
        String fstr = st.nextToken();

        if (!(fstr.equalsIgnoreCase(decodeString(""))))
        {
            f.setFilesize(fstr);
        }
        else
            f.setDirectory(true);

        // set the filename
        java.lang.StringBuffer strbuf = new java.lang.StringBuffer(st.nextToken());
        while (st.hasMoreElements())
        {
            strbuf.append(" " + st.nextToken());
        }

        f.setFilename(strbuf.toString());

        f.setStyle(FtpFile.MSDOS_STYLE);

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
                k = 19;
                break;
            case 1:
                k = 122;
                break;
            case 2:
                k = 75;
                break;
            case 3:
                k = 24;
                break;
            case 4:
                k = 76;
                break;
            }

            chars[i] = (char)(chars[i] ^ k);
        }

        return new String(chars);
    }

}
