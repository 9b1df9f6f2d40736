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

	private static final String[] errorMessages = {
			//	[0]
			decode(toKeyChars(
			"")),
			//	[1]
			decode(toKeyChars(
			"")),
			//	[2]
			decode(toKeyChars(
			"")),
			//	[3]
			decode(toKeyChars(
			""))
		};

	public Enumeration parse(BufferedReader reader) throws IOException {

		Vector files = new Vector();
		String line;
		String str = "";
		FtpFile file;

		while ((line = reader.readLine()) != null) {
			if ((file = parseLine(line)) != null) {
				files.add(file);
			}
		}

		return (files.elements());
	}


	public Date getDateTime(FtpFile f, TimeZone tz, Locale locale)
	throws ParseException {

		Date date = null;
		SimpleDateFormat sdf = null;

		try {

			if (locale != null) {
				sdf = new SimpleDateFormat(errorMessages[3], locale);
			} else {
				sdf = new SimpleDateFormat(errorMessages[3], Locale.US);
			}

			if (tz != null) {
				sdf.setTimeZone(tz);
			}

			date = sdf.parse(f.getDate() + " " + f.getTime());

			Calendar cal = new GregorianCalendar();
			int year = cal.get(Calendar.YEAR);
			cal.setTime(date);
			cal.set(Calendar.YEAR, year);
			date = cal.getTime();

		} catch (ParseException pe) {

			if (locale != null) {
				sdf = new SimpleDateFormat(errorMessages[2], locale);
			} else {
				sdf = new SimpleDateFormat(errorMessages[2], Locale.US);
			}

			date = sdf.parse(f.getDate() + " " + f.getTime());
		}

		return date;
	}


	public Date getDateTime(FtpFile f) throws ParseException {
		return getDateTime(f, null, null);
	}


	private FtpFile parseLine(String line) {

		StringTokenizer tokenizer = new StringTokenizer(line);
		if (tokenizer.countTokens() < 7) {
			return (null);
		}

		FtpFile file = new FtpFile("", line, this);
		file.setPermission(tokenizer.nextToken());

		//	ignore this token
		tokenizer.nextToken();

		file.setOwner(tokenizer.nextToken());
		file.setGroup(tokenizer.nextToken());
		file.setFilesize(tokenizer.nextToken());

		String month = tokenizer.nextToken();
		String day = tokenizer.nextToken();

		file.setDate(month + " " + day);

		String time = tokenizer.nextToken();

		if (time.indexOf("") == -1) {
			file.setTime(errorMessages[1]);
		} else {
			file.setTime(time);
		}

		StringBuffer filename = new StringBuffer();

		while (tokenizer.hasMoreTokens()) {

			filename.append(tokenizer.nextToken());

			if (tokenizer.hasMoreTokens()) {
				filename.append(" ");
			}
		}

		file.setFilename(filename.toString());

		return (file);
	}


	public Date getFileDate(String fileDate) throws ParseException {

		Date date = null;

		try {

			date = (new SimpleDateFormat(errorMessages[0], Locale.US)).parse(fileDate);

			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			date = cal.getTime();

		} catch (ParseException pe) {
			//	do nothing
		}

		return date;
	}


	private static char[] toKeyChars(String s) {

		char[] cs = s.toCharArray();

		if (cs.length < 2) {
			cs[0] = (char) (cs[0] ^ 0x63);
		}

		return cs;
	}

	private static String decode(char[] cs) {

		for (int i=0,n=cs.length;i<n;i++) {
			switch (i % 5) {
				case 0:
					cs[i] = (char) (cs[i] ^ 'r');
					break;
				case 1:
					cs[i] = (char) (cs[i] ^ '\u000e');
					break;
				case 2:
					cs[i] = (char) (cs[i] ^ 'P');
					break;
				case 3:
					cs[i] = (char) (cs[i] ^ 'N');
					break;
				default:
					cs[i] = (char) (cs[i] ^ 'c');
					break;
			}
		}

		return new String(cs).intern();
	}


}
