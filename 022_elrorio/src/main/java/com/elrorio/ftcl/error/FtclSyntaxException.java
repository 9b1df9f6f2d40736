package com.elrorio.ftcl.error;

/**
 * Syntax exception.
 */
public class FtclSyntaxException extends Exception {
	private static final long serialVersionUID = 1L;
	/**
	 * Token after which the error was found.
	 */
	public Token node;
	/**
	 * An array of token sequences, each an array of indices into the
	 * <i>tokens</i> array.
	 */
	public int[][] indexes;
	/**
	 * Token string array.
	 */
	public String[] tokens;
	/**
	 * Line separator, "\n" by default.
	 */
	protected String lineSeparator;
	private static final String[] messages;
	
	static {
		// Decodes the message table from two encoded blocks, each made of length-prefixed chunks.
		String[] ss = new String[22];
		int count = 0;
		String data = "";
		int key = 9;
		while (true) {
			int chunkLength = 2;
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
				int j = 0;
				do {
					int mask;
					switch (j % 7) {
					case 0:
						mask = 79;
						break;
					case 1:
						mask = 40;
						break;
					case 2:
						mask = 27;
						break;
					case 3:
						mask = 66;
						break;
					case 4:
						mask = 125;
						break;
					case 5:
						mask = 12;
						break;
					default:
						mask = 30;
						break;
					}
					chars[j] = (char) (chars[j] ^ (key ^ mask));
					j++;
				} while (j < chars.length);
				ss[count++] = new String(chars).intern();
				pos += chunkLength;
				if (pos >= data.length())
					break;
				chunkLength = data.charAt(pos);
			}
			if (key == 16)
				break;
			data = "";
			key = 16;
		}
		messages = ss;
	}
	
	/**
	 * Class construction.
	 * 
	 * @param node token representing the current position within the
	 *             program
	 * @param indexes An array containing an array of valid index values for
	 *        the <code>node</code> above within the program token array
	 * @param tokens Program token array
	 */
	public FtclSyntaxException(Token node, int[][] indexes, String[] tokens) {
		super(buildMessage(node, indexes, tokens));
		this.lineSeparator = System.getProperty(messages[16], "\n");
		this.node = node;
		this.indexes = indexes;
		this.tokens = tokens;
	}
	
	public FtclSyntaxException() {
		this.lineSeparator = System.getProperty(messages[14], "\n");
	}
	
	public FtclSyntaxException(String message) {
		super(message);
		this.lineSeparator = System.getProperty(messages[14], "\n");
	}

	private static String buildMessage(Token node, int[][] indexes, String[] tokens) {
		String s1 = System.getProperty(messages[14], "\n");
		StringBuffer stringbuffer = new StringBuffer();
		int j = 0;
		for (int i = 0; i < indexes.length; i++) {
			if (j < indexes[i].length)
				j = indexes[i].length;
			for (int l = 0; l < indexes[i].length; l++)
				stringbuffer.append(tokens[indexes[i][l]]).append(' ');
			if (indexes[i][indexes[i].length - 1] != 0)
				stringbuffer.append(messages[1]);
			stringbuffer.append(s1).append(messages[21]);
		}
		String s = messages[12];
		Token node1 = node.next;
		for (int i = 0; i < j; i++) {
			if (i != 0)
				s = (new StringBuilder()).append(s).append(" ").toString();
			if (node1.kind == 0) {
				s = (new StringBuilder()).append(s).append(tokens[0]).toString();
				break;
			}
			s = (new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append(s).append(" ").toString()).append(tokens[node1.kind]).toString()).append(messages[0]).toString();
			s = (new StringBuilder()).append((new StringBuilder()).append(s).append(escape(node1.text)).toString()).append(messages[11]).toString();
			node1 = node1.next;
		}
		s = (new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append(s).append(messages[4]).toString()).append(node.next.line).toString()).append(messages[18]).toString()).append(node.next.column).toString();
		s = (new StringBuilder()).append(s).append("").append(s1).toString();
		if (indexes.length == 1) {
			s = (new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append(s).append(messages[7]).toString()).append(s1).toString()).append(messages[5]).toString();
		} else {
			s = (new StringBuilder()).append((new StringBuilder()).append((new StringBuilder()).append(s).append(messages[15]).toString()).append(s1).toString()).append(messages[5]).toString();
		}
		s = (new StringBuilder()).append(s).append(stringbuffer.toString()).toString();
		return s;
	}

	static String escape(String s) {
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			switch (s.charAt(i)) {
			case 0: // '\0'
				break;

			case 8: // '\b'
				stringbuffer.append(messages[2]);
				break;

			case 9: // '\t'
				stringbuffer.append(messages[6]);
				break;

			case 10: // '\n'
				stringbuffer.append(messages[19]);
				break;

			case 12: // '\f'
				stringbuffer.append(messages[9]);
				break;

			case 13: // '\r'
				stringbuffer.append(messages[13]);
				break;

			case 34: // '"'
				stringbuffer.append(messages[20]);
				break;

			case 39: // '\''
				stringbuffer.append(messages[8]);
				break;

			case 92: // '\\'
				stringbuffer.append(messages[3]);
				break;

			default:
				char c;
				if ((c = s.charAt(i)) < ' ' || c > '~') {
					String s1 = (new StringBuilder()).append(messages[10]).append(Integer.toString(c, 16)).toString();
					stringbuffer.append((new StringBuilder()).append(messages[17]).append(s1.substring(s1.length() - 4, s1.length())).toString());
				} else {
					stringbuffer.append(c);
				}
				break;
			}
		}
		s = stringbuffer.toString();
		return s;
	}
}
