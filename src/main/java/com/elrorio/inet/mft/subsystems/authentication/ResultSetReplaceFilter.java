package com.elrorio.inet.mft.subsystems.authentication;

import com.elrorio.util.Assert;
import com.elrorio.util.DBTools;
import com.elrorio.util.StringFilter;

import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResultSetReplaceFilter extends StringFilter {
	
	private static final String placeholderRegex = xorDecode(toXorChars(""));
	private static final String tokenPattern = xorDecode(toXorChars(""));
	private static final String template = xorDecode(toXorChars(""));
	private static final String[] replacements = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

	private final ResultSet resultSet;
	private final Pattern pattern;

	public ResultSetReplaceFilter(ResultSet resultSet) {
		this(resultSet, null);
	}

	public ResultSetReplaceFilter(ResultSet resultSet, StringFilter next) {
		super(next);
		Assert.notNull(resultSet);
		this.resultSet = resultSet;
		pattern = Pattern.compile(tokenPattern);
	}

	@Override
	protected String doApply(String source) throws ProcessException {
		try {
			Matcher matcher = pattern.matcher(source);
			while (matcher.find()) {
				String token = matcher.group(1);
				String value = lookupValue(token);
				source = source.replaceAll(fillTemplate(token), value);
			}
			return source;
		} catch (Exception e) {
			throw new ProcessException(e);
		}
	}

	@Override
	protected void doDispose() {
		DBTools.close(resultSet);
	}

	private String lookupValue(String token) throws Exception {
		return resultSet.getObject(token).toString().replaceAll(replacements[1], replacements[0]);
	}

	private String fillTemplate(String token) {
		return template.replaceAll(placeholderRegex, token);
	}

	private static char[] toXorChars(String string) {
		char[] ea = string.toCharArray();
		if (ea.length < 2)
			ea[0] ^= 0x34;
		return ea;
	}

	// Reverses the XOR obfuscation of the string constants.
	private static String xorDecode(char[] ea) {
		char[] eaCopy = ea;
		for (int i = 0, l = ea.length; i < l; i++) {
			eaCopy[i] ^= switch (i % 5) {
			case 1 -> 0x2A;
			case 2 -> 0x4D;
			case 3 -> 0x45;
			case 4 -> 0x34;
			default -> 0x32;
			};
		}
		return new String(ea).intern();
	}
}
