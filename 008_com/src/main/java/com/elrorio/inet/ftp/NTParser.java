package com.elrorio.inet.ftp;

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
 * Parser class for NT style directory listings. Listings that are not
 * in NT format are handed to a {@link UnixParser}.
 *
 */
public class NTParser implements FtpFileParser {
    private static final String[] strings = {
            decodeChars(toCharsForDecode("")),
            decodeChars(toCharsForDecode("")),
            decodeChars(toCharsForDecode("")),
            decodeChars(toCharsForDecode("")),
            decodeChars(toCharsForDecode("")),
    };
    private UnixParser unixParser = null;

    public NTParser() {
    }

    /**
     * Populate a list with FtpFile objects.
     *
     * @param   reader  {@link java.io.BufferedReader}.
     * @return {@link java.util.Enumeration} (of type {@link FtpFile}).
     */
    public Enumeration parse(BufferedReader reader) throws IOException {
        Vector files = new Vector();
        String temp = reader.readLine();
        FtpFile file;
        if (temp != null) {
            if (!Character.isDigit(temp.charAt(0))) {
                // not starting with a date: parse the whole listing as Unix format
                StringBuffer totalLine = new StringBuffer();
                totalLine.append(temp).append(strings[3]);
                while ((temp = reader.readLine()) != null) {
                    totalLine.append(temp).append(strings[3]);
                }
                StringReader sr = new StringReader(totalLine.toString());
                unixParser = new UnixParser();
                return unixParser.parse(new BufferedReader(sr));
            } else {
                file = parseEntry(temp);
                if (file != null) {
                    files.addElement(file);
                }
            }
        }
        while ((temp = reader.readLine()) != null) {
            file = parseEntry(temp);
            if (file != null) {
                files.addElement(file);
            }
        }
        return files.elements();
    }

    /**
     * Get the date-time associated with the specified FtpFile.
     *
     * @param   file    {@link FtpFile}.
     * @param   timeZone    {@link TimeZone}, or <code>null</code> for default.
     * @param   locale      {@link Locale}, or <code>null</code> for default.
     * @return  {@link Date}.
     */
    public Date getDateTime(FtpFile file, TimeZone timeZone, Locale locale) throws ParseException {
        if (unixParser != null) {
            return unixParser.getDateTime(file, timeZone, locale);
        }
        SimpleDateFormat formatter = null;
        if (locale != null) {
            formatter = new SimpleDateFormat(strings[4], locale);
        } else {
            formatter = new SimpleDateFormat(strings[4], Locale.US);
        }
        if (timeZone != null) {
            formatter.setTimeZone(timeZone);
        }
        Date d = formatter.parse(file.getDate() + " " + file.getTime());
        return d;
    }

    /**
     * Get the date-time associated with the specified FtpFile.
     *
     * @param   file    {@link FtpFile}.
     * @return  {@link Date}.
     */
    public Date getDateTime(FtpFile file) throws ParseException {
        return getDateTime(file, null, null);
    }

    /**
     * Get a single FtpFile object from a parsed directory entry.
     *
     * @param   str The directory entry.
     * @return  {@link FtpFile}.
     */
    private FtpFile parseEntry(String str) {
        StringTokenizer tok = new StringTokenizer(str);
        FtpFile file = new FtpFile("", str, this);
        String date = tok.nextToken();
        file.setDate(date);
        String time = tok.nextToken();
        file.setTime(time);
        String size = tok.nextToken();
        if (size.equalsIgnoreCase(strings[2])) {
            file.setDirectory(true);
        } else {
            file.setFilesize(size);
        }
        file.setFilename(parseFilename(str));
        return file;
    }

    /**
     * Get file name from the entry string.
     *
     * @param   entry   {@link String}.
     * @return  {@link String}.
     */
    private String parseFilename(String entry) {
        Object dummy = null;
        int filenameMarker = filenameOffset(entry);
        return entry.substring(filenameMarker);
    }

    /**
     * Compute the offset where the entry's filename begins.
     *
     * @param   entry   {@link String} buffer.
     * @return  <code>int</code>.
     */
    private int filenameOffset(String entry) {
        int filenameMarker = 0, spaces = 0;
        StringTokenizer tokenizer = new StringTokenizer(entry, " ", true);
        while (tokenizer.hasMoreElements()) {
            String tok = tokenizer.nextToken();
            if (tok.equals(" ")) {
                ++filenameMarker;
            } else {
                ++spaces;
                if (spaces == 4) {
                    break;
                }
                filenameMarker += tok.length();
            }
        }
        return filenameMarker;
    }

    /**
     * Get the date-time associated with the specified file date string.
     *
     * @param   date    {@link String}.
     * @return  {@link Date}.
     */
    public Date getFileDate(String date) throws ParseException {
        if (unixParser != null) {
            return unixParser.getFileDate(date);
        }
        Object dummy = null;
        Date thatDate;
        try {
            thatDate = new SimpleDateFormat(strings[1]).parse(date);
        } catch (ParseException exc) {
            thatDate = new SimpleDateFormat(strings[0]).parse(date);
        }
        return thatDate;
    }private static char[]toCharsForDecode(String s){char[]data=s.toCharArray();if(data.length<2){data[0]=(char)(data[0]^0x7f);}return data;}private static String decodeChars(char[]c){int l=c.length;for(int i=0;l>i;i++){c[i]=(char)(c[i]^(i%5==0?0x70:i%5==1?0x32:i%5==2?0x6c:i%5==3?0x2f:0x7f));}return new String(c).intern();}}
