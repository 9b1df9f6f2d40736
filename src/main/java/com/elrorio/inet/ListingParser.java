package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;

/**
 * An interface for parsing directory listings.
 *
 */
public interface ListingParser {
    /**
     * Parses the supplied input using this listing parser's recognized format and returns directory information for each
     * listing as an enumeration.
     *
     */
    Enumeration parseListing(final BufferedReader reader) throws IOException;

    /**
     * Parses the supplied date string into a new date object.
     *
     * @param date Date string.
     * @return date object representing current date string.
     * @throws ParseException date parse error
     */
    Date parseDate(final String date) throws ParseException;

    /**
     * Parses the supplied date string into a new date object.
     *
     * @param entry RemoteFileInfo to parse.
     * @return date object representing current date string.
     * @throws ParseException date parse error
     */
    Date parseEntryDate(final RemoteFileInfo entry) throws ParseException;
}
