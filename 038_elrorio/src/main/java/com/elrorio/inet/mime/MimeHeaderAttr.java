package com.elrorio.inet.mime;

import com.elrorio.util.ByteData;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * This class represents an attribute of a MimeMessage header.
 *
 */

public class MimeHeaderAttr implements Serializable {

    /** Name of this MimeHeaderAttr. */
    protected String     name  = "";

    /** Value of this MimeHeaderAttr. */
    protected String     value = "";

    /**
     * Constructor creating an empty attribute.
     */
    public MimeHeaderAttr() {
    }

    /**
     * Constructor accepting a string representing the header.
     * @param header Header data.
     * @throws MimeException if header contains invalid data.
     */
    public MimeHeaderAttr(String header) throws MimeException {
        this();
        parse(header.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Constructor accepting an array of bytes representing the
     * MimeHeaderAttr.
     * @param data input data as an array of bytes.
     * @throws MimeException if the data cannot be parsed.
     */
    public MimeHeaderAttr(byte data[]) throws MimeException {
        this();
        parse(data);
    }

    /**
     * Constructor accepting the name and value of the MimeHeaderAttr,
     * using the default character set.
     * @param name of this MimeHeaderAttr.
     * @param value of this MimeHeaderAttr
     * @throws MimeException if an UnsupportedEncodingException is thrown
     */
    public MimeHeaderAttr(String name, String value) throws MimeException {
        this(name, value, encodedStrings[1]);
    }

    /**
     * Constructor accepting the name and value of the MimeHeaderAttr.
     *
     * @param name name of this MimeHeaderAttr.
     * @param value value of this MimeHeaderAttr.
     * @param charset character set to use
     * @throws MimeException if an UnsupportedEncodingException is thrown
     */
    public MimeHeaderAttr(String name, String value, String charset) throws MimeException {
        this.name = name;
        this.value = value;
        try {
            this.value = encodeValue(value, charset);
            // Quote the value if it needs it.
            if(!value.startsWith("")) {
              if (needsQuoting()) {
                this.value = "" + this.value + "";
              }
            }
        } catch(UnsupportedEncodingException ex) {
          throw new MimeException(encodedStrings[2] + charset);
        }
    }

    // Methods

    //**************************************************************************
    // Encode Value
    //**************************************************************************

    /**
     * Method to encode values using the appropriate RFC 2047 encoding method.
     * @param value value of the MimeHeaderAttr.
     * @param charset character set used.
     * @return Encoded value of the MimeHeaderAttr
     * @throws UnsupportedEncodingException if the character set is not supported
     */
    private String encodeValue(String value, String charset)
            throws UnsupportedEncodingException {
        return RFC2047Encoder.encode(value, charset, (byte)0x00);
    } // end private String encodeValue(String value, String charset)

    //**************************************************************************
    // Needs Quoting
    //**************************************************************************

    /**
     * Utility method to test if the value of this MimeHeaderAttr needs to
     * be quoted or not.
     * @return true if the value contains any of the special characters,
     * otherwise false will be returned.
     */
    private boolean needsQuoting() {
            boolean needq = false;

        // Look for any of the special characters in value
        char ca[] = value.toCharArray();
        for(int i = 0; i < ca.length; i++) {
            char ec = ca[i];
            for(int j = 0; j < specialChars.length; j++) {
                if(ec == specialChars[j]) {
                    needq = true;
                }
            }
        }

         return needq;
    } // end needsQuoting()

    //**************************************************************************
    // Parse
    //**************************************************************************

    /**
     * Parses the byte array representing this MimeHeaderAttr.
     * @throws MimeException if the data cannot be parsed.
     * @param input The name and value of the MimeHeaderAttr(name=value)
     */
    protected void parse(byte[] input) throws MimeException{
        parse(new ByteData(input));
    }

    /**
     * Parses the byte array representing this MimeHeaderAttr.
     * @throws MimeException if the data cannot be parsed.
     * @param raw the name and value of the MimeHeaderAttr (name=value)
     */
    protected void parse(ByteData raw) throws MimeException {
        try {
            String AttrString = raw.decode(StandardCharsets.US_ASCII).trim();
            String nl = null;
            String vl = null;
            int p = AttrString.indexOf('=');
            if(p == -1) {
                nl = AttrString;
            } else {
                nl = AttrString.substring(0, p);
                vl = AttrString.substring(p+1);
            }

            try {
                name = nl;
                value = vl;
                if(name != null) {
                    name = name.trim();
                }
                if(value != null) {
                    value = value.trim();
                }
            } catch(StringIndexOutOfBoundsException sse) {
                throw sse;
            }

        } catch(StringIndexOutOfBoundsException sse) {
            throw new MimeException(encodedStrings[3] + raw.toString(), sse);
        }

    } // end protected void parse(ByteData raw)

    //**************************************************************************
    // Get Name
    //**************************************************************************

    /**
     * Returns the name of this MimeHeaderAttr.
     * @return name of this MimeHeaderAttr.
     */
    public String getName() {
        return name;
    }

    //**************************************************************************
    // Set Name
    //**************************************************************************

    /**
     * Sets the name of this MimeHeaderAttr.
     * @param nm name of this MimeHeaderAttr
     */
    public void setName(String nm) {
        this.name = nm;
    }

    //**************************************************************************
    // Get Value
    //**************************************************************************

    /**
     * Get the value from the MimeHeaderAttr, trimming off
     * any quote marks.
     * @return value from the MimeHeaderAttr, without quote marks.
     * @throws MimeException if the quote marks cannot be removed
     */
    public String getValue() throws MimeException {
        return (MimeMessage.removeChar(getValueString(), '"'));
    } // end public String getValue()

    //**************************************************************************
    // Get Value String
    //**************************************************************************

    /**
     * Get the value from the MimeHeaderAttr. Will not
     * remove any quote marks.
     * @return String representing the value of this Attribute.
     * If value was encoded, decoded String returned.
     */
    public String getValueString() {
        try {
            if (value.indexOf(encodedStrings[0]) != -1) {
                return RFC2047Encoder.getDecodedValue(value);
            } else {
                return value;
            }
        } catch(StringIndexOutOfBoundsException sse) {
            throw sse;
        }
    } // end public String getValueString()

    //**************************************************************************
    // Set Value
    //**************************************************************************

    /**
     * Sets the value of this MimeHeaderAttr.
     * @param v value of this MimeHeaderAttr.
     */
    public void setValue(String v) {
        value = v;
    } // end public void setValue(String v)

    //**************************************************************************
    // To String
    //**************************************************************************

    /**
     * Method for this class to represent itself as a String.
     * @return String representing this MimeHeaderAttr.
     */
    @Override
    public String toString() {
        try {
            if(value != null) {
                return name + "" + value;
            } else {
                return name;
            }
        } catch(StringIndexOutOfBoundsException sse) {
            throw sse;
        }
    } // end public String toString()


    /** Char array containing any special characters. */
    private static final char []  specialChars;

    private static final String[] encodedStrings;

    // Decodes the string table and the special characters
    static {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        outer: while (true) {
            int key = 39;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int currentStage = stage;
                char[] chars = chunk.toCharArray();
                int end = chars.length;
                int index = 0;
                int chunkKey = key;
                boolean check = chars.length > 1;
                while (true) {
                    if (check) {
                        if (end <= index) {
                            String text = new String(chars).intern();
                            switch (currentStage) {
                                case 0:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    encodedStrings = decoded;
                                    specialChars = new char[]{};
                                    break outer;
                                default:
                                    decoded[count++] = text;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    chunkLength = '\u001d';
                                    offset = -1;
                                    break;
                            }
                            key = 68;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            stage = 0;
                            break;
                        }
                        check = false;
                        continue;
                    }
                    int xorKey = chunkKey;
                    int position = index;
                    while (true) {
                        char ch = chars[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 122;
                                break;
                            case 1:
                                mask = 106;
                                break;
                            case 2:
                                mask = 41;
                                break;
                            case 3:
                                mask = 42;
                                break;
                            case 4:
                                mask = 60;
                                break;
                            case 5:
                                mask = 91;
                                break;
                            default:
                                mask = 21;
                                break;
                        }
                        chars[position] = (char) (ch ^ (xorKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            check = true;
                            break;
                        }
                        xorKey = chunkKey;
                        position = chunkKey;
                    }
                }
            }
        }
    }
} // end class MimeHeaderAttr
