/*
 * Converts between MLSEntry objects and MLST/MLSD text lines of the form "fact=value;fact=value;
 * pathname". storeEntry writes the set standard facts in a fixed order, then any additional facts,
 * using storeDate and storePermissions to encode values. restoreEntry splits a line back into
 * facts and dispatches each one by case-insensitive name to restoreDate, restoreType or
 * restorePermissions. The class holds no fields besides constants, and each date call builds its
 * own SimpleDateFormat.
 */
package com.elrorio.inet.ftp.common.util;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stores/restores MLSD/MLST entry objects.
 */
public final class MLSEntryAssembler {
	/**
	 * Fact names are written in this lowercase form but matched with equalsIgnoreCase on restore,
	 * so "Size=1" is still read as the size fact.
	 */
	private static final String SIZE_FACT = "size";
	private static final String LAST_MODIFICATION_TIME_FACT = "modify";
	private static final String CREATION_TIME_FACT = "create";
	private static final String TYPE_FACT = "type";
	private static final String UNIQUE_ID_FACT = "unique";
	private static final String PERMISSIONS_FACT = "perm";
	private static final String LANGUAGE_FACT = "language";
	private static final String MEDIA_TYPE_FACT = "media-type";
	private static final String CHARSET_FACT = "charset";

	/**
	 * These are the letters of the perm fact. storePermissions emits them in this declared order,
	 * so read plus write becomes "rw"; restorePermissions ignores any other letter.
	 */
	private static final char FILE_APPENDING = 'a';
	private static final char FILE_CREATION = 'c';
	private static final char DELETION = 'd';
	private static final char DIRECTORY_ENTERING = 'e';
	private static final char RENAMING = 'f';
	private static final char LISTING = 'l';
	private static final char DIRECTORY_CREATION = 'm';
	private static final char DIRECTORY_PURGING = 'p';
	private static final char FILE_READING = 'r';
	private static final char FILE_WRITING = 'w';
	/**
	 * The first space in a line ends the fact list, and everything after it is the pathname.
	 */
	private static final char SP = ' ';
	private static final char EQUAL_SIGN = '=';
	private static final String FACT_SEPARATOR = ";";
	/**
	 * Whole seconds use the short pattern and sub-second times the long one. Both patterns format
	 * and parse in UTC.
	 */
	private static final String SHORT_DATE_FORMAT_PATTERN = "yyyyMMddHHmmss";
	private static final String LONG_DATE_FORMAT_PATTERN = "yyyyMMddHHmmss.SSS";

	/**
	 * Creates instance of this class.
	 */
	public MLSEntryAssembler() {
	}

	/**
	 * Stores MLST/MLSD line.
	 * @param entry entry represented in non-null MLSEntry object.
	 * @return non-null String entry.
	 * @throws IllegalArgumentException if entry is null.
	 */
	public String storeEntry(MLSEntry entry) {
		Assert.notNull(entry);
		StringBuffer buffer = new StringBuffer();
		// Only non-null facts are written, so an entry with no facts set and no additional facts
		// stores as just a space followed by the pathname.
		if (entry.getSize() != null) {
			appendFact(SIZE_FACT, entry.getSize().toString(), buffer);
		}
		if (entry.getLastModificationDate() != null) {
			appendFact(LAST_MODIFICATION_TIME_FACT, storeDate(entry.getLastModificationDate()), buffer);
		}
		if (entry.getCreationDate() != null) {
			appendFact(CREATION_TIME_FACT, storeDate(entry.getCreationDate()), buffer);
		}
		if (entry.getType() != null) {
			MLSEntry.Type type = entry.getType();
			// An OS-specific type is written as "os=name"; an empty OS name leaves only the name.
			appendFact(TYPE_FACT, (type.getOsName().length() > 0 ? type.getOsName()+EQUAL_SIGN : "")+type.getName(), buffer);
		}
		if (entry.getUniqueId() != null) {
			appendFact(UNIQUE_ID_FACT, entry.getUniqueId(), buffer);
		}
		if (entry.getPermissions() != null) {
			appendFact(PERMISSIONS_FACT, storePermissions(entry.getPermissions()), buffer);
		}
		if (entry.getLanguage() != null) {
			appendFact(LANGUAGE_FACT, entry.getLanguage(), buffer);
		}
		if (entry.getMediaType() != null) {
			appendFact(MEDIA_TYPE_FACT, entry.getMediaType(), buffer);
		}
		if (entry.getCharset() != null) {
			appendFact(CHARSET_FACT, entry.getCharset(), buffer);
		}
		// Additional facts follow the standard ones, in the map's key iteration order.
		appendFacts(entry.getAdditionalFacts(), buffer);
		// Every fact ends with ";", so the fact list ends with ";" right before this space, e.g.
		// "size=1024;perm=rw; a.txt".
		buffer.append(SP);
		buffer.append(entry.getPathname());
		return buffer.toString();
	}

