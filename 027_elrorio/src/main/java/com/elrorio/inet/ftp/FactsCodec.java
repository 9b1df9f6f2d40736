package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Converts a set of file facts to/from their string representation.
 */
public final class FactsCodec {

	
	private static final String sizeKey = decode(prepare(""));
	private static final String modifyKey = decode(prepare(""));
	private static final String createKey = decode(prepare(""));

	private static final String typeKey = decode(prepare(""));
	private static final String languageKey = decode(prepare(""));
	private static final String permissionsKey = decode(prepare(""));
	private static final String mediaTypeKey = decode(prepare(""));
	private static final String uniqueIdKey = decode(prepare(""));
	private static final String charsetKey = decode(prepare(""));

	
	/**
	 * Defines the single-char symbol for the append permission.
	 */
	private static final char PERM_APPEND = 'a';
	/**
	 * Defines the single-char symbol for the create permission.
	 */
	private static final char PERM_CREATE = 'c';
	/**
	 * Defines the single-char symbol for the delete permission.
	 */
	private static final char PERM_DELETE = 'd';
	/**
	 * Defines the single-char symbol for the enter (change dir) permission.
	 */
	private static final char PERM_ENTER = 'e';
	/**
	 * Defines the single-char symbol for the rename (from) permission.
	 */
	private static final char PERM_RENAME = 'f';
	/**
	 * Defines the single-char symbol for the list (dir listing) permission.
	 */
	private static final char PERM_LIST = 'l';
	/**
	 * Defines the single-char symbol for the mkdir permission.
	 */
	private static final char PERM_MKDIR = 'm';
	/**
	 * Defines the single-char symbol for the 'p' permission.
	 */
	private static final char PERM_PUBLIC = 'p';
	/**
	 * Defines the single-char symbol for the retrieve permission.
	 */
	private static final char PERM_READ = 'r';
	/**
	 * Defines the single-char symbol for the store (storage) permission.
	 */
	private static final char PERM_WRITE = 'w';
	/**
	 * The space character; indicates the end of a set of facts.
	 */
	private static final char SPACE = ' ';
	/**
	 * The equals character; separates a fact's tag from its value.
	 */
	private static final char EQUALS = '=';
	private static final String EMPTY = "";

	/**
	 * Date format for parsing/formatting and seconds resolution data
	 */
	private static final String timeFormat = decode(prepare(""));

	/**
	 * Date format for parsing/formatting the smallest elements of time, seconds
	 * and milliseconds
	 */
	private static final String timeMillisFormat = decode(prepare(""));

	/**
	 * Texts used for error/exception messages.
	 */
	private static final String[] strings = {
			decode(prepare("")),
			decode(prepare("")) };

	/**
	 * Formats the given FtpFacts as a string, i.e. a set of facts and a file
	 * name separated by a space.
	 * 
	 */
	public String format2(FtpFacts facts) {
		Assert.notNull(facts);
		StringBuffer sb = new StringBuffer();
		if (facts.getSize() != null) {
			appendFact(sizeKey, facts.getSize().toString(), sb);
		}
		if (facts.getModified() != null) {
			appendFact(modifyKey, formatDate(facts.getModified()), sb);
		}
		if (facts.getCreated() != null) {
			appendFact(createKey, formatDate(facts.getCreated()), sb);
		}
		if (facts.getType() != null) {
			FactType ft = facts.getType();
			appendFact(typeKey, (ft.getSubtype().length() > 0 ? ft.getSubtype() + EQUALS : EMPTY)
					+ ft.getValue(), sb);
		}
		if (facts.getLanguage() != null) {
			appendFact(languageKey, facts.getLanguage(), sb);
		}
		if (facts.getPermissions() != null) {
			FactPermissions fp = facts.getPermissions();
			appendFact(permissionsKey, formatPermissions(fp), sb);
		}
		if (facts.getMediaType() != null) {
			appendFact(mediaTypeKey, facts.getMediaType(), sb);
		}
		if (facts.getUniqueId() != null) {
			appendFact(uniqueIdKey, facts.getUniqueId(), sb);
		}
		if (facts.getCharset() != null) {
			appendFact(charsetKey, facts.getCharset(), sb);
		}
		appendFacts(facts.getAdditionalFacts(), sb);
		sb.append(SPACE).append(facts.getName());
		return sb.toString();
	}

	private void appendFact(String key, String value, StringBuffer to) {
		to.append(key).append(EQUALS).append(value).append("");
	}

	private void appendFacts(Map additional, StringBuffer to) {
		for (Iterator iterator = additional.keySet().iterator(); iterator
				.hasNext();) {
			String key = (String) iterator.next();
			String value = (String) additional.get(key);
			if (value != null) {
				appendFact(key, value, to);
			}
		}
	}

