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

public class LiaisonVANParser implements FtpFileParser {

	private Locale locale = Locale.US;

	public LiaisonVANParser() {
	}


	@Override
	public Enumeration parse(BufferedReader responseBuffer) throws IOException {
		Vector files = new Vector();
		String line;
		FtpFile ftpFile;
		while ((line = responseBuffer.readLine()) != null) {
			ftpFile = parseLine(line);
			if (ftpFile != null) {
				files.addElement(ftpFile);
			}
		}
		return files.elements();
	}

	public Date getDateTime(FtpFile file, TimeZone tz, Locale locale) throws ParseException {
		Date date = null;
		try {
			SimpleDateFormat df;
			if (locale != null) {
				df = new SimpleDateFormat(strings[17], locale);
			} else {
				df = new SimpleDateFormat(strings[16], Locale.US);
			}
			if (tz != null) {
				df.setTimeZone(tz);
			}
			Date initialDate = df.parse(file.getDate() + " " + file.getTime());

			Calendar calendar = new GregorianCalendar();
			int currentYear = calendar.get(Calendar.YEAR);

			calendar.setTime(initialDate);
			calendar.set(Calendar.YEAR, currentYear);
			date = resolveYearIfFuture(calendar.getTime(), calendar, currentYear);
		} catch (ParseException e) {
			if (locale != null) {
				date = new SimpleDateFormat(strings[15], locale).parse(file.getDate() + " " + file.getTime());
			} else {
				date = new SimpleDateFormat(strings[5], Locale.US).parse(file.getDate() + " " + file.getTime());
			}
		}
		return date;
	}

	/**
	 * Moves the date to the previous year when its month is later than the current month.
	 *
	 * @param date the date to check
	 * @param currentYear the year the date was expanded with
	 * @return the date, moved back by one year if needed
	 */
	private Date resolveYearByMonth(Date date, int currentYear) {
		Calendar today = Calendar.getInstance();
		today.setTime(new Date());

		Calendar foundDate = Calendar.getInstance();
		foundDate.setTime(date);

		if (foundDate.get(Calendar.MONTH) > today.get(Calendar.MONTH)) {
			foundDate.set(Calendar.YEAR, currentYear - 1);
			date = foundDate.getTime();
		}

		return date;
	}

	private Date resolveYearIfFuture(Date date, Calendar resolvedDate, int currentYear) {
		Calendar today = Calendar.getInstance();
		today.setTime(new Date());
		if (date.after(new Date())) {
			resolvedDate.set(Calendar.YEAR, currentYear - 1);
			date = resolvedDate.getTime();
		}
		return date;
	}

	@Override
	public Date getDateTime(FtpFile file) throws ParseException {
		return getDateTime(file, null, null);
	}
	private static final String[] strings;

	public FtpFile parseLine(String line) {
		try {
			StringReader reader = new StringReader(line);

			String filename;

			String owner;

			String group = "";

			String permissions = readToken(reader);

			String linkcount = readToken(reader);

			// the third field is skipped
			readToken(reader);

			owner = readToken(reader);

			long filesize = readLongField(reader);

			String tmp = readToken(reader);
			String[] datestring = tmp.split("");


			filename = readToken(reader);

			filename = filename + "" + permissions;

			return new FtpFile(filename, filesize, owner, linkcount, group, expandMonthName(datestring[0]), normalizeDateToken(datestring[1]), false, false, "", 0, line);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private char readNonBlankChar(StringReader reader) throws Exception {
		int character;
		while ((character = reader.read()) != -1) {
			if (!Character.isWhitespace((char) character)) {
				break;
			}
		}
		return (char) character;
	}

	private String readToken(StringReader reader) throws Exception {
		StringBuffer token = new StringBuffer();
		token.append(readNonBlankChar(reader));
		int character;
		while ((character = reader.read()) != -1) {
			if (Character.isWhitespace((char) character)) {
				break;
			} else {
				token.append((char) character);
			}
		}
		return token.toString();
	}

	private long readLongField(StringReader reader) throws Exception {
		StringBuffer tmp = new StringBuffer();
		tmp.append(readNonBlankChar(reader));

		int character;
		while ((character = reader.read()) != -1) {
			if (Character.isWhitespace((char) character)) {
				break;
			} else {
				tmp.append((char) character);
			}
		}

		if (character == -1) {
			throw new Exception(strings[0]);
		} else {
			return Long.parseLong(tmp.toString());
		}
	}

	private String expandMonthName(String datestring) {
		int month = Integer.valueOf(datestring.substring(0, 2)).intValue();
		return monthNames[month - 1] + " " + datestring.substring(2);
	}

	private String normalizeDateToken(String datestring) {
		return datestring.substring(0, 2) + "" + datestring.substring(2);
	}
	private static final String[] monthNames;

	@Override
	public Date getFileDate(String dateString) throws ParseException {
		Date date;
		try {
			date = new SimpleDateFormat(strings[18], Locale.US).parse(dateString);
			Calendar resolvedDate = Calendar.getInstance();
			resolvedDate.setTime(date);

			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			resolvedDate.set(Calendar.YEAR, currentYear);
			//If parsed data is future - decrease currentYear on 1
			date = resolveYearIfFuture(resolvedDate.getTime(), resolvedDate, currentYear);
		} catch (ParseException e) {
			date = new SimpleDateFormat(strings[14], Locale.US).parse(dateString);
			Calendar resolvedDate = Calendar.getInstance();
			resolvedDate.setTime(date);
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			resolvedDate.set(Calendar.YEAR, currentYear);
			//If parsed data is future - decrease currentYear on 1
			date = resolveYearIfFuture(resolvedDate.getTime(), resolvedDate, currentYear);
		}
		return date;
	}

	public void setLocale(Locale l) {
		this.locale = l;
	}

	static {
		String[] strs = new String[19];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char chunkLength = 15;
		int position = -1;
		int key = 15;
		boolean secondPart = false;
		while (true) {
			++position;
			char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 94;
						break;
					case 1:
						mask = 19;
						break;
					case 2:
						mask = 79;
						break;
					case 3:
						mask = 15;
						break;
					case 4:
						mask = 63;
						break;
					case 5:
						mask = 27;
						break;
					default:
						mask = 22;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strs[count++] = new String(chars).intern();
			if ((position += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			// the table is stored in two parts, each decoded with its own key
			secondPart = true;
			encoded = "";
			encodedLength = encoded.length();
			chunkLength = 11;
			position = -1;
			key = 118;
		}
		strings = strs;

		strs = new String[12];
		strs[0] = strings[3];
		strs[1] = strings[12];
		strs[2] = strings[11];
		strs[3] = strings[13];
		strs[4] = strings[7];
		strs[5] = strings[6];
		strs[6] = strings[4];
		strs[7] = strings[2];
		strs[8] = strings[8];
		strs[9] = strings[9];
		strs[10] = strings[1];
		strs[11] = strings[10];
		monthNames = strs;

	}
}
