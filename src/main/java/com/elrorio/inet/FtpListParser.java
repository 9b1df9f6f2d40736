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
 * Directory listing parser for listings whose lines start with a digit.
 * Other listings are handed over to a delegate parser.
 */

public class FtpListParser implements DateParser {
  /**
   * Variable for storing delegate dir parser.
   */
  private ListingParser2 delegate = null;

  private static final String[] strings = new String[]
          {
                  decodeString(decodeChars("")), // 0
                  decodeString(decodeChars("")), // 1
                  decodeString(decodeChars("")), // 2
                  decodeString(decodeChars("")), // 3
                  decodeString(decodeChars(""))  // 4
          };

  @Override
  public Enumeration readEntries(BufferedReader reader) throws IOException {
    Vector entries = new Vector();
    String line = reader.readLine();
    parsing:
    if (line != null) {
      if (Character.isDigit(line.charAt(0))) {
        FileEntry file = parseEntry(line);
        if (file != null) {
          entries.addElement(file);
        }
        if (TypedEvent.count == 0) {
          break parsing;
        }
      }
      // other listing formats are passed on to the delegate parser

      StringBuffer buffer = new StringBuffer();
      buffer.append(line);
      buffer.append(strings[3]);
      while ((line = reader.readLine()) != null) {
        buffer.append(line);
        buffer.append(strings[3]);
        if (TypedEvent.count != 0) {
          break;
        }
      }
      StringReader stringReader = new StringReader(buffer.toString());
      delegate = new ListingParser2();
      return delegate.readEntries(new BufferedReader(stringReader));
    }

    // handle regular DOS output format
    while ((line = reader.readLine()) != null) {
      FileEntry entry = parseEntry(line);
      if (entry != null) {
        entries.addElement(entry);
      }
      if (TypedEvent.count != 0) {
        break;
      }
    }
    return entries.elements();
  }

  /**
   * Parses the last modified timestamp of a file entry.
   *
   * @param file     The file entry whose timestamp is parsed.
   * @param timeZone the time zone in which to parse the dates
   * @param locale   the locale used for parsing, US if null
   * @return the last modified timestamp of the file.
   */

  public Date parseDate(FileEntry file, TimeZone timeZone, Locale locale) throws ParseException {
    if (delegate != null) {
      return delegate.parseEntryDate(file, timeZone, locale);
    }
    SimpleDateFormat format = null;
    if (locale != null) {
      format = new SimpleDateFormat(strings[2], locale);
    } else {
      format = new SimpleDateFormat(strings[2], Locale.US);
    }
    if (timeZone != null) {
      format.setTimeZone(timeZone);
    }
    return format.parse(file.getModified() + " " + file.getCreated());
  }


  /**
   * Returns the modified timestamp.
   *
   * @param file The file entry whose modified data is to be retrieved.
   */

  @Override
  public Date parseDateFrom(FileEntry file) throws ParseException {
    return parseDate(file, null, null);
  }


  /**
   * Parses a single listing line into a file entry.
   */

  private FileEntry parseEntry(String entry) {
    StringTokenizer tokenizer = new StringTokenizer(entry);
    FileEntry file = new FileEntry("", entry, this);
    file.setModified(tokenizer.nextToken());
    file.setCreated(tokenizer.nextToken());
    String token = tokenizer.nextToken();
    if (token.equalsIgnoreCase(strings[4])) {
      file.setDirectory(true);
      if (TypedEvent.count != 0) {
        file.setSize(token);
      }
    } else {
      file.setSize(token);
    }
    file.setName(extractName(entry));
    return file;
  }


  /**
   * Obtains name of filename, always starting at 4th white space
   * and taking rest of line as the entry.
   *
   * @param entry listing line
   * @return filename string
   */

  private String extractName(String entry) {
    int index = 0;
    index = findNameOffset(entry);
    String name = entry.substring(index);
    return name;
  }


  /**
   * Finds offset to truncate, next to 4th white space
   * from a given listing line.
   *
   * @param entry string to be found w/ the offset
   * @return index at which to truncate
   */

  private int findNameOffset(String entry) {
    // find the start of the fourth token
    // this is the defined name offset.
    int offset = 0;
    int count = 0;
    StringTokenizer tokenizer = new StringTokenizer(entry, " ", true);
    while (tokenizer.hasMoreElements()) {
      String token = tokenizer.nextToken();
      if (!token.equals(" ")) {
        count++;
        if (count == 4) {
          break;
        } else {
          offset += token.length();
          if (TypedEvent.count != 0) {
            offset++;
          }
        }
      } else {
        offset++;
      }
      if (TypedEvent.count != 0) {
        break;
      }
    }
    return offset;
  }


  /**
   * Parses date strings, trying a second format if the first one fails.
   *
   * @param date the date listing string
   * @return the date from the string
   */

  @Override
  public Date parseDate(String date) throws ParseException {
    if (delegate != null) {
      return delegate.parseDate(date);
    }
    Date parsedDate = null;
    try {
      SimpleDateFormat format = new SimpleDateFormat(strings[1]);
      parsedDate = format.parse(date);
    } catch (ParseException ex) {
      SimpleDateFormat format = new SimpleDateFormat(strings[0]);
      parsedDate = format.parse(date);
    }
    return parsedDate;
  }

  private static char[] decodeChars(String str) {
    char[] cArr = str.toCharArray();
    if (cArr.length < 2) {
      cArr[0] ^= 112;
    }
    return cArr;
  }

  private static String decodeString(char[] cArr) {
    int n = cArr.length;
    for (int i = 0; n > i; i++) {
      cArr[i] ^= i % 5 == 0 ? 48 : (i % 5 == 1 ? 60 : (i % 5 == 2 ? 7 : (i % 5 == 3 ? 125 : 112)));
    }
    return new String(cArr).intern();
  }

}
