package com.elrorio.ftp.script;

public class ParseError extends Error {
  int position;
  private static final long serialVersionUID = 1L;
  static final int KIND_NONE = 0;
  static final int KIND_UNEXPECTED = 1;
  static final int KIND_MISSING = 2;
  static final int KIND_INVALID = 3;
  // message fragments, looked up by index
  private static final String[] PARTS = {
    "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
  };

  protected static final String escape(String s) {
    StringBuffer buf = new StringBuffer();

    for (int i = 0; i < s.length(); ++i) {
      switch (s.charAt(i)) {
        case '\u0000':
          continue;
        case '\b':
          buf.append(PARTS[0]);
          continue;
        case '\t':
          buf.append(PARTS[5]);
          continue;
        case '\n':
          buf.append(PARTS[7]);
          continue;
        case '\f':
          buf.append(PARTS[6]);
          continue;
        case '\r':
          buf.append(PARTS[1]);
          continue;
        case '"':
          buf.append(PARTS[3]);
          continue;
        case '\'':
          buf.append(PARTS[9]);
          continue;
        case '\\':
          buf.append(PARTS[2]);
          continue;
        default:
          char c;
          if ((c = s.charAt(i)) >= ' ' && c <= 126) {
            buf.append(c);
          } else {
            String s1 = PARTS[4] + Integer.toString(c, 16);
            buf.append(PARTS[8] + s1.substring(s1.length() - 4, s1.length()));
          }
      }
    }

    return buf.toString();
  }

  protected static String formatMessage(boolean eof, int state, int line, int column, String text, char current) {
    String s = PARTS[10] + line + PARTS[16] + column + PARTS[15] + (eof ? PARTS[13] : "" + escape(String.valueOf(current)) + "" + PARTS[11] + (int) current + PARTS[12]);
    s = s + PARTS[14] + escape(text) + "";
    return s;
  }

  @Override
  public String getMessage() {
    return super.getMessage();
  }

  public ParseError() {
  }

  public ParseError(String message, int position) {
    super(message);
    this.position = position;
  }

  public ParseError(boolean eof, int state, int line, int column, String text, char current, int position) {
    this(formatMessage(eof, state, line, column, text, current), position);
  }
}
