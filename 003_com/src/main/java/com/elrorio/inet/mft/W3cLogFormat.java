package com.elrorio.inet.mft;

import com.elrorio.util.Buffer;
import com.elrorio.util.IOTools;
import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes and reads transfer records as lines of space-separated fields.
 */
public final class W3cLogFormat implements LogFormat{

    static {
        String[] _s = new String[5];
        software = decrypt(toChars(""));
        version = decrypt(toChars(""));
        datePattern = decrypt(toChars(""));
        _s[0] = decrypt(toChars(""));
        _s[1] = decrypt(toChars(""));
        _s[2] = decrypt(toChars(""));
        _s[3] = decrypt(toChars(""));
        _s[4] = decrypt(toChars(""));
        strings = _s;
    }

    private final SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
    public static final String software;
    public static final String version;
    public static final String SEPARATOR = " ";
    public static final char SPACE_CHAR = ' ';
    public static final String EMPTY = "";
    private static final String[] strings;
    public static final String datePattern;

    
    //====  LogFormat implementation ========================================
    public void writeHeader(OutputStream outputStream) throws IOException {
        StringBuffer sb = new StringBuffer();
        sb.append(strings[4]).append(software);
        sb.append(strings[3]);
        sb.append(strings[2]).append(new Date());
        sb.append(strings[3]);
        sb.append(strings[1]).append(version);
        sb.append(strings[3]);
        sb.append(strings[3]);
        outputStream.write(sb.toString().getBytes(strings[0]));
    }

    public String readHeader(InputStream in) throws IOException {
        // read first line
        Buffer b = new Buffer(100);
        IOTools.readSequence(in, b, LINE_DELIMITER, true);
        // read second line
        IOTools.readSequence(in, b, LINE_DELIMITER, true);
        // read third line
        IOTools.readSequence(in, b, LINE_DELIMITER, true);
        // read 4th line
        IOTools.readSequence(in, b, LINE_DELIMITER, true);

        return new String(b.toByteArray(), strings[0]);
    }

    public void write(TransferInfo info, OutputStream outputStream) throws IOException {
        outputStream.write(format(info).getBytes(strings[0]));
    }

    public String format(TransferInfo info) {
        StringBuffer sb = new StringBuffer();

        sb.append(dateFormat.format(info.getDate()));
        sb.append(SPACE_CHAR);
        sb.append(sanitize(info.getPath()));
        sb.append(SPACE_CHAR);
        sb.append(info.hasMode() ? Integer.toString(info.getMode()) : EMPTY);
        sb.append(SPACE_CHAR);
        sb.append(sanitize(info.getLabel()));
        sb.append(SPACE_CHAR);
        sb.append(info.isFlagged() ? Integer.toString(info.getFlags()) : EMPTY);
        sb.append(SPACE_CHAR);
        sb.append(sanitize(info.getOwner()));
        sb.append(SPACE_CHAR);
        sb.append(sanitize(info.getHost()));
        sb.append(SPACE_CHAR);
        sb.append(sanitize(info.getFolder()));
        sb.append(SPACE_CHAR);
        sb.append(sanitize(info.getAlias()));
        sb.append(SPACE_CHAR);
        sb.append(sanitize(info.getDescription()));
        sb.append(SPACE_CHAR);
        sb.append(info.hasSizeLimit() ? Long.toString(info.getSizeLimit()) : EMPTY);
        sb.append(SPACE_CHAR);
        sb.append(info.hasTimeout() ? Long.toString(info.getTimeout()) : EMPTY);

        sb.append(strings[3]);

        return sb.toString();
    }

    public TransferInfo read(InputStream inputStream) throws IOException {
        Buffer b = new Buffer(100);
        if (IOTools.readSequence(inputStream, b, LINE_DELIMITER, false) == -1)
            return null;

        return parse2(new String(b.toByteArray(), strings[0]));
    }

    public TransferInfo parse2(String s) throws LogParseException {
        String[] sa = StringTools.splitQuoted(s, SEPARATOR, '"', '"', false);

        TransferInfo info = new TransferInfo();

        try {
            DateFormat dateFormat = new SimpleDateFormat(datePattern);
            info.setDate(dateFormat.parse(sa[0] + " " + sa[1]));

            if (!isEmpty(sa[2])) info.setPath(sa[2]);
            if (!isEmpty(sa[3])) info.setMode(Integer.parseInt(sa[3]));
            if (!isEmpty(sa[4])) info.setLabel(sa[4]);
            if (!isEmpty(sa[5])) info.setFlags(Integer.parseInt(sa[5]));
            if (!isEmpty(sa[6])) info.setOwner(sa[6]);
            if (!isEmpty(sa[7])) info.setHost(sa[7]);
            if (!isEmpty(sa[8])) info.setFolder(sa[8]);
            if (!isEmpty(sa[9])) info.setAlias(sa[9]);
            if (!isEmpty(sa[10])) info.setDescription(sa[10]);
            if (!isEmpty(sa[11])) info.setSizeLimit(Long.parseLong(sa[11]));
            if (!isEmpty(sa[12])) info.setTimeout(Long.parseLong(sa[12]));
        }
        catch (Exception e) {
            throw new LogParseException(e);
        }

        return info;
    }

    private String sanitize(String orig) {
        String s;
        if ((orig == null) || (orig.length() == 0))
            s = EMPTY;
        else {
            s = orig.replaceAll(EMPTY, EMPTY);
            s = s.replaceAll(strings[3], SEPARATOR);
            s = s.replaceAll("\r", SEPARATOR);
            s = s.replaceAll("\n", SEPARATOR);
            if (s.indexOf(SPACE_CHAR) != -1)
                s = EMPTY + s + EMPTY;
        }
        return s;
    }

    private boolean isEmpty(final String value) {
        return value.equals(EMPTY);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x2a;
        return chars;
    }

    private static String decrypt(char[] chars) {
        for (int n = chars.length, i = 0; i < n; i++)
            switch (i % 5) {
                case 0 :
                    chars[i] ^= 56;
                    break;
                case 1 :
                    chars[i] ^= 121;
                    break;
                case 2 :
                    chars[i] ^= 118;
                    break;
                case 3 :
                    chars[i] ^= 33;
                    break;
                default :
                    chars[i] ^= 42;
                    break;
            }
        return new String(chars).intern();
    }
}