	/**
	 * Parses the given string as a set of facts delimited by <code>=</code>
	 * and separated from the file name by a space.
	 * 
	 */
	public FtpFacts parse2(String s) {
		Assert.isValidString(s);
		int index = s.indexOf(SPACE);
		Assert.greaterOrEqual(index, 0L, strings[1]);
		String factsPart = s.substring(0, index);
		String fileName = s.substring(index + 1);
		FtpFacts ffrfc3659 = new FtpFacts(fileName);
		String[] factsData = StringTools.split(factsPart, EMPTY, false);
		String tag, value;
		for (int i = 0; i < factsData.length; i++) {
			String fact = factsData[i];
			int eq = fact.indexOf(EQUALS);
			Assert.greater(eq, 0L, strings[0]);
			tag = fact.substring(0, eq);
			value = fact.substring(eq + 1);
			if (sizeKey.equalsIgnoreCase(tag)) {
				ffrfc3659.setSize(new Long(value));
			} else if (modifyKey.equalsIgnoreCase(tag)) {
				ffrfc3659.setModified(parseDate(value));
			} else if (createKey.equalsIgnoreCase(tag)) {
				ffrfc3659.setCreated(parseDate(value));
			} else if (typeKey.equalsIgnoreCase(tag)) {
				ffrfc3659.setType(parseType(value));
			} else if (languageKey.equalsIgnoreCase(tag)) {
				ffrfc3659.setLanguage(value);
			} else if (permissionsKey.equalsIgnoreCase(tag)) {
				ffrfc3659.setPermissions(parsePermissions(value.toLowerCase()));

			} else if (mediaTypeKey.equalsIgnoreCase(tag)) {
				ffrfc3659.setMediaType(value);
			} else if (uniqueIdKey.equalsIgnoreCase(tag)) {
				ffrfc3659.setUniqueId(value);
			} else if (charsetKey.equalsIgnoreCase(tag)) {
				ffrfc3659.setCharset(value);
			} else {
				ffrfc3659.putFact(tag, value);
			}
		}
		return ffrfc3659;
	}

	private String formatDate(Date d) {
		
		SimpleDateFormat parser;
		if (d.getTime() % 1000L == 0L) {
			parser = new SimpleDateFormat(timeFormat);
		} else {
			parser = new SimpleDateFormat(timeMillisFormat);
		}
		return parser.format(d);
		
	}

	private Date parseDate(String dateString) {
		Date result;
		try {
			result = new SimpleDateFormat(timeMillisFormat).parse(dateString);
		} catch (ParseException e) {
			
			try {
				result = new SimpleDateFormat(timeFormat).parse(dateString);
			} catch (ParseException e1) {
				throw new IllegalArgumentException(strings[0]);
			}
			
		}
		return result;
	}

	private FactType parseType(String type) {
		if (FactType.FILE.getValue().equalsIgnoreCase(type)) {
			return FactType.FILE;
		}
		if (FactType.CURRENT_DIR.getValue().equalsIgnoreCase(type)) {
			return FactType.CURRENT_DIR;
		}
		if (FactType.PARENT_DIR.getValue().equalsIgnoreCase(type)) {
			return FactType.PARENT_DIR;
		}
		if (FactType.DIR.getValue().equalsIgnoreCase(type)) {
			return FactType.DIR;
		}
		int index = type.indexOf(EQUALS);
		Assert.greater(index, 0L, strings[0]);
		String subtype = type.substring(0, index);
		String value = type.substring(index + 1);
		return new FactType(subtype, value);
	}

	private String formatPermissions(FactPermissions fp) {
		StringBuffer bufb = new StringBuffer();
		if (fp.isAppend()) {
			bufb.append(PERM_APPEND);
		}
		if (fp.isCreate()) {
			bufb.append(PERM_CREATE);
		}
		if (fp.isDelete()) {
			bufb.append(PERM_DELETE);
		}
		if (fp.isEnter()) {
			bufb.append(PERM_ENTER);
		}
		if (fp.isRename()) {
			bufb.append(PERM_RENAME);
		}
		if (fp.isList()) {
			bufb.append(PERM_LIST);
		}
		if (fp.isMkdir()) {
			bufb.append(PERM_MKDIR);
		}
		if (fp.isPublic()) {
			bufb.append(PERM_PUBLIC);
		}
		if (fp.isRead()) {
			bufb.append(PERM_READ);
		}
		if (fp.isWrite()) {
			bufb.append(PERM_WRITE);
		}
		return bufb.toString();
	}

	private FactPermissions parsePermissions(String permissions) {
		FactPermissions ffp = new FactPermissions();
		for (int i = 0, z = permissions.length(); i < z; i++) {
			char ch = permissions.charAt(i);
			if (PERM_APPEND == ch) {
				ffp.setAppend(true);
				continue;
			}
			if (PERM_CREATE == ch) {
				ffp.setCreate(true);
				continue;
			}
			if (PERM_DELETE == ch) {
				ffp.setDelete(true);
				continue;
			}
			if (PERM_ENTER == ch) {
				ffp.setEnter(true);
				continue;
			}
			if (PERM_RENAME == ch) {
				ffp.setRename(true);
				continue;
			}
			if (PERM_LIST == ch) {
				ffp.setList(true);
				continue;
			}
			if (PERM_MKDIR == ch) {
				ffp.setMkdir(true);
				continue;
			}
			if (PERM_PUBLIC == ch) {
				ffp.setPublic(true);
				continue;
			}
			if (PERM_READ == ch) {
				ffp.setRead(true);
				continue;
			}
			if (PERM_WRITE == ch) {
				ffp.setWrite(true);
				continue;
			}
		}
		return ffp;
	}

	private static char[] prepare(String s) {
		char[] ca = s.toCharArray();
		if (ca.length < 2) {
			ca[0] = (char) (ca[0] ^ 77);
		}
		return ca;
	}

	private static String decode(char[] ca) {
		for (int i = 0, z = ca.length; i < z; i++) {
			switch (i % 5) {
			case 0: {
				ca[i] = (char) (ca[i] ^ 120);
				break;
			}
			case 1: {
				ca[i] = (char) (ca[i] ^ 122);
				break;
			}
			case 2: {
				ca[i] = (char) (ca[i] ^ 54);
				break;
			}
			case 3: {
				ca[i] = (char) (ca[i] ^ 75);
				break;
			}
			default: {
				ca[i] = (char) (ca[i] ^ 77);
				break;
			}
			}
		}
		return new String(ca).intern();
	}
}
