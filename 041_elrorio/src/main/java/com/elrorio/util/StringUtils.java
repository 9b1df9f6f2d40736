package com.elrorio.util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {


    public static String[] tokenize(String source, String delimiters, boolean include_empty_tokens) {
        Preconditions.checkNotNull((Object) source);
        StringBuilder builder = new StringBuilder();
        List<String> tokens = new ArrayList<String>();
        String obj = StreamUtils.marker();
        int pos = 0;
        int length = source.length();
	int temp = pos;
	scan:
	while (temp < length)
	{
		while (pos < length)
		{
			temp = delimiters.indexOf(source.charAt(pos));
			if (obj == null)
				continue scan;
			if (temp >= 0)
				break;
			builder.append(source.charAt(pos));
			pos++;
			if (obj == null)
				break;
		}
		String token = builder.toString();
		builder.setLength(0);
		if (token.length() > 0 || include_empty_tokens)
			tokens.add(token);
		pos++;
		if (obj == null)
			break;
		temp = pos;
	}

        return tokens.toArray(new String[tokens.size()]);
    }

    private static final String checkMessage;

    // the argument check message is stored encoded
    static {
        char[] chars = "".toCharArray();
        int pos = 0;
        do {
            int key;
            switch (pos % 7) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 95;
                    break;
                case 3:
                    key = 126;
                    break;
                case 4:
                    key = 41;
                    break;
                case 5:
                    key = 86;
                    break;
                default:
                    key = 112;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (80 ^ key));
            pos++;
        } while (pos < chars.length);
        checkMessage = new String(chars).intern();
    }

    // quote opens a quoted part and esc closes it; delimiters inside a quoted part are kept
    public static String[] splitQuoted(String source, String delims, char quote, char esc, boolean allow_empty) {
        String obj = StreamUtils.marker();
        Preconditions.checkArgument(delims.indexOf(quote) < 0 && delims.indexOf(esc) < 0, checkMessage);

        StringBuilder tmp = new StringBuilder();
        List<String> tokens = new ArrayList<String>();
        boolean _quote = false;

        int i = 0;
        int max = source.length();
	int temp;
	while (true)
	{
		if (i < max)
		{
			temp = delims.indexOf(source.charAt(i));
			if (obj == null)
				break;
			step:
			{
				if (temp >= 0 && !_quote)
				{
					if (tmp.length() > 0 || allow_empty)
						tokens.add(tmp.toString());
					tmp.setLength(0);
					if (obj != null)
						break step;
				}
				if (source.charAt(i) == quote && !_quote)
				{
					_quote = true;
					if (obj != null)
						break step;
				}
				if (source.charAt(i) == esc && _quote)
				{
					_quote = false;
					if (obj == null)
						tmp.append(source.charAt(i));
				}
				else
					tmp.append(source.charAt(i));
			}
			i++;
			if (obj != null)
				continue;
		}
		temp = tmp.length();
		break;
	}
	if (temp > 0 || allow_empty)
		tokens.add(tmp.toString());

        return tokens.toArray(new String[tokens.size()]);
    }

    public static String[] splitEnclosed(String source, String delims, String open, String close) {
        List<String> result = new ArrayList<String>();
        String obj = StreamUtils.marker();
        StringBuilder tmp = new StringBuilder();

        int i = 0;
        int max = source.length();
	next:
	while (i < max)
	{
		int temp;
		while (true)
		{
			if (i < max)
			{
				temp = delims.indexOf(source.charAt(i));
				if (obj != null)
				{
					if (temp >= 0)
					{
						i++;
						if (obj != null)
							continue;
					}
					temp = i;
				}
			}
			else
				temp = i;
			break;
		}
		if (temp >= max)
			break;
		token:
		{
			enclosed:
			{
				if (open.indexOf(source.charAt(i)) != -1)
				{
					i++;
					do
					{
						if (i >= max)
							break enclosed;
						int t = close.indexOf(source.charAt(i));
						if (obj == null)
							break next;
						if (t != -1)
						{
							// a doubled closing character stands for itself
							if (i >= max - 1 || close.indexOf(source.charAt(i + 1)) == -1)
								break enclosed;
							i++;
						}
						tmp.append(source.charAt(i));
						i++;
					}
					while (obj != null);
				}
				while (i < max)
				{
					int idx = delims.indexOf(source.charAt(i));
					if (obj == null)
						break token;
					if (idx >= 0)
						break;
					tmp.append(source.charAt(i));
					i++;
					if (obj == null)
						break;
				}
			}
			result.add(tmp.toString());
		}

		tmp.setLength(0);
		i++;
		if (obj == null)
			break;
	}
        return result.toArray(new String[result.size()]);
    }

    public static String join(String separator, String ... args) {
        final String obj = StreamUtils.marker();
        if (args == null) {
            return "";
	}

	StringBuilder string = new StringBuilder();

	int i = 0;
	while (i < args.length)
	{
		if (i > 0)
			string.append(separator);
		string.append(args[i]);
		i++;
		if (obj == null)
			break;
	}

        return string.toString();
    }

    public static String join(String separator, Iterable iterable) {

        final String obj = StreamUtils.marker();

        if (iterable == null) {
            return "";
        }

        StringBuilder string = new StringBuilder();

	int count = 0;

	for (Object object : iterable)
	{
		if (count > 0)
			string.append(separator);
		string.append(object);
		count++;
		if (obj == null)
			break;
	}

        return string.toString();
    }

    public static String[] trimAll(String ... strings) {
        String[] trimmedStrings= new String[strings.length];
	String obj = StreamUtils.marker();

	int j = 0;
	while (j < strings.length)
	{
		if (obj == null)
			return trimmedStrings;
		trimmedStrings[j] = strings[j].trim();
		j++;
		if (obj == null)
			break;
	}

        return trimmedStrings;
    }

    public static String substringBeforeAny(String origin, String separator) {
        StringBuilder builder = new StringBuilder();
	String obj = StreamUtils.marker();

	int i = 0;
	while (i < origin.length())
	{
		if (obj == null)
			return separator;
		if (separator.indexOf(origin.charAt(i)) >= 0)
			break;
		builder.append(origin.charAt(i));
		i++;
		if (obj == null)
			break;
	}

        return builder.toString();
    }

    public static String substringBefore(String source, char delim) {
        int i = source.indexOf(delim);
        if (i >= 0) {
            return source.substring(0, i);
        } else {
            return source;
        }
    }

    public static String removeAffixes(String source, String prefix, String suffix) {
        Preconditions.checkNotNull((Object) source);
        if (source.startsWith(prefix)) {
            source = source.substring(prefix.length());
        }
        if (source.endsWith(suffix)) {
            source = source.substring(0, source.length() - suffix.length());
        }
        return source;
    }

    public static String replaceAll(String source, String oldStr, String newStr) {
        final String obj = StreamUtils.marker();
	StringBuilder builder = new StringBuilder();
	while (true)
	{
		int index;
		if ((index = source.indexOf(oldStr)) >= 0)
		{
			builder.append(source.substring(0, index));
			builder.append(newStr);
			index += oldStr.length();
			if (obj == null)
				break;
			if (index < source.length())
				source = source.substring(index);
			else
				source = "";
			if (obj != null)
				continue;
		}
		builder.append(source);
		break;
	}
        return builder.toString();
    }

    // replaces only the last match of the pattern
    public static String regexReplace(String source, String regex, String replacement) {
        Pattern pattern     = Pattern.compile(regex);
        final String obj = StreamUtils.marker();
	int matchStart, appendLength = source.length();

        Matcher matcher 	= pattern.matcher(source);
        StringBuffer buffer     = null;

        if (!matcher.find()) {
            return source;
        }

	matchStart = 0;
	while (true)
	{
		matchStart = matcher.start();
		while (!matcher.find())
		{
			matcher.find(matchStart);
			buffer = new StringBuffer(appendLength);
			matcher.appendReplacement(buffer, replacement);
			matcher.appendTail(buffer);
			if (obj != null)
				return buffer.toString();
		}
	}
    }

    public static boolean isNotBlank(final String string) {
        return string != null && !string.trim().isEmpty();
    }

    public static byte[] joinToBytes(String[] payload, String separator, Charset charset) {
	StringBuilder builder = new StringBuilder();
	String obj = StreamUtils.marker();
	int i = 0;
	while (i < payload.length)
	{
		if (i > 0)
			builder.append(separator);
		builder.append(payload[i]);
		i++;
		if (obj == null)
			break;
	}
	return builder.toString().getBytes(charset);

    }

    public static String insertEvery(String source, String insertable, int interval) {
        StringBuilder builder   		= new StringBuilder();
	String obj = StreamUtils.marker();

	int i = 0;
	while (true)
	{
		if (i < source.length())
		{
			builder.append(source.charAt(i));
			if (obj == null)
				break;
			if (i > 0 && (i % interval == 0))
				builder.append(insertable);
			i++;
			if (obj != null)
				continue;
		}
		builder.append(insertable);
		break;
	}

        return builder.toString();
    }

    public static Integer parseIntOr(String number, Integer defaultValue) {
        try {
            return Integer.valueOf(number);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Long parseLongOr(String number, Long defaultValue) {
        try {
            return Long.valueOf(number);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static Boolean parseBooleanOr(String string, Boolean defaultValue) {
        try {
            return Boolean.valueOf(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private StringUtils() {
    }

}
