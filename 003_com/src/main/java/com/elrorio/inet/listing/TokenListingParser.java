package com.elrorio.inet.listing;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class TokenListingParser implements ListParser {
    private static final String        typeMarker;
    private static final String[]      datePatterns;
    private static final String        otherTypeMarker;

    static {
        otherTypeMarker = xorDecode(xorChars(""));
        typeMarker = xorDecode(xorChars(""));
        datePatterns = new String[] {
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
                xorDecode(xorChars("")),
        };
    }

	public Enumeration parse(BufferedReader in) throws IOException{

		Vector vector = new Vector();
		String line = "";
		FileEntry2 entry;

		while ((line = in.readLine()) != null)
		{
		    entry = parseEntry(line);
            if (entry != null) {
                vector.add(entry);
            }
		}
		return vector.elements();
	}

	private FileEntry2 parseEntry(String line){
		StringTokenizer tokenizer = new StringTokenizer(line);
		if(tokenizer.countTokens() < 6){
			return null;
		}
        FileEntry2 entry = new FileEntry2("", line, this);
		entry.setGroup(tokenizer.nextToken());
		entry.setSize(tokenizer.nextToken());
		entry.setDate(tokenizer.nextToken());
		entry.setTime(tokenizer.nextToken());
        String fileType = tokenizer.nextToken();
		if(isUnknownType(fileType)){
			return null;
		}
	    entry.setDirectory(isDirectory(fileType));
		entry.setFilename(joinRemainingTokens(tokenizer));
		return entry;
	}

	private String joinRemainingTokens(StringTokenizer tokenizer){
		String token  = "";
		while(tokenizer.hasMoreElements()){
			token  += " " + tokenizer.nextToken();
		}
        return token.trim();
	}

	private boolean isDirectory(String fileType){
		boolean isDirectory = false;
		if(!fileType.startsWith(typeMarker)){
			isDirectory = true;
		}
		return isDirectory;
	}

	private boolean isUnknownType(String fileType){
		boolean unknown = true;
		if(fileType.equals(otherTypeMarker) || fileType.equals(typeMarker)){
			unknown = false;
		}
		return unknown;
	}

	/**
	 *  Parses the given date string to a Date object.
     *  @return the date as a Date object.
	 */
	public Date parseDate(String date) throws ParseException{
        Date d = null;

        try {
            d = new SimpleDateFormat(datePatterns[0]).parse(date);
        } catch(ParseException pE) {
            d = new SimpleDateFormat(datePatterns[1]).parse(date);
        }
        return d;
    }

	/**
	 *  This will return the date of the File-Listing in the form of Date.
     *	@return the date as a Date object.
	 */
    public Date parseDate(FileEntry2 fileEntry) throws ParseException{
        Date d = null;

        try {
            d = new SimpleDateFormat(datePatterns[3]).parse(fileEntry.getDate() + " " + fileEntry.getTime());
        } catch(ParseException pE) {
            d = new SimpleDateFormat(datePatterns[2]).parse(fileEntry.getDate() + " " + fileEntry.getTime());
        }
        return d;
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x55);
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ getKey(i % 5));
        }
        return new String(chars).intern();
    }

    private static int getKey(int i) {
        switch (i) {
            case 0:
                return 0x3c;
            case 1:
                return 0x27;
            case 2:
                return 0x12;
            case 3:
                return 0x1d;
            default:
                return 0x55;
        }
    }

}
