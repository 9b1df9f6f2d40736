package com.elrorio.ftcl;

/**
 * Thrown when parsing fails. When created with details, the message lists
 * the tokens read at the point of failure, their position, and the chains
 * of tokens that would have been accepted there.
 */
public class ParseErrorException extends Exception {
	/** For each chain, the indices into {@link #tokens} of its tokens. */
	public int[][] tokenIndices;
	/** Token names, indexed by the entries of {@link #tokenIndices}. */
	public String tokens[];
	/** Parse node whose following list holds the tokens read at the error. */
	public ParseNode nodes;
	protected String lineSeparator = System.getProperty(messages[7], '\n' + ""); //$NON-NLS-1$; //$NON-NLS-2$

	protected boolean hasDetails = false;
	
	public ParseErrorException(ParseNode nodes, int tokenIndices[][], String tokens[]) {
		super(""); //$NON-NLS-1$

		hasDetails = true;
		
		this.nodes = nodes;
		this.tokenIndices = tokenIndices;
		this.tokens = tokens;
	}

	/**
	 * Construct object without details.
	 */
	public ParseErrorException() {
		hasDetails = false;
	}

	public ParseErrorException(String message) {
		super(message);

		hasDetails = false;
	}

	private static String decodeString(final char[] s) {
		int i = 0, n = s.length;

		for (; n > i; i++) {
			final char[] _tmp = s;
			final int _ndx = i;
			final char c = _tmp[_ndx];
			int k = 0;

			switch (i % 5) {
				case 0:
					k = 37;
					break;

				case 1:
					k = 22;
					break;

				case 2:
					k = 115;
					break;

				case 3:
					k = 98;
					break;

				default:
					k = 36;
					break;
			}

			_tmp[_ndx] = (char) (c ^ k);
		}

		return new String(s).intern();
	}

	private static char[] decodeChars(final String s) {
		final char[] chars = s.toCharArray();

		if (chars.length < 2)
			chars[0] ^= '$';

		return chars;
	}

	private static final String[] messages =
		new String[] {
			decodeString(decodeChars("")), //$NON-NLS-1$
			decodeString(decodeChars("")), //$NON-NLS-1$
			decodeString(decodeChars("")), //$NON-NLS-1$
			decodeString(decodeChars("")), //$NON-NLS-1$
			decodeString(decodeChars("")), //$NON-NLS-1$
			decodeString(decodeChars("")), //$NON-NLS-1$
			decodeString(decodeChars("")), //$NON-NLS-1$
			decodeString(decodeChars("")), //$NON-NLS-1$
			decodeString(decodeChars("")), //$NON-NLS-1$
			decodeString(decodeChars("")), //$NON-NLS-1$
			decodeString(decodeChars("")), //$NON-NLS-1$ 
			decodeString(decodeChars("")), //$NON-NLS-1$ 
			decodeString(decodeChars("")), //$NON-NLS-1$
			decodeString(decodeChars("")), //$NON-NLS-1$ 
			decodeString(decodeChars("")), //$NON-NLS-1$
			decodeString(decodeChars("")), //$NON-NLS-1$
			decodeString(decodeChars("")), //$NON-NLS-1$ 
			decodeString(decodeChars("")) //$NON-NLS-1$
		}; 

	protected String escapeString(String str) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < str.length(); i++) {
			switch (str.charAt(i)) {
				case 0 :
					continue;
				case '\b':
					buffer.append(messages[9]); //$NON-NLS-1$
					continue;
				case '\t':
					buffer.append(messages[17]); //$NON-NLS-1$
					continue;
				case '\n':
					buffer.append(messages[8]); //$NON-NLS-1$
					continue;
				case '\f':
					buffer.append(messages[11]); //$NON-NLS-1$
					continue;
				case '\r':
					buffer.append(messages[13]); //$NON-NLS-1$
					continue;
				case '\"':
					buffer.append(messages[16]); //$NON-NLS-1$
					continue;
				case '\'':
					buffer.append(messages[15]); //$NON-NLS-1$
					continue;
				case '\\':
					buffer.append(messages[10]); //$NON-NLS-1$
					continue;
				default :
					char ch;

					// non-printable characters are written as a four-digit hex escape
					if ((ch = str.charAt(i)) < 0x20 || ch > 0x7e) {
						String s = messages[12] + Integer.toString(ch, 16); //$NON-NLS-1$
						buffer.append(messages[14] + s.substring(s.length() - 4, s.length())); //$NON-NLS-1$
					} else
						buffer.append(ch);
			}
		}
		return buffer.toString();
	}

	public String getMessage() {
		if (!hasDetails) {
			return super.getMessage();
		}
		
		String parseChain = ""; //$NON-NLS-1$
		int length = 0;

		for (int i = 0; i < tokenIndices.length; i++) {
			if (length < tokenIndices[i].length) {
				length = tokenIndices[i].length;
			}
			for (int j = 0; j < tokenIndices[i].length; j++) {
				parseChain += tokens[tokenIndices[i][j]] + " "; //$NON-NLS-1$
				
			}

			if (tokenIndices[i][tokenIndices[i].length - 1] != 0) {
				parseChain += messages[0]; //$NON-NLS-1$
			}

			parseChain += lineSeparator; //$NON-NLS-1$
			parseChain += messages[1]; //$NON-NLS-1$
		}

		String nextTokens = messages[4]; //$NON-NLS-1$
		ParseNode node = nodes.next;

		for (int i = 0; i < length; i++) {
			if (i != 0) {
				nextTokens += " "; //$NON-NLS-1$
			}
			if (node.ID == 0) {
				nextTokens += tokens[0];
				break;
			}
			nextTokens += escapeString(node.text);
			node = node.next;
		}
		String str =
			nextTokens + messages[2] + nodes.next.line + messages[6] + nodes.next.column; //$NON-NLS-1$
		str += lineSeparator;

		if (tokenIndices.length == 1) {
			str += messages[3] + lineSeparator + messages[1]; //$NON-NLS-1$
		} else {
			str += messages[5] + lineSeparator + messages[1]; //$NON-NLS-1$
		}

		str += parseChain;

		return str;
	}
}
