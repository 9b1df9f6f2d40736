package com.elrorio.inet.ftp;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public class VMSParser implements FtpFileParser {

    private static final int blockSize = 512;
    private static final String[] patterns;

    @Override
    public Enumeration parse(BufferedReader fileLines) throws IOException {
        String line = "";
        Vector entries = new Vector();
        while ((line = fileLines.readLine()) != null) {
            if (line.equals("") || line.startsWith(patterns[0]) || line.startsWith(patterns[1]) || line.endsWith("")) {
                continue;
            }
            FtpFile entry;
            if (line.endsWith("") || line.endsWith("")) {
                entry = parseEntry(line);
            } else {
                // the entry continues on the following lines
                StringBuffer line2 = new StringBuffer(line);
                String next;
                while ((next = fileLines.readLine()) != null) {
                    line2.append(next);
                    if (next.endsWith("")) {
                        break;
                    }
                }
                entry = parseEntry(line2.toString());
            }
            if (entry != null) {
                entries.addElement(entry);
            }
        }
        return entries.elements();
    }

    public Date getDateTime(FtpFile entry, TimeZone customTimeZone, Locale locale) throws ParseException {
        Date result = null;
        String pattern = patterns[6];
        if (entry.getDate() != null && entry.getTime() != null) {
            SimpleDateFormat fmt = null;
            if (locale != null) {
                fmt = new SimpleDateFormat(pattern, locale);
            } else {
                fmt = new SimpleDateFormat(pattern, Locale.US);
            }
            if (customTimeZone != null) {
                fmt.setTimeZone(customTimeZone);
            }
            result = fmt.parse(entry.getDate() + " " + entry.getTime());
        }
        return result;
    }

    @Override
    public Date getDateTime(FtpFile entry) throws ParseException {
        return getDateTime(entry, null, null);
    }

    /**
     * Parses a single line and returns the resulting FtpFile.
     *
     * @param line directory listing
     * @return file entry
     */
    private FtpFile parseEntry(String line) {
        FtpFile entry = null;
        String filename = null;
        String dateTime = "";
        boolean isDir = false;
        String tmpName = "";
        String tmpDigits = "";
        String tmpSize = "";
        String tmpDate = "";
        String tmpTime = "";
        String tmpGroup = "";
        String tmpOwner = "";
        String tmpPerm = "";
        int startCharExt = 0;
        int i = line.indexOf("");
        if (i == -1) {
            return null;
        }
        try {
            tmpName = line.substring(0, i);
            isDir = tmpName.trim().endsWith(patterns[2]);
            if (isDir) {
                tmpName = tmpName.substring(0, tmpName.indexOf(patterns[3]));
            }
            entry = new FtpFile(tmpName, line, this);
            entry.setDirectory(isDir);
        } catch (Exception ex) {
        }
        try {
            filename = line.substring(i + 1);
            for (i = 0; i < filename.length(); i++) {
                char c = filename.charAt(i);
                if (Character.isDigit(c)) {
                    tmpDigits += c;
                } else {
                    startCharExt = i + 1;
                    break;
                }
            }
            if (startCharExt == 0) {
                startCharExt = filename.length() - 1;
            }
        } catch (Exception ex) {
        } finally {
            if (filename != null) {
                filename = filename.substring(startCharExt);
            }
            startCharExt = 0;
        }
        // block count: the digits before '/', the field ends at the next whitespace
        boolean startSpaces = false;
        for (i = 0; i < filename.length(); i++) {
            char c = filename.charAt(i);
            if (!startSpaces) {
                if (c == '/') {
                    startSpaces = true;
                } else if (Character.isWhitespace(c) && tmpSize.length() > 0) {
                    startCharExt = i;
                    break;
                } else if (Character.isDigit(c)) {
                    tmpSize += c;
                }
            } else if (Character.isWhitespace(c)) {
                startCharExt = i;
                break;
            }
        }
        if (entry != null) {
            try {
                entry.setFilesize(Long.toString((long) blockSize * Integer.parseInt(tmpSize)));
            } catch (Exception ex) {
                return entry;
            }
        }
        filename = filename.substring(startCharExt);
        startCharExt = 0;
        for (i = 0; i < filename.length(); i++) {
            char c = filename.charAt(i);
            if (!Character.isWhitespace(c)) {
                tmpDate += c;
            } else if (tmpDate.length() > 0) {
                startCharExt = i;
                break;
            }
        }
        entry.setDate(tmpDate);
        filename = filename.substring(startCharExt);
        startCharExt = 0;
        try {
            for (i = 0; i < filename.length(); i++) {
                char c = filename.charAt(i);
                if (!Character.isWhitespace(c)) {
                    tmpTime += c;
                } else if (tmpTime.length() > 0) {
                    startCharExt = i;
                    break;
                }
            }
            entry.setTime(tmpTime);
        } catch (Exception ex) {
        } finally {
            filename = filename.substring(startCharExt);
            startCharExt = 0;
        }
        try {
            for (i = 0; i < filename.length(); i++) {
                char c = filename.charAt(i);
                if (!Character.isWhitespace(c)) {
                    tmpGroup += c;
                } else if (tmpGroup.length() > 0) {
                    startCharExt = i;
                    break;
                }
            }
            String tmp = tmpGroup.substring(1, tmpGroup.length() - 1);
            String tmpOwnerOut = tmp.substring(0, tmp.indexOf(""));
            String tmpGroupOut = tmp.substring(tmp.indexOf("") + 1);
            entry.setGroup(tmpOwnerOut);
            entry.setOwner(tmpGroupOut);
        } catch (Exception ex) {
        } finally {
            filename = filename.substring(startCharExt);
            startCharExt = 0;
        }
        try {
            for (i = 0; i < filename.length(); i++) {
                char c = filename.charAt(i);
                if (!Character.isWhitespace(c)) {
                    tmpPerm += c;
                } else if (tmpPerm.length() > 0) {
                    startCharExt = i;
                    break;
                }
            }
            entry.setPermission(tmpPerm);
        } catch (Exception ex) {
            return entry;
        } finally {
            filename = filename.substring(startCharExt);
        }
        return entry;
    }

    /**
     * Parses the given string and gets the date in it.
     *
     * @param sDate date that needs to be processed
     * @return returns a Date object for the string.
     */
    @Override
    public Date getFileDate(String sDate) throws ParseException {
        Date tempDate = null;
        SimpleDateFormat fmt = null;
        try {
            fmt = new SimpleDateFormat(patterns[5], Locale.US);
            tempDate = fmt.parse(sDate);
        } catch (ParseException ex) {
            fmt = new SimpleDateFormat(patterns[4], Locale.US);
            tempDate = fmt.parse(sDate);
        }
        return tempDate;
    }

    // decodes the string table
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\t';
        int offset = -1;
        int key = 97;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 122;
                        break;
                    case 1:
                        mask = 9;
                        break;
                    case 2:
                        mask = 56;
                        break;
                    case 3:
                        mask = 78;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 81;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\n';
            offset = -1;
            key = 58;
            lastBlock = true;
        }
        patterns = decoded;
    }
}
