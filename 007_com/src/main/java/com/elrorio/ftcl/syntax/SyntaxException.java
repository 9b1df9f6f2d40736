package com.elrorio.ftcl.syntax;

import com.elrorio.util.Parameters;

public class SyntaxException extends Exception {
  public TokenNode tokenChain;
  public int[][] expectedSets;
  public String[] tokenNames;
  protected String lineSeparator;
  private static final String[] messages;
  private static final long serialVersionUID = 1;

  public SyntaxException(TokenNode unexpected, int[][] arrayOfExpectedTokenSequences, String[] tokenImages) {
    super(buildMessage(unexpected, arrayOfExpectedTokenSequences, tokenImages));
    this.lineSeparator = System.getProperty(messages[10], "\n");
    this.tokenChain = unexpected;
    this.expectedSets = arrayOfExpectedTokenSequences;
    this.tokenNames = tokenImages;
  }

  public SyntaxException() {
    this.lineSeparator = System.getProperty(messages[17], "\n");
  }

  public SyntaxException(String message) {
    super(message);
    this.lineSeparator = System.getProperty(messages[10], "\n");
  }

  private static String buildMessage(TokenNode unexpected, int[][] arrayOfExpectedTokenSequences, String[] tokenImages) {
    String ls = System.getProperty(messages[10], "\n");
    Parameters[] parameters = ParserContext.getParameters();

    StringBuffer expected = new StringBuffer();

    int maxSize = 0;
    sequences:
    for (int i = 0; i < arrayOfExpectedTokenSequences.length; i++) {
      if (maxSize < arrayOfExpectedTokenSequences[i].length) {
        maxSize = arrayOfExpectedTokenSequences[i].length;
      }
      for (int j = 0; j < arrayOfExpectedTokenSequences[i].length; j++)
      {
        expected.append(tokenImages[arrayOfExpectedTokenSequences[i][j]]).append(' ');

        // without parameters only the first expected token is listed
        if (parameters == null) {
          break sequences;
        }
      }
      if (arrayOfExpectedTokenSequences[i][(arrayOfExpectedTokenSequences[i].length - 1)] != 0) {
        expected.append(messages[12]);
      }
      expected.append(ls).append(messages[2]);
    }

    String retval = messages[13];
    TokenNode tok = unexpected.next;
    int sequenceCount;
    tokens: {
      for (int i = 0; i < maxSize; i++) {
        // without parameters the encountered tokens and their position are left out
        if (parameters == null) {
          sequenceCount = i;
          break tokens;
        }
        if (i != 0) {
          retval = retval + " ";
        }

        if (tok.kind == 0) {
          retval = retval + tokenImages[0];
          break;
        }
        retval = retval + " " + tokenImages[tok.kind] + messages[5] + escape(tok.image) + messages[0];

        tok = tok.next;
      }

      retval = retval + messages[11] + unexpected.next.beginLine + messages[14] + unexpected.next.beginColumn + "" + ls;
      sequenceCount = arrayOfExpectedTokenSequences.length;
    }

    if (sequenceCount == 1) {
      retval = retval + messages[18] + ls + messages[8];
    }
    else retval = retval + messages[20] + ls + messages[8];

    retval = retval + expected.toString();

    return retval;
  }

  static String escape(String str)
  {
    StringBuffer buf = new StringBuffer();
    Parameters[] parameters = ParserContext.getParameters();

    for (int i = 0; i < str.length(); i++) {
      if (parameters == null) {
        return str;
      }
      switch (str.charAt(i)) {
      case '\000':
        break;
      case '\b':
        buf.append(messages[6]);
        break;
      case '\t':
        buf.append(messages[15]);
        break;
      case '\n':
        buf.append(messages[16]);
        break;
      case '\f':
        buf.append(messages[4]);
        break;
      case '\r':
        buf.append(messages[9]);
        break;
      case '"':
        buf.append(messages[1]);
        break;
      case '\'':
        buf.append(messages[19]);
        break;
      case '\\':
        buf.append(messages[21]);
        break;
      default:
        char ch = str.charAt(i);

        if ((ch < ' ') || (ch > '~')) {
          String s = messages[3] + Integer.toString(ch, 16);
          buf.append(messages[7] + s.substring(s.length() - 4, s.length()));
        } else {
          buf.append(ch);
        }
      }
    }
    return buf.toString();
  }

  // decodes the message table from two packed strings of length-prefixed chunks
  static {
    String[] decoded = new String[22];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0002';
    int pos = -1;
    int key = 127;
    boolean secondPart = false;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int j = 0;
      do {
        int mask;
        switch (j % 7) {
        case 0:
          mask = 68;
          break;
        case 1:
          mask = 76;
          break;
        case 2:
          mask = 5;
          break;
        case 3:
          mask = 73;
          break;
        case 4:
          mask = 50;
          break;
        case 5:
          mask = 76;
          break;
        default:
          mask = 11;
          break;
        }
        chars[j] = (char) (chars[j] ^ (key ^ mask));
        j++;
      } while (j < chars.length);
      decoded[count++] = new String(chars).intern();

      if ((pos += chunkLength) < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      data = "";
      dataLength = "".length();
      chunkLength = '\u0015';
      pos = -1;
      key = 104;
      secondPart = true;
    }
    messages = decoded;
  }
}
