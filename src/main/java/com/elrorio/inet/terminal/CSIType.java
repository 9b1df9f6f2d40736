package com.elrorio.inet.terminal;

import java.util.StringTokenizer;

/**
 * CSIType.java
 * Title:        CSIType
 * Description:  Class represents terminal control sequence with "CSI" introducer.
 */
public class CSIType implements SequenceType {
	/**
	 * Shared by every ControlSequence that starts with '['; see setParameterDelim().
	 */
	private static final CSIType instance = new CSIType();
	private static final String DEFAULT_PARAMETER_DELIM = ";";
	/**
	 * This is instance state on a singleton, so a new delimiter applies to every CSI sequence.
	 */
	private String parameterDelim = DEFAULT_PARAMETER_DELIM;

	/**
	 * Returns single instance.
	 * @return single instance.
	 */
	public static CSIType getInstance() {
		return instance;
	}

	/**
	 * Ctor.
	 */
	private CSIType() {
	}

	/**
	 * Returns true if the sequence is complete. For example, "\033[1A" sequence is complete,
	 * but "\033[1;2" sequence is not. The details of the sequence format depend on concrete implementation.
	 * @param value contents to check.
	 * @return true if the sequence is complete, false otherwise.
	 */
	public boolean isComplete(StringBuffer value) {
		// A CSI sequence ends at its first letter, e.g. "\033[1;2H"; digits and ';' keep it open.
		// An empty buffer would throw.
		char lastChar = value.charAt(value.length() - 1);
		return Character.isLetter(lastChar);
	}

	/**
	 * Returns parameters in the current sequence.
	 * @param value contents to check.
	 * @return parameters in the current sequence.
	 */
	public int[] getParameters(StringBuffer value) {
		ensureEnought(value);
		// Drops the opening char, the '[' and the final letter: "\033[1;2H" gives "1;2", which
		// parses to {1, 2}.
		String params = value.substring(2, value.length() - 1);
		if (params.length() == 0) {
			// "\033[H" has no parameters and gives an empty array.
			return new int[0];
		}
		// A leading non-digit such as '?' is dropped: "\033[?25h" gives {25}.
		if (!Character.isDigit(params.charAt(0))) {
			params = params.substring(1, params.length());
		}
		StringTokenizer tokenizer = new StringTokenizer(params, parameterDelim);
		int sz = tokenizer.countTokens();
		if (sz == 0) {
			return new int[0];
		}
		int[] result = new int[sz];
		int i = 0;
		while (tokenizer.hasMoreTokens()) {
			result[i++] = Integer.parseInt(tokenizer.nextToken());
		}
		return result;
	}

	/**
	 * Returns canonical form of this sequence. For example, "\033[1;2a" and "\033[a"
	 * will transform to "\033[a" (this is just for example; the details depend on concrete implementation).
	 * @param value contents to check.
	 * @return canonical form of this sequence.
	 */
	public String getCanonicalForm(StringBuffer value) {
		ensureEnought(value);
		// The opening char and introducer plus the final letter: "\033[1;2H" gives "\033[H".
		String result = value.substring(0, 2);
		result = new StringBuffer(result).append(value.charAt(value.length() - 1)).toString();
		return result;
	}

	/**
	 * Specify the token to use as a delimiter inside a parameter string. The default delimiter is semicolon.
	 * @param delim token to use as parameter delimiter.
	 */
	public void setParameterDelim(String delim) {
		if (delim == null) {
			throw new NullPointerException();
		}
		parameterDelim = delim;
	}

	/**
	 * Throws IllegalArgumentException if given value contains not enough chars to parse.
	 * @param value contents to check.
	 */
	private void ensureEnought(StringBuffer value) {
		// Three chars is the shortest CSI sequence: opening char, '[' and the final letter.
		if (value.length() < 3) {
			throw new IllegalArgumentException("Not enough chars");
		}
	}
}
