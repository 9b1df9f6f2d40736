package com.elrorio.inet.listing;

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

public class DosListingParser implements ListParser {
    private static final String dir = xorDecode(toXorChars(""));
    private static final String dateFormat1 = xorDecode(toXorChars(""));
    private static final String lineTerminator = xorDecode(toXorChars(""));
    private static final String dateFormat2 = xorDecode(toXorChars(""));
    private static final String dateFormat3 = xorDecode(toXorChars(""));

    private ListingParser fallbackParser = null;

    public Enumeration parseAll(BufferedReader bufferedreader)
            throws IOException {
        Vector vector = new Vector();
        String s = bufferedreader.readLine();
        if (s == null)
            return vector.elements();
        // A listing that does not start with a date is handed to the generic parser.
        if (!Character.isDigit(s.charAt(0))) {
            StringBuffer stringbuffer = new StringBuffer();
            for (stringbuffer.append(s).append(lineTerminator); (s = bufferedreader.readLine()) != null;
                 stringbuffer.append(s).append(lineTerminator))
                ;
            StringReader stringreader1 = new StringReader(stringbuffer.toString());
            fallbackParser = new ListingParser();
            return fallbackParser.parse3(new BufferedReader(stringreader1));
        }
        FileEntry2 fileentry = parseLine(s);
        if (fileentry != null)
            vector.addElement(fileentry);
        while ((s = bufferedreader.readLine()) != null) {
            FileEntry2 fileentry1 = parseLine(s);
            if (fileentry1 != null)
                vector.addElement(fileentry1);
        }
        return vector.elements();
    }

    public Date parseEntryDateIn(FileEntry2 fileentry, TimeZone timezone, Locale locale)
            throws ParseException {
        if (fallbackParser != null) {
            return fallbackParser.parseDate(fileentry, timezone, locale);
        }
        SimpleDateFormat simpledateformat = null;
        if (locale != null)
            simpledateformat = new SimpleDateFormat(dateFormat1, locale);
        else
            simpledateformat = new SimpleDateFormat(dateFormat1, Locale.US);
        if (timezone != null)
            simpledateformat.setTimeZone(timezone);
        return simpledateformat.parse(fileentry.getDate() + " " + fileentry.getTime());
    }

    /**
     * @see ListParser#parseEntryDate(FileEntry2)
     */
    public Date parseEntryDate(FileEntry2 fileentry) throws ParseException {
        return parseEntryDateIn(fileentry, null, null);
    }

    private FileEntry2 parseLine(String s) {
        StringTokenizer stringtokenizer = new StringTokenizer(s);
        FileEntry2 fileentry = new FileEntry2("", s, this);
        fileentry.setDate(stringtokenizer.nextToken());
        fileentry.setTime(stringtokenizer.nextToken());
        String s1 = stringtokenizer.nextToken();
        if (s1.equalsIgnoreCase(dir))
            fileentry.setDirectory(true);
        else
            fileentry.setSize(s1);
        fileentry.setFilename(extractName(s));
        fileentry.setLinkCount(1);
        return fileentry;
    }

    private String extractName(String s) {
        String s1 = null;
        int i = findNameStart(s);
        s1 = s.substring(i);
        return s1;
    }

    // Returns the offset at which the fourth whitespace-separated column begins.
    private int findNameStart(String s) {
        StringTokenizer stringtokenizer = new StringTokenizer(s, " ", true);
        int i = 0;
        int j = 0;
        while (stringtokenizer.hasMoreElements()) {
            String s1 = stringtokenizer.nextToken();
            if (s1.equals(" "))
                i++;
            else if (++j == 4)
                break;
            else
                i += s1.length();
        }
        return i;
    }

    public Date parseDate(String s)
            throws ParseException {
        if (fallbackParser != null)
            return fallbackParser.parseDate(s);
        Date date = null;
        try {
            SimpleDateFormat simpledateformat = new SimpleDateFormat(dateFormat3);
            date = simpledateformat.parse(s);
        } catch (ParseException _ex) {
            SimpleDateFormat simpledateformat1 = new SimpleDateFormat(dateFormat2);
            date = simpledateformat1.parse(s);
        }
        return date;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 105);
        }
        return chars;
    }

    // Decodes a string constant with a five-byte repeating XOR key.
    private static String xorDecode(char[] chars) {
        int i = 0;
        for (int l = chars.length; i < l; i++) {
            chars[i] =
                    (char) (chars[i] ^
                            ((i % 5 == 0) ? 57 :
                                    (i % 5 == 1) ? 116 :
                                            (i % 5 == 2) ? 95 :
                                                    (i % 5 == 3) ? 24 :
                                                            105));
        }
        return new String(chars).intern();
    }
}
