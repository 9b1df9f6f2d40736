package com.elrorio.inet.mime;

import com.elrorio.util.ByteAccumulator;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * A MimeHeaderAttr implements a key and data pair. The source data is the string
 * '<key>=<data>.
 * The attribute name is stored in <code>name </code> and the data in <code>value </code>.
 */
public class MimeHeaderAttr implements Serializable {

    /** Chars which need to be double-quoted */
    private static final char[] delimiters;
    private static final String[] stringTable;
    static {
        String[] strings = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0002';
        int offset = -1;
        decode:
        while (true) {
            int key = 45;
            offset++;
            String part = packed.substring(offset, offset + partLength);
            int mode = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int length = chars.length;
                int index = 0;
                boolean check = length > 1;
                while (true) {
                    if (check) {
                        if (length <= index) {
                            String decoded = new String(chars).intern();
                            switch (mode) {
                                case 0:
                                    strings[count++] = decoded;
                                    if ((offset += partLength) < packedLength) {
                                        partLength = packed.charAt(offset);
                                        break;
                                    }
                                    stringTable = strings;
                                    delimiters = new char[]{};
                                    break decode;
                                default:
                                    strings[count++] = decoded;
                                    if ((offset += partLength) < packedLength) {
                                        partLength = packed.charAt(offset);
                                        continue decode;
                                    }
                                    // switch to the second packed block
                                    packed = "";
                                    packedLength = "".length();
                                    partLength = '"';
                                    offset = -1;
                                    break;
                            }
                            key = 7;
                            offset++;
                            part = packed.substring(offset, offset + partLength);
                            mode = 0;
                            break;
                        }
                        check = false;
                        continue;
                    }
                    int position = index;
                    while (true) {
                        char ch = chars[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 75;
                                break;
                            case 1:
                                mask = 60;
                                break;
                            case 2:
                                mask = 92;
                                break;
                            case 3:
                                mask = 83;
                                break;
                            case 4:
                                mask = 82;
                                break;
                            case 5:
                                mask = 13;
                                break;
                            default:
                                mask = 13;
                                break;
                        }
                        chars[position] = (char) (ch ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            check = true;
                            break;
                        }
                        position = key;
                    }
                }
            }
        }
    }

    /**
     * Name of the attribute
     */
    protected String name;
    /**
     * Data of the attribute
     */
    protected String value;

    /**
     * Intializes empty MimeHeaderAttr
     */
    public MimeHeaderAttr() {
        name = "";
        value = "";
    }

    /**
     * Creates an attribute from a string.
     * @param s attribute string to parse
     * @exception MimeException MimeHeaderAttr could not be created
     *
     */
    public MimeHeaderAttr(String s) throws MimeException {
        this();
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);

        parse(b);
    }

    /**
     * Creates an attribute from a byte array, parsed as US-ASCII.
     * @param data attribute data to parse
     * @exception MimeException MimeHeaderAttr could not be created
     *
     */
    public MimeHeaderAttr(byte[] data) throws MimeException {
        this();

        parse(data);
    }

    /**
     * Method creates a header attribute using key and data values.
     * @param attributeName Name of the attribute
     * @param attributeValue Value of the attribute
     */
    public MimeHeaderAttr(String attributeName, String attributeValue)
        throws MimeException {
        this(attributeName, attributeValue, stringTable[1]);
    }

    /**
     * Method creates a header attribute using key and data values.
     * @param attributeName Name of the attribute
     * @param attributeValue Value of the attribute
     * @param charset Character set for the attribute
     */
    public MimeHeaderAttr(String attributeName, String attributeValue, String charset)
        throws MimeException {
        this.name = attributeName;
        this.value = attributeValue;

        try {
            this.value = encodeValue(attributeValue, charset);

            //if specified attribute has any delimiters, then value needs to be quoted
            if (!attributeValue.startsWith("")) {
                if (containsDelimiter()) {
                    this.value = "" + this.value + "";
                }
            }
        }
        catch (UnsupportedEncodingException ex) {
            throw new MimeException(stringTable[3] + charset);
        }
    }

    /**
     * Method encodes string value using the given encoding scheme
     * @param value Value to encode
     * @param charset Encoding scheme
     * @return RFC2047 encoded string value
     * @throws UnsupportedEncodingException if specified encoding type is not supported
     */
    private String encodeValue(String value, String charset)
        throws UnsupportedEncodingException {

        return RFC2047Encoder.encode(value, charset, 0);
    }

    /**
     * Method used to parse the MimeHeaderAttr from byte array. Uses US-ASCII charset for parsing.
     * @param data Data to parse
     */
    protected void parse(byte[] data)
        throws MimeException {
        ByteAccumulator accum = new ByteAccumulator(data);

        parse(accum);
    }

    /**
     * Method parses MimeHeaderAttr using US-ASCII charset from accumulator
     * @param accum ByteAccumulator to use for parsing
     */
    protected void parse(ByteAccumulator accum)
        throws MimeException {
        String s;

        try {
            s = accum.asString(StandardCharsets.US_ASCII).trim();

            String nm, v = null;

            int eqIndex = s.indexOf((int) '=');

            if (eqIndex == -1) {
                nm = s;
            }
            else {
                nm = s.substring(0, eqIndex);
                v = s.substring(eqIndex + 1);
            }

            name = nm;
            value = v;
            name = name.trim();

            if (value != null) {
                value = value.trim();
            }
        }
        catch (StringIndexOutOfBoundsException ex) {
            throw new MimeException(stringTable[2] + accum.toString(), ex);
        }
    }

    /**
     * Returns the name for the attribute
     * @return Name for the attribute
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name for the attribute to the specified string.
     * @param name New name for the attribute
     *
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the value for the attribute
     * @return Value for the attribute
     * @exception MimeException MimeHeaderAttr could not be parsed
     *
     */
    public String getValue()
        throws MimeException {
        return (MimeMessage.removeChar(getValueString(), (char) '\"'));
    }

    /**
    * Returns the value for the attribute without removing quotes,
    * decoded by RFC2047Encoder where needed.
    * @return Value for the attribute
    */
    public String getValueString() {
        if (value.indexOf(stringTable[0]) != -1) {
            return RFC2047Encoder.getDecodedValue(value);
        }
        else {
            return value;
        }
    }

    /**
     * Sets the value for the attribute to the specified string.
     * @param value New value for the attribute
     *
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
    * Returns a string containing the name and value of the attribute.
    * @return Attribute string
    */
    @Override
    public String toString() {
        if (value != null) {
            return (name + "" + 
                    value);
        }
        else {
            return name;
        }
    }

    /**
     * Method used to determine whether or not the value of this attribute
     * contains any delimiters.
     */
    private boolean containsDelimiter() {
        boolean b = MimeMessage.isNotReady();
        for (char ch : value.toCharArray()) {
            if (b) {
                return false;
            }
            for (char delim : delimiters) {
                if (ch == delim) {
                    return true;
                }
            }
        }
        return false;
    }
}