	private void appendFact(String name, String value, StringBuffer buffer) {
		buffer.append(name).append(EQUAL_SIGN).append(value).append(FACT_SEPARATOR);
	}

	/**
	 * Values are cast to String, and null values are skipped, so a fact mapped to null is dropped
	 * rather than written as "name=null".
	 */
	private void appendFacts(Map facts, StringBuffer buffer) {
		Set<String> factNames = facts.keySet();
		for (String factName : factNames) {
			String value = (String)facts.get(factName);
			if (value != null)
				appendFact(factName, value, buffer);
		}
	}

	/**
	 * Parses MLST/MLSD line.
	 * @param entry MLST/MLSD line.
	 * @return non-null MLSEntry object representing this line.
	 * @throws IllegalArgumentException if line is invalid.
	 */
	public MLSEntry restoreEntry(String entry) {
		Assert.isValidString(entry);
		int spIndex = entry.indexOf(SP);
		// A line with no space has no pathname and is rejected. Because only the first space
		// counts, a pathname may itself contain spaces.
		Assert.greaterOrEqual(spIndex, 0, "bad data");
		String factList = entry.substring(0, spIndex);
		String pathname = entry.substring(spIndex+1);
		MLSEntry entryObject = new MLSEntry(pathname);
		String[] facts = StringTools.split(factList, FACT_SEPARATOR, false);
		for (int i = 0; i < facts.length; i++) {
			String fact = facts[i];
			int eqIndex = fact.indexOf(EQUAL_SIGN);
			// The '=' must follow at least one character, so an empty fact name such as "=x" is
			// rejected; the value may be empty.
			Assert.greater(eqIndex, 0, "invalid format");
			String name = fact.substring(0, eqIndex);
			String value = fact.substring(eqIndex+1);
			if (SIZE_FACT.equalsIgnoreCase(name)) {
				// A non-numeric size makes the Long constructor throw NumberFormatException.
				entryObject.setSize(new Long(value));
			} else if (LAST_MODIFICATION_TIME_FACT.equalsIgnoreCase(name)) {
				entryObject.setLastModificationDate(restoreDate(value));
			} else if (CREATION_TIME_FACT.equalsIgnoreCase(name)) {
				entryObject.setCreationDate(restoreDate(value));
			} else if (TYPE_FACT.equalsIgnoreCase(name)) {
				entryObject.setType(restoreType(value));
			} else if (UNIQUE_ID_FACT.equalsIgnoreCase(name)) {
				entryObject.setUniqueId(value);
			} else if (PERMISSIONS_FACT.equalsIgnoreCase(name)) {
				// The value is lowercased first because restorePermissions compares against the
				// lowercase letter constants.
				entryObject.setPermissions(restorePermissions(value.toLowerCase()));
			} else if (LANGUAGE_FACT.equalsIgnoreCase(name)) {
				entryObject.setLanguage(value);
			} else if (MEDIA_TYPE_FACT.equalsIgnoreCase(name)) {
				entryObject.setMediaType(value);
			} else if (CHARSET_FACT.equalsIgnoreCase(name)) {
				entryObject.setCharset(value);
			} else {
				// Unrecognised fact names are kept as additional facts rather than discarded. A
				// repeated fact calls its setter again.
				entryObject.setAdditionalFact(name, value);
			}
		}
		return entryObject;
	}

	private String storeDate(Date date) {
		// A time 250 ms past a whole second uses the long pattern and gives "...ss.250"; an exact
		// second gets no fraction.
		SimpleDateFormat sdf = date.getTime()%1000 == 0
			? new SimpleDateFormat(SHORT_DATE_FORMAT_PATTERN)
			: new SimpleDateFormat(LONG_DATE_FORMAT_PATTERN);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(date);
	}

