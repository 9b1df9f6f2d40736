package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * <p>
 * Parses LIST directory listings from AS400 FTP servers.
 * </p>
 */

public class AS400Parser implements FtpFileParser {
  private static final String directoryPrefix = decode("");
  private static final String linkMarker = decode("");

  /** Masked date format patterns, unmasked when the class is loaded. */
  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode("")
  };

  /** Implements method declared in FtpFileParser. */
  @Override
  public Enumeration parse(BufferedReader reader) throws IOException {
    String line = "";
    Vector listing = new Vector();
    while ((line = reader.readLine()) != null) {
      FtpFile file = parseLine(line);
      if(file != null) {
        listing.add(file);
      }
    }
    return listing.elements();
  }

  private FtpFile parseLine(String input) {
    StringTokenizer tokenizer = new StringTokenizer(input);

    if (tokenizer.countTokens() < 6) {
      return null;
    }

    FtpFile file = new FtpFile("", input, this);
    file.setGroup(tokenizer.nextToken());
    file.setFilesize(tokenizer.nextToken());
    file.setDate(tokenizer.nextToken());
    file.setTime(tokenizer.nextToken());
    String type = tokenizer.nextToken();
    if (isUnknownType(type)) return null;
    file.setDirectory(isNotDirectory(type));
    file.setFilename(joinRemaining(tokenizer));

    return file;
  }

  private String joinRemaining(StringTokenizer tokenizer) {
    String result = "";
    while (tokenizer.hasMoreElements())
      result += " " + tokenizer.nextToken();
    return result.trim();
  }

  private boolean isNotDirectory(String type) {
    return !type.startsWith(directoryPrefix);
  }

  private boolean isUnknownType(String type) {
    return !(type.equals(linkMarker) || type.equals(directoryPrefix));
  }

  /** Implements method declared in FtpFileParser. */
  @Override
  public Date getFileDate(String input) throws ParseException {
      Date d = null;
      try {
          d = new SimpleDateFormat(STRINGS[2]).parse(input);
      } catch(ParseException pe) {
          d = new SimpleDateFormat(STRINGS[3]).parse(input);
      }
      return d;
  }

  /** Implements method declared in FtpFileParser. */
  @Override
  public Date getDateTime(FtpFile file) throws ParseException {
      Date d = null;
      try {
          d = (new SimpleDateFormat(STRINGS[1]).parse(
              file.getDate() + " " + file.getTime()));
      } catch(ParseException pe) {
          d = (new SimpleDateFormat(STRINGS[0]).parse(
              file.getDate() + " " + file.getTime()));
      }
      return d;
  }

  /** Reverses the XOR masking applied to the string constants. */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 83;
          break;
        case 1:
          key = 94;
          break;
        case 2:
          key = 22;
          break;
        case 3:
          key = 8;
          break;
        default:
          key = 102;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
