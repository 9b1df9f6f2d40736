package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A listing parser for directory listings whose lines begin with a date.
 * Listings of any other form are handed to a fallback parser.
 */
public class DateLineParser implements ListingParser {
  private FallbackListingParser delegate = null;

  /**
   * Gets the individual file entries from a directory listing.
   *
   * @param r The reader to parse.
   * @return An enumeration of ListingEntry objects.
   */
  @Override
  public Enumeration parseLines(BufferedReader r) throws IOException {
    Vector entries = new Vector();
    String line;

    line = r.readLine();

    if (line != null) {
      if (Character.isDigit(line.charAt(0))) {
        ListingEntry entry = parseEntry(line);
        if (entry != null) {
          entries.addElement(entry);
        }
      }
      else {
        StringBuffer buf = new StringBuffer();
        buf.append(line);
        buf.append(labels[3]);

        while ((line = r.readLine()) != null) {
          buf.append(line);
          buf.append(labels[3]);
        }

        StringReader sr = new StringReader(buf.toString());

        delegate = new FallbackListingParser();
        return delegate.parseLines(new BufferedReader(sr));
      }
    }

    while ((line = r.readLine()) != null) {
      ListingEntry entry = parseEntry(line);
      if (entry != null) {
        entries.addElement(entry);
      }
    }

    return entries.elements();
  }

  /**
   * Gets the date of the specified file entry, optionally adjusting for the
   * specified time zone.
   *
   * @param entry The entry from which the date is to be extracted.
   * @param tz    The time zone for which the date is to be adjusted.
   * @param locale The locale used to parse the date.
   * @return A Date object representing the date.
   */
  public Date parseDateWithZone(ListingEntry entry, TimeZone tz, Locale locale)
      throws ParseException {

    if (delegate != null) {
      return delegate.parseDateWithZone(entry, tz, locale);
    }

    SimpleDateFormat format = null;

    if (locale != null) {
      format = new SimpleDateFormat(labels[4], locale);
    }
    else {
      format = new SimpleDateFormat(labels[4], Locale.US);
    }

    if (tz != null) {
      format.setTimeZone(tz);
    }
    String dateString = entry.getDate();
    dateString += " ";
    dateString += entry.getTime();
    return format.parse(dateString);
  }

  /**
   * Gets the date of the specified file entry.
   *
   * @param entry The entry from which the date is to be extracted.
   * @return A Date object representing the date.
   */
  @Override
  public Date parseDate(ListingEntry entry) throws ParseException {
    return parseDateWithZone(entry, null, null);
  }

  /**
   * Parses the string representation of an individual file entry line given
   * from a directory listing.
   *
   * @param str The text to parse.
   * @return A ListingEntry object.
   */
  private ListingEntry parseEntry(String str) {
    StringTokenizer lineTokenizer = new StringTokenizer(str);
    ListingEntry entry = new ListingEntry("", str, this);

    // date
    entry.setDate(lineTokenizer.nextToken());

    // time
    entry.setTime(lineTokenizer.nextToken());

    // directory marker or size of item

    String ampmOrSize = lineTokenizer.nextToken();
    if (ampmOrSize.equalsIgnoreCase(labels[2])) {
      entry.setDirectory(true);
      if (RuntimeFlags.mode != 0) {
        entry.setSize(ampmOrSize);
      }
    }
    else {
      entry.setSize(ampmOrSize);
    }

    // remaining text is the file name

    entry.setFileName(remainderAfterFields(str));

    return entry;
  }

  /**
   * Gets the portion of a line after the first 3 fields.
   *
   * @param line The one to be parsed.
   */
  private String remainderAfterFields(String line) {
    int offset = fieldsOffset(line);
    return line.substring(offset);
  }

  /**
   * Gets the character offset of the beginning of the fourth field in a line.
   *
   * @param line The one to be parsed.
   */
  private int fieldsOffset(String line) {
    int offset = 0;
    StringTokenizer tk = new StringTokenizer(line, " ", true);
    int fieldCount = 0;
    while (tk.hasMoreElements()) {
      String token = tk.nextToken();
      if (!token.equals(" ")) {
        fieldCount++;
        if (fieldCount == 4) {
          return offset;
        }
        offset += token.length();
        if (RuntimeFlags.mode != 0) {
          offset++;
        }
      }
      else {
        offset++;
      }
      if (RuntimeFlags.mode != 0) {
        break;
      }
    }
    return offset;
  }

  /**
   * Parses a date in text format, to a date.
   *
   * @param text A text representation of a date.
   * @return The resultant Date object.
   */
  @Override
  public Date parseDateText(String text) throws ParseException {

    if (delegate != null) {
      return delegate.parseDateText(text);
    }

    Date result;
    try {
      SimpleDateFormat format = new SimpleDateFormat(labels[1]);
      result = format.parse(text);
    }
    catch (ParseException e) {
      SimpleDateFormat format = new SimpleDateFormat(labels[0]);
      result = format.parse(text);
    }

    return result;
  }

  private static final String[] labels = new String[] {
      /*(0)*/ decode(toXorChars("")),
      /*(1)*/ decode(toXorChars("")),
      /*(2)*/ decode(toXorChars("")),
      /*(3)*/ decode(toXorChars("")),
      /*(4)*/ decode(toXorChars(""))};

  private static char[] toXorChars(String s) {
    char[] array = s.toCharArray();
    if (array.length < 2) array[0] ^= 0x7d;
    return array;
  }
  
  private static String decode(char[] byteArray) {
    for (int i = 0, len = byteArray.length; i < len; i++) {
      switch (i % 5) {
        case 0:
          byteArray[i] ^= 48;
          break;
        case 1:
          byteArray[i] ^= 90;
          break;
        case 2:
          byteArray[i] ^= 46;
          break;
        case 3:
          byteArray[i] ^= 60;
          break;
        default:
          byteArray[i] ^= 125;
      }
    }
    return new String(byteArray).intern();
  }
}
