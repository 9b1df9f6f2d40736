package com.elrorio.ftcl.parser;

/**
 * This exception is thrown by the parser when it meets a token
 * that does not fit any of the expected token sequences.
 */
public class UnexpectedTokenException extends Exception {

	private static final long serialVersionUID = 1L;

  /**
   * The token consumed before the unexpected one; its successor
   * is the token that could not be matched.
   */
  public Token2 currentToken;

  /**
   * Each element holds a sequence of indexes into the token image
   * array, ie, tokenImage, that would have been accepted.
   */
  public int[][] expectedTokenSequences;

  /**
   * This is an array of strings containing the image for each token type.
   */
  public String[] tokenImage;


	public UnexpectedTokenException() { }

	public UnexpectedTokenException(String message) {
		super(message);
	}

  /**
   * Creates the exception and builds its message from the given tokens.
   *
   * @param currentToken The token consumed just before the unexpected token.
   *
   * @param expectedTokenSequences The token sequences that would have been accepted.
   *
   * @param tokenImageArray The image of each token type.
   */
	public UnexpectedTokenException(Token2 currentToken, int[][] expectedTokenSequences, String[] tokenImageArray) {
		super(buildMessage(currentToken, expectedTokenSequences, tokenImageArray));
		this.currentToken = currentToken;
		this.expectedTokenSequences = expectedTokenSequences;
		this.tokenImage = tokenImageArray;
	}

  /**
   * Builds the error message from the unexpected token and the
   * expected token sequences.
   *
   * @param currentToken The token consumed just before the unexpected token.
   *
   * @param expectedTokenSequences The token sequences that would have been accepted.
   *
   * @param tokenImageArray The image of each token type.
   */
	private static String buildMessage(Token2 currentToken, int[][] expectedTokenSequences, String[] tokenImageArray) {
    String eol = System.getProperty(decodedStrings[9], "\n");
		StringBuffer expected = new StringBuffer();
		int maxSize = 0;
    for (int i = 0; i < expectedTokenSequences.length; i++) {
      if (maxSize < expectedTokenSequences[i].length) {
        maxSize = expectedTokenSequences[i].length;
      }
      for (int j = 0; j < expectedTokenSequences[i].length; j++) {
      	expected.append(tokenImageArray[expectedTokenSequences[i][j]]).append(' ');
      }
			if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
				expected.append(decodedStrings[20]);
			}
      expected.append(eol).append(decodedStrings[2]);
    }

    // Build the summary

    String message = decodedStrings[21];

    Token2 tok = currentToken.next;

		for (int i = 0; i < maxSize; i++) {
      if (i != 0) message += " ";

			if (tok.kind == 0)	{
				message += tokenImageArray[0];
      	break;
			}

			message += " " + tokenImageArray[tok.kind] + decodedStrings[0];
			message += escapeString(tok.image);
			message += decodedStrings[16];
			tok = tok.next;
    }
		message += decodedStrings[15] + currentToken.next.beginLine + decodedStrings[11] + currentToken.next.beginColumn;
		
		message += eol;

		if (expectedTokenSequences.length == 1) {
			message += decodedStrings[8] + eol;
		} else {
			message += decodedStrings[7] + eol;
		}

		message += decodedStrings[6] + expected.toString();

		return message;
	}

  /**
   * Used to convert raw characters to their escaped version
   * when these raw version cannot be used as part of an ASCII
   * string literal.
   */
  static String escapeString(String str) {
    StringBuffer buffer = new StringBuffer();
    String str1;
    for (int i = 0; i < str.length(); i++) {
       switch (str.charAt(i))
       {
          case 0 : break;
          case '\b' : buffer.append(decodedStrings[1]); break;
          case '\t' : buffer.append(decodedStrings[12]); break;
          case '\n' : buffer.append(decodedStrings[4]); break;
          case '\f' : buffer.append(decodedStrings[18]); break;
          case '\r' : buffer.append(decodedStrings[17]); break;
          case '\"' : buffer.append(decodedStrings[5]); break;
          case '\'' : buffer.append(decodedStrings[13]); break;
          case '\\' : buffer.append(decodedStrings[19]); break;
          default   :
             char ch = str.charAt(i);
             if (ch < 0x20 || ch > 0x7e) {
                String s = decodedStrings[3] + Integer.toString(ch, 16);
                buffer.append(decodedStrings[14] + s.substring(s.length() - 4, s.length()));
             } else {
                        buffer.append(ch);
             }
             continue;
       }
    }
    str1 = buffer.toString();
    return str1;
  }

  protected String lineSeparator = System.getProperty(decodedStrings[10], "\n");


	private static final String[] decodedStrings;
	// Decodes the length-prefixed, XOR-masked string segments of both passes
	static {
		String[] strings = new String[22];
		int count = 0;
		String[] encoded = { "", "" };
		int[] firstLengths = { 2, 3 };
		int[] keys = { 51, 28 };
		int[] mask = { 78, 22, 46, 24, 13, 116, 7 };
		for (int pass = 0; pass < encoded.length; pass++) {
			String data = encoded[pass];
			int length = data.length();
			int segmentLength = firstLengths[pass];
			int position = -1;
			while (true) {
				position++;
				char[] chars = data.substring(position, position + segmentLength).toCharArray();
				for (int j = 0; j < chars.length; j++) {
					chars[j] = (char) (chars[j] ^ (keys[pass] ^ mask[j % 7]));
				}
				strings[count++] = new String(chars).intern();
				position += segmentLength;
				if (position >= length) {
					break;
				}
				segmentLength = data.charAt(position);
			}
		}
		decodedStrings = strings;
	}
}
