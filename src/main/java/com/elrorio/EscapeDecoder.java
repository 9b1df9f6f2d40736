package com.elrorio;

import java.util.Map;

/**
 * Works as one Node2 stage in a character chain. It collects characters into a token until the
 * delimiter arrives, then writes the token's mapped replacement, or the token itself, to the sink.
 * Returning next hands the following character to the linked node; returning this keeps
 * collecting.
 */
public class EscapeDecoder implements Node2 {

	private final char escape;
	private final char delimiter;
	private final Map<String, String> replacements;
	private final StringBuffer token;

	private Node2 next;

	public EscapeDecoder(char escape, char delimiter, Map<String, String> replacements) {
		this.escape = escape;
		this.delimiter = delimiter;
		this.replacements = replacements;
		this.token = new StringBuffer();
	}

	public Node2 append(char c, StringBuffer sink) {
		// An escape character at the very start of a token is written through unchanged, and
		// control passes on.
		if (c == escape && token.length() == 0) {
			sink.append(c);
			return next;
		}

		if (c == delimiter) {
			// With delimiter ';' and replacements {"amp" -> "&"}, the characters a, m, p, ';'
			// write "&", while "xyz;" writes "xyz".
			sink.append(lookup(token.toString()));

			token.setLength(0);

			return next;
		}

		token.append(c);

		return this;
	}

	public void link(Node2 next) {
		this.next = next;
	}

	protected String lookup(String s) {
		String replacement = replacements.get(s);
		return replacement != null ? replacement : s;
	}
}
