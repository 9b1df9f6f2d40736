package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Parses a directory listing in Windows format.
 */
public class NTParser implements FtpFileParser {

	private static final String[] texts = {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
	};
	private UnixParser fallbackParser = null;

	public Enumeration parse(BufferedReader reader) throws IOException {
		String line;
		Vector files = new Vector();
		line = reader.readLine();
		if (line != null) {
			
			// only the first line decides whether this is a DOS-type listing
			if (Character.isDigit(line.charAt(0))) {
				FtpFile file = parseLine(line);
				if (file != null)
					files.addElement(file);
				
			} else {	// not a DOS-Type listing
				StringBuffer unixListing = new StringBuffer();
				unixListing.append(line).append(texts[4]);
				while ((line = reader.readLine()) != null) {
					unixListing.append(line).append(texts[4]);
				}
				StringReader sr = new StringReader(unixListing.toString());
				fallbackParser = new UnixParser();
				
				return fallbackParser.parse(new BufferedReader(sr));
			}
		}
		while ((line = reader.readLine()) != null) {
			FtpFile file = parseLine(line);
			if (file != null)
				files.addElement(file);
		}
		return files.elements();
	}

	public Date getDateTime(FtpFile file) throws ParseException {
		return getDateTime(file, null, null);
	}

	public Date getDateTime(FtpFile file, TimeZone timezone, Locale locale) throws ParseException {
		if (fallbackParser == null) {
			// if no local time zone is provided, use the default one 
			SimpleDateFormat sdf;
			if(locale != null) {
				sdf = new SimpleDateFormat(texts[2], locale);
			} else {
				sdf = new SimpleDateFormat(texts[2], Locale.US);
			}
			if(timezone != null) sdf.setTimeZone(timezone);

			return sdf.parse(file.getDate() + " " + file.getTime());
		}
		return fallbackParser.getDateTime(file, timezone, locale);
	}
	
		private FtpFile parseLine(String line) {
		StringTokenizer tokens = new StringTokenizer(line);
		FtpFile result = new FtpFile("", line, this);
		result.setDate(tokens.nextToken());
		result.setTime(tokens.nextToken());
		String third_word = tokens.nextToken();
		if (third_word.equalsIgnoreCase(texts[3])) {
			result.setDirectory(true);
		} else {
			result.setFilesize(third_word);
		}
		result.setFilename(extractName(line));

		return result;
	}

	private String extractName(String line) {
		String result = null;
		int index = findNameOffset(line);
		result = line.substring(index);
		return result;
	}

	// offset of the fourth word, where the file name starts
	private int findNameOffset(String line) {
		int offset = 0, word = 0;
		StringTokenizer tokens = new StringTokenizer(line, " ", true);
		while (tokens.hasMoreElements()) {
			String token = tokens.nextToken();
			if (token.equals(" ")) {
				offset++;
			} else {
				word++;
				if (word == 4)
					break;
				offset += token.length();
			}
		}

		return offset;

	}
	
	public Date getFileDate(String date) throws ParseException {
		if(fallbackParser == null) {
			// DOS-Type listing
			Date result;
			try {
				result = new SimpleDateFormat(texts[0]).parse(date);
			} catch (ParseException e) {
				result = new SimpleDateFormat(texts[1]).parse(date);
			}
			return result;
		}
		return fallbackParser.getFileDate(date);
	}

	private static String decode(String s) {
		char[] arr = s.toCharArray();
		int len = arr.length;
		for (int i = 0; i < len; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 121;
					break;
				case 2:
					mask = 52;
					break;
				case 3:
					mask = 111;
					break;
				default:
					mask = 30;
					break;
			}
			arr[i] = (char) (arr[i] ^ mask);
		}
		return new String(arr).intern();
	}
}
