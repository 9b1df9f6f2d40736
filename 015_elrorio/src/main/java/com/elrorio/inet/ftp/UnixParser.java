package com.elrorio.inet.ftp;

import com.elrorio.util.StreamUtils;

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
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This class creates a vector of FtpFiles from the standard unix FTP server 
 * listing format
 *
 */
public class UnixParser implements FtpFileParser {

    private static final String[] monthNames;
    private static final int MONTHS_PER_YEAR = 12;
    private static final int DAYS_IN_WEEK = 7;
    
    private Locale locale = Locale.US; 

    /**
     * Creates a new instance of UnixParser 
     */
    public UnixParser() {
    }

    /**
     * Parses lines given by a buffered reader to create a Vector of FtpFiles
     * @param data BufferedReader containing file data
     */
    @Override
    public Enumeration parse(BufferedReader data) throws IOException {
        Vector v = new Vector();

        String line = data.readLine();
        if (line == null) {
            return v.elements();
        }
            
        if (line.matches(strings[9])) {
            LiaisonVANParser parser = new LiaisonVANParser();
            return parser.parse(data);
        }
        else {
            do {
                FtpFile file = parseLine(line);
                if ( file != null ) {
                    v.addElement(file);
                }
            } while ((line = data.readLine()) != null);
        }

        return v.elements();
    }


    /**
     * Converts a String to an array of Chars and performs steps to obfuscate the data
     * @param s String
     * @return char[]
     */
    private static char[] toCharArray(String s) {
        char[] carr = s.toCharArray();
        if (carr.length < 2) carr[0] = (char)(carr[0]  ^ 0x7f);
        return carr;
    }

    /**
     * De-obfuscates a char array
     * @param c char[]
     * @return String
     */
    private static String xorChars(char[] c) {       
            for (int i=0, len=c.length; i<len; i++) {
                switch (i%5) {
                    case 0:
                        c[i] = (char)(c[i] ^ 106);
                        break;
                    case 1:
                        c[i] = (char)(c[i] ^ 114);
                        break;
                    case 2:
                        c[i] = (char)(c[i] ^ 27);
                        break;
                    case 3:
                        c[i] = (char)(c[i] ^ 66);
                        break;
                    default:
                        c[i] = (char)(c[i] ^ 127);
                        break;
                }
            }
        return (new String(c)).intern();
    }
    
    
    /**
     * Returns a Date by parsing the date and time from an FTP file
     * @param f FtpFile to parse
     * @param tz time zone to use, or null
     * @param locale locale to use, or null for Locale.US
     * @return Date
     */
    public Date getDateTime(FtpFile f, TimeZone tz, Locale locale) 
                            throws ParseException {
        Date dt = null;
        SimpleDateFormat sdf = null;

        try {
            if (locale != null) {
                sdf = new SimpleDateFormat(strings[4], locale);
            }
            else {
                sdf = new SimpleDateFormat(strings[4], Locale.US);
            }
            if (tz != null) {
                sdf.setTimeZone(tz);
            }
            dt = sdf.parse(f.getDate() + " " + f.getTime());

            Calendar now = new GregorianCalendar();
            int year = now.get(Calendar.YEAR);

            Calendar calDt = new GregorianCalendar();
            calDt.setTime(dt);
            calDt.set(Calendar.YEAR, year);

            dt = calDt.getTime();
            dt = adjustYearIfFuture(dt, calDt, year);
        }
        catch (ParseException e) {
            sdf = new SimpleDateFormat(strings[3], locale != null ? locale : Locale.US);
            if (tz != null) {
                sdf.setTimeZone(tz);
            }
            dt = sdf.parse(f.getDate() + " " + f.getTime());
        }

        return dt;
    }

    /**
     * Moves the date back one year if its month lies after the current month.
     * @param dt the date
     * @param year the year
     * @return the date to use
     */
    private Date adjustYearIfLaterMonth(Date dt, int year) {
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        Calendar calDt = Calendar.getInstance();
        calDt.setTime(dt);

        if (calDt.get(Calendar.MONTH) <= now.get(Calendar.MONTH)) {
            return dt;
        }
        calDt.set(Calendar.YEAR, year - 1);

        return calDt.getTime();
    }

    /**
     * Adjust the year if it is in the future.
     * @param dt the date
     * @param calDt a calendar object set to the date dt
     * @param year the year
     * @return the date to use
     */
    private Date adjustYearIfFuture(Date dt, Calendar calDt, int year) {
        Calendar now2 = Calendar.getInstance();
        now2.setTime(new Date());

        if (dt.after(new Date()) ) {
            calDt.set(Calendar.YEAR, year - 1);

            dt = calDt.getTime();
        }

        return dt;
    }
    
    /**
     * Returns a Date by parsing the date and time from an FTP file
     * @param f FtpFile to parse
     * @return Date
     */
    @Override
    public Date getDateTime(FtpFile f) throws java.text.ParseException {
        return (getDateTime(f, null, null));
    }

