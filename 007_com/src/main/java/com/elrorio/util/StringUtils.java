package com.elrorio.util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {

	private static String contextName = null;

	private static final String delimiterError;

	static {
		// decode the obfuscated message text
		final int[] mask = {8, 48, 1, 109, 117, 23, 55};
		final char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= 29 ^ mask[i % 7];
		}
		delimiterError = new String(chars).intern();
	}


	private StringUtils() { }

	public static String[] splitAny(final String str, final String delims,
		final boolean keepEmpty) {

		Parameters.assertNotNull(str);

		final List<String> list = new ArrayList<String>();
		final StringBuilder current = new StringBuilder();

		final boolean _trueParam = true;

		for (int i = 0, end = str.length(); i < end; ++i) {

			while (i < end && delims.indexOf(str.charAt(i)) < 0) {

				current.append(str.charAt(i));
				++i;
			}

			final String token = current.toString();
			current.setLength(0);

			if (token.length() > 0 || keepEmpty == _trueParam)

				list.add(token);
		}

		return list.toArray(new String[list.size()]);
	}

	public static String[] splitQuoted(final String str, final String delims,
		final char quote, final char escape, final boolean keepEmpty) {

		Parameters.assertTrue(delims.indexOf(quote) < 0
			&& delims.indexOf(escape) < 0, delimiterError);

		final List<String> list = new ArrayList<String>();
		final StringBuilder current = new StringBuilder();

		final boolean _trueParam = true;
		final boolean _falseParam = false;

		boolean nextIsLiteral = _falseParam;

		for (int i = 0, end = str.length(); i < end; ++i) {

			if (delims.indexOf(str.charAt(i)) >= 0 && nextIsLiteral == _falseParam) {

				if (current.length() > 0 || keepEmpty == _trueParam)
					list.add(current.toString());
				current.setLength(0);
			}
			else if (str.charAt(i) == quote && nextIsLiteral == _falseParam) {
				nextIsLiteral = _trueParam;
			}
			else if (str.charAt(i) == escape && nextIsLiteral == _trueParam) {

				nextIsLiteral = _falseParam;
			}
			else
				current.append(str.charAt(i));
		}

		if (current.length() > 0 || keepEmpty == _trueParam)

			list.add(current.toString());

		return list.toArray(new String[list.size()]);
	}

	public static String[] splitEnclosed(final String str, final String delims,
		final String open, final String close) {

		final List<String> list = new ArrayList<String>();
		final StringBuilder current = new StringBuilder();

		for (int i = 0, end = str.length(); i < end; ++i) {

			while (i < end && delims.indexOf(str.charAt(i)) >= 0) {
				i++;
			}

			if (i >= end) break;

			if (i < end && open.indexOf(str.charAt(i)) != -1) {

				for (++i; i < end; ++i) {

					// a doubled closing character stands for itself
					if (close.indexOf(str.charAt(i)) != -1) {
						if (i >= end - 1 || close.indexOf(str.charAt(i + 1)) == -1) {
							break;
						}
						++i;
					}

					current.append(str.charAt(i));
				}
			}
			else
				while (i < end && delims.indexOf(str.charAt(i)) < 0) {

					current.append(str.charAt(i));
					++i;
				}

			list.add(current.toString());
			current.setLength(0);
		}

		return list.toArray(new String[list.size()]);
	}

	public static String join(final String separator, final String... values) {
		if (values == null) return "";
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				joined.append(separator);
			}
			joined.append(values[i]);
		}
		return joined.toString();
	}

	public static String join(final String separator, final Iterable values) {
		if (values == null) return "";
		StringBuilder joined = new StringBuilder();
		int i = 0;
		for (Object value : values) {
			if (i > 0) {
				joined.append(separator);
			}
			joined.append(value);
			i++;
		}
		return joined.toString();
	}

	public static String[] trimAll(String... values) {
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = values[i].trim();
		}
		return result;
	}

	public static String substringBeforeAny(final String str,
		final String delims) {

		final StringBuilder current = new StringBuilder();

		for (int i = 0; i < str.length(); ++i) {

			if (delims.indexOf(str.charAt(i)) >= 0)
				break;

			current.append(str.charAt(i));
		}

		return current.toString();
	}

	public static String substringBeforeChar(final String str, final char delim) {

		final int i = str.indexOf(delim);
		return i >= 0

			? str.substring(0, i)
			: str;
	}

	public static String stripAffixes(final String str, final String startsWith,
		final String endsWith) {

		Parameters.assertNotNull(str);
		String suffix = str;

		if (suffix.startsWith(startsWith)) {
			suffix = suffix.substring(startsWith.length());
		}
		if (suffix.endsWith(endsWith)) {
			suffix = suffix.substring(0, suffix.length() - endsWith.length());
		}

		return suffix;
	}

	public static String replaceAll(String str, String findStr, String replaceStr) {
		int subLength = findStr.length();
		StringBuilder sb = new StringBuilder();
		while (true) {
			int idx = str.indexOf(findStr);
			if (idx<0)
			{
				sb.append(str);
				break;
			}


			sb.append(str.substring(0,idx)).append(replaceStr);

			if ((idx + subLength)<str.length()) {
				str = str.substring(idx + subLength);
			} else {
				str = "";
			}
		}
		return sb.toString();
	}

	
	public static String replaceAllRegex(String sourceStr, String regex, String replacement)
	{
		Pattern pattern = Pattern.compile(regex);
		Matcher mtch = pattern.matcher(sourceStr);
		if (!mtch.find())
		{
			return sourceStr;
		}

		// only the last match of the pattern is replaced
		int idx;
		do
		{
			idx = mtch.start();
		}
		while (mtch.find());

		mtch.find(idx);

		StringBuffer sb = new StringBuffer(sourceStr.length());
		mtch.appendReplacement(sb, replacement);
		mtch.appendTail(sb);

		return sb.toString();
	}

	public static boolean isNotBlank(String string) {
		return string != null && !string.trim().isEmpty();
	}

	/**
	 * Joins an array of Strings with the provided delimeter and returns the bytes of
	 * the concatenated string encoded with the given charset.
	 *
	 * @param args string values to join; must not be null
	 * @param delim delim to use when joining
	 * @param charset charset used to encode the joined string
	 * @return a byte array containing the encoded joined string
	 */
	public static byte[] joinToBytes(String[] args, String delim, Charset charset) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				sb.append(delim);
			}
			sb.append(args[i]);
		}
		return sb.toString().getBytes(charset);
	}
	public static String insertEvery(String  sourceText, String insertData, int charactercount){

		StringBuilder sb = new StringBuilder();

		for(int cntr = 0; cntr < sourceText.length(); cntr++ ){
			sb.append(sourceText.charAt(cntr));
			if(cntr > 0 && (cntr % charactercount) == 0)
				sb.append(insertData);
		}
		sb.append(insertData);
		return sb.toString();
	}

	public static Integer parseIntOr(String str, Integer defaultValue) {
		try {
			return Integer.valueOf(str);
		}
		catch (Exception e) {
			return defaultValue;
		}
	}

	public static Long parseLongOr(String str, Long defaultValue) {
		try {
			return Long.valueOf(str);
		}
		catch (Exception e) {
			return defaultValue;
		}
	}

	public static Boolean parseBooleanOr(String str, Boolean defaultValue) {
		try {
			return Boolean.valueOf(str);
		}
		catch (Exception e) {
			return defaultValue;
		}
	}

	public static void setContextName(String contextName) {
		StringUtils.contextName = contextName;
	}

	public static String getContextName() {
		return contextName;
	}
}
