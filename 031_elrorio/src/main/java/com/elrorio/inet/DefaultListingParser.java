package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Parses directory listing lines into {@link ListingEntry} objects.
 */
public final class DefaultListingParser implements ListingParser {

	private static final String marker = decodeString( decodeChars("") );
	private static final String secondPermission = decodeString( decodeChars("") );
	private static final String firstPermission = decodeString( decodeChars("") );
	private static final String timeFormat = decodeString( decodeChars("") );
	private static final String dateFormat = decodeString( decodeChars("") );
	private static final String dateTimeFormat = decodeString( decodeChars("") );
	private static final String noPermission = decodeString( decodeChars("") );
	private static final String bothPermissions = decodeString( decodeChars("") );

	private static final ListingLineParser entryParser = new ListingLineParser();

	public ListingEntry parseLine(String line) {
		line = line.trim();
		final ParsedListingLine parsed = entryParser.parse(line);

		ListingEntry entry = new ListingEntry(parsed.getName(), line, this);
		if ( parsed.getSize() != null ) {
		entry.setSize(parsed.getSize().toString());
		}
		if ( parsed.getDelimiter() != null ) {
		if ( parsed.getDelimiter().getSuffix().contains(marker) ){
		entry.setMarked( true );
		}
		}
		if (parsed.getPermissions() != null ) {
		entry.setPermissions(permissions(parsed));
		}
		if (parsed.getModified() != null ) {
		final Date modified = parsed.getModified();
		entry.setDate(new SimpleDateFormat(dateFormat).format(modified));
		entry.setTime( new SimpleDateFormat(timeFormat).format(modified));   
		}

		return entry;
	}

	@Override
	public Enumeration parse(BufferedReader blockReader) throws IOException {  
		int b = ClientEvent.controlFlag;  
		final Vector vector = new Vector();
		String line;
		while ( ( line = blockReader.readLine() ) != null) {
			vector.add(parseLine( line ));
			if (b != 0) break;
		}
		return vector.elements();
	}


	private String permissions(ParsedListingLine parsed) {
		int b = ClientEvent.controlFlag;
		FilePermissions permissions = parsed.getPermissions();
		final StringBuilder stringBuilder = new StringBuilder();

		boolean isUserReadable;
		boolean isUserWriteable;
		if ( isDirectory(parsed) ) {
			stringBuilder.append( 'd' );
			isUserReadable = permissions.canEnter() && permissions.canList();
			isUserWriteable =  permissions.canEnter()
			&& permissions.canMakeDirectory()
			&& permissions.canCreate()
			&& permissions.canPurge()
			&& permissions.canDelete();
			if (b != 0) {
				stringBuilder.append( 'c' );
				isUserReadable = permissions.canRetrieve();
				isUserWriteable = permissions.canStore()
				&& permissions.canAppend()
				&& permissions.canDelete()
				&& permissions.canRename();
			}
		} else {
			stringBuilder.append( 'c' );
			isUserReadable = permissions.canRetrieve();
			isUserWriteable =  permissions.canStore()
			&& permissions.canAppend()
			&& permissions.canDelete()
			&& permissions.canRename();
		}

		if (isUserReadable && isUserWriteable) {
			stringBuilder.append( bothPermissions );
			if (b != 0) {
             // do nothing
            } else {
              return stringBuilder.toString();
			}
		}

		if (isUserReadable) {
			stringBuilder.append( firstPermission );   
			if (b != 0) {
             // do nothing
            } else {
              return stringBuilder.toString();
			}
		}
		if (isUserWriteable) {
			stringBuilder.append( secondPermission );
			if (b != 0) {
              stringBuilder.append( noPermission );
            }
		} else {
			stringBuilder.append( noPermission );
		}

		return stringBuilder.toString();
	}

	private boolean isDirectory(ParsedListingLine parsed) {
		Delimiter delimiter = parsed.getDelimiter();
		return Delimiter.SUFFIX == delimiter
		|| Delimiter.SEPARATOR == delimiter
		|| Delimiter.TERMINATOR == delimiter;
	}

	@Override
	public Date parseDate(String dateString) {
		try {
			return new SimpleDateFormat(dateTimeFormat).parse(dateString);
		}
		catch (ParseException e) {
			return null;
		}
	}
	
	@Override
	public Date getDate(ListingEntry listing) throws ParseException {
		try {
			return new SimpleDateFormat(dateTimeFormat).parse(listing.getDate()
					+ " " + listing.getTime());
		}
		catch (ParseException e) {
			return null;
		}
	}

	private static char[] decodeChars(String s)	{
		char[] chars = s.toCharArray();
		if (chars.length <2) {
			chars[0] ^= 0x52;
		}
		return chars;
	}

	private static String decodeString(char[] chars)	{
		for (int i = 0; i < chars.length; i++) {
			switch (i % 0x5) {
				case 0:
					chars[i] ^= 0x60;
					break;
				case 1:
					chars[i] ^= 0x4b;
					break;
				case 2:
					chars[i] ^= 0x4;
					break;
				case 3:
					chars[i] ^= 0x64;
					break;
				default:
					chars[i] ^= 0x52;
					break;
				}
		}
		return new String(chars).intern();
	}
}