    /**
     * Checks to see if a long date/time string has a token
     * that is a simple month representation
     * @param datedString String to parse
     * @return boolean
     */
    private boolean hasMonthToken(String datedString) {
        boolean rv = false;

        try {
            StringTokenizer st = new StringTokenizer(datedString);

            String monthToken = null;
            for (int i=0; i < 5; i++) {
                monthToken = st.nextToken();
            }

            monthToken = st.nextToken().toLowerCase();
            int length = monthToken.length();
            rv = (length == 3) ? (isMonthName(monthToken)) : false;    
        }
        catch (Exception e) {
            rv = false;
        }
    
        return (rv);
    }

    /**
     * Checks whether a string is a valid short month name.
     * @param monthName String to check
     * @return boolean
     */
    private boolean isMonthName(String monthName) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(strings[0], locale);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        for (int i=0; i < MONTHS_PER_YEAR; i++) {
            cal.set(Calendar.MONTH, i);
            String monthShort = sdf.format(cal.getTime());
            if (monthName.equalsIgnoreCase(monthShort)) {
                return true;
            }
        }
    
        return false;
    }

    /**
     * Checks length of tokens in line.
     * Used to weed out bogus lines. 
     * @param line String to parse
     * @return boolean
     */
    private boolean hasMinimumFields(String line) {
        boolean rv = false;

        // a listing line needs at least 8 fields
        StringTokenizer st = new StringTokenizer(line, " ", false);
        rv = st.countTokens() >= 8;
                    
        return (rv);
    }

    /**
     * Parses the line given by the reader to produce one FtpFile
     * @param line String to parse
     * @return FtpFile
     */
    public FtpFile parseLine(String line) {
        FtpFile ftpFile = null;
        try {

            if (!hasMinimumFields(line)) {
                return (null);
            }
            
			    	StringReader sr = new StringReader(line);
      
            // Set up file data fields
            
            String permissions = readToken(sr);
            String hardlinks = readToken(sr);
            String user = readToken(sr);
            
            // get 4th token
            String token4 = readToken(sr);
            
            // now get 5th token
            String token5 = readToken(sr);
            Long lt5 = toLong(token5);

            String group = (lt5 != null) ? token4 : "";
            Long size = lt5;
            
            if (size == null) {
                size = toLong(token4);
            }

            StringReader sr2 = null;
            if (lt5 == null) {
                sr2 = new StringReader(token5+" "+StreamUtils.toString(sr));
            }
            else {
                sr2 = sr;
            }
    
            UnixParserDate parserDate = parseDateFields(sr2);
            
            String name = readRemaining(sr2, isSymbolicLink(permissions));
            String extra = readRemaining(sr2, false);
            
            // Construct file
            ftpFile = new FtpFile(name,
                                  ((size != null) ? size.longValue() : 0),
                                  user,
                                  group,
                                  permissions,
                                  parserDate.getFormattedDateAsString(),
                                  parserDate.getFormattedDateAsString(strings[5]),
                                  isDirectory(permissions),
                                  isSymbolicLink(permissions),
                                  extra,
                                  0,
                                  line,
                                  parserDate.isYearSet());           
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        return ftpFile;
    }

    /**
     * Parses a Long from the given string.
     * @param value the string to parse
     * @return the Long, or null if the string is not a number
     */
    private Long toLong(String value) {
        try {
            return Long.valueOf(value);
        }
        catch (NumberFormatException e) {
            return null;
        }
    }
    
    /**
     * Finds the next non-whitespace character in this
     * stream, and returns it.  If there is none, (char) -1 is
     * returned.
     */
    private char readNonWhitespace(StringReader stream) throws Exception {
        char chr;
        while ((chr=(char)stream.read()) != (char)-1) {
        	if (!Character.isWhitespace(chr)) {
        		return chr;
        	}
        }
        return chr;
    }
    
    /**
     * Read the next token from this input stream.  The
     * stream is assumed to be preceded by some white space.
     * @param stream the input stream
     * @return the String read from the stream
     */
    private String readToken(StringReader stream) throws Exception {
    	StringBuffer result = new StringBuffer();
    	
		result.append(readNonWhitespace(stream));
		
		char chr;
        while ((chr=(char)stream.read()) != (char)-1) {
        	if (Character.isWhitespace(chr)) {
        		return result.toString();
        	}
        	result.append(chr);
        }

		return result.toString();
	}
    
    /**
     * Read the next token from this input stream, which is expected
     * to represent a long, followed by white space.
     * The stream is assumed to be preceded by some white space.
     * @param stream the input stream
     * @return the long read from the stream.
     * @throws an Exception if the next token cannot be read or parsed
     */
    private long readLong(StringReader stream) throws Exception {
    	StringBuffer result = new StringBuffer();
    	
		result.append(readNonWhitespace(stream));
		
		char chr;
        while ((chr=(char)stream.read()) != (char)-1) {
        	if (Character.isWhitespace(chr)) {
        		return Long.parseLong(result.toString());
        	}
        	result.append(chr);
        }
		
		throw new Exception(strings[2]);
	}
    
    /**
     * Read and return the string in the remainder of the input stream.
     * @param stream the input stream
     */
	private String readRemaining(StringReader stream, boolean checkForLink) throws Exception {
    	StringBuffer result = new StringBuffer();
    	
        char chr;
        while ((chr = (char)stream.read()) != (char)-1) {
        	result.append(chr);
        	if (checkForLink) {
        	    String tempResult = result.toString();
        		if (tempResult.endsWith(strings[6])) {
        			return tempResult.substring(0, tempResult.length()-4);
        		}
        	}
        }
        return result.toString();
	}
    
    /**
     * parse the date fields from the given input stream.
     * @return the date fields
     */
    private UnixParserDate parseDateFields(StringReader stream) throws Exception {
    	boolean yearSet = true;
    	String month = readToken(stream);
    	String day = readToken(stream);
    	String timeOrYear = readToken(stream);
    	
    	Calendar cal = Calendar.getInstance();
    	cal.set(Calendar.MONTH, getMonthIndex(month));
    	cal.set(Calendar.DATE, Integer.parseInt(day));
    	
    	String format = null;
    	if (timeOrYear.indexOf(':') == -1) {
    		// no ':' implies a year
    		cal.set(Calendar.YEAR, Integer.parseInt(timeOrYear));
    		format = strings[8];
    	}
    	else {
            int index = timeOrYear.indexOf(':');
    		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeOrYear.substring(0, index)));
    		cal.set(Calendar.MINUTE, Integer.parseInt(timeOrYear.substring(index+1)));
    		format = strings[7];
    		yearSet = false;
    	}
    	
    	return new UnixParserDate(this, cal.getTime(), format, yearSet);
    }
    
    @Override
    public Date getFileDate(String fileDate) throws ParseException {

        Date tempDate = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(strings[10], Locale.US);
            tempDate = sdf.parse(fileDate);
            Calendar calDate = Calendar.getInstance();
            calDate.setTime(tempDate);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            calDate.set(Calendar.YEAR, year);

            tempDate = calDate.getTime();
            tempDate = adjustYearIfFuture(tempDate, calDate, year);
            
        }
        catch (ParseException e) {
            SimpleDateFormat sdf = new SimpleDateFormat(strings[7], Locale.US);
            tempDate = sdf.parse(fileDate);
            Calendar calDate = Calendar.getInstance();
            calDate.setTime(tempDate);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            calDate.set(Calendar.YEAR, year);

            tempDate = calDate.getTime();
            tempDate = adjustYearIfFuture(tempDate, calDate, year);
        }

        
        return tempDate;
    }

    /**
     * Returns an integer representation of the given month name.
     * @param  month the month name
     * @return the month index.  0 for January, 1 for February, etc.
     * @throws an Exception if monthName cannot be parsed
     */
	private int getMonthIndex(String month) throws Exception {
		month = month.toUpperCase();
		for (int c=0; c<monthNames.length; c++) {
			if (monthNames[c].equals(month)) {
				return c;
			}
		}
		
		throw new Exception(strings[1] + month);
	}

	private boolean isDirectory(String fileInfo) {
		return fileInfo.startsWith("");
	}

	private boolean isSymbolicLink(String fileInfo) {
		return fileInfo.startsWith("");
	}

    public void setLocale(Locale locale) {
        this.locale = locale;        
    }
    // STRINGS
    private static final String[] strings;
    static {
        // decode the string table, then the month names
        String[] s = new String[11];
        s[0] = xorChars(toCharArray(""));
        s[1] = xorChars(toCharArray(""));
        s[2] = xorChars(toCharArray(""));
        s[3] = xorChars(toCharArray(""));
        s[4] = xorChars(toCharArray(""));
        s[5] = xorChars(toCharArray(""));
        s[6] = xorChars(toCharArray(""));
        s[7] = xorChars(toCharArray(""));
        s[8] = xorChars(toCharArray(""));
        s[9] = xorChars(toCharArray(""));
        s[10] = xorChars(toCharArray(""));
        strings = s;
        s = new String[12];
        s[0] = xorChars(toCharArray(""));
        s[1] = xorChars(toCharArray(""));
        s[2] = xorChars(toCharArray(""));
        s[3] = xorChars(toCharArray(""));
        s[4] = xorChars(toCharArray(""));
        s[5] = xorChars(toCharArray(""));
        s[6] = xorChars(toCharArray(""));
        s[7] = xorChars(toCharArray(""));
        s[8] = xorChars(toCharArray(""));
        s[9] = xorChars(toCharArray(""));
        s[10] = xorChars(toCharArray(""));
        s[11] = xorChars(toCharArray(""));
        monthNames = s;
    }
}
