package com.elrorio.inet.mime;

import com.elrorio.inet.EmailAddressList;
import com.elrorio.inet.EmailValidator;
import com.elrorio.util.ByteBuffer;
import com.elrorio.util.ByteBufferTokenizer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

/**
 * A MIME header with a name, a value and a collection of parameters.
 */
public class MimeHeaders implements MimeElement, Serializable {

    // Class fields ----------------------------------------------------------

    /** Name of header element. */
    protected String name;
    /** Value of header element. */
    protected String value;

    private java.util.Vector headers = null;
    private boolean wrapEnabled = true;

    private boolean folded = false;

    // Constants -------------------------------------------------------------

    private static final byte[] parameterDelimiter = new byte[]{(byte) ';'};
    
    private static final String[] literals = {
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars("")),
          decodeLiteral(toKeyedChars(""))
    };

    // Class methods ---------------------------------------------------------

    /**
     * Creates a MimeHeaders.
     *
     * @throws MimeException If a parse error occurs.
     */
    public MimeHeaders() throws MimeException {
        this("", "", literals[10]);
    }

    /**
     * Creates a MimeHeaders with name and a value.
     *
     * @param name  Name of collection.
     * @param value Value of collection.
     * @throws MimeException If a parse error occurs.
     */
    public MimeHeaders(String name, String value) throws MimeException {
        this(name, value, literals[10]);
    }

    /**
     * Creates an MimeHeaders with name, value and a character set.
     *
     * @param name    Name of collection.
     * @param value   Value of collection.
     * @param charset Value of character set.
     * @throws MimeException If a parse error occurs.
     */
    public MimeHeaders(String name, String value, String charset) throws MimeException {
        this.name = name;
        this.value = value;
        headers = new java.util.Vector();
        try {
            this.value = encodeParameters(name, value, charset);
        } catch (UnsupportedEncodingException e) {
            throw new MimeException(literals[9] + charset);
        }
    }


    /**
     * Creates a MimeHeaders converting the specified bytes to MimeHeaders.
     *
     * @param bytes MimeHeader represented as bytes.
     * @throws MimeException If a parse error occurs.
     */
    public MimeHeaders(byte[] bytes) throws MimeException {
        this();
        parseBytes(bytes);
    }

    private String encodeParameters(String name, String value, String charset) throws UnsupportedEncodingException {
        if (!name.equalsIgnoreCase(literals[0]) && !name.equalsIgnoreCase(literals[8]) && !name.equalsIgnoreCase(literals[3])) {
            if (name.equalsIgnoreCase(literals[2]) || name.equalsIgnoreCase(literals[7]) ||
                name.equalsIgnoreCase(literals[1]) || name.equalsIgnoreCase(literals[5])) {
                // Encode the name part of each entry in the list.

                EmailAddressList valueHeader = new EmailAddressList(value);

                java.util.Enumeration headerEnum = valueHeader.getAddresses();

                StringBuffer headerBuffer = new StringBuffer();
                for (int ind = 0; headerEnum.hasMoreElements(); ) {
                    ind++;
                    EmailValidator mh = (EmailValidator) headerEnum.nextElement();
                    String mhName = mh.getPersonalName();
                    String mhValue = mh.getAddress();
                    if (ind != 1) {
                        headerBuffer.append(literals[4]); // separator
                    }
                    if (mhName == null || mhName.trim().length() == 0) {
                        headerBuffer.append(mhValue);
                    } else {
                        StringBuffer tempBuffer = new StringBuffer();

                        mhName = mhName.trim();
                        mhValue = mhValue.trim();

                        if (mhName.startsWith("") && mhName.endsWith("")) {
                            tempBuffer.append("");
                            tempBuffer.append(encodeValue(mhName.substring(1, mhName.length() - 1), charset, 0));
                            tempBuffer.append("");
                        } else {
                            tempBuffer.append(encodeValue(mhName, charset, 0));
                        }
                        tempBuffer.append(literals[6] + mhValue + "");
                        headerBuffer.append(tempBuffer.toString());
                    }
                }
                return headerBuffer.toString();
            } else {
                return encodeValue(value, charset, name.length() + 2);
            }
        }
        return value;
    }

    private String encodeValue(String value, String charset, int offset) throws UnsupportedEncodingException {
        if (value == null) {
            value = "";
        }
        return EncodedWords.encode(value, charset, offset);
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
        byteBuffer = new ByteBuffer(unfoldLines(byteBuffer.toString()).getBytes());
        try {
            int colon = byteBuffer.indexOf((byte) ':');
            ByteBuffer nameBuffer = byteBuffer.getBuffer(0, colon);
            ByteBuffer valueBuffer = byteBuffer.getBuffer(colon + 1);

            if (valueBuffer.startsWith(" ", literals[12])) {
                valueBuffer = valueBuffer.getBuffer(1);
            }

            name = nameBuffer.toString(literals[12]);
            if (name.toLowerCase().startsWith(literals[11]) || name.toLowerCase().startsWith(literals[15])) {
                ByteBufferTokenizer eh = new ByteBufferTokenizer(valueBuffer, parameterDelimiter);
                value = eh.nextToken().toString(literals[12]);
                for (; eh.hasMoreElements(); ) {
                    ByteBuffer hs = eh.nextToken();
                    if (hs.toString().trim().length() == 0) {
                        break;
                    }
                    MimeHeader mh = new MimeHeader();
                    mh.parseBuffer(hs);
                    putHeader(mh);
                }
            } else {
                value = valueBuffer.toString(literals[12]);
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new MimeException(literals[14]);
        } catch (Exception e) {
            throw new MimeException(literals[13] + e, e);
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
     * Gets the value of the header element.
     *
     * @return Value of header element.
     */
    public String getValue() {
        if (name.toLowerCase().equals(literals[11]) || name.toLowerCase().equals(literals[15])) {
            return value;
        }
        if (value.indexOf(literals[19]) == -1) {
            return value;
        }
        StringBuffer resultBuffer = new StringBuffer();
        try {
            for (int start = 0, end = -1; ;) {
                int index = value.indexOf(literals[19], start);
                if (index == -1) {
                    resultBuffer.append(value.substring(start));
                    break;
                }
                end = value.indexOf(literals[18], index);
                if (end == -1) {
                    resultBuffer.append(value.substring(start));
                    break;
                }
                end += 2;
                if (index > start) {
                    String aValue = value.substring(start, index);
                    if (aValue.trim().length() != 0) {
                        resultBuffer.append(aValue);
                    }
                }
                start = end;
                resultBuffer.append(EncodedWords.decode(value.substring(index, end)));
            }
        } catch (Exception e) {
            // Decoding stops here; the text built so far is returned.
        }
        return resultBuffer.toString();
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
     * Sets the value of the header element.
     *
     * @param value Value of header element.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Retrieves the value of this header with double quotes removed.
     *
     * @return the value without double quotes
     */
    public String getQuotedValue() {
        return MimeBodyPart.removeChar(getValue(), '"');
    }


    /**
     * Adds a MimeHeader to the MimeHeaders collection.
     *
     * @param name  Name of header.
     * @param value Value of header.
     * @throws MimeException If a parse error occurs.
     */
    public void addHeader(String name, String value) throws MimeException {
        putHeader(new MimeHeader(name, value));
    }

    /**
     * Adds a MimeHeader, replacing a header with the same name (ignoring case).
     *
     * @param value header to add.
     */
    public void putHeader(MimeHeader value) {
        int foundIndex = -1;
        for (int i = 0; i < headers.size(); i++) {
            if (((MimeHeader) headers.elementAt(i)).name.toLowerCase().equals(value.name.toLowerCase())) {
                foundIndex = i;
            }
        }
        if (foundIndex != -1) {
            headers.set(foundIndex, value);
        } else {
            headers.add(value);
        }
    }

    /**
     * Removes a MimeHeader from the MimeHeader collection.
     *
     * @param index index of header.
     */
    public void removeHeaderAt(int index) {
        headers.removeElementAt(index);
    }

    /**
     * Get the MimeHeader with the specified name.
     *
     * @param name Name to search for.
     * @return MimeHeader of the name specified.
     */
    public MimeHeader getHeader(String name) {
        for (int i = 0; i < headers.size(); i++) {
            MimeHeader mh = (MimeHeader) headers.elementAt(i);
            if (mh.name.toLowerCase().equals(name.toLowerCase())) {
                return mh;
            }
        }
        return null;
    }

    /**
     * Gets an enumeration of MimeHeaders in the MimeHeader collection.
     *
     * @return Enumeration containing all contained headers.
     */
    public Enumeration getHeaders() {
        return headers.elements();
    }

    /**
     * Produces a string containing all of the headers in the MimeHeader collection.
     *
     * @return All headers.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(name);
        buffer.append(literals[21]);
        buffer.append(value);
        for (int i = 0; i < headers.size(); i++) {
            buffer.append(literals[20]);
            buffer.append(((MimeHeader) headers.elementAt(i)).toString());
        }
        return foldLines(buffer.toString());
    }

    /**
     * Folds a header line longer than 75 characters.
     *
     * @param line The whole header line.
     */
    protected String foldLines(String line) {
        if (!wrapEnabled) {
            return line;
        }
        int wrapLength = 75;
        if (line.length() > wrapLength && !folded) {
            StringBuffer buffer = new StringBuffer();
            String workingString = line, foldingBuffer = null;
            boolean firstLine = false;
            int indexOfSpace = 0, indexOfNewLine = 0;
            indexOfNewLine = workingString.indexOf("");
            indexOfNewLine++;
            foldingBuffer = workingString.substring(0, indexOfNewLine);
            workingString = workingString.substring(indexOfNewLine);
            buffer.append(foldingBuffer);
            for (; ;) {
                indexOfSpace = workingString.lastIndexOf(" ", wrapLength);
                if (indexOfSpace <= 0) {
                    // No space to break at: cut at the wrap length.
                    try {
                        for (; ;) {
                            int cutLength = 0;
                            if (!firstLine) {
                                cutLength = wrapLength - foldingBuffer.length();
                            } else {
                                cutLength = wrapLength;
                            }
                            foldingBuffer = workingString.substring(0, cutLength);
                            workingString = workingString.substring(cutLength);
                            if (!firstLine) {
                                firstLine = true;
                                buffer.append(foldingBuffer);
                            } else {
                                buffer.append(" " + foldingBuffer);
                            }
                            if (workingString.length() <= wrapLength) {
                                break;
                            }
                            buffer.append(literals[16]);
                        }
                        buffer.append(literals[17] + workingString);
                    } catch (IndexOutOfBoundsException e) {
                        buffer.append(workingString + literals[16]);
                    }
                    break;
                }
                foldingBuffer = workingString.substring(0, indexOfSpace);
                workingString = workingString.substring(indexOfSpace);
                if (!firstLine) {
                    firstLine = true;
                    buffer.append(foldingBuffer);
                } else {
                    buffer.append(" " + foldingBuffer);
                }
                if (workingString.length() > wrapLength) {
                    buffer.append(literals[16]);
                    continue;
                }
                buffer.append(literals[17] + workingString);
                break;
            }
            folded = true;
            return buffer.toString();
        } else {
            return line;
        }
    }

    /**
     * Joins folded header lines into one line.
     *
     * @param line The folded header.
     */
    protected String unfoldLines(String line) {
        StringBuffer buffer = new StringBuffer();
        java.util.StringTokenizer tok = new java.util.StringTokenizer(line, literals[16]);
        for (boolean firstLine = true; tok.hasMoreElements(); ) {
            String workingString = ((String) tok.nextElement()).trim();
            if (!firstLine) {
                buffer.append(" " + workingString);
            } else {
                firstLine = false;
                buffer.append(workingString);
            }
        }
        return buffer.toString();
    }

    /**
     * Gets if the line wrap is enabled.
     *
     * @return Value of line wrap.
     */
    public boolean isWrapEnabled() {
        return wrapEnabled;
    }

    /**
     * Sets if the line wrap is enabled.
     *
     * @param wrapEnabled Value of line wrap.
     */
    public void setWrapEnabled(boolean wrapEnabled) {
        this.wrapEnabled = wrapEnabled;
    }

    public boolean hasName() {
        return name != null && name.trim().length() > 0;
    }

    private static char[] toKeyedChars(String string) {
        char[] chars = string.toCharArray();
        if (string.length() < 2) {
            chars[0] ^= 0x1F;
        }
        return chars;
    }

    private static String decodeLiteral(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
