package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class AS400Parser implements FtpFileParser {


	private static final String directoryPrefix;
	private static final String placeholder;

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

	static {
		directoryPrefix = decode(toKeyChars(""));
		placeholder = decode(toKeyChars(""));
	}

	public Enumeration parse(BufferedReader reader) throws IOException {

		Vector files = new Vector();

		String line;
		while ( ( line = reader.readLine() ) != null ) {
			FtpFile file = parseLine(line);
			if (file != null) {
				files.add(file);
			}
		}

		return (files.elements());
	}


	private FtpFile parseLine(String line) {

		StringTokenizer tokenizer = new StringTokenizer(line);
		if (tokenizer.countTokens() < 6) {
			return (null);
		}

		FtpFile file = new FtpFile("", line, this);

		file.setGroup(tokenizer.nextToken());

		file.setFilesize(tokenizer.nextToken());

		file.setDate(tokenizer.nextToken());
		file.setTime(tokenizer.nextToken());

		String token;

		if (isSkippable(token = tokenizer.nextToken())) {
			return (null);
		}

		file.setDirectory(isFile(token));
		file.setFilename(joinTokens(tokenizer));

		return (file);
	}

	private String joinTokens(StringTokenizer tokenizer) {

		String str = "";

		while (tokenizer.hasMoreElements()) {
			str = str + ' ' + tokenizer.nextToken();
		}

		return (str.trim());
	}

	private boolean isFile(String token) {

		boolean result = false;

		if (!token.startsWith(directoryPrefix)) {
			result = true;
		}

		return (result);
	}

	private boolean isSkippable(String token) {

		boolean result = true;

		if ((token.equals(placeholder)) || (token.equals(directoryPrefix))) {
			return (false);
		}

		return (result);
	}

	public Date getFileDate(String dateStr) throws ParseException {

		Date date = null;

		try {
			date = (new SimpleDateFormat(errorMessages[3])).parse(dateStr);
		} catch (ParseException e) {
			date = (new SimpleDateFormat(errorMessages[2])).parse(dateStr);
		}

		return date;
	}

	public Date getDateTime(FtpFile f) throws ParseException {

		Date date = null;

		try {
			date = (new SimpleDateFormat(errorMessages[0])).parse(f.getDate() + " " + f.getTime());
		} catch (ParseException e) {
			date = (new SimpleDateFormat(errorMessages[1])).parse(f.getDate() + " " + f.getTime());
		}

		return date;
	}


	private static char[] toKeyChars(String s) {

		char cs[];

		cs = s.toCharArray();

		if (cs.length < 2) {
			cs[0] = (char) (cs[0] ^ 0x1d);
		}

		return (cs);
	}

	private static String decode(char[] cs) {

		for (int i=0,n=cs.length;i<n;i++) {

			switch (i % 5) {
				case 0:
					cs[i] = (char) (cs[i] ^ 'q');
					break;
				case 1:
					cs[i] = (char) (cs[i] ^ '\'');
					break;
				case 2:
					cs[i] = (char) (cs[i] ^ '$');
					break;
				case 3:
					cs[i] = (char) (cs[i] ^ 0x08);
					break;
				default:
					cs[i] = (char) (cs[i] ^ 0x1d);
					break;
			}
		}

		return (new String(cs).intern());
	}

}
