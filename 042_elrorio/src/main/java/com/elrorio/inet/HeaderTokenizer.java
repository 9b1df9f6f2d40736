package com.elrorio.inet;

import java.util.Enumeration;
import java.util.Vector;

public class HeaderTokenizer {
	private static final char QUOTE = '\"';
	private static final char COMMA = ',';
	private static final char SEMICOLON = ';';
	private static final char AT = '@';
	private static final char OPEN_PAREN = '(';
	private static final char CLOSE_PAREN = ')';
	private Vector tokens = new Vector();

	/**
	 * Constructor.  Tokenizes the given header value.
	 * 
	 * @param aValue header value to parse
	 */
	public HeaderTokenizer(String aValue) {
		if (aValue != null) {
			tokenize(aValue);
		}
	}

	/**
	 * Returns the <code>Enumeration</code> containing the tokenized header
	 * values.
	 * 
	 * @return <code>Enumeration</code> containing the tokenized header values.
	 */
	public Enumeration elements() {
		return tokens.elements();
	}

	private void tokenize(String aValue) {
		char[] chars = aValue.toCharArray();
		boolean inQuote = false, inQuoteClosed = false, inParen = false, inParenClosed = false, inAtSent = false;
		StringBuffer token = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			switch (c) {
				case OPEN_PAREN :
					inParen = true;
					token.append(c);
					break;
				case CLOSE_PAREN :
					inParenClosed = true;
					token.append(c);
					break;
				case QUOTE :
					if (!inQuote) {
						inQuote = true;
					} else {
						inQuoteClosed = true;
					}

					token.append(c);
					break;
				case SEMICOLON :
				case COMMA :
					// separators only end a token once an '@' was seen and no quote or comment is still open
					if (!inAtSent) {
						token.append(c);
					} else if (!inQuote && !inParen) {
						tokens.addElement(new ArrayGuard(token.toString().trim()));
						inParen = inParenClosed = inQuote = inQuoteClosed = inAtSent = false;
						token = new StringBuffer();
					} else if (inQuote && !inQuoteClosed) {
						token.append(c);
					} else if (inParen && !inParenClosed) {
						token.append(c);
					} else if (inQuote && inQuoteClosed) {
						tokens.addElement(new ArrayGuard(token.toString().trim()));
						inParen = inParenClosed = inQuote = inQuoteClosed = inAtSent = false;
						token = new StringBuffer();
					} else if (inParen && inParenClosed) {
						tokens.addElement(new ArrayGuard(token.toString().trim()));
						inParen = inParenClosed = inQuote = inQuoteClosed = inAtSent = false;
						token = new StringBuffer();
					}
					break;
				case AT :
					inAtSent = true;
					token.append(c);
					break;
				default :
					token.append(c);
			}
		}

		String last = token.toString().trim();
		if (last.length() > 0) {
			tokens.addElement(new ArrayGuard(last));
		}
	}
}
