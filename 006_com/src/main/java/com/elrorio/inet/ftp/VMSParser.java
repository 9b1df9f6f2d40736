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
    private static final String[] tokens;

    static {
        // The tokens are stored in two packed blocks of length-prefixed chunks
        String[] decoded = new String[7];
        int count = unpack("", '\t', 79, decoded, 0);
        unpack("", '\u0010', 32, decoded, count);
        tokens = decoded;
    }

    public VMSParser() {
    }

    private static int unpack(String packed, int firstLength, int seed, String[] out, int count) {
        int start = 0;
        int length = firstLength;
        while (true) {
            out[count++] = decode(packed.substring(start, start + length), seed);
            start += length;
            if (start >= packed.length()) {
                break;
            }
            length = packed.charAt(start);
            start++;
        }
        return count;
    }

    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int k = 0;
        do {
            int mask;
            switch (k % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 8;
                    break;
                case 3:
                    mask = 88;
                    break;
                case 4:
                    mask = 104;
                    break;
                case 5:
                    mask = 82;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (seed ^ mask));
            k++;
        } while (k < chars.length);
        return new String(chars).intern();
    }

    @Override
    public Enumeration parse(BufferedReader bufferedreader) throws IOException {
        Vector vector = new Vector();
        String s = "";
        while ((s = bufferedreader.readLine()) != null) {
            if (s.equals("") || s.startsWith(tokens[0]) || s.startsWith(tokens[6]) || s.endsWith("")) {
                continue;
            }
            FtpFile ftpfile;
            if (s.endsWith("") || s.endsWith("")) {
                ftpfile = parseLine(s);
            } else {
                StringBuffer stringbuffer = new StringBuffer(s);
                String next = null;
                while ((next = bufferedreader.readLine()) != null) {
                    stringbuffer.append(next);
                    if (next.endsWith("")) {
                        break;
                    }
                }
                ftpfile = parseLine(stringbuffer.toString());
            }
            if (ftpfile != null) {
                vector.addElement(ftpfile);
            }
        }
        return vector.elements();

    }

    private FtpFile parseLine(String s) {
        String rest = null;
        String version = "";
        String size = "";
        String date = "";
        String time = "";
        String permission = "";
        boolean directory = false;
        int i = 0;
        int nameEnd = s.indexOf("");
        if (nameEnd == -1) {
            return null;
        }
        FtpFile ftpfile = null;
        String name = null;
        try {
            name = s.substring(0, nameEnd);
            String trimmed = name.trim();
            if (trimmed.endsWith(tokens[2])) {
                directory = true;
                name = name.substring(0, name.indexOf(tokens[4]));
            }
            ftpfile = new FtpFile(name, s, this);
            ftpfile.setDirectory(directory);
        } catch (Exception exception) {
        }
        // Skip the version digits and the character after them
        try {
            rest = s.substring(nameEnd + 1);
            int k = 0;
            for (k = 0; k < rest.length(); k++) {
                char c = rest.charAt(k);
                if (Character.isDigit(c)) {
                    version += c;
                } else {
                    i = k + 1;
                    break;
                }
            }
            if (k == rest.length()) {
                i = rest.length() - 1;
            }
        } catch (Exception exception1) {
        } finally {
            if (rest != null) {
                rest = rest.substring(i);
            }
            i = 0;
        }
        // The size in blocks is taken from the digits before the '/'
        boolean afterSlash = false;
        for (int k = 0; k < rest.length(); k++) {
            char c = rest.charAt(k);
            if (afterSlash) {
                if (Character.isWhitespace(c)) {
                    i = k;
                    break;
                }
                continue;
            }
            if (c == '/') {
                afterSlash = true;
                continue;
            }
            if (Character.isWhitespace(c) && size.length() > 0) {
                i = k;
                break;
            }
            if (Character.isWhitespace(c)) {
                continue;
            }
            if (Character.isDigit(c)) {
                size += c;
            }
        }
        if (ftpfile != null) {
            try {
                ftpfile.setFilesize(Long.toString((long) blockSize * Integer.parseInt(size)));
            } catch (Exception exception2) {
                return ftpfile;
            }
        }
        rest = rest.substring(i);
        i = 0;
        for (int k = 0; k < rest.length(); k++) {
            char c = rest.charAt(k);
            if (Character.isWhitespace(c)) {
                if (date.length() > 0) {
                    i = k;
                    break;
                }
            } else {
                date += c;
            }
        }
        ftpfile.setDate(date);
        rest = rest.substring(i);
        i = 0;
        try {
            for (int k = 0; k < rest.length(); k++) {
                char c = rest.charAt(k);
                if (Character.isWhitespace(c)) {
                    if (time.length() > 0) {
                        i = k;
                        break;
                    }
                } else {
                    time += c;
                }
            }
            ftpfile.setTime(time);
        } catch (Exception exception3) {
        } finally {
            rest = rest.substring(i);
            i = 0;
        }
        try {
            String ownerField = "";
            for (int k = 0; k < rest.length(); k++) {
                char c = rest.charAt(k);
                if (Character.isWhitespace(c)) {
                    if (ownerField.length() > 0) {
                        i = k;
                        break;
                    }
                } else {
                    ownerField += c;
                }
            }
            String ownerInner = ownerField.substring(1, ownerField.length() - 1);
            String group = ownerInner.substring(0, ownerInner.indexOf(""));
            String owner = ownerInner.substring(ownerInner.indexOf("") + 1);
            ftpfile.setGroup(group);
            ftpfile.setOwner(owner);
        } catch (Exception exception4) {
        } finally {
            rest = rest.substring(i);
            i = 0;
        }
        try {
            for (int k = 0; k < rest.length(); k++) {
                char c = rest.charAt(k);
                if (Character.isWhitespace(c)) {
                    if (permission.length() > 0) {
                        i = k;
                        break;
                    }
                } else {
                    permission += c;
                }
            }
            ftpfile.setPermission(permission);
        } catch (Exception exception5) {
        } finally {
            rest = rest.substring(i);
        }
        return ftpfile;
    }

    public Date getDateTime(FtpFile ftpfile, TimeZone timezone, Locale locale) throws ParseException {
        SimpleDateFormat simpledateformat;

        Date date = null;
        String pattern = tokens[5];
        String fileDate = ftpfile.getDate();
        String fileTime = ftpfile.getTime();
        if (fileDate == null || fileTime == null) {
            return date;
        }

        if (locale != null) {
            simpledateformat = new SimpleDateFormat(pattern, locale);
        } else {
            simpledateformat = new SimpleDateFormat(pattern, Locale.US);
        }

        if (timezone != null) {
            simpledateformat.setTimeZone(timezone);
        }

        date = simpledateformat.parse(ftpfile.getDate() + " " + ftpfile.getTime());
        return date;
    }

    @Override
    public Date getDateTime(FtpFile ftpfile) throws ParseException {
        return getDateTime(ftpfile, null, null);
    }

    @Override
    public Date getFileDate(String s) throws ParseException {
        SimpleDateFormat simpledateformat = null;
        Date date;
        try {
            simpledateformat = new SimpleDateFormat(tokens[1], Locale.US);
            date = simpledateformat.parse(s);
        } catch (ParseException parseexception) {
            simpledateformat = new SimpleDateFormat(tokens[3], Locale.US);
            date = simpledateformat.parse(s);
        }

        return date;
    }
}
