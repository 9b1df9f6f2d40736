package com.elrorio.inet.ftp;

import com.elrorio.util.Assert;
import com.elrorio.util.StringTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public final class FactsCodec {

	private final static String KEY_SIZE = xorDecode(toXorChars(""));
	private final static String KEY_MODIFY = xorDecode(toXorChars(""));
	private final static String KEY_CREATE = xorDecode(toXorChars(""));
	private final static String KEY_UNIQUE = xorDecode(toXorChars(""));
	private final static String KEY_PERM = xorDecode(toXorChars(""));
	private final static String KEY_TYPE = xorDecode(toXorChars(""));
	private final static String KEY_UNIX_MODE = xorDecode(toXorChars(""));
	private final static String KEY_LANG = xorDecode(toXorChars(""));
	private final static String KEY_MEDIA = xorDecode(toXorChars(""));
	private final static char FLAG_APPEND = 'a';
	private final static char FLAG_CREATE = 'c';
	private final static char FLAG_DELETE = 'd';
	private final static char FLAG_ENTER = 'e';
	private final static char FLAG_RENAME = 'f';
	private final static char FLAG_LIST = 'l';
	private final static char FLAG_MKDIR = 'm';
	private final static char FLAG_PUBLIC = 'p';
	private final static char FLAG_READ = 'r';
	private final static char FLAG_WRITE = 'w';
	private final static char SEPARATOR = ' ';
	private final static char KEY_VALUE_SEPARATOR = '=';
	private final static String EMPTY = "";
	private final static String WHOLE_SECOND_FORMAT = xorDecode(toXorChars(""));
	private final static String FRACTIONAL_FORMAT = xorDecode(toXorChars(""));


	private final static String[] strings = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
	};

	/**
	 * Formats the facts as key=value entries, followed by a space and the name.
	 */
	public String format2(FactSet facts) {
		Assert.notNull(facts);
		StringBuffer buffer = new StringBuffer();
		if (facts.getSize() != null) {
			appendParam(KEY_SIZE, facts.getSize().toString(), buffer);
		}
		if (facts.getModified() != null) {
			appendParam(KEY_MODIFY, formatDate(facts.getModified()), buffer);
		}
		if (facts.getCreated() != null) {
			appendParam(KEY_CREATE, formatDate(facts.getCreated()), buffer);
		}
		if (facts.getUnique() != null) {
			NameValuePair nameValuePair = facts.getUnique();
			appendParam(KEY_UNIQUE,
					(nameValuePair.getName().length() > 0 ? nameValuePair.getName()
							+ '=' : EMPTY) + nameValuePair.getValue(), buffer);
		}
		if (facts.getPerm() != null) {
			appendParam(KEY_PERM, facts.getPerm(), buffer);
		}
		if (facts.getType() != null) {
			FlagSet flagSet = facts.getType();
			appendParam(KEY_TYPE, formatFlags(flagSet), buffer);
		}
		if (facts.getUnixMode() != null) {
			appendParam(KEY_UNIX_MODE, facts.getUnixMode(), buffer);
		}
		if (facts.getLang() != null) {
			appendParam(KEY_LANG, facts.getLang(), buffer);
		}
		if (facts.getMedia() != null) {
			appendParam(KEY_MEDIA, facts.getMedia(), buffer);
		}
		appendAll(facts.getExtras(), buffer);
		buffer.append(SEPARATOR);
		buffer.append(facts.getName());
		return buffer.toString();
	}

	private void appendParam(String key, String value, StringBuffer buffer) {
		buffer.append(key).append(KEY_VALUE_SEPARATOR).append(value).append(
				EMPTY);
	}

	private void appendAll(Map extras, StringBuffer buffer) {
		Iterator iterator = extras.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String value = (String) extras.get(key);
			if (value != null) {
				appendParam(key, value, buffer);
			}
		}
	}

	/**
	 * Parses key=value entries up to the first space; the rest is the name.
	 */
	public FactSet parse2(String input) {
		Assert.isValidString(input);
		int i = input.indexOf(SEPARATOR);
		Assert.greaterOrEqual(i, 0L, strings[1]);
		String s = input.substring(0, i);
		String s1 = input.substring(i + 1, input.length());
		FactSet facts = new FactSet(s1);
		String[] tokens = StringTools.split(s, EMPTY, false);
		for (int k = 0; k < tokens.length; k++) {
			String nameValue = tokens[k];
			int j = nameValue.indexOf(KEY_VALUE_SEPARATOR);
			Assert.greater(j, 0L, strings[0]);
			String s3 = nameValue.substring(0, j);
			String s4 = nameValue.substring(j + 1, nameValue.length());
			if (KEY_SIZE.equalsIgnoreCase(s3))
				facts.setSize(new Long(s4));
			else if (KEY_MODIFY.equalsIgnoreCase(s3))
				facts.setModified(parseDate(s4));
			else if (KEY_CREATE.equalsIgnoreCase(s3))
				facts.setCreated(parseDate(s4));
			else if (KEY_UNIQUE.equalsIgnoreCase(s3))
				facts.setUnique(parseNameValue(s4));
			else if (KEY_PERM.equalsIgnoreCase(s3))
				facts.setPerm(s4);
			else if (KEY_TYPE.equalsIgnoreCase(s3))
				facts.setType(parseFlags(s4.toLowerCase()));
			else if (KEY_UNIX_MODE.equalsIgnoreCase(s3))
				facts.setUnixMode(s4);
			else if (KEY_LANG.equalsIgnoreCase(s3))
				facts.setLang(s4);
			else if (KEY_MEDIA.equalsIgnoreCase(s3))
				facts.setMedia(s4);
			else
				facts.setExtra(s3, s4);
		}
		return facts;
	}

	private String formatDate(Date date) {
		return (date.getTime() % 1000L == 0L ? new SimpleDateFormat(
				WHOLE_SECOND_FORMAT) : new SimpleDateFormat(FRACTIONAL_FORMAT))
		.format(date);
	}

	private Date parseDate(String s) {
		try {
			return new SimpleDateFormat(FRACTIONAL_FORMAT).parse(s);
		} catch (ParseException _ex) {
			try {
				return new SimpleDateFormat(WHOLE_SECOND_FORMAT).parse(s);
			} catch (ParseException _ex1) {
				throw new IllegalArgumentException(strings[0]);
			}
		}
	}

	private NameValuePair parseNameValue(String s) {
		if (NameValuePair.TOKEN_ONE.getValue().equalsIgnoreCase(s))
			return NameValuePair.TOKEN_ONE;
		if (NameValuePair.TOKEN_TWO.getValue().equalsIgnoreCase(s))
			return NameValuePair.TOKEN_TWO;
		if (NameValuePair.TOKEN_THREE.getValue().equalsIgnoreCase(s))
			return NameValuePair.TOKEN_THREE;
		if (NameValuePair.TOKEN_FOUR.getValue().equalsIgnoreCase(s)) {
			return NameValuePair.TOKEN_FOUR;
		} else {
			int i = s.indexOf(KEY_VALUE_SEPARATOR);
			Assert.greater(i, 0L, strings[0]);
			String s1 = s.substring(0, i);
			String s2 = s.substring(i + 1, s.length());
			return new NameValuePair(s1, s2);
		}
	}

	private String formatFlags(FlagSet flags) {
		StringBuffer buffer = new StringBuffer();
		if (flags.isAppend()) {
			buffer.append(FLAG_APPEND);
		}
		if (flags.isCreate()) {
			buffer.append(FLAG_CREATE);
		}
		if (flags.isDelete()) {
			buffer.append(FLAG_DELETE);
		}
		if (flags.isEnter()) {
			buffer.append(FLAG_ENTER);
		}
		if (flags.isRename()) {
			buffer.append(FLAG_RENAME);
		}
		if (flags.isList()) {
			buffer.append(FLAG_LIST);
		}
		if (flags.isMkdir()) {
			buffer.append(FLAG_MKDIR);
		}
		if (flags.isPublic()) {
			buffer.append(FLAG_PUBLIC);
		}
		if (flags.isRead()) {
			buffer.append(FLAG_READ);
		}
		if (flags.isWrite()) {
			buffer.append(FLAG_WRITE);
		}
		return buffer.toString();
	}

	private FlagSet parseFlags(String s) {
		FlagSet flags = new FlagSet();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (FLAG_APPEND == c) {
				flags.setAppend(true);
			} else if (FLAG_CREATE == c) {
				flags.setCreate(true);
			} else if (FLAG_DELETE == c) {
				flags.setDelete(true);
			} else if (FLAG_ENTER == c) {
				flags.setEnter(true);
			} else if (FLAG_RENAME == c) {
				flags.setRename(true);
			} else if (FLAG_LIST == c) {
				flags.setList(true);
			} else if (FLAG_MKDIR == c) {
				flags.setMkdir(true);
			} else if (FLAG_PUBLIC == c) {
				flags.setPublic(true);
			} else if (FLAG_READ == c) {
				flags.setRead(true);
			} else if (FLAG_WRITE == c) {
				flags.setWrite(true);
			}
		}
		return flags;
	}

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) { //ensure proper xor decoding for tokens with less than 2 chars.
            c[0] ^= 0x6B;
        }
        return c;
    }

    private static String xorDecode(char[] c) {
        for (int i = 0; i < c.length; i++) {
            c[i] ^= (i % 5) == 0 ? 70 : (i % 5) == 1 ? 116 : (i % 5) == 2 ? 45 : (i % 5) == 3 ? 23 : 107;
        }
        return new String(c).intern();
    }

}
