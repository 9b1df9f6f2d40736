package com.elrorio.inet;

import com.elrorio.ByteArrayBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * This class encapsulates a single name value pair
 *
 */
public class NameValuePair implements Serializable {
	private static final char[] quoteChars;
    protected String name;
    protected String value;
    private static final String[] messages;
    
    // decodes the string table in two passes with different keys
    static {
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = 2;
        int offset = -1;
        outer:
        while (true) {
            int key = 124;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                String text = decodeString(key, toCharArrayPadded(chunk));
                switch (phase) {
                case 0:
                    decoded[count++] = text;
                    if ((offset += chunkLength) < length) {
                        chunkLength = encoded.charAt(offset);
                        break;
                    }
                    messages = decoded;
                    quoteChars = new char[] {};
                    break outer;
                default:
                    decoded[count++] = text;
                    if ((offset += chunkLength) < length) {
                        chunkLength = encoded.charAt(offset);
                        continue outer;
                    }
                    encoded = "";
                    length = encoded.length();
                    chunkLength = 34;
                    offset = -1;
                    break;
                }
                key = 72;
                offset++;
                chunk = encoded.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }
    }

    /**
     * Constructs a <code>NameValuePair</code> object.
     */
    public NameValuePair() {
        name = "";
        value = "";
    }

    /**
     * Constructs a <code>NameValuePair</code> object.
     *
     * @param data a name value pair to be parsed
     * @throws InetIoException for errors
     */
    public NameValuePair(String data) throws InetIoException {
        this();
        parse(data.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Constructs a <code>NameValuePair</code> object.
     *
     * @param data a name value pair to be parsed
     * @throws InetIoException for errors
     */
    public NameValuePair(byte data[]) throws InetIoException {
        this();
        parse(data);
    }

    /**
     * Constructs a <code>NameValuePair</code> object.
     *
     * @param theName name of the pair
     * @param theValue value of the pair
     * @throws InetIoException for errors
     */
    public NameValuePair(String theName, String theValue) throws InetIoException {
        this(theName, theValue, messages[3]);
    }

    /**
     * Constructs a <code>NameValuePair</code> object.
     *
     * @param theName name of the pair
     * @param theValue value of the pair
     * @param charset character set encoding for the value string
     * @throws InetIoException for errors
     */
    public NameValuePair(String theName, String theValue, String charset) throws InetIoException {
        name = theName;
        value = theValue;
        try {
            value = encodeValue(theValue, charset);
            if (!theValue.startsWith("")
                    && needsQuoting()) {
                value = "" + value + "";
            }
        } catch (UnsupportedEncodingException e) {
            throw new InetIoException(messages[1] + charset);
        }
    }

    /**
     * Encodes the value of the Name-Value pair
     *
     * @param theValue string to be encoded
     * @param charset character set encoding for the value string
     * @return the encoded string
     * @throws UnsupportedEncodingException for unknown character-set
     */
    private String encodeValue(String theValue, String charset)
            throws UnsupportedEncodingException {
        return MimeHeaderDecoder.wrapLines(theValue, charset, 0);
    }

    /**
     * Parses the name-value pair
     *
     * @param data string to be parsed
     * @throws InetIoException for errors
     */
    protected void parse(byte data[]) throws InetIoException {
        parse(new ByteArrayBuilder(data));
    }

    /**
     * Parses the name-value pair
     *
     * @param builder a string to be parsed
     * @throws InetIoException for errors
     */
    protected void parse(ByteArrayBuilder builder) throws InetIoException {

        try {
            String line = builder.decode(StandardCharsets.US_ASCII).trim();
            int i = line.indexOf('=');
            String n = null;
            String v = null;
            if (i == -1) {
                n = line;
            } else {
                n = line.substring(0, i);
                v = line.substring(i + 1);
            }
            name = n;
            value = v;
            if (name != null)
                name = name.trim();
            if (value != null)
                value = value.trim();
        } catch (StringIndexOutOfBoundsException e) {
            throw new InetIoException(messages[2] + builder.toString(), e);
        }
    }

    /**
     * Returns the name of the name value pair
     *
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the name value pair
     *
     * @param theName the name of the name value pair
     */
    public void setName(String theName) {
        name = theName;
    }

    /**
     * Returns the value with its double quote characters removed
     * @return the value without double quote characters
     * @throws InetIoException for errors
     */
    public String getQuotedValue() throws InetIoException {
		return MimeMessage.removeChar(getValue(), '"');
	}

	/**
     * Returns the value of the name value pair, decoded when it contains an encoded header marker;
     * otherwise returns the value as set.
     *
     * @see MimeHeaderDecoder
     * @return Returns the value.
     */
    public String getValue() {
        if (value.indexOf(messages[0]) != -1) {
            return MimeHeaderDecoder.decodeMimeHeader(value);
        }
        return value;
    }

    /**
     * Sets the value of the name value pair
     *
     * @param theValue the value of the name value pair
     */
    public void setValue(String theValue) {
        value = theValue;
    }

    /**
     * Returns this name-value pair in proper representation
     *
     * @return the string representation of this name-value pair
     */
    @Override
    public String toString() {
        String retval = "";
        if (value != null)
            retval = name + "" + value;
        else
            retval = name;
        return retval;
    }

    private boolean needsQuoting() {
        boolean required = false;
        String context = MimeMessage.getContext();
        outer:
        for (char c : value.toCharArray()) {
            for (char q : quoteChars) {
                if (c == q) {
                    required = true;
                    if (context != null) {
                        break outer;
                    }
                }
            }
        }
        return required;
    }

    private static char[] toCharArrayPadded(String u) {
		char[] chars = u.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x78;
		return chars;
	}

	private static String decodeString(int i, char[] cs) {
		for (int l = cs.length, k = i, j = 0; l > j; j++) {
			cs[j] ^= (k ^ (j % 7 == 0 ? 0x49 : j % 7 == 1 ? 0x51
					: j % 7 == 2 ? 0x08 : j % 7 == 3 ? 0x55 : j % 7 == 4 ? 0x61
							: j % 7 == 5 ? 0x4c : 0x78));
		}
		return new String(cs).intern();
	}
}