	private Date restoreDate(String dateString) {
		// A fraction of one or two digits is tenths or hundredths, not milliseconds.
		int dot = dateString.indexOf('.');
		// digits counts the characters after the dot. With no dot, dot is -1, and the dot >= 0
		// test leaves the value unchanged.
		int digits = dateString.length() - dot - 1;
		if (dot >= 0 && digits > 0 && digits < 3) {
			// Padding turns ".5" into ".500" so that SSS reads 500 ms; unpadded, it would be read
			// as 5 ms.
			dateString = digits == 1 ? dateString + "00" : dateString + "0";
		}
		// The long pattern is tried first. A value without a fraction fails it on the missing '.'
		// and falls back to the short pattern; a value that fails both throws
		// IllegalArgumentException.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(LONG_DATE_FORMAT_PATTERN);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sdf.parse(dateString);
		} catch (ParseException e) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(SHORT_DATE_FORMAT_PATTERN);
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				return sdf.parse(dateString);
			} catch (ParseException e1) {
				throw new IllegalArgumentException("invalid format");
			}
		}
	}

	/**
	 * The four standard types are matched case-insensitively by name and return the shared
	 * constants, so callers can compare types with ==.
	 */
	private MLSEntry.Type restoreType(String type) {
		if (MLSEntry.Type.FILE.getName().equalsIgnoreCase(type))
			return MLSEntry.Type.FILE;
		else if (MLSEntry.Type.CURRENT_DIRECTORY.getName().equalsIgnoreCase(type))
			return MLSEntry.Type.CURRENT_DIRECTORY;
		else if (MLSEntry.Type.PARENT_DIRECTORY.getName().equalsIgnoreCase(type))
			return MLSEntry.Type.PARENT_DIRECTORY;
		else if (MLSEntry.Type.DIRECTORY.getName().equalsIgnoreCase(type))
			return MLSEntry.Type.DIRECTORY;
		else {
			// Any other type must contain '=' after a non-empty prefix. The text before and after
			// the first '=' become the two Type constructor arguments.
			int eqIndex = type.indexOf(EQUAL_SIGN);
			Assert.greater(eqIndex, 0, "invalid format");
			String name = type.substring(0, eqIndex);
			String value = type.substring(eqIndex+1);
			return new MLSEntry.Type(name, value);
		}
	}

	/**
	 * Each allowed permission adds one letter. When none is allowed the result is an empty string,
	 * which storeEntry still writes as "perm=;".
	 */
	private String storePermissions(MLSEntry.Permissions permissions) {
		StringBuffer buffer = new StringBuffer();
		if (permissions.isFileAppendingAllowed()) {
			buffer.append(FILE_APPENDING);
		}
		if (permissions.isFileCreationAllowed()) {
			buffer.append(FILE_CREATION);
		}
		if (permissions.isDeletionAllowed()) {
			buffer.append(DELETION);
		}
		if (permissions.isDirectoryEnteringAllowed()) {
			buffer.append(DIRECTORY_ENTERING);
		}
		if (permissions.isRenamingAllowed()) {
			buffer.append(RENAMING);
		}
		if (permissions.isListingAllowed()) {
			buffer.append(LISTING);
		}
		if (permissions.isDirectoryCreationAllowed()) {
			buffer.append(DIRECTORY_CREATION);
		}
		if (permissions.isDirectoryPurgingAllowed()) {
			buffer.append(DIRECTORY_PURGING);
		}
		if (permissions.isFileReadingAllowed()) {
			buffer.append(FILE_READING);
		}
		if (permissions.isFileWritingAllowed()) {
			buffer.append(FILE_WRITING);
		}
		return buffer.toString();
	}

	/**
	 * Starts from a Permissions object as constructed and sets true for each known letter.
	 * Repeated letters are harmless, and unknown ones are skipped.
	 */
	private MLSEntry.Permissions restorePermissions(String permissions) {
		MLSEntry.Permissions result = new MLSEntry.Permissions();
		int length = permissions.length();
		for (int i = 0; i < length; i++) {
			char permission = permissions.charAt(i);
			if (FILE_APPENDING == permission) {
				result.setFileAppendingAllowed(true);
			} else if (FILE_CREATION == permission) {
				result.setFileCreationAllowed(true);
			} else if (DELETION == permission) {
				result.setDeletionAllowed(true);
			} else if (DIRECTORY_ENTERING == permission) {
				result.setDirectoryEnteringAllowed(true);
			} else if (RENAMING == permission) {
				result.setRenamingAllowed(true);
			} else if (LISTING == permission) {
				result.setListingAllowed(true);
			} else if (DIRECTORY_CREATION == permission) {
				result.setDirectoryCreationAllowed(true);
			} else if (DIRECTORY_PURGING == permission) {
				result.setDirectoryPurgingAllowed(true);
			} else if (FILE_READING == permission) {
				result.setFileReadingAllowed(true);
			} else if (FILE_WRITING == permission) {
				result.setFileWritingAllowed(true);
			}
		}
		return result;
	}
}
