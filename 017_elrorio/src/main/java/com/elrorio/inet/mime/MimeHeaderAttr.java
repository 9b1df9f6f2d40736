package com.elrorio.inet.mime;

import com.elrorio.util.ByteBuffer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * The name and value of a MIME header attribute.
 */
public class MimeHeaderAttr implements Serializable, MimeConstants {

    private static final byte[] equalsByte = {(byte) '='};

    private static final char[] emptyChars = {};

    protected String name = "";
    protected String value = "";


    public MimeHeaderAttr() {
    }

    public MimeHeaderAttr(String s) throws MimeException {
        this();
        parse(s.getBytes());
    }

    public MimeHeaderAttr(byte[] b) throws MimeException {
        this();
        parse(b);
    }

    public MimeHeaderAttr(String name, String value) throws MimeException {
        this(name, value, xorDecode(""));
    }

    public MimeHeaderAttr(String name, String value, String charset) throws MimeException {
        this.name = name;
        this.value = value;
        try {
            this.value = encodeValue(value, charset);
            if (!value.startsWith(""))
                if (containsSpecialChar())
                    this.value = new StringBuffer().append("").append(this.value).append("").toString();
        } catch (UnsupportedEncodingException e) {
            throw new MimeException(xorDecode("") + charset);
        }
    }

    /**
     * Encodes the given value as RFC 2047 encoded words in the given charset.
     *
     * @return the encoded value.
     */
    private String encodeValue(String value, String charset) throws UnsupportedEncodingException {
        return RFC2047Encoder.encode(value, charset, 0);
    }

    protected void parse(byte[] b) throws MimeException {
        parse(new ByteBuffer(b));
    }

    protected void parse(ByteBuffer b) throws MimeException {
        try {
            String header = b.toString(xorDecode("")).trim();
            int spaceIndex = header.indexOf('=');
            String newName, newValue = null;
            if (spaceIndex == -1) {
                newName = header;
            } else {
                newName = header.substring(0, spaceIndex);
                newValue = header.substring(spaceIndex + 1);
            }
            this.name = newName;
            this.value = newValue;
        } catch (UnsupportedEncodingException e) {
            throw new MimeException(xorDecode(""), e);
        } catch (StringIndexOutOfBoundsException e) {
            throw new MimeException(xorDecode("") + b.toString(), e);
        }
    }

    /**
     * Returns the name of this <code>MimeHeaderAttr</code>.
     *
     * @return The name of this <code>MimeHeaderAttr</code>.
     */
    public String getName() {
        return this.name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public String getValue() throws MimeException {
        return MimeMessage.removeChar(getValueString(), '\"');
    }

    /**
     * Returns the value of this <code>MimeHeaderAttr</code>, decoding it
     * when it contains RFC 2047 encoded words.
     *
     * @return The value of this <code>MimeHeaderAttr</code>.
     */
    public String getValueString() throws MimeException {
        String result = this.value;
        if (this.value.indexOf(xorDecode("")) != -1) {
            try {
                result = RFC2047Encoder.decode(this.value);
            } catch (UnsupportedEncodingException e) {
                throw new MimeException(e.getMessage(), e);
            }
        }
        return result;
    }

    public void setValue(java.lang.String value) {
        this.value = value;
    }


    /**
     * Returns a String representation of this MimeHeaderAttr.
     *
     * @return A string representation of this MimeHeaderAttr.
     */
    public String toString() {
        String text = this.value;
        if (value != null) {
            text = new StringBuffer().append(name).append("").append(this.value).toString();
        }
        return text;
    }

    /**
     * Returns whether the value contains any of the characters in emptyChars.
     */
    private boolean containsSpecialChar() {
        char[] valueChars = value.toCharArray();
        boolean specialCharFound = false;
        for (int i = 0; !specialCharFound && i < valueChars.length; i++) {
            char aChar = valueChars[i];
            for (int j = 0; !specialCharFound && j < emptyChars.length; j++)
                specialCharFound = aChar == emptyChars[j];
        }
        return specialCharFound;
    }


    /**
     * Decodes an obfuscated string literal.
     */
    private static String xorDecode(String s) {
        char[] chars = s.toCharArray();
        char fullkey[] = new char[]{'m', ' ', (char) 31, '\\', (char) 8};
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ fullkey[i % fullkey.length]);
        }
        return new String(chars);
    }
}
