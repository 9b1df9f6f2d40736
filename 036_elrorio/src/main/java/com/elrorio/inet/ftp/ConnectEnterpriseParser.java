package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * <p>
 * Parses LIST directory listings from Data Connect enterprise FTP servers.
 * </p>
 *
 */

public class ConnectEnterpriseParser implements FtpFileParser {

  /** Masked string constants, unmasked when the class is loaded. */
  private static final String[] STRINGS = {
    decode(""), decode(""), decode(""), decode("")
  };
	
  /**
   * Implements method declared in FtpFileParser.
   * @param reader
   * @return
   * @throws IOException
   */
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


  /**
   * Parses the date and time of the given file.
   * @param file the FtpFile instance to parse date from
   * @param tz the time zone to use, or null
   * @param locale the locale to use, or null for US
   * @return a date instance
   * @throws ParseException exception
   */

  public Date getDateTime(FtpFile file, TimeZone tz, Locale locale)
      throws ParseException {
      Date d = null;
      try {
        SimpleDateFormat sdf = null;
        if (locale != null) {
          sdf = new SimpleDateFormat(STRINGS[2], locale);
        } else {
          sdf = new SimpleDateFormat(STRINGS[2], Locale.US);
        }
        if (tz != null) {
          sdf.setTimeZone(tz);
        }
        d = sdf.parse(file.getDate() + " " + file.getTime());
        Calendar cal = new GregorianCalendar();
        int year = cal.get(Calendar.YEAR);

        cal.setTime(d);
        cal.set(Calendar.YEAR, year);
        d = cal.getTime();

      } catch(ParseException pe) {
        if (locale != null) {
          d = new SimpleDateFormat(STRINGS[3], locale).parse(
            file.getDate() + " " + file.getTime());
        } else {
          d = new SimpleDateFormat(STRINGS[3], Locale.US).parse(
            file.getDate() + " " + file.getTime());
        }
      }
      return d;
  }

  /**
   * Implements method declared in FtpFileParser.
   * @param file the FtpFile instance to parse date from
   * @return a date instance
   * @throws ParseException exception
   */
  @Override
  public Date getDateTime(FtpFile file) throws ParseException {
      return getDateTime(file, null, null);
  }

  /**
   * Parses a single listing line.
   * @param input the line input String
   * @return an FtpFile instance, or null if the line has too few tokens
   */
  private FtpFile parseLine(String input) {
    StringTokenizer tokenizer = new StringTokenizer(input);

    if (tokenizer.countTokens() < 7) {
      return null;
    }

    FtpFile file = new FtpFile("", input, this);

    file.setPermission(tokenizer.nextToken());
    tokenizer.nextToken();
    file.setOwner(tokenizer.nextToken());
    file.setGroup(tokenizer.nextToken());
    file.setFilesize(tokenizer.nextToken());

    file.setDate(tokenizer.nextToken() + " " +
      (String)tokenizer.nextToken());

    String time = tokenizer.nextToken();

    if (time.indexOf("") == -1) {
      file.setTime(STRINGS[1]);
    } else {
      file.setTime(time);
    }

    StringBuffer sb = new StringBuffer();
    while(tokenizer.hasMoreTokens()) {
      sb.append(tokenizer.nextToken());
      if (tokenizer.hasMoreTokens()) {
        sb.append(" ");
      }
    }

    file.setFilename(sb.toString());

    return file;
  }

   /**
    * Implements method declared in FtpFileParser.
    * @param input the line input String
    * @return a date instance, or null if the input cannot be parsed
    */
   @Override
   public Date getFileDate(String input) throws ParseException {
      Date d = null;
      try {
        d = new SimpleDateFormat(
          STRINGS[0], Locale.US).parse(input);

          Calendar cal = Calendar.getInstance();
          cal.setTime(d);
          cal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));

          d = cal.getTime();

      } catch(ParseException pe) {
        // unparsable input yields null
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
          key = 64;
          break;
        case 1:
          key = 42;
          break;
        case 2:
          key = 125;
          break;
        case 3:
          key = 96;
          break;
        default:
          key = 71;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

}
