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

/**
 * FtpFileParser for VMS FTP listings.
 *
 * Each entry holds the file name, the size in blocks, the date, the time,
 * the group and owner, and the permissions. The file size is the number of
 * blocks given before the '/' multiplied by the block size.
 */


public class VMSParser implements FtpFileParser {

    private static final int BLOCK_SIZE = 512;

    @Override
    public Enumeration parse(BufferedReader listing) throws IOException {
        Vector v = new Vector();
        String s;
        FtpFile f;
        String lineBuffer;

        try {
            while ((s = listing.readLine()) != null) {
                if (s.equals("")) {
                    continue;    // skip blank lines
                }

                if (s.startsWith(TEXTS[0]) || s.startsWith(TEXTS[1])) {
                    continue;
                }

                if (s.endsWith("")) {
                    continue;
                }

                if ((s.endsWith("")) || (s.endsWith(""))) {
                    f = parseEntry(s);
                } else {
                    // the entry continues on the following lines
                    lineBuffer = new StringBuffer(s).toString();
                    while ((s = listing.readLine()) != null) {
                        lineBuffer += s;

                        if (s.endsWith("")) {
                            break;
                        }
                    }
                    f = parseEntry(lineBuffer);
                }

                if (f != null) {
                    v.addElement(f);
                }
            }
        } catch (IOException e) {
            throw e;
        }
        return v.elements();
    }

    public Date getDateTime(FtpFile file, TimeZone timeZone, Locale locale) throws ParseException {
        SimpleDateFormat df;

        String format = TEXTS[6];

        try {
            String dateStamp = file.getDate();
            String timeStamp = file.getTime();

            if (dateStamp == null || timeStamp == null) {
                return null;
            }

            if (locale != null) {
                df = new SimpleDateFormat(format, locale);
            } else {
                df = new SimpleDateFormat(format, Locale.US);
            }

            if (timeZone != null) {
                df.setTimeZone(timeZone);
            }

            StringBuffer sb = new StringBuffer();
            sb.append(file.getDate()).append(" ").append(file.getTime());

            return (df.parse(sb.toString()));

        } catch (ParseException pe) {
            throw (pe);
        }
    }

    @Override
    public Date getDateTime(FtpFile file) throws ParseException {
        return (getDateTime(file, null, null));
    }

