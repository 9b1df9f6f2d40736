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
	private static final String TYPE_PREFIX;
	private static final String TYPE_SUFFIX;
	private static final String[] patterns;

	static {

		// Decodes the obfuscated string table from two encoded sources, each with its own key.
		String[] strings = new String[8];
		int count    = 0x0;
		String in    = "";
		int inLen    = in.length();
		int mask1    = 0x5a;
		int mask2    = 0x8;
		int mask3    = 0x7;
		char[] chars = null;
		int index    = -0x1;
		boolean secondPart = false;
		
		while (true) {
			
			index++;
			chars = in.substring(index, index + mask2).toCharArray();
			
			for (int j = 0x0, k = chars.length; k > j; j++) {
				chars[j] ^= mask1 ^ ((j%mask3 ==0x0)?0x9:(j%mask3 ==0x1)?0x9:(j%mask3 ==0x2)?0x4a:(j%mask3 ==0x3)?0x49:(j%mask3 ==0x4)?0x6c:(j%mask3 ==0x5)?0x6d:0x28);
			}
			
			strings[count++] = (new String(chars)).intern();
			
			if ((index += mask2) < inLen) {
				mask2 = in.charAt(index);
			} else if (!secondPart) {
				secondPart = true;
				in     = "";
				inLen  = in.length();
				mask2  = 0x11;
				index  = -0x1;
				mask1  = 0x7b;
			} else {
				break;
			}
		}
		
		patterns  = strings;
		TYPE_SUFFIX = patterns[0x1];
		TYPE_PREFIX = patterns[0x7];
	}


	@Override
	public Enumeration parse(BufferedReader reader) throws IOException {
		String line;
		
		Vector<FtpFile> ftpFileVector = new Vector<FtpFile>();
		
		while ((line = reader.readLine()) != null) {
			
			FtpFile ftpFile = parseLine(line);
			
			if (ftpFile != null) {
				ftpFileVector.add(ftpFile);
			}
		}
		
		return ftpFileVector.elements();
	}

	private FtpFile parseLine(String line) {
		
		StringTokenizer tokenizer = new StringTokenizer(line);
		
		if (tokenizer.countTokens() < 6) {
			return null;
		}
		
		FtpFile ftpFile = new FtpFile("", line, this);
		
		ftpFile.setGroup(tokenizer.nextToken());
		ftpFile.setFilesize(tokenizer.nextToken());
		ftpFile.setDate(tokenizer.nextToken());
		ftpFile.setTime(tokenizer.nextToken());
		
		String type = tokenizer.nextToken();
		
		if (isSkippedEntry(type)) {
			return null;
		}
		
		ftpFile.setDirectory(isDirectoryEntry(type));
		ftpFile.setFilename(readFilename(tokenizer));
		
		return ftpFile;
	}

	private String readFilename(StringTokenizer st) {
		
		String s = "";
		
		while (st.hasMoreElements()) {
			String name = st.nextToken();
			s = s + " " + name;
		}
		
		return s.trim();
	}

	private boolean isDirectoryEntry(String typeString) {
		return !typeString.startsWith(patterns[2]);
	}

	private boolean isSkippedEntry(String typeString) {
		
		if (typeString.equals(patterns[3]) || typeString.equals(patterns[7])) {
			return false;
		}
		
		return true;
	}

	@Override
	public Date getFileDate(String dateString) throws ParseException {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(patterns[0]);
			return sdf.parse(dateString);
		} catch (ParseException pe) {
			SimpleDateFormat sdf = new SimpleDateFormat(patterns[4]);
			return sdf.parse(dateString);
		}
	}

	@Override
	public Date getDateTime(FtpFile ftpFile) throws ParseException {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(patterns[5]);
			return sdf.parse(ftpFile.getDate() + " " + ftpFile.getTime());
		} catch (ParseException pe) {
			SimpleDateFormat sdf = new SimpleDateFormat(patterns[6]);
			return sdf.parse(ftpFile.getDate() + " " + ftpFile.getTime());
		}
	}
}
