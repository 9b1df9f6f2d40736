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

/**
 * Parser for Liaison VAN files.
 */
public class LiaisonVANParser implements FtpFileParser {
	
	private static final String[] monthNames;
	
	private Locale locale = Locale.US;
	private static final String[] patterns;
	
	// Decodes the string table used by this parser.
	static {
		String[] decoded = new String[19];
		int count = decodeStrings("", '\u0006', 57, decoded, 0);
		decodeStrings("", '\u0003', 16, decoded, count);
		patterns = decoded;
		monthNames = new String[] {
			patterns[10], patterns[1], patterns[2], patterns[12], patterns[15], patterns[9],
			patterns[6], patterns[5], patterns[11], patterns[8], patterns[17], patterns[13]
		};
	}
	
	private static int decodeStrings(String data, int length, int key, String[] target, int index) {
		int start = 0;
		while (true) {
			char[] chars = data.substring(start, start + length).toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int mask;
				switch (pos % 7) {
					case 0:
						mask = 1;
						break;
					case 1:
						mask = 69;
						break;
					case 2:
						mask = 41;
						break;
					case 3:
						mask = 115;
						break;
					case 4:
						mask = 23;
						break;
					case 5:
						mask = 40;
						break;
					default:
						mask = 78;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
			}
			target[index++] = new String(chars).intern();
			start += length;
			if (start >= data.length())
				return index;
			// each following segment is prefixed by its length
			length = data.charAt(start);
			start++;
		}
	}
	
	@Override
	public Enumeration parse(BufferedReader in) throws IOException {
		Vector files = new Vector();
		
		String line;
		while ((line = in.readLine()) != null) {
			FtpFile currentFile = parseLine(line);
			
			if (currentFile != null)
				files.addElement(currentFile);
		}
		
		return files.elements();
	}
	
	public Date getDateTime(FtpFile file, TimeZone timeZone, Locale locale) throws ParseException {
		SimpleDateFormat format = null;
		Date dateTime = null;
		
		try {
			if (locale != null)
				format = new SimpleDateFormat(patterns[18], locale);
			else
				format = new SimpleDateFormat(patterns[4], Locale.US);
			
			if (timeZone != null)
				format.setTimeZone(timeZone);
			
			Date date = format.parse(file.getDate() + " " + file.getTime());
			Calendar calendar = new GregorianCalendar();
			int currentYear = calendar.get(Calendar.YEAR);
			calendar.setTime(date);
			calendar.set(Calendar.YEAR, currentYear);
			dateTime = rollBackYearIfFuture(calendar.getTime(), calendar, currentYear);
		}
		catch (ParseException pe) {
			if (locale != null)
				return new SimpleDateFormat(patterns[3], locale).parse(file.getDate() + " " + file.getTime());
			
			format = new SimpleDateFormat(patterns[14], Locale.US);
			dateTime = format.parse(file.getDate() + " " + file.getTime());
		}
		
		return dateTime;
	}
	
	
	private Date rollBackYearByMonth(Date date, int currentYear) {
		Calendar now = Calendar.getInstance();
		now.setTime(new Date());
		Calendar dateCal = Calendar.getInstance();
		dateCal.setTime(date);
		if (dateCal.get(Calendar.MONTH) > now.get(Calendar.MONTH)) {
			dateCal.set(Calendar.YEAR, currentYear - 1);
			date = dateCal.getTime();
		}
		return date;
	}
	
	private Date rollBackYearIfFuture(Date date, Calendar calendar, int currentYear) {
		Date now;
		now = new Date();
		if (date.after(now)) {
			calendar.set(Calendar.YEAR, currentYear - 1);
			date = calendar.getTime();
		}
		return date;
	}
	
	@Override
	public Date getDateTime(FtpFile file) throws ParseException {
		return getDateTime(file, null, null);
	}
	
	public FtpFile parseLine(String s) {
		FtpFile file = null;
		
		try {
			StringReader strread = new StringReader(s);
			String dir = "";
			
			String idstr = readWord(strread);
			
			String floc = readWord(strread);
			
			readWord(strread);
			
			String groupname = readWord(strread);
			
			long filesize = readNumber(strread);
			
			String datestr = readWord(strread);
			String[] timestr_hhmm = datestr.split("");
			
			String timedatestr_dhm_yyyy = readWord(strread);
			String filename = timedatestr_dhm_yyyy + "" + idstr;
			
			boolean isdirectory = false;
			boolean hasRWpermissions = false;
			
			file = new FtpFile(filename, filesize, groupname, floc, dir, expandMonth(timestr_hhmm[0]), normalizeDay(timestr_hhmm[1]), isdirectory, hasRWpermissions, "", 0, 
					s);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return file;
	}
	
	private char readNonBlankChar(StringReader strread) throws Exception {

		int chr;
		for (chr = strread.read(); chr != -1 && Character.isWhitespace((char) chr); chr = strread.read())
					;
		return (char) chr;
	}
	
	private String readWord(StringReader strread) throws Exception {
		StringBuffer buffer = new StringBuffer();
		char chr = readNonBlankChar(strread);
		
		buffer.append(chr);
		int tempchr;
		while ((tempchr = strread.read()) != -1 && !Character.isWhitespace((char) tempchr))
			buffer.append((char) tempchr);
		
		return buffer.toString();
	}
	
	private long readNumber(StringReader strread) throws Exception {
		StringBuffer buffer = new StringBuffer();
		
		char chr = readNonBlankChar(strread);
		
		buffer.append(chr);
		int tempchr;
		while ((tempchr = strread.read()) != -1 && !Character.isWhitespace((char) tempchr))
			buffer.append((char) tempchr);
		
		if (tempchr == -1)
			throw new Exception(patterns[16]);
		
		long temp = Long.parseLong(buffer.toString());
		
		return temp;
	}
	
	private String expandMonth(String date) {
		int month = Integer.valueOf(date.substring(0, 2)).intValue();
		month--;
		return monthNames[month] + " " + date.substring(2);
	}
	
	private String normalizeDay(String datestr) {
		return datestr.substring(0, 2) + "" + datestr.substring(2);
	}
	

	@Override
	public Date getFileDate(String s) throws ParseException {
		Date date = null;
		try {
			date = new SimpleDateFormat(patterns[7], Locale.US).parse(s);
			Calendar temp = Calendar.getInstance();
			temp.setTime(date);
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			temp.set(Calendar.YEAR, currentYear);
			date = rollBackYearIfFuture(temp.getTime(), temp, currentYear);
		}
		catch (ParseException e) {
			date = new SimpleDateFormat(patterns[0], Locale.US).parse(s);
			Calendar temp = Calendar.getInstance();
			temp.setTime(date);
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			temp.set(Calendar.YEAR, currentYear);
			date = rollBackYearIfFuture(temp.getTime(), temp, currentYear);
		}
		return date;
	}
	
	
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

}
