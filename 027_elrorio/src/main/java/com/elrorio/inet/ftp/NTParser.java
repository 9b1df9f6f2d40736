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

/** <code>NTParser</code> parses lines from an NT FTP server into 
 	<code>FtpFile</code> objects. Uses <code>UnixParser</code> to parse
 	the listing if its first line doesn't start with a digit.
 */
public class NTParser implements FtpFileParser {
	
	/** Helper delegate, used if there are Unix style lines in input.
		@see #parse
	*/
	private UnixParser unixParser = null;
		
	/** Parse lines from the char stream into a list of FtpFile
		objects for an NT FTP server.
		
		@param fromStream Input stream consisting of file listing, one per line.
	*/
	public Enumeration parse(final BufferedReader fromStream) throws IOException {
		Vector fileList = new Vector();
		String nextLine = fromStream.readLine();
		if (nextLine != null) {
			if (!Character.isDigit(nextLine.charAt(0))) {
				StringBuffer unixBuffer = new StringBuffer();
				unixBuffer.append(nextLine);
				unixBuffer.append(constants[3]);
				while ((nextLine = fromStream.readLine()) != null) {
					unixBuffer.append(nextLine);
					unixBuffer.append(constants[3]);
				}
				StringReader stringReader = new StringReader(unixBuffer.toString());
				unixParser = new UnixParser();
				return unixParser.parse(new BufferedReader(stringReader));
			} else {
				FtpFile file = parseLine(nextLine);
				if (file != null) {
					fileList.addElement(file);
				}
			}
		}
			
		while ((nextLine = fromStream.readLine()) != null) {
			FtpFile file = parseLine(nextLine);
			if (file != null) {
				fileList.addElement(file);
			}
		}
		return fileList.elements();
	}
	

	/** Once a <code>FtpFile</code> object has been parsed, the
		modification Date can be returned by calling this method.
		<P>
		<BR>Note:  Any <code>TimeZone</code> or <code>Locale</code> you create
		or retrieve, is used only during the invocation of this method.
		
		@param file The <code>FtpFile</code> object to return the date for. This
			object must be in a complete state to be parsed, meaning it must
			have valid <i>Date</i> and <i>Time</i> property values.
		@param timeZone If not <CODE>null</CODE> the <CODE>TimeZone</CODE> used
			to parse date/time values.
		@param locale If not <CODE>null</CODE>&nbsp; the<CODE>Locale</CODE>
			used to parse date/time values.
		
		@return The modification <CODE>Date</CODE> for the file.
		@exception ParseException If the date or time could not be parsed because
			it did not match the expected format.
		*/
	public Date getDateTime(FtpFile file, TimeZone timeZone, Locale locale) 
		throws ParseException {
	
		if (unixParser != null) {
			return unixParser.getDateTime(file, timeZone, locale);
		}
		
		SimpleDateFormat formatter = null;

		if (locale != null) {
			formatter = new SimpleDateFormat(constants[4], locale);
		}
		else {
			formatter = new SimpleDateFormat(constants[4], Locale.US);
		}
		if (timeZone != null) {
			formatter.setTimeZone(timeZone);
		}
		 		
		return formatter.parse(file.getDate() + " " + file.getTime());
	}
	
	
	/**	Returns the modification date and time from the specified FtpFile.
		
		@throws ParseException If the date could not be parsed.
		*/
	public Date getDateTime(FtpFile file) throws ParseException {
		return getDateTime(file, null, null);
	}

	
	/**
 	 *	Parses a line from an NT FTP server listing.
 	 */
	private FtpFile parseLine(String nextLine) {
		StringTokenizer tokenizer = new StringTokenizer(nextLine);
		FtpFile file = new FtpFile("", nextLine, this);
		file.setDate(tokenizer.nextToken());
		file.setTime(tokenizer.nextToken());
		String sizeOrDir = tokenizer.nextToken();
		if (sizeOrDir.equalsIgnoreCase(constants[2])) {
			file.setDirectory(true);
		}
		else {
			file.setFilesize(sizeOrDir);
		}
		file.setFilename(extractFilename(nextLine));
		return file;
	}
	
	
	/**
 	 *	Extracts the filename substring that starts after 
 	 *  the fourth token in the line text.
 	 */
	private String extractFilename(String line) {
		String filename = null;
		int startIndex = filenameOffset(line);
		filename = line.substring(startIndex);
		return filename;
	}
	
	
	/**
 	 *  Returns the character position in the line text immediately 
 	 *  before the fourth token in the list.  This position serves as 
 	 *  a boundary and is used to extract the filename from the line.
 	 */
	private int filenameOffset(String line) {
		int tokenCount = 0;
		int offset = 0;
		StringTokenizer tokenizer = new StringTokenizer(line, " ", true);
		while (tokenizer.hasMoreElements()) {
			String token = tokenizer.nextToken();
			if (token.equals(" ")) { 
				offset++;
			}
			else {
				tokenCount++;
				if (tokenCount == 4) {
					break;
				}
				offset = offset + token.length();
			}
		}
		return offset;
	}

	
	/**
 	 *	Extracts and returns a Date from the date string.
 	 *	The string is parsed with the first supported format; if that
 	 *	fails, the second supported format is used.
 	 */
	public Date getFileDate(String fileDate) throws ParseException {
		
	if (unixParser != null) {
		return unixParser.getFileDate(fileDate);
	}
	
	Date date = null;
	try {
		SimpleDateFormat sdf = new SimpleDateFormat(constants[0]);
		date = sdf.parse(fileDate);
	}
	catch (ParseException pee) {
		// Fall back to the second format
		SimpleDateFormat sdf2 = new SimpleDateFormat(constants[1]);
		date = sdf2.parse(fileDate);
	}
	return date;
  }
  private static char[] decodeChars(String input) {
    char[] s = input.toCharArray();
    if (s.length < 2) s[0] ^= '"';
    return s;
  }

  private static String decodeString(final char[] key){
    for(int i = 0, cnt = key.length; i < cnt; i++){
      key[i] ^= (char) (
              i % 5 == 0 ? 76-25 :
                      i % 5 == 1 ? 0+29  :
                              i % 5 == 2 ? 21+105 :
                                      i % 5 == 3 ? 102-50 : 82-48);
    }
    return new String(key).intern();
  }

  private static final String[] constants = {decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
  };

}
