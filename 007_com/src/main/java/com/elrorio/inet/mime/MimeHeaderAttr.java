package com.elrorio.inet.mime;

import com.elrorio.util.ByteSequence;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Handles parsing and construction of <code>MimeHeaderAttr</code> objects. These are the attributes embedded within a
 * MIME header used to further describe the content or meaning of the header.
 * 
 * @see MimeHeader
 */
public class MimeHeaderAttr implements Serializable {

    protected String name;
    protected String value;

    /**
     * Constructs an empty MimeHeaderAttr object.
     */
    public MimeHeaderAttr() {
        super();
        name = "";
        value = "";
    }

    /**
     * Constructs a MimeHeaderAttr object from a string.
     */
    public MimeHeaderAttr(String str) throws MimeException {
        this();
        parse(str.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Constructs a MimeHeaderAttr object from the raw data in the supplied byte array.
     */
    public MimeHeaderAttr(byte[] data) throws MimeException {
        this();
        parse(data);
    }

    /**
     * Constructs a MimeHeaderAttr object from the given name/value pair using the default encoding.
     */
    public MimeHeaderAttr(String name, String value) throws MimeException {
        this(name, value, stringTable[0]);    
    }

    /**
     * Constructs a MimeHeaderAttr object from the given name/value pair. The value is encoded with the given
     * encoding; an unsupported encoding results in a <code>MimeException</code>.
     */
    public MimeHeaderAttr(String name, String value, String encoding) throws MimeException {
        this.name = name;
        this.value = value;
        try {
            this.value = encodeValue(value, encoding);
            if (!(value.startsWith(""))) {
                if (needsEncoding())
                    this.value = "" + this.value + "";
            }
        } catch (UnsupportedEncodingException e) {
            throw new MimeException(stringTable[2] + encoding);
        }
    }

    /*
     * Encodes the string value using the encoding provided.
     */
    private String encodeValue(String value, String encoding) throws UnsupportedEncodingException {
        return RFC2047Encoder.encode(value, encoding, 0);
    }

    /*
     * Parses the byte array into name and value pairs.
     */
    protected void parse(byte[] data) throws MimeException {
        parse(new ByteSequence(data));
    }

    /*
     *  Parses the byte sequence into name and value pairs. 
     */
    protected void parse(ByteSequence input) throws MimeException {
        try {
            String attrText = input.toString(StandardCharsets.US_ASCII).trim();
            String guard = null;
            String value = null;

            int equalsSign = attrText.indexOf('=');
            if (equalsSign == -1) {
                guard = attrText;
            } else {
                guard = attrText.substring(0, equalsSign);
                value = attrText.substring(equalsSign + 1);
            }
            this.name = guard;
            this.value = value;
            if ((this.name != null))
                this.name = this.name.trim();
            if (this.value != null) {
                this.value = this.value.trim();
            }
        } catch (StringIndexOutOfBoundsException e) {
            throw new MimeException(stringTable[1] + input.toString(), e);
        }
    }

    /**
     * Returns the name of the attribute.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the attribute.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the decoded value of the attribute with quotes removed.
     */
    public String getValue() throws MimeException {
        return MimeMessage.removeChar(getValueString(), '"');
    }

    /*
     * Returns the value of the attribute, decoded if it is encoded. 
     */
    public String getValueString() {
        if (value.indexOf(stringTable[3]) != -1){
            return RFC2047Encoder.getDecodedValue(value);
        }
        else{
            return value;
        }
    }

    /**
     * Sets the value of the attribute.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns a String representation of the attribute name/value pair.
     */
    @Override
    public String toString() {
        if (value != null)
            return name + "" + value;
        else
            return name;
    }

    /*
     * Returns true if the attribute value contains any of the special characters.
     */
    private boolean needsEncoding() {
        boolean needEncoding1 = false;

        char[] vChar = value.toCharArray();
        for (int i = 0; i < vChar.length; i++) {
            char c = vChar[i];
            for (int j = 0; j < specialChars.length; j++) {
                if (c == specialChars[j]) {
                    needEncoding1 = true;
                    break;
                }
            }
        }
        return needEncoding1;
    }

    /**
     * The characters which cause the value to be quoted.
     */
    private static final char[] specialChars;
    private static final String[] stringTable;

    // Decodes the string table, which is stored in two parts.
    static {
        String[] strings = new String[4];
        int count = 0;
        String data = "";
        int length = "".length();
        char ch = 8;
        int offset = -1;
        int key = 100;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] array = data.substring(offset, offset + ch).toCharArray();
            int index = 0;
            do {
                array[index] = (char) (array[index] ^ (key ^ (index % 7 == 0 ? 89 : (index % 7 == 1 ? 22 : (index % 7 == 2 ? 24 : (index % 7 == 3 ? 28 : (index % 7 == 4 ? 126 : (index % 7 == 5 ? 116 : 85))))))));
                index++;
            } while (index < array.length);
            strings[count++] = new String(array).intern();
            offset = offset + ch;
            if (offset < length) {
                ch = data.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = "".length();
            ch = 29;
            offset = -1;
            key = 84;
            lastPart = true;
        }
        stringTable = strings;
        specialChars = new char[] { };
    }
}
