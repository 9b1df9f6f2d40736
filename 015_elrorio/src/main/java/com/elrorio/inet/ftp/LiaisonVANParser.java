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

public class LiaisonVANParser implements FtpFileParser
{
	private static final String[] monthNames;

	private Locale locale = Locale.US;  // by default "en_US" locale		

	/**
	 * Parses a LiaisonVAN directory listing.
	 * 
	 * @param rdr a <code>java.io.BufferedReader</code> instance
	 * @return an Enumeration containing instances of
	 *         <code>FtpFile</code>
	 * @exception IOException if an I/O error occurs
	 */
	@Override
	public Enumeration parse(BufferedReader rdr) throws IOException	
	{
    	Vector files = new Vector();
    	FtpFile entry;
    	String line="";

    	while ((line = rdr.readLine()) != null) {    		
    		entry = parseLine(line);
    		if (entry != null) {    			
    		    files.addElement(entry);
    		}
    	}

    	return files.elements();
	}	

	/**
	 * Returns the parsed date of an FtpFile object.  The current year is
	 * assumed; a date that would then lie in the future is moved back
	 * one year.
	 *
	 * @param file an <code>FtpFile</code> object
	 * @param timezone the time zone to parse in, or null for the default
	 * @param locale the locale to parse with, or null for <code>Locale.US</code>
	 * @return the file's <code>java.util.Date</code>.
	 */
	public Date getDateTime(FtpFile file, TimeZone timezone, Locale locale)
			throws ParseException {

		Date date = null;
		SimpleDateFormat sdf = null;
		Calendar calendar = null;

		try {

			if (locale != null) {
				sdf = new SimpleDateFormat(strings[2], locale);
			} else {
				sdf = new SimpleDateFormat(strings[2], Locale.US);
			}
			if (timezone != null) {
				sdf.setTimeZone(timezone);
			}
			date = sdf.parse(file.getDate() + " " + file.getTime());
			calendar = new GregorianCalendar();
			int year = calendar.get(Calendar.YEAR);
			calendar.setTime(date);
			calendar.set(calendar.YEAR, year);
			date = adjustFutureYear(calendar.getTime(), calendar, year);

		} catch (ParseException pEx) {

			if (locale != null) {
				sdf = new SimpleDateFormat(strings[3], locale);
			} else {
				sdf = new SimpleDateFormat(strings[3], Locale.US);
			}
			date = sdf.parse(file.getDate() + " " + file.getTime());
		}

		return date;
	}

    // Moves a date whose month lies after the current month
    // back to the year before the given one.
    private Date adjustYear(Date date, int year) {
    	
  		Calendar nowCalendar = Calendar.getInstance();
  		nowCalendar.setTime(new Date());
    	    
 		Calendar fileCalendar = Calendar.getInstance();
 		fileCalendar.setTime(date);

        // Need to adjust the year: is the month of the file after the current month?
        if (fileCalendar.get(Calendar.MONTH) > nowCalendar.get(Calendar.MONTH)) 
        { 
            fileCalendar.set(Calendar.YEAR, year - 1); // subtract a year
            date = fileCalendar.getTime();
        }
 
        return date;
    }
    
    private Date adjustFutureYear(Date date, Calendar fileCalendar, int year) {
    	
  		Calendar nowCalendar = Calendar.getInstance();
  		nowCalendar.setTime(new Date());
  		
       if (date.after(new Date())) {
		        fileCalendar.set(fileCalendar.YEAR, year - 1);
		        date = fileCalendar.getTime();
		}
		return date;
    }

	/**
	 * Returns the parsed date of an FtpFile object, using
	 * <code>Locale.US</code> and the default time zone.
	 *
	 * @param file an <code>FtpFile</code> object
	 * @return the file's <code>java.util.Date</code>.
	 */	
	@Override
   	public Date getDateTime(FtpFile file) throws ParseException
	{
		return getDateTime(file, null, null);
	}

