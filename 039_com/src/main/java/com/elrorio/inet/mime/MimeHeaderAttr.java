package com.elrorio.inet.mime;

import com.elrorio.util.ByteArray;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class MimeHeaderAttr implements Serializable {

    private static final char[] specialChars = new char[]{};
    private static final String[] strings;

    // Decodes the string table: two encoded blocks, each entry preceded by its length character.
    static {
        String[] decoded = new String[4];
        int count = 0;
        String[] blocks = {"", ""};
        char[] firstLengths = {'\b', '"'};
        int[] blockKeys = {4, 82};
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            char length = firstLengths[block];
            int pos = -1;
            while (true) {
                pos++;
                decoded[count++] = decode(data.substring(pos, pos + length), blockKeys[block]);
                pos += length;
                if (pos >= data.length()) {
                    break;
                }
                length = data.charAt(pos);
            }
        }
        strings = decoded;
    }

    private static String decode(String segment, int key) {
        int[] masks = {115, 117, 71, 33, 33, 81, 50};
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            chars[i] ^= key ^ masks[i % 7];
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    protected String name;
    protected String value;

    public MimeHeaderAttr() {
        name = "";
        value = "";
    }

    public MimeHeaderAttr(String aHdrAtr) throws MimeException {
        this();
        parse(aHdrAtr.getBytes(StandardCharsets.US_ASCII));
    }

    public MimeHeaderAttr(byte aData[]) throws MimeException {
        this();
        parse(aData);
    }

    public MimeHeaderAttr(String aName, String aValue) throws MimeException {
        this(aName, aValue, strings[0]);
    }

    public MimeHeaderAttr(String aName, String aValue, String charset) throws MimeException {
        name = aName;
        value = aValue;
        try {
            value = encodeValue(aValue, charset);
            if (!aValue.startsWith("")) {
                if (needsEncoding()) {
                    value = "" + value + "";
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new MimeException(strings[3] + charset);
        }
    }

    private String encodeValue(String aValue, String charset) throws UnsupportedEncodingException {
        return RFC2047Encoder.encode(aValue, charset, 0);
    }

    protected void parse(byte[] aData) throws MimeException {
        parse(new ByteArray(aData));
    }

    protected void parse(ByteArray aTmpBuf) throws MimeException {
        try {
            String prop = aTmpBuf.getString(StandardCharsets.US_ASCII).trim();
            int pos = prop.indexOf('=');
            String theName = null;
            String theValue = null;
            if (pos == -1) {
                theName = prop;
            } else {
                theName = prop.substring(0, pos);
                theValue = prop.substring(pos + 1);
            }
            name = theName;
            value = theValue;
            if (name != null) {
                name = name.trim();
            }
            if (value != null) {
                value = value.trim();
            }
        } catch (java.lang.StringIndexOutOfBoundsException e) {
            throw new MimeException(strings[2] + aTmpBuf.toString(), e);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }

    public String getValue() throws MimeException {
        return MimeMessage.removeChar(getValueString(), '\"');
    }

    public String getValueString() {
        if (value.indexOf(strings[1]) != -1) {
            return RFC2047Encoder.getDecodedValue(value);
        } else {
            return value;
        }
    }

    public void setValue(String aValue) {
        value = aValue;
    }

    @Override
    public String toString() {
        if (value != null) {
            return name + "" + value;
        } else {
            return name;
        }
    }

    private boolean needsEncoding() {
        boolean result = false;
        for (char c : value.toCharArray()) {
            for (char specialChar : specialChars) {
                if (c == specialChar)
                    return true;
            }
        }
        return result;
    }
}
