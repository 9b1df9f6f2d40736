package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.ByteBuffer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class ParsedMimeHeader extends MimeHeader {

    private static final String[] dateFormats = new String[]{xorToString(stringToChars("")), xorToString(stringToChars(""))};
    private String name;
    private String value;
    private String type;
    private boolean flagged;
    private String encoding;
    private Date date;
    private String location;

    public String getName2() {
        return name;
    }

    public String getValue2() {
        return value;
    }

    public String getType() {
        return type;
    }

    public String getLocation() {
        return location;
    }

    public Date getDate() {
        return date;
    }

    public String getEncoding() {
        return encoding;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public ParsedMimeHeader() throws MimeException {
        super("", "", labels[0]);
        setFolding(false);
    }

    protected void parse(byte[] content) throws MimeException {
        parse(new ByteBuffer(content));
    }

    protected void parse(ByteBuffer buffer) throws MimeException {
        boolean debug = HttpRequestMessage.debug;
        super.parse(new ByteBuffer(unfold(buffer.toString()).getBytes()));
        StringTokenizer tokenizer = new StringTokenizer(getValue(), "");
        boolean first = true;
        while(tokenizer.hasMoreTokens()) {
            parseToken(tokenizer.nextToken(), first);
            first = false;
            if (debug) {
                break;
            }
        }

    }

    private void parseToken(String token, boolean first) {
        boolean debug = HttpRequestMessage.debug;
        StringTokenizer tokenizer = new StringTokenizer(token, "");
        if (tokenizer.countTokens() == 2) {
            String fieldName = tokenizer.nextToken().trim();
            String fieldValue = tokenizer.nextToken().trim();
            if (first) {
                name = fieldName;
                value = fieldValue;
                if (debug) {
                    assignField(fieldName, fieldValue);
                }
            } else {
                assignField(fieldName, fieldValue);
            }

            if (!debug) {
                return;
            }
        }

        if (tokenizer.countTokens() == 1) {
            String single = tokenizer.nextToken().trim();

            label80: {
                if (first) {
                    name = single;
                    value = "";
                    if (!debug) {
                        break label80;
                    }
                }

                if (single.equalsIgnoreCase(labels[1])) {
                    flagged = true;
                }
            }

            if (!debug) {
                return;
            }
        }

        String fieldName = tokenizer.nextToken();
        String fieldValue;
        try {
            fieldValue = token.substring(token.indexOf("") + 1);
            if (first) {
                name = fieldName;
                value = fieldValue;
                if (!debug) {
                    return;
                }
            }

            assignField(fieldName, fieldValue);
        } catch (IndexOutOfBoundsException e) {
        }

    }

    private void assignField(String name, String value) {
        boolean debug = HttpRequestMessage.debug;
        if (name.equalsIgnoreCase(labels[3])) {
            type = value;
            if (!debug) {
                return;
            }
        }

        if (name.equalsIgnoreCase(labels[2])) {
            encoding = value;
            if (!debug) {
                return;
            }
        }

        if (name.equalsIgnoreCase(labels[4])) {
            location = value;
            if (!debug) {
                return;
            }
        }

        if (name.equalsIgnoreCase(labels[5])) {
            parseDate(value);
        }

    }

    private void parseDate(String value) {
        for(int i = 0; i < dateFormats.length; ++i) {
            SimpleDateFormat format = new SimpleDateFormat(dateFormats[i]);
            format.setTimeZone(TimeZone.getTimeZone(labels[6]));
            try {
                date = format.parse(value);
                return;
            } catch (ParseException e) {
                if (HttpRequestMessage.debug) {
                    return;
                }
            }
        }

    }

    private static char[] stringToChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 44;
        }
        return chars;
    }

    private static String xorToString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            char c = chars[i];
            byte key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 124;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 44;
            }
            chars[i] = (char)(c ^ key);
        }
        return (new String(chars)).intern();
    }

    private static final String[] labels = new String[]{xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars("")), xorToString(stringToChars(""))};
}
