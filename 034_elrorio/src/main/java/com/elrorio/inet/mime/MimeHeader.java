package com.elrorio.inet.mime;

import com.elrorio.util.ByteBuffer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

/**
 * Represents a MIME header.
 */
public class MimeHeader implements MimeElement, Serializable {

    // Class fields ----------------------------------------------------------

    /** Name of header element. */
    protected String name;
    /** Value of header element. */
    protected String value;

    // Constants -------------------------------------------------------------

    private static final char[] delimiters = new char[]{};
    
    private static final String[] literals = {
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars(""))
    };

    // Class methods ---------------------------------------------------------

    /**
     * Creates an empty MimeHeader.
     */
    public MimeHeader() {
        name = "";
        value = "";
    }

    /**
     * Creates a MimeHeader from a specified string.
     *
     * @param header String to convert to a MimeHeader.
     * @throws MimeException If a parse error occurs.
     */
    public MimeHeader(String header) throws MimeException {
        this();
        parseBytes(header.getBytes());
    }

    /**
     * Creates a MimeHeader from the specified bytes.
     *
     * @param bytes Bytes to convert into MimeHeader.
     * @throws MimeException If a parse error occurs.
     */
    public MimeHeader(byte[] bytes) throws MimeException {
        this();
        parseBytes(bytes);
    }

    /**
     * Creates a MimeHeader with the specified name and value.
     *
     * @param name  Name of header.
     * @param value Value of header.
     * @throws MimeException If a parse error occurs.
     */
    public MimeHeader(String name, String value) throws MimeException {
        this(name, value, literals[4]);
    }

    /**
     * Creates a MimeHeader with the specified name and value.
     *
     * @param name    Name of header.
     * @param value   Value of header.
     * @param charset character set.
     * @throws MimeException If a parse error occurs.
     */
    public MimeHeader(String name, String value, String charset) throws MimeException {
        this.name = name;
        this.value = value;
        try {
            this.value = encodeValue(value, charset);
            if (!value.startsWith("") && hasDelimiter()) {
                this.value = "" + this.value + "";
            }
        } catch (UnsupportedEncodingException e) {
            throw new MimeException(literals[0] + charset);
        }
    }

    private String encodeValue(String value, String charset) throws UnsupportedEncodingException {
        return EncodedWords.encode(value, charset, 0);
    }

    /**
     * Parses a MimeHeader.
     *
     * @param bytes Bytes to parse.
     */
    protected void parseBytes(byte[] bytes) throws MimeException {
        parseBuffer(new ByteBuffer(bytes));
    }

    /**
     * Parses a MimeHeader from the specified ByteBuffer.
     *
     * @param byteBuffer ByteBuffer holding serialized header.
     */
    protected void parseBuffer(ByteBuffer byteBuffer) throws MimeException {
        String tempString;
        String name, value;

        try {
            tempString = byteBuffer.toString(literals[1]).trim();
            int equals = tempString.indexOf('=');
            if (equals == -1) {
                name = tempString;
                value = null;
            } else {
                name = tempString.substring(0, equals);
                value = tempString.substring(equals + 1);
            }
            this.name = name;
            this.value = value;
            if (this.name != null) {
                this.name = name.trim();
            }
            if (this.value != null) {
                this.value = value.trim();
            }
        } catch (UnsupportedEncodingException e) {
            throw new MimeException(literals[3], e);
        } catch (StringIndexOutOfBoundsException e) {
            throw new MimeException(literals[2] + byteBuffer.toString(), e);
        }
    }

    // Header elements -------------------------------------------------------

    /**
     * Gets the name of the header element.
     *
     * @return Name of header element.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the header element.
     *
     * @param name Name of header element.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Retrieves the value of this header with double quotes removed.
     *
     * @return the value without double quotes
     * @throws MimeException if the value cannot be decoded
     */
    public String getQuotedValue() throws MimeException {
        return MimeBodyPart.removeChar(getValue(), '"');
    }

    /**
     * Gets the value of the header element.
     *
     * @return Value of header element.
     */
    public String getValue() throws MimeException {
        if (value.indexOf(literals[5]) != -1) {
            try {
                return EncodedWords.decode(value);
            } catch (UnsupportedEncodingException e) {
                throw new MimeException(e.getMessage(), e);
            }
        }
        return value;
    }

    /**
     * Sets the value of the header element.
     *
     * @param value Value of header element.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Converts the MimeHeader into a String.
     *
     * @return MimeHeader as a String.
     */
    @Override
    public String toString() {
        if (value != null) {
            return name + "" + value;
        }
        return name;
    }

    // Helpers ---------------------------------------------------------------

    private boolean hasDelimiter() {
        char[] characters = value.toCharArray();
        boolean result = false;
        for (int i = 0; i < characters.length; i++) {
            char character = characters[i];
            for (int j = 0; j < delimiters.length; j++) {
                if (character == delimiters[j]) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    private static char[] toKeyedChars(String string) {
        char[] chars = string.toCharArray();
        if (string.length() < 2) {
            chars[0] ^= 0x36;
        }
        return chars;
    }

    private static String decodeLiteral(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