	/**
     * Returns an <code>FtpFile</code> instance for a single directory
     * entry.
     * 
	 * @param line a <code>String</code> containing a single directory entry
	 * @return a <code>FtpFile</code> object
     * @see FtpFile
	 */
	public FtpFile parseLine(String line) 
	{
    	FtpFile file = null;
    	
       	try {       		
	        StringReader sr = new StringReader(line);
		    String rights = "";
		    String creation = readToken(sr);
			String owner = readToken(sr);
			readToken(sr);
			String fileSize = readToken(sr);
			long size = readLong(sr);			
			String yyosdd = readToken(sr);
			String month = "";
			String day = "";
			String[] dateT = yyosdd.split("");
			month = dateT[0];
			day = dateT[1];
			String filename = "";
			String name = readToken(sr);
			filename = name + "" + creation;
			file =  new FtpFile(filename, size, fileSize,
					owner, rights, 
					expandMonth(month), formatDay(day), 
					false, false, "", 0, line);

       	} catch(Exception ex){
       		ex.printStackTrace();
       	}
       	
    	return file;
    }

	private char readNonSpaceChar(StringReader sr) throws Exception {
	
		int c = -1;
		
		while ((c = sr.read()) != -1) {			
			if (!Character.isWhitespace((char)c))
				break;
		}

		return (char)c;
	}

	private String readToken(StringReader sr) throws Exception {
	
		StringBuffer sb = new StringBuffer();	
		int c = -1;

		sb.append(readNonSpaceChar(sr));

		while ((c = sr.read()) != -1) {			
			if (!Character.isWhitespace((char)c))
			    sb.append((char)c);
			else
				break;
		}

		return sb.toString();
	}

	private long readLong(StringReader sr) throws Exception {
	
		StringBuffer sb = new StringBuffer();	
		int c = -1;

		sb.append(readNonSpaceChar(sr));

		while ((c = sr.read()) != -1) {			
			if (!Character.isWhitespace((char)c))
				sb.append((char)c);
			else
				break;
		}

		if (c == -1) {
			throw new Exception(strings[4]);
		}

		return Long.parseLong(sb.toString());
	}

	private String expandMonth(String mm) {
		
		String s =  monthNames[Integer.valueOf(mm.substring(0, 2)).intValue() - 1] 
					+ " " + mm.substring(2);
		return s;
	}	
	
	private String formatDay(String dd) {
		
		String s =  dd.substring(0, 2) + "" + dd.substring(2);
		return s;
	}	

	@Override
	public Date getFileDate(String s) throws ParseException {
	
		Date date = null;
		Calendar cal  = null;
		try {
			SimpleDateFormat f = new SimpleDateFormat(strings[1], Locale.US);
			date = f.parse(s);
			cal = Calendar.getInstance();
			cal.setTime(date);
			int year = Calendar.getInstance().get(cal.YEAR);
			cal.set(cal.YEAR, year);
			date = adjustFutureYear(cal.getTime(), cal, year);
		} catch (ParseException pEx) {
			SimpleDateFormat f = new SimpleDateFormat(strings[0], Locale.US);
			date = f.parse(s);
			cal = Calendar.getInstance();
			cal.setTime(date);
			int year = Calendar.getInstance().get(cal.YEAR);
			cal.set(cal.YEAR, year);
			date = adjustFutureYear(cal.getTime(), cal, year);
		}
		return date;
	}

	public void setLocale(Locale localeName) {
		this.locale = localeName;
	}
	
	private final static String[] strings;

	static {
		String[] tmp = new String[5];
		tmp[0] = decode(toChars(""));
		tmp[1] = decode(toChars(""));
		tmp[2] = decode(toChars(""));
		tmp[3] = decode(toChars(""));
		tmp[4] = decode(toChars(""));
		strings = tmp;

		String[] months = new String[12];
		months[0] = decode(toChars(""));
		months[1] = decode(toChars(""));
		months[2] = decode(toChars(""));
		months[3] = decode(toChars(""));
		months[4] = decode(toChars(""));
		months[5] = decode(toChars(""));
		months[6] = decode(toChars(""));
		months[7] = decode(toChars(""));
		months[8] = decode(toChars(""));
		months[9] = decode(toChars(""));
		months[10] = decode(toChars(""));
		months[11] = decode(toChars(""));
		monthNames = months;
	}

	// First step of decoding an obfuscated string constant.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x14;
		}
		return chars;
	}

	// Second step of decoding an obfuscated string constant.
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 72;
					break;
				case 1:
					key = 127;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 47;
					break;
				default:
					key = 20;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
