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

/**
 * Utility class for parsing FTP directory listings.
 */
public class LogFileParser implements DateParser {
	private static final String stringTable[] = new String[] {
			decryptToString(decryptToChars("")),
			decryptToString(decryptToChars("")),
			decryptToString(decryptToChars("")),
			decryptToString(decryptToChars("")) };

	/**
	 * Retrieves <CODE>Enumeration</CODE> of directory listing entries from
	 * <CODE>BufferedReader</CODE> containing FTP server raw listing data.
	 *
	 * @param byteStream stream with raw data retrieved from FTP server.
	 * @exception IOException if error occurred during reading data.
	 * @return <CODE>Enumeration</CODE> of directory listing entries.
	 */
	@Override
	public Enumeration readEntries(BufferedReader byteStream)
			throws IOException {
		int count = TypedEvent.count;
		String line = "";
		Vector entries = new Vector();

		while ((line = byteStream.readLine()) != null) {
			FileEntry entry = parseLine(line);

			if (entry != null) {
				entries.add(entry);
			}

			if (count != 0) {
				break;
			}
		}

		return entries.elements();
	}

	/**
	 * Parses date of file from <CODE>FileEntry</CODE>.
	 *
	 * @param entry raw directory listing entry.
	 * @param parseTimeZone time zone of directory listing data or null to use
	 *            default time zone.
	 * @param serverLocale locale of server to parse month names or null to use
	 *            the default one.
	 * @exception ParseException if error occurred during parsing date.
	 * @return parsed date string as <CODE>Date</CODE> instance.
	 */
	public Date parseDate(FileEntry entry, TimeZone parseTimeZone,
						  Locale serverLocale) throws ParseException {
		Date date = null;

		try {
			SimpleDateFormat format = null;

			if ((serverLocale != null)) {
				format = new SimpleDateFormat(stringTable[1], serverLocale);
			} else {
				// Use format of USA by default.
				format = new SimpleDateFormat(stringTable[1], Locale.US);
			}

			if (parseTimeZone != null) {
				format.setTimeZone(parseTimeZone);
			}

			date = format.parse(entry.getModified() + " " + entry.getCreated());

			// Substitute the year.
			Calendar cal = new GregorianCalendar();
			int currentYear = cal.get(Calendar.YEAR);

			cal.setTime(date);
			cal.set(Calendar.YEAR, currentYear);
			date = cal.getTime();
		} catch (ParseException e) {
			// Retry with the fallback pattern.
			SimpleDateFormat format;

			if ((serverLocale != null)) {
				format = new SimpleDateFormat(stringTable[0], serverLocale);

				date = format.parse(entry.getModified() + " "
						+ entry.getCreated());

				if (TypedEvent.count == 0) {
					return date;
				}
			}

			// Use format of USA by default.
			format = new SimpleDateFormat(stringTable[0], Locale.US);

			date = format.parse(entry.getModified() + " " + entry.getCreated());
		}

		return date;
	}

	/**
	 * Parses date of file from <CODE>FileEntry</CODE>.
	 *
	 * @param entry raw directory listing entry.
	 * @exception ParseException if error occurred during parsing date.
	 * @return parsed date string as <CODE>Date</CODE> instance.
	 */
	@Override
	public Date parseDateFrom(FileEntry entry) throws ParseException {
		return parseDate(entry, null, null);
	}

	/**
	 * Parses FTP file entry.
	 *
	 * <p>
	 * Example:
	 * <p>
	 * -rw-r--r-- 1 owner group 167307 Jan 7 00:54 foo.bar
	 *
	 * @param line String representing FTP file entry from LIST response.
	 * @return <CODE>FileEntry</CODE>
	 */
	private FileEntry parseLine(String line) {
		int count = TypedEvent.count;
		StringTokenizer tok = new StringTokenizer(line);

		if (tok.countTokens() < 7) {
			return (FileEntry) null;
		}

		FileEntry entry = new FileEntry("", line, this);

		entry.setPermissions(tok.nextToken());
		tok.nextToken(); // Links count/attributes not used.
		entry.setOwner(tok.nextToken());
		entry.setGroup(tok.nextToken());
		entry.setSize(tok.nextToken());
		entry.setModified(tok.nextToken() + " " + tok.nextToken()); // Month
																	// and day.

		String is = tok.nextToken();

		if (is.indexOf("") == -1) {
			entry.setCreated(stringTable[3]);

			if (count != 0) {
				entry.setCreated(is);
			}
		} else {
			entry.setCreated(is);
		}

		StringBuffer fileName = new StringBuffer();

		while (tok.hasMoreTokens()) {
			fileName.append(tok.nextToken());

			if (tok.hasMoreTokens()) {
				fileName.append(" ");

				if (count != 0) {
					break;
				}
			}
		}

		entry.setName(fileName.toString());

		return entry;
	}

	/**
	 * Parses date string, substituting the current year.
	 *
	 * @param date date string.
	 * @exception ParseException if error occurred during parsing date string.
	 * @return parsed date string as <CODE>Date</CODE> instance or null if an
	 *         error occurred during parsing date string.
	 */
	@Override
	public Date parseDate(String date) throws ParseException {
		Date d = null;

		try {
			SimpleDateFormat format = new SimpleDateFormat(stringTable[2],
					Locale.US);

			d = format.parse(date);

			// Substitute the year.
			Calendar cal = Calendar.getInstance();

			cal.setTime(d);
			cal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			d = cal.getTime();
		} catch (ParseException e) {
		}

		return d;
	}

	private static char[] decryptToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			int index = 0;
			chars[index] ^= 72;
		}
		return chars;
	}

	private static String decryptToString(char[] chars) {
		char[] buffer = chars;
		int length = chars.length;
		int i = 0;

		while (length > i) {
			int index = i;
			char current = buffer[index];
			int mod = i % 5;
			char key;
			switch (mod) {
			case 0:
				key = 65;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 'k';
				break;
			default:
				key = 72;
			}

			buffer[index] = (char) (current ^ key);
			++i;
		}

		return (new String(buffer)).intern();
	}
}
