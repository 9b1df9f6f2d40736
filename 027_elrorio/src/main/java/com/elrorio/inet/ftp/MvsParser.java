package com.elrorio.inet.ftp;

import com.elrorio.util.IOTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Parses MVS file listings.
 */
public class MvsParser implements FtpFileParser {

	/**
	 * Supported date formats.
	 */
	private static final String[] dateFormats = {decodeString(decodeChars("")), decodeString(decodeChars(""))};

	/**
	 * Pattern for splitting MVS record lines.
	 */
	private static final String splitPattern = decodeString(decodeChars(""));

	/**
	 * Parses lines from <code>fromReader</code> into FtpFile objects,
	 * returned in an enumeration.
	 */
	public Enumeration parse(BufferedReader fromReader) throws IOException {
	  try{
      skipHeader(fromReader);
      List records = readRecords(fromReader);
      return toFiles(records).elements();
    } catch(Exception e){
      throw IOTools.ioException(e);
    }
	}


	/**
	 * Returns the modification date from the specified string.
	 *
	 * @throws ParseException if the string could not be parsed
	 */
	public Date getFileDate(String fromString) throws ParseException {
		for (int i = 0; i < dateFormats.length; ++ i) {
		  try {
			return parseDate(fromString, dateFormats[i]);
		  }
		  catch (Exception e) {
			continue;
		  }
		}
		return null;
	}

	/**
	 * Returns the modification date and time from the specified FtpFile.
	 *
	 * @throws ParseException if the date could not be parsed
	 */
	public Date getDateTime(final FtpFile file) throws ParseException {
		return getFileDate(file.getDate());
	}


	/**
	 * Skips over header line from <code>fromReader</code>.
	 */
	private void skipHeader(BufferedReader fromReader) throws IOException {
	  fromReader.readLine();
	}

	/**
	 * Reads records from <code>fromReader</code>.
	 */
	private List readRecords(BufferedReader fromReader) throws IOException {
	  List records = new LinkedList();
	  String inputLine;
	  while ((inputLine = fromReader.readLine()) != null) {
	    records.add(parseRecord(inputLine));
	  }
	  return records;
	}

	/**
	 * Parses given line and constructs MvsFileRecord object.
	 */
	private MvsParser$MvsFileRecord parseRecord(String inputLine) {
	  String[] values = inputLine.split(splitPattern);
	  return new MvsParser$MvsFileRecord(inputLine, values[0], values[1], values[2], values[3],
	      values[4], values[5], values[6], values[7], values[8], values[9]);
	}

	/**
	 * Converts MvsFileRecord objects to FtpFile objects.
	 */
	private Vector toFiles(List records) {
	  Vector files = new Vector();
	  Iterator recordsIterator = records.iterator();
	  while (recordsIterator.hasNext()) {
	    MvsParser$MvsFileRecord record = (MvsParser$MvsFileRecord)recordsIterator.next();
		FtpFile file = record.asFile();
		file.setFtpFileParser(this);
	    files.add(file);
	  }
	  return files;
	}

	/**
	 * Parses specified String according to specified pattern.
	 */
	private Date parseDate(String toParse, String pattern) throws Exception {
	  SimpleDateFormat formatter = new SimpleDateFormat(pattern);
	  return formatter.parse(toParse);
	}

	private static char[] decodeChars(String input) {
		char[] s = input.toCharArray();
		if (s.length < 2) s[0] ^= 'h';
		return s;
	}

	private static String decodeString(final char[] key){
		for(int i = 0, cnt = key.length; i < cnt; i++){
			key[i] ^= (char) (
					i % 5 == 0 ? 0+16 :
							i % 5 == 1 ? 47+16  :
									i % 5 == 2 ? -9+32 :
											i % 5 == 3 ? 43+19 : 104);
		}
		return new String(key).intern();
	}
}
