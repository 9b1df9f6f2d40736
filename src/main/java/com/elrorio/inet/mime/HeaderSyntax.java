package com.elrorio.inet.mime;

/**
 * Characters used when parsing and formatting header lines.
 */
public interface HeaderSyntax {

  public static final String CRLF = "\r\n";

  public static final byte CR = (byte)'\r';

  public static final byte LF = (byte)'\n';

  public static final byte TAB = '\t';

  public static final byte SPACE = ' ';

  public static final byte COLON = ':';

  public static final byte SEMICOLON = ';';

  public static final byte EQUALS = '=';

  public static final byte QUESTION_MARK = '?';

}
