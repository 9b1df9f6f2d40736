package com.elrorio.inet.listing;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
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
import java.util.logging.Level;
import java.util.logging.Logger;

public class ListingParser
    implements ListParser {

  private static final String [] MONTHS =
      {decode(toXorChars("")),
       decode(toXorChars("")),
       decode(toXorChars("")),
       decode(toXorChars("")),
       decode(toXorChars("")),
       decode(toXorChars("")),
       decode(toXorChars("")),
       decode(toXorChars("")),
       decode(toXorChars("")),
       decode(toXorChars("")),
       decode(toXorChars("")),
       decode(toXorChars(""))};
  private Locale locale = Locale.US;
  private static final int MONTH_COUNT = 12;
  private static final int messageCount = 11;
  private static final String[] messages;
  static {
    messages = new String[messageCount];
    messages[0] = decode(toXorChars(""));
    messages[1] = decode(toXorChars(""));
    messages[2] = decode(toXorChars(""));
    messages[3] = decode(toXorChars(""));
    messages[4] = decode(toXorChars(""));
    messages[5] = decode(toXorChars(""));
    messages[6] = decode(toXorChars(""));
    messages[7] = decode(toXorChars(""));
    messages[8] = decode(toXorChars(""));
    messages[9] = decode(toXorChars(""));
    messages[10] = decode(toXorChars(""));
  }

  public Enumeration parse3(BufferedReader reader) throws IOException {
    Vector entries = new Vector();
    String line = "";
    while ( (line = reader.readLine()) != null) {
      logLine(line);
      FileEntry2 entry = parseLine(line);
      if (entry != null) {
        entries.addElement(entry);
      }
    }
    return entries.elements();
  }


  public Date parseDate (FileEntry2 entry, TimeZone tz, Locale loc) throws ParseException {
    SimpleDateFormat fmt;
    Date date;
    Calendar cal;
    try {
      if (loc != null) {
        fmt = new SimpleDateFormat(messages[1], loc);
      } else {
        fmt = new SimpleDateFormat(messages[1], Locale.US);
      }
      if (tz != null) {
        fmt.setTimeZone(tz);
      }
      date = fmt.parse(entry.getDate() + " " + entry.getTime());
      int year;
      cal = new GregorianCalendar();
      year = cal.get(Calendar.YEAR);
      cal.setTime(date);
      cal.set(Calendar.YEAR, year);
      date = adjustYear(cal.getTime(), cal, year);
    } catch (ParseException e) {
      if (loc != null) {
        fmt = new SimpleDateFormat(messages[0], loc);
      } else {
        fmt = new SimpleDateFormat(messages[0], Locale.US);
      }
      date = fmt.parse(entry.getDate() + " " + entry.getTime());
    }
    return date;
  }

  public Date parseDate (FileEntry2 entry) throws ParseException {
    return parseDate(entry, null, null);
  }

  private boolean isDateLine (String line)
  {
    try {
      StringTokenizer st = new StringTokenizer(line);
      for (int i = 0; i < 5; i++) {
        st.nextToken();
      }
      String temp = st.nextToken().toLowerCase();
      return (temp.length() == 3 && isMonth(temp));
    }
    catch (Exception e) {
    }
    return false;
  }

  private boolean isMonth (String token)
  {
    Calendar cal = Calendar.getInstance();
    String monthFormat = messages[6];
    SimpleDateFormat fmt = new SimpleDateFormat(monthFormat, locale);
    cal.set(Calendar.DATE, 1);
    for (int i = 0; i < MONTH_COUNT; i++) {
      cal.set(Calendar.MONTH, i);
      if (token.equalsIgnoreCase(fmt.format(cal.getTime()))) {
        return true;
      }
    }
    return false;
  }

  private FileEntry2 parseLine (String line)
  {
    FileEntry2 entry = null;
    try {
      StringReader reader = new StringReader(line);
      String rights = readToken(reader);
      // Ignoring number of links.
      readToken(reader);
      String owner = readToken(reader);
      String group = readToken(reader);
      String size = readToken(reader);
      Date date = readTimestamp(reader);
      String tmpDate = (new SimpleDateFormat(messages[5],
          Locale.ENGLISH)).format(date);
      String tmpTime = (new SimpleDateFormat(messages[4])).format(date);
      boolean linkedFile = isSymbolicLink(rights);
      String name = readText(reader, linkedFile);
      String linkedName = readText(reader, false);
      entry = new FileEntry2(
          name,
          Integer.parseInt(size),
          owner,
          group,
          rights,
          tmpDate,
          tmpTime,
          isDirectory(rights),
          isSymbolicLink(rights),
          linkedName,
          0,
          line);
    } catch (Exception e) {
    }
    return entry;
  }

  private String readToken (StringReader reader) throws Exception
  {
    StringBuffer tmpBuffer = new StringBuffer();
    int next = -1;

    do {
      next = reader.read();

    } while (next != -1 && Character.isWhitespace ((char) next));

    if (next == -1) {
      throw new Exception(messages[8]);
    }
    tmpBuffer.append ((char) next);

    while ( (next = reader.read()) != -1 && !Character.isWhitespace ((char) next)) {
      tmpBuffer.append ((char) next);
    }
    return tmpBuffer.toString();
  }

  private String readText (StringReader reader, boolean arrowed) throws Exception
  {
    StringBuffer tmpBuffer = new StringBuffer();
    int next = -1;
    while ( (next = reader.read()) != -1) {
      tmpBuffer.append ((char) next);
      int pos = tmpBuffer.lastIndexOf(ListingParser.messages[7]);


      if (arrowed && tmpBuffer.length() > 4 && pos == (tmpBuffer.length() - 4)) {
        tmpBuffer.setLength(tmpBuffer.length() - 4);
        break;
      }
    }
    return tmpBuffer.toString();
  }

  private Date readTimestamp (StringReader reader) throws Exception
  {
    String monthStr = readToken (reader);
    String dayStr = readToken (reader);
    String timeStr = readToken (reader);
    Calendar calendar = Calendar.getInstance();
    int index = monthIndex (monthStr);
    calendar.set (Calendar.MONTH, index);
    calendar.set (Calendar.DAY_OF_MONTH, Integer.parseInt (dayStr));
    index = timeStr.indexOf (':');
    if (index == -1) {
      calendar.set (Calendar.YEAR, Integer.parseInt (timeStr));
    } else {
      int hour = Integer.parseInt (timeStr.substring (0, index));
      int minute = Integer.parseInt (timeStr.substring (index + 1));
      calendar.set (Calendar.HOUR_OF_DAY, hour);
      calendar.set (Calendar.MINUTE, minute);
    }
    return calendar.getTime();
  }

  private int monthIndex (String month) throws Exception
  {
    month = month.toUpperCase();
    for (int i = 0; i < MONTHS.length; i++) {
      if (MONTHS[i].equals(month)) {
        return i;
      }
    }
    throw new Exception(messages[3] + month);
  }

  private boolean isDirectory(String rights)
  {
    return (rights.startsWith(""));
  }

  private boolean isSymbolicLink(String rights)
  {
    return (rights.startsWith(""));
  }

  public Date parseDate (String dateStr) throws ParseException {
    Date date;
    try {
      SimpleDateFormat fmt = new SimpleDateFormat(messages[10], Locale.US);
      date = fmt.parse(dateStr);

      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      Calendar calNow = Calendar.getInstance();
      int year = calNow.get(Calendar.YEAR);
      cal.set(Calendar.YEAR, year);
      date = adjustYear(cal.getTime(), cal, year);
    } catch (ParseException e) {
      SimpleDateFormat fmt = new SimpleDateFormat(messages[9], Locale.US);
      date = fmt.parse(dateStr);

      Calendar cal = Calendar.getInstance();
      cal.setTime(date);
      Calendar calNow = Calendar.getInstance();
      int year = calNow.get(Calendar.YEAR);
      cal.set(Calendar.YEAR, year);
      date = adjustYear(cal.getTime(), cal, year);
    }

    return date;
  }

  public void setLocale (Locale loc)
  {
    locale = loc;
  }

  private Date adjustYear (Date date, Calendar cal, int year)
  {
    Date curDate = new Date();
    if (date.after(curDate)) {
      cal.set(Calendar.YEAR, year - 1);
      date = cal.getTime();
    }
    return date;
  }

  private void logLine(String line) {
    Logger logger = Logger.getLogger(messages[2]);
    if (logger.isLoggable(Level.FINE)) {
      logger.log(Level.FINE, line);
    }
  }
  
  private static char[] toXorChars(String val) {
    char[] chars =  val.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ (char) 7);
    }
    return chars;
  }

  // Each character is XORed with a five-value key chosen by its position.
  private static String decode(char[] chars) {
    for (int i = 0, len = chars.length; i < len; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 114;
          break;
        case 1:
          key = 64;
          break;
        case 2:
          key = 74;
          break;
        case 3:
          key = 124;
          break;
        default:
          key = 7;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