    private FtpFile parseEntry(String entry) {

        FtpFile f = null;
        String szFileName = "";
        String szSize = null;
        String szBlocks = "";
        String szDate = "";
        String szTime = "";
        String szGroup = "";
        String szOwner = "";
        String szPermission = "";
        int lastIndex = 0;
        boolean isDirectory = false;
        int index = entry.indexOf("");

        if (index == -1) {
            return null;
        }
        try {
            String s = entry.substring(0, index);
            if (s.trim().endsWith(TEXTS[5])) {
                isDirectory = true;
                s = s.substring(0, s.indexOf(TEXTS[2]));
            }

            f = new FtpFile(s, entry, this);
            f.setDirectory(isDirectory);

        } catch (Exception e) {
            // we didn't parse anything correctly.
        }

        // skip the leading digits up to and including the first other character
        try {
            szSize = entry.substring(index + 1);
            lastIndex = 0;

            for (int i = 0; i < szSize.length(); i++) {
                char c = szSize.charAt(i);

                if (Character.isDigit(c)) {
                    szFileName += c;
                } else {
                    lastIndex = i + 1;
                    break;
                }
            }
            if (lastIndex == 0) {
                lastIndex = szSize.length() - 1;
            }

        } catch (Exception e) {

        } finally {
            if (szSize != null) {
                szSize = szSize.substring(lastIndex);
            }
            lastIndex = 0;
        }

        // size section: the block count before the '/'
        boolean reachedDiv = false;
        for (int i = 0; i < szSize.length(); i++) {
            char c = szSize.charAt(i);

            if (reachedDiv) {
                if (Character.isWhitespace(c)) {
                    lastIndex = i;
                    break;
                }
            } else if (c == '/') {
                reachedDiv = true;
            } else {
                if (Character.isWhitespace(c) && szBlocks.length() > 0) {
                    lastIndex = i;
                    break;
                }
                if (Character.isDigit(c)) {
                    szBlocks += c;
                }
            }
        }

        if (f != null) {
            try {
                long size = Integer.parseInt(szBlocks);
                size = size * BLOCK_SIZE;
                f.setFilesize(Long.toString(size));
            } catch (Exception e) {
                return f;
            }
        }
        szSize = szSize.substring(lastIndex);
        lastIndex = 0;

        // date section
        for (int i = 0; i < szSize.length(); i++) {
            char c = szSize.charAt(i);
            if (Character.isWhitespace(c)) {
                if (szDate.length() > 0) {
                    lastIndex = i;
                    break;
                }
                continue;
            }
            szDate += c;
        }

        f.setDate(szDate);
        szSize = szSize.substring(lastIndex);
        lastIndex = 0;

        // time section
        try {
            for (int i = 0; i < szSize.length(); i++) {
                char c = szSize.charAt(i);
                if (Character.isWhitespace(c)) {
                    if (szTime.length() > 0) {
                        lastIndex = i;
                        break;
                    }
                    continue;
                }
                szTime += c;
            }
            f.setTime(szTime);
        } catch (Exception e) {
        } finally {
            szSize = szSize.substring(lastIndex);
        }
        lastIndex = 0;

        // group and owner section
        String szBuffer = "";
        try {
            for (int i = 0; i < szSize.length(); i++) {
                char c = szSize.charAt(i);
                if (Character.isWhitespace(c)) {
                    if (szBuffer.length() > 0) {
                        lastIndex = i;
                        break;
                    }
                    continue;
                }
                szBuffer += c;
            }
            szBuffer = szBuffer.substring(1, szBuffer.length() - 1);
            szGroup = szBuffer.substring(0, szBuffer.indexOf(""));
            szOwner = szBuffer.substring(szBuffer.indexOf("") + 1);

            if (f != null) {
                f.setGroup(szGroup);
                f.setOwner(szOwner);
            }
        } catch (Exception e) {
        } finally {
            szSize = szSize.substring(lastIndex);
        }
        lastIndex = 0;

        // permission section
        try {
            for (int i = 0; i < szSize.length(); i++) {
                char c = szSize.charAt(i);
                if (Character.isWhitespace(c)) {
                    if (szPermission.length() > 0) {
                        lastIndex = i;
                        break;
                    }
                    continue;
                }
                szPermission += c;
            }
            if (f != null) {
                f.setPermission(szPermission);
            }
        } catch (Exception e) {
        } finally {
            szSize = szSize.substring(lastIndex);
        }
        return (f);
    }

    @Override
    public java.util.Date getFileDate(String dateString)
            throws ParseException {
        java.util.Date date = null;

        SimpleDateFormat df1 = new SimpleDateFormat(
                TEXTS[4], Locale.US);

        try {
            date = df1.parse(dateString);

        } catch (ParseException pe) {
            SimpleDateFormat df2 = new SimpleDateFormat(
                    TEXTS[3], Locale.US);
            date = df2.parse(dateString);
        }
        return date;
    }

    // Decodes one chunk of the encoded texts.
    private static String decodeText(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 75;
                    break;
                case 4:
                    mask = 13;
                    break;
                case 5:
                    mask = 55;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    // The texts are stored encoded in two blocks of length-prefixed chunks.
    static {
        String[] texts = new String[7];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\t';
        int pos = -1;
        int key = 37;
        boolean lastBlock = false;
        while (true) {
            pos++;
            texts[count++] = decodeText(encoded.substring(pos, pos + chunkLength), key);
            if ((pos += chunkLength) < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = '\u0004';
            pos = -1;
            key = 79;
            lastBlock = true;
        }
        TEXTS = texts;
    }

    private static final String[] TEXTS;

}
