package com.elrorio.inet.listing;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * BlockListingParser is the ListParser for directory listings whose
 * entries give their size in blocks.
 *  @see         FileEntry2
 */
public class BlockListingParser implements ListParser {
    private static final int blockSize = 512;

    private static final String[] markers = {
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
    };

    /**
     * Given a BufferedReader containing the directory listing, it will
     * attempt to parse into separate FileEntry2's and returns them as an
     * Enumeration of FileEntry2's.
     * @param in the BufferedReader object which contains the directory listing.
     * @throws java.io.IOException if an I/O error has occurred.
     * @return an Enumeration of FileEntry2 objects.
     */
    public Enumeration parse(BufferedReader in) throws IOException {
        Vector vector = new Vector();
        String line = "";
        FileEntry2 entry;

        while((line = in.readLine()) != null){
            if(line.equals("") || line.startsWith(markers[3]) || line.startsWith(markers[4])
                || line.endsWith("")){
                continue;
            }
            entry = null;

            if(line.endsWith("") || line.endsWith("")){
                entry = parseEntry(line);
            }else{
                // an entry may continue on the following lines
                StringBuffer buffer = new StringBuffer(line);
                String temp = null;
                while((temp = in.readLine()) != null){
                    buffer.append(temp);
                    if(temp.endsWith("")){
                        break;
                    }
                }
                entry = parseEntry(buffer.toString());
            }
            if(entry != null){
                vector.addElement(entry);
            }
        }
        return vector.elements();
    }



    /**
     * Parses the given date string to a Date object.
     * @param d the date string to parse to a Date object.
     * @throws java.text.ParseException if the String could not be parsed.
     * @return the Date object parsed from the String.
     */
    public Date parseDate(String d) throws ParseException {
        Date date = null;
        try{
            date = new SimpleDateFormat(markers[1], Locale.US).parse(d);
        }catch(ParseException pE){
            date = new SimpleDateFormat(markers[0],Locale.US).parse(d);
        }
        return date;
    }

    /**
     * This will return the date of the File-Listing in the form of Date.
     * @return the date as a Date object.
     */
    public Date parseDate(FileEntry2 fileEntry) throws ParseException{
        return parseDate(fileEntry, null, null);
    }

    /**
     * This will return the date of the File-Listing in the form of Date.
     * @param tz the TimeZone to be used.
     * @param l the Locale to be used.
     * @return the date as a Date object, or null if the entry has no date or time.
     */
    public Date parseDate(FileEntry2 fileEntry, TimeZone tz, Locale l) throws ParseException{
        String pattern = markers[5];
        String month   = fileEntry.getDate();
        String time    = fileEntry.getTime();
        if(month == null || time == null){
            return null;
        }
        SimpleDateFormat sdf = null;
        if(l != null){
            sdf = new SimpleDateFormat(pattern, l);
        } else { 
            sdf = new SimpleDateFormat(pattern, Locale.US);
        }
        if(tz != null){
            sdf.setTimeZone(tz);
        }
        return sdf.parse((fileEntry.getDate() + " " + fileEntry.getTime()));
    }

	private FileEntry2 parseEntry(String fileEntry){

		FileEntry2 entry = null;
		int offset = 0;
		String suffixDigits = "";
		String size = "";
		String date = "";
		String time = "";
		String permissions = "";
		String line = null;
        boolean isDir = false;

		int iEndOfEntry = fileEntry.indexOf("");
		if(iEndOfEntry == -1){
			return null;
		}
		try{
            line = fileEntry.substring(0, iEndOfEntry);
            if(line.trim().endsWith(markers[2])){
                isDir = true;
                line = line.substring(0, line.indexOf(markers[2]));
            }
            entry = new FileEntry2(line, fileEntry, this);
            entry.setDirectory(isDir);
        }catch(Exception e){
        }
        try{
            line = fileEntry.substring((iEndOfEntry + 1));
            for(int i=0;i<line.length();i++){
                char ch = line.charAt(i);
                if(Character.isDigit(ch)){
                    suffixDigits = suffixDigits + ch;
                    continue;
                }
                offset = i + 1;
                break;
            }
            if(offset == 0){
                offset = line.length() - 1;
            }
        }catch(Exception e){
        }finally {
            line = line.substring(offset);
        }

		// size in blocks; anything after '/' is skipped
		offset = 0;
		boolean inNum = false;
		for(int i=0; i<line.length(); i++){
			char ch = line.charAt(i);
			if(!inNum){
				if(ch == '/'){
					inNum = true;
				}
				else if(Character.isWhitespace(ch) && size.length() > 0){
					offset = i;
					break;
				}
				else if(!Character.isWhitespace(ch) && Character.isDigit(ch)){
					size = size + ch;
				}
			}else{
				if(Character.isWhitespace(ch)){
					offset =  i;
					break;
				}
			}
		}
        try{
			long bytes = Integer.parseInt(size);
			long byteCount = bytes * blockSize;
			String s = Long.toString(byteCount);
            
            entry.setSize(s);
        }catch(Exception e){
            return entry;
        }
		
		line = line.substring(offset);
		offset = 0;
		for(int i=0; i<line.length(); i++){
			char ch = line.charAt(i);
			if(!Character.isWhitespace(ch)){
				date = date + ch;
			}else{
				if(date.length() > 0){
					offset = i;
					break;
				}
			}
		}
        entry.setDate(date);
		line = line.substring(offset);
		offset = 0;
        try{
			for(int i=0; i<line.length(); i++){
				char ch = line.charAt(i);
				if(!Character.isWhitespace(ch)){
					time = time + ch;
				}else{
					if(time.length() > 0){
						offset = i;
						break;
					}
				}
			}
            entry.setTime(time);
        }catch(Exception e){
        }finally {
            line = line.substring(offset);
        }
        
        offset = 0;
        try{
			String ownerField = "";
			for(int i=0; i<line.length(); i++){
				char ch = line.charAt(i);
				if(!Character.isWhitespace(ch)){
					ownerField = ownerField + ch;
				}else{
					if(ownerField.length() > 0){
						offset = i;
						break;
					}
				}
			}
			// drop the enclosing characters, then split into group and owner
			ownerField = ownerField.substring(1, ownerField.length() - 1);
			String group = ownerField.substring(0, ownerField.indexOf(""));
			String owner = ownerField.substring(ownerField.indexOf("") + 1);
            entry.setGroup(group);
            entry.setOwner(owner);
        }catch(Exception e){
        }finally {
            line = line.substring(offset);
        }
        
        offset = 0;
        try{
			for(int i=0; i<line.length(); i++){
				char ch = line.charAt(i);
				if(!Character.isWhitespace(ch)){
					permissions = permissions + ch;
				}else{
					if(permissions.length() > 0){
						offset = i;
						break;
					}
				}
			}
            entry.setPermissions(permissions);
        }catch(Exception e){
        }
       
	return entry;
	}

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x47);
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
                return 0x49;
            case 1:
                return 0x4;
            case 2:
                return 0x27;
            case 3:
                return 0x57;
            default:
                return 0x47;
        }
    }

}
