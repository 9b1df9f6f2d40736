package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;

/**
 * Parses directory listings and the dates found in them.
 */
public interface DateParser {

  /**
   * Parses a directory listing as returned by a server.
   *
   * @param in The reader used to read the directory data.
   *
   * @return the entries read from the listing.
   */
  Enumeration readEntries(BufferedReader in) throws IOException;

  /**
   * Parses a date from the associated string.
   * @param date is the string we want to parse
   * @return the date parsed from the string
   * @throws java.text.ParseException if parsing failed
   */
  Date parseDate(String date) throws ParseException;

  /**
   * Parses the date of the given entry.
   *
   * @param entry an instance of {@link FileEntry} holding the date details
   * @return the date parsed from <code>entry</code>
   * @throws ParseException if there was an error parsing the date
   */
  Date parseDateFrom(FileEntry entry) throws ParseException;
}
