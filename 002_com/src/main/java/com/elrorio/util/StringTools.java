package com.elrorio.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * A contains a number of string manipulation tools.
 * Operations in this class apply generically to all strings.
 */
public final class StringTools {
	/**
	 * Splits string into parts using provided separators.
	 * 
	 * @param value string to split
	 * @param separators characters to split on
	 * @param includeEmpty set TRUE to allow empty results
	 * @return array of string parts
	 */
	public static String[] split(String value, String separators, boolean includeEmpty) {
		Assert.notNull(value);

		List result = new ArrayList();
		StringBuffer bug = new StringBuffer();
		for (int i = 0, l = value.length(); i < l; i++) {
			while (i < l && separators.indexOf(value.charAt(i)) < 0) {
				bug.append(value.charAt(i++));
			}
			String part = bug.toString();
			bug.setLength(0);
			if (part.length() > 0 || includeEmpty) {
				result.add(part);
			}
		}
		return (String[])result.toArray(new String[result.size()]);
	}
	/**
	 * Splits string into parts using provided separator and quotes.
	 * 
	 * @param value string to split
	 * @param separators characters to split on
	 * @param quoteOpen quote opening characters
	 * @param quoteClose quote closing characters
	 * @param includeEmpty set TRUE to allow empty results
	 * @return array of string parts
	 */
	public static String[] splitQuoted(String value, String separators, char quoteOpen, char quoteClose, boolean includeEmpty) {
		Assert.isTrue(separators.indexOf(quoteOpen) < 0 && separators.indexOf(quoteClose) < 0, 
		    "bad quotes/separators");

		List result = new ArrayList();
		StringBuffer bug = new StringBuffer();
		boolean inQuote = false;
		for (int i = 0, l = value.length(); i < l; i++) {
			if (separators.indexOf(value.charAt(i)) >= 0 && !inQuote) {
				if (bug.length() > 0 || includeEmpty) {
					result.add(bug.toString());
				}
				bug.setLength(0);
			} else if (value.charAt(i) == quoteOpen && !inQuote) {
				inQuote = true;
			} else if (value.charAt(i) == quoteClose && inQuote) {
				inQuote = false;
			} else {
				bug.append(value.charAt(i));
			}
		}
		// Add leftover as last part
		if (bug.length() > 0 || includeEmpty) {
			result.add(bug.toString());
		}
		return (String[])result.toArray(new String[result.size()]);
	}
	/**
	 * Splits string into parts using provided separators, quotes and escapes.
	 * A doubled escape character inside quotes yields a single one, a
	 * single escape character ends the quoted part.
	 * 
	 * @param value string to split
	 * @param separators characters to split on
	 * @param quotes quote opening characters
	 * @param escapes escape (and quote closing) characters
	 * @return array of string parts
	 */
	public static String[] splitQuoted(String value, String separators, String quotes, String escapes) {
		List result = new ArrayList();
		StringBuffer bug = new StringBuffer();
        for (int i = 0, l = value.length(); i < l; i++) {
            // Skip separators
            while (i < l && (separators.indexOf(value.charAt(i)) >= 0)) {
            	i++;
            }
            if (i >= l) {
				break;
			}
            if (quotes.indexOf(value.charAt(i)) != -1) {
                for (++i; i < l; i++) {
                    if (escapes.indexOf(value.charAt(i)) != -1) {
                        if (i >= l-1 || escapes.indexOf(value.charAt(i+1)) == -1) {
							break;
						}
                        i++;
                    }
                    bug.append(value.charAt(i));
                }
            } else {
                while (i < l && separators.indexOf(value.charAt(i)) < 0) {
                    bug.append(value.charAt(i++));
                }
            }
            result.add(bug.toString());
            bug.setLength(0);
        }
        return (String[])result.toArray(new String[result.size()]);
    }
	/**
	 * Combines parts into string using given separators.
	 * 
	 * @param parts parts to combine
	 * @param separators separator to insert between parts
	 * @return combined string
	 */
	public static String combine(String[] parts, String separators) {
		if (parts == null) {
			return "";
		}
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				result.append(separators);
			}
			result.append(parts[i]);
		}
		return result.toString();		
    }
	/**
	 * Extracts first word of string. Words are separated by given separators.
	 * 
	 * @param value string to parse
	 * @param separators characters to split on
	 * @return first word in string
	 */
	public static String getFirstWord(String value, String separators) {
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			if (separators.indexOf(value.charAt(i)) >= 0) {
				break;
			}
			result.append(value.charAt(i));
		}
		return result.toString();
	}
    /**
     * Returns the first word in string.
     */
    public static String getFirstWord(String string, char separator) {
    	int pos = string.indexOf(separator);
    	return pos >= 0 ? string.substring(0, pos) : string;
    }
	/**
	 * Strips prefix and suffix from given string. Prefix and
	 * suffix are removed only if they exist.
	 * 
	 * @param value string to strip
	 * @param prefix prefix to remove
	 * @param suffix suffix to remove
	 * @return stripped string
	 */
	public static String strip(String value, String prefix, String suffix) {
		Assert.notNull(value);
		
		if (value.startsWith(prefix)) {
			value = value.substring(prefix.length());
		}
		if (value.endsWith(suffix)) {
			value = value.substring(0, value.length() - suffix.length());
		}
		return value;
	}
	/**
	 * Replace target string(s) with replacement in a source string.
	 *
	 * @param value value to parse
	 * @param target target string to replace
	 * @param replacement string to use instead of target
	 * @return modified string
	 */
	public static String replace(String value, String target, String replacement) {
		StringBuffer sb = new StringBuffer();
		int pos;
		while ( (pos = value.indexOf(target)) >= 0) {
			sb.append(value.substring(0, pos));
			sb.append(replacement);
			pos += target.length();
			value = pos < value.length() ? 
				value.substring(pos) : "";
		}
		sb.append(value);
		return sb.toString();
	}
	/**
	 * Validates string.
	 * @param value string to validate
	 * @return true if string is valid
	 */
	public static boolean isValidString(String value) {
		return (value == null || value.trim().length() == 0) ? false : true;
	}
	/**
	 * Encodes string into byte buffer.
	 * 
	 * @param value string to encode
	 * @param charsetName encoding character set name
	 * @return encoded string
	 */
	public static byte[] encode(String value, String charsetName) {
		try {
			return value.getBytes(charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage());
		}
	}
	/**
	 * Encodes string parts into byte buffer.
	 * 
	 * @param parts string parts to encode
	 * @param separators separators to insert between parts
	 * @param charsetName encoding character set name
	 * @return encoded string buffer
	 */
	public static byte[] encode(String[] parts, String separators, String charsetName) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				b.append(separators);
			}
			b.append(parts[i]);
		}
		return encode(b.toString(), charsetName);
	}
	/**
	 * Decodes byte array into string.
	 * 
	 * @param content bytes to decode
	 * @param charsetName decoding character set name
	 * @return bytes as decoded string
	 */
	public static String decode(byte[] content, String charsetName) {
		try {
			return new String(content, charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}
	/**
	 * Decodes byte array into string.
	 * 
	 * @param buffer byte buffer to decode
	 * @param off offset of first byte to decode
	 * @param len number of bytes to decode
	 * @param charsetName decoding character set name
	 * @return buffer as decoded string
	 */
	public static String decode(byte[] buffer, int off, int len, String charsetName) {
		try {
			return new String(buffer, off, len, charsetName);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}
	/**
	 * Inserts a separator string after every <code>interval</code> index
	 * and at the end of the string.
	 *
	 * @param value string to modify
	 * @param separator string to use as separator
	 * @param interval the interval at which to add the separator
	 */
	public static String insert(String value, String separator, int interval) {
    	StringBuffer result = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
		    result.append(value.charAt(i));
        	if (i > 0 && i%interval == 0) {
				result.append(separator);
			}
		}
		result.append(separator);
		return result.toString();
	}
    /**
     * Prevents new instances.
     */
	private StringTools() {
	}
}
