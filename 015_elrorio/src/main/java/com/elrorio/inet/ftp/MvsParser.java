package com.elrorio.inet.ftp;

import com.elrorio.util.StreamUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * FtpFileParser for MVS systems.
 *
 */
public class MvsParser implements FtpFileParser {

	private static final String[] dateFormats = {
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars(""))
	};
	private static final String fieldSeparator = fromXorChars(toXorChars(""));

	public Enumeration parse(BufferedReader reader) throws IOException {
		try {
			skipHeader(reader);
			List records = readRecords(reader);
			return toFiles(records).elements();
		} catch (Exception e) {
			throw StreamUtils.toIOException(e);
		}
	}

	public Date getFileDate(String date) throws ParseException {
		for (int i = 0; i < dateFormats.length; i++) {
			try {
				return parseDate(date, dateFormats[i]);
			} catch (Exception e) {
				// continue with next parse attempt
			}
		}
		return null;
	}

	private Date parseDate(String date, String format) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date result = sdf.parse(date);
		return result;
	}

	public Date getDateTime(FtpFile file) throws ParseException {
		return getFileDate(file.getDate());
	}

	private void skipHeader(BufferedReader reader) throws IOException {
		reader.readLine();
	}

	private List readRecords(BufferedReader reader) throws IOException {
		String line;
		List result = new LinkedList();
		while ((line = reader.readLine()) != null) {
			MvsParser$MvsFileRecord record = parseRecord(line);
			result.add(record);
		}
		return result;
	}

	private MvsParser$MvsFileRecord parseRecord(String line) {
		String[] fields = line.split(fieldSeparator);
		return new MvsParser$MvsFileRecord(
				line,
				fields[0],
				fields[1],
				fields[2],
				fields[3],
				fields[4],
				fields[5],
				fields[6],
				fields[7],
				fields[8],
				fields[9]
		);
	}

	private Vector toFiles(List records) {
		MvsParser$MvsFileRecord record;
		Vector result = new Vector();
		for (Object record1 : records) {
			record = (MvsParser$MvsFileRecord) record1;
			FtpFile file = record.asFile();
			file.setFtpFileParser(this);
			result.add(file);
		}
		return result;
	}

	private static char[] toXorChars(String str) {
		char[] arr = str.toCharArray();

		if (arr.length < 2) {
			arr[0] ^= 67;
		}
		return arr;
	}

	private static String fromXorChars(char[] arr) {
		int len = arr.length;
		for (int i = 0; i < len; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 47;
					break;
				case 2:
					mask = 97;
					break;
				case 3:
					mask = 105;
					break;
				default:
					mask = 67;
					break;
			}
			arr[i] = (char) (arr[i] ^ mask);
		}
		return new String(arr).intern();
	}
}
