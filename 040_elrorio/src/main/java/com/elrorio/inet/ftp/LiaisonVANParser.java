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

	private static final String[] DATE_PATTERNS;
	
	private static final String[] MONTH_NAMES;
	
	private Locale locale = Locale.US;

	/* (non-Javadoc)
	 * @see com.elrorio.inet.ftp.FtpFileParser#parse(java.io.BufferedReader)
	 */
	@Override
	public Enumeration parse(BufferedReader reader) throws IOException {
		Vector vector = new Vector();
		String line;
		while ((line = reader.readLine()) != null) {
			FtpFile ftpFile = parseLine(line);
			if (ftpFile != null) {
				vector.addElement(ftpFile);
			}
		}
		return vector.elements();
	}
	
	public Date getDateTime(FtpFile f, TimeZone tz, Locale locale)
			throws ParseException {
		SimpleDateFormat sdf = null;
		Date d = null;
		try {
			if (locale != null) {
				sdf = new SimpleDateFormat(DATE_PATTERNS[15], locale);
			} else {
				sdf = new SimpleDateFormat(DATE_PATTERNS[8], Locale.US);
			}
			if (tz != null) {
				sdf.setTimeZone(tz);
			}
			d = sdf.parse(f.getDate() + " " + f.getTime());
			Calendar c = new GregorianCalendar();
			int currentYear = c.get(Calendar.YEAR);
			c.setTime(d);
			c.set(Calendar.YEAR, currentYear);
			d = c.getTime();
			d = rollBackIfFuture(d, c, currentYear);
		} catch (ParseException e) {
			if (locale != null) {
				sdf = new SimpleDateFormat(DATE_PATTERNS[14],
						locale);
			} else {
				sdf = new SimpleDateFormat(DATE_PATTERNS[3],
						Locale.US);
			}
			d = sdf.parse(f.getDate() + " " + f.getTime());
		}
		return d;
	}
	
	private Date adjustYear(Date d, int currentYear) {
		Calendar gc1 = Calendar.getInstance();
		gc1.setTime(new Date());
		Calendar gc2 = Calendar.getInstance();
		gc2.setTime(d);
		if (gc2.get(Calendar.MONTH) > gc1.get(Calendar.MONTH)) {
			gc2.set(Calendar.YEAR, currentYear - 1);
			d = gc2.getTime();
		}
		return d;
	}
	
	private Date rollBackIfFuture(Date d, Calendar gc, int currentYear) {
		Calendar gc1 = Calendar.getInstance();
		gc1.setTime(new Date());
		if (d.after(new Date())) {
			gc.set(Calendar.YEAR, currentYear - 1);
			d = gc.getTime();
		}
		return d;
	}
	
	/* (non-Javadoc)
	 * @see com.elrorio.inet.ftp.FtpFileParser#getDateTime(com.elrorio.inet.ftp.FtpFile)
	 */
	@Override
	public Date getDateTime(FtpFile f) throws ParseException {
		return getDateTime(f, null, null);
	}
	
	public FtpFile parseLine(String line) {
		try {
			StringReader reader = new StringReader(line);
			String name = "";
			String rights = readToken(reader);
			String num1 = readToken(reader);
			readToken(reader);
			String num2 = readToken(reader);
			long size = readSize(reader);
			String dateCorpus = readToken(reader);
			String dateTime[] = dateCorpus.split("");
			String name1 = readToken(reader);
			String finalname = name1 + "" + rights;
			FtpFile ftpFile = new FtpFile(
					finalname,
					size,
					num2,
					num1,
					name,
					expandMonth(dateTime[0]),
					splitDateField(dateTime[1]),
					false,
					false,
					"",
					0, line);
			return ftpFile;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	// reads the first non-white space out of reader stream
	private char readNonBlankChar(StringReader reader) throws Exception {
		int last;
		while (true) {
			last = reader.read();
			if (last == -1) {
				break;
			}
			if (Character.isWhitespace((char) last)) {
				continue;
			}
			break;
		}
		return (char) last;
	}
	
	// reads the next token (as a String) from the reader stream
	private String readToken(StringReader reader) throws Exception {
		StringBuffer token = new StringBuffer();
		token.append(readNonBlankChar(reader));
		int last;
		while ((last = reader.read()) != -1) {
			if (Character.isWhitespace((char) last)) {
				break;
			}
			token.append((char) last);
		}
		return token.toString();
	}
	
	//
	// reads 'size' from reader
	//
	
	private long readSize(StringReader reader) throws Exception {
		StringBuffer sizeBuffer = new StringBuffer();
		sizeBuffer.append(readNonBlankChar(reader));
		int last;
		while ((last = reader.read()) != -1) {
			if (Character.isWhitespace((char) last)) {
				break;
			}
			sizeBuffer.append((char) last);
		}
		if (last == -1) {
			throw new Exception(DATE_PATTERNS[13]);
		}
		long sizeLong = Long.parseLong(sizeBuffer.toString());
		return sizeLong;
	}
	
	// the numeric representation of the month is added, replace it
	// with the convertedMonth equivalent
	
	 private String expandMonth(String dateField) {
		int monthNo = Integer.valueOf(dateField.substring(0, 2));
		String convertedMonth = MONTH_NAMES[monthNo - 1];
		return convertedMonth + " " + dateField.substring(2);
	}
	
	// rebuilds the day field from its first two characters and the rest
	
	private String splitDateField(String dateField) {
		String dateSplit = dateField.substring(0, 2) + "" + dateField.substring(2);
		return dateSplit;
	}

	/* (non-Javadoc)
	 * @see com.elrorio.inet.ftp.FtpFileParser#getFileDate(java.lang.String)
	 */
	@Override
	public Date getFileDate(String s) throws ParseException {
		Date d = null;
		try {
			d = new SimpleDateFormat(DATE_PATTERNS[1], Locale.US).parse(s);
			Calendar gc = Calendar.getInstance();
			gc.setTime(d);
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			gc.set(Calendar.YEAR, currentYear);
			d = gc.getTime();
			d = rollBackIfFuture(d, gc, currentYear);
		} catch (ParseException e) {
			d = new SimpleDateFormat(DATE_PATTERNS[7], Locale.US).parse(s);
			Calendar gc = Calendar.getInstance();
			gc.setTime(d);
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			gc.set(Calendar.YEAR, currentYear);
			d = gc.getTime();
			d = rollBackIfFuture(d, gc, currentYear);
		}
		return d;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	// decodes the string table, read in two blocks of length-prefixed chunks
	static {
		String[] tmp = new String[19];
		int tmp_idx = 0;
		String data = "";
		int len = "".length();
		char chunk_size = '\u0003';
		int chunk_idx = -1;
		outer: while (true) {
			int key = 69;
			chunk_idx++;
			String chunk = data.substring(chunk_idx, chunk_idx + chunk_size);
			int block = -1;
			while (true) {
				char[] cachedDecoded = chunk.toCharArray();
				for (int i = 0; i < cachedDecoded.length; i++) {
					int mask;
					switch (i % 7) {
					case 0:
						mask = 39;
						break;
					case 1:
						mask = 115;
						break;
					case 2:
						mask = 98;
						break;
					case 3:
						mask = 17;
						break;
					case 4:
						mask = 19;
						break;
					case 5:
						mask = 18;
						break;
					default:
						mask = 76;
						break;
					}
					cachedDecoded[i] = (char) (cachedDecoded[i] ^ (key ^ mask));
				}
				String value = new String(cachedDecoded).intern();
				switch (block) {
				case 0:
					tmp[tmp_idx++] = value;
					if ((chunk_idx += chunk_size) < len) {
						chunk_size = data.charAt(chunk_idx);
						break;
					}
					break outer;
				default:
					tmp[tmp_idx++] = value;
					if ((chunk_idx += chunk_size) < len) {
						chunk_size = data.charAt(chunk_idx);
						continue outer;
					}
					data = "";
					len = "".length();
					chunk_size = '\u0003';
					chunk_idx = -1;
					break;
				}
				key = 110;
				chunk_idx++;
				chunk = data.substring(chunk_idx, chunk_idx + chunk_size);
				block = 0;
			}
		}
		DATE_PATTERNS = tmp;
		MONTH_NAMES = new String[] { DATE_PATTERNS[17],
				DATE_PATTERNS[12], DATE_PATTERNS[10], DATE_PATTERNS[5],
				DATE_PATTERNS[9], DATE_PATTERNS[4], DATE_PATTERNS[16],
				DATE_PATTERNS[0], DATE_PATTERNS[11], DATE_PATTERNS[18],
				DATE_PATTERNS[6], DATE_PATTERNS[2] };
	}
}
