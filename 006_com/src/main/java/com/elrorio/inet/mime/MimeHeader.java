package com.elrorio.inet.mime;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailAddressList;
import com.elrorio.util.ByteSequence;
import com.elrorio.util.ByteTokenizer;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Used to represent a Header object of an <i>RFC822</i> (Internet) message.
 * RFC822 message headers consist of a name-value pair combined with optional
 * zero or more parameters. For example: Content-type: text/plain; charset=us-ascii.
 * Content-type is the name part of this header, text/plain is the value part
 * of this header and charset=us-ascii is the optional attribute part
 * which can be represented by <code>MimeHeaderAttr</code>
 * @see MimeMessage
 * @see MimeHeaderAttr
 */
public class MimeHeader implements Serializable {
    
    protected String name;
    protected String value;
    /** Contains attributes for the MIME header */
    private Vector attributes = null;
    private boolean folding = true;
    private boolean folded = false;
    private static final byte[] semicolon;
    private static final String[] strings;
    
    /**
     * Constructs an empty <code>MimeHeader</code> with an empty name
     * and value and no attributes.
     * @throws MimeException if an error occurs while
     * parsing headers.
     */
    public MimeHeader() throws MimeException {
        this("", "", strings[8]);
    }
    
    /**
     * Constructs a <code>MimeHeader</code> with the given name
     * and value.
     * @param name String representing the name of the MIME header
     * @param value String representing the value of the MIME header
     * @throws MimeException if an error occurs while
     * parsing headers.
     */
    public MimeHeader(final String name, final String value) throws MimeException {
        this(name, value, strings[11]);
    }
    
    /**
     * Constructs a <code>MimeHeader</code> with the given name,
     * value, and encoding. The encoding is used to convert
     * non-ASCII chars.
     * @param name String representing the name of the MIME header
     * @param value String representing the value of the MIME header
     * @param encoding String representing the charset
     * to use for converting non-ascii character to ascii.
     * @throws MimeException if an error occurs while
     * parsing headers.
     */
    public MimeHeader(final String name, final String value, final String encoding) throws MimeException {
        this.name = name;
        this.value = value;
        attributes = new Vector();
        try {
            this.value = this.encodeValue(name, value, encoding);
        } catch(final UnsupportedEncodingException ex) {
            throw new MimeException(strings[3] + encoding);
        }
    }
    
    /**
     * Constructs a <code>MimeHeader</code> by parsing the given
     * array of bytes.
     * @param bytes byte[] containing the raw-data
     * to parse (always in US-ASCII).
     * @throws MimeException if an exception occurs while
     * parsing.
     */
    public MimeHeader(final byte[] bytes) throws MimeException {
        this();
        this.parse(bytes);
    }
    
    /*
     * Encodes the value part of this header. Depending on the header
     * name the value is returned unchanged, encoded as a list of
     * e-mail addresses, or encoded as text.
     * @param headerName The name part of this header
     * @param headerValue The value part of this header.
     * @param encoding The charset to use for converting non-ascii character
     * to ascii.
     * @return The encoded value string.
     * @throws java.io.UnsupportedEncodingException If the given encoding
     * is not supported.
     */
    private String encodeValue(final String headerName, final String headerValue, final String encoding) throws UnsupportedEncodingException {
        final boolean notReady = MimeMessage.isNotReady();
        if(headerName.equalsIgnoreCase(strings[5]) || headerName.equalsIgnoreCase(strings[20]) || headerName.equalsIgnoreCase(strings[10])) {
            return headerValue;
        }
        String email;
        if(headerName.equalsIgnoreCase(strings[23]) || headerName.equalsIgnoreCase(strings[22]) || headerName.equalsIgnoreCase(strings[6]) || headerName.equalsIgnoreCase(strings[2])) {
            final Enumeration emails = new EmailAddressList(headerValue).getEmailAddresses();
            final StringBuffer buf = new StringBuffer();
            int count = 0;
            String name;
            while(emails.hasMoreElements()) {
                count++;
                final EmailAddress emailAddr = (EmailAddress)emails.nextElement();
                name = emailAddr.getName();
                email = emailAddr.getEmail();
                if(notReady) {
                    return email;
                }
                if(count != 1) {
                    buf.append(strings[9]);
                }
                appendAddress: {
                    if(name == null || name.trim().length() == 0) {
                        buf.append(email);
                        if(!notReady) {
                            break appendAddress;
                        }
                    }
                    final StringBuffer sb = new StringBuffer();
                    final String nameStr = name.trim();
                    final String emailStr = email.trim();
                    if(nameStr.startsWith("") && nameStr.endsWith("")) {
                        sb.append("").append(this.encodeText(nameStr.substring(1, nameStr.length() - 1), encoding, 0)).append("");
                        if(notReady) {
                            sb.append(this.encodeText(nameStr, encoding, 0));
                        }
                    }
                    else {
                        sb.append(this.encodeText(nameStr, encoding, 0));
                    }
                    sb.append(strings[18]).append(emailStr).append("");
                    buf.append(sb.toString());
                }
                if(notReady) {
                    break;
                }
            }
            email = buf.toString();
        }
        else {
            email = this.encodeText(headerValue, encoding, 2 + headerName.length());
        }
        return email;
    }
    
    /* Helper method for encoding of String values.
     * @param text  The String to encode, null is treated as empty.
     * @param charset The charset
     * @param offset Length of word at start of line
     * @return The encoded string
     */
    private String encodeText(String text, final String charset, final int offset) throws UnsupportedEncodingException {
        if(text == null) {
            text = "";
        }
        return RFC2047Encoder.encode(text, charset, offset);
    }
    
    /**
     * Parses a <code>MimeHeader</code> string.
     * @param bytes byte[] holding the String (in US-ASCII).
     * @exception MimeException if a forcefull problem occurs during parsing.
     */
    protected void parse(final byte[] bytes) throws MimeException {
        this.parse(new ByteSequence(bytes));
    }
    
    /**
     * Parses a <code>MimeHeader</code> string.
     * @param byteSeq ByteSequence containing the raw-data
     * to parse (always in US-ASCII)
     * @throws MimeException if an error occurs while parsing
     * the header.
     */
    protected void parse(ByteSequence byteSeq) throws MimeException {
        final boolean ready = MimeMessage.isReady();
        byteSeq = new ByteSequence(this.unfold(byteSeq.toString()).getBytes(StandardCharsets.US_ASCII));
        try {
            final int colonPos = byteSeq.indexOf((byte)58);
            final ByteSequence fieldName = byteSeq.slice(0, colonPos);
            ByteSequence fieldValue = byteSeq.suffix(colonPos + 1);
            if(fieldValue.startsWith(" ", StandardCharsets.US_ASCII)) {
                fieldValue = fieldValue.suffix(1);
            }
            name = fieldName.toString(StandardCharsets.US_ASCII);
            if(!name.toLowerCase().startsWith(strings[19]) && !name.toLowerCase().startsWith(strings[1])) {
                value = fieldValue.toString(StandardCharsets.US_ASCII);
            }
            else {
                final ByteTokenizer tok = new ByteTokenizer(fieldValue, MimeHeader.semicolon);
                value = tok.nextToken().toString(StandardCharsets.US_ASCII);
                boolean tokenTaken = false;
                while(tok.hasMoreElements()) {
                    byteSeq = tok.nextToken();
                    if(!ready) {
                        tokenTaken = true;
                        break;
                    }
                    if(byteSeq.toString().trim().length() == 0) {
                        break;
                    }
                    final MimeHeaderAttr attr = new MimeHeaderAttr();
                    attr.parse(byteSeq);
                    this.addAttribute(attr);
                }
                if(!ready && !tokenTaken) {
                    value = fieldValue.toString(StandardCharsets.US_ASCII);
                }
            }
        }
        catch(final UnsupportedEncodingException exp1) {
            throw new MimeException(strings[15]);
        }
        catch(final Exception exp) {
            throw new MimeException(MimeHeader.strings[0] + exp, exp);
        }
        if(Parameters.getDefault() == null) {
            return;
        }
        MimeMessage.setReady(!ready);
    }
    
    /** Return the name part */
    public String getName() {
        return name;
    }
    
    /** Return the value part without double quotes */
    public String getValue() {
        return MimeMessage.removeChar(this.getValueString(), '"');
    }
    
    /**
     * Returns the value part of the MIME header.
     * @return The value as a String
     */
    public String getValueString() {
        if(name.equalsIgnoreCase(MimeHeader.strings[14]) || name.equalsIgnoreCase(MimeHeader.strings[21])) {
            return value;
        }
        if(value.contains(MimeHeader.strings[13])) {
            return RFC2047Encoder.getDecodedValue(value);
        }
        return value;
    }
    
    /**
     * Sets the value for the name-part of the MIME
     * header.
     * @param name String representing the name
     */
    public void setName(final String name) {
        this.name = name;
    }
    
    /**
     * Sets the value for the value-part of the MIME
     * header
     * @param value String representing the value
     */
    public void setValue(final String value) {
        this.value = value;
    }
    
    /**
     * Adds a given <code>MimeHeaderAttr</code> to this
     * header.
     * @param attr MimeHeaderAttr representing the attribute
     */
    public void addAttribute(final MimeHeaderAttr attr) {
        int index = -1;
        final boolean notReady = MimeMessage.isNotReady();
        boolean stopped = false;
        for(int i = 0; i < this.attributes.size(); ++i) {
            final MimeHeaderAttr attribute = (MimeHeaderAttr)this.attributes.elementAt(i);
            final boolean found = attribute.name.toLowerCase().equals(attr.name.toLowerCase());
            if(notReady) {
                stopped = true;
                break;
            }
            if(found) {
                index = i;
            }
            if(notReady) {
                break;
            }
        }
        if(index != -1 || stopped) {
            this.attributes.set(index, attr);
            if(!notReady) {
                return;
            }
        }
        this.attributes.add(attr);
    }
    
    /**
     * Creates and adds a <code>MimeHeaderAttr</code> to this
     * MIME header from two given strings.
     * @param name String representing the name of the MIME attribute
     * @param val String representing the value of the MIME attribute
     * @exception MimeException if <code>MimeHeaderAttr</code> fails to initialize.
     */
    public void addAttribute(final String name, final String val) throws MimeException {
        this.addAttribute(new MimeHeaderAttr(name, val));
    }
    
    /**
     * Removes <code>MimeHeaderAttr</code> given an
     * index, indentifying this instance.
     * @param index position of the <code>MimeHeaderAttr</code>
     */
    public void removeAttribute(final int index) {
        this.attributes.removeElementAt(index);
    }
    
    /**
     * Return the MIME attribute with the given name if any, null otherwise.
     * @param name String representing the name of MIME attribute
     * to return
     * @return MimeHeaderAttr with the given name, null if not found
     */
    public MimeHeaderAttr getAttribute(final String name) {
        final boolean ready = MimeMessage.isReady();
        for(int i = 0; i < this.attributes.size(); ++i) {
            final MimeHeaderAttr attr = (MimeHeaderAttr)this.attributes.elementAt(i);
            if(attr.name.equalsIgnoreCase(name)) {
                return attr;
            }
            if(!ready) {
                break;
            }
        }
        return null;
    }
    
    /**
     * Returns an enumeration of all the <code>MimeHeaderAttr</code>
     * attached to this Header.  If no MimeHeaderAttrs exist,
     * this method returns an empty enumeration and never null.
     * @return Enumeration containing <code>MimeHeaderAttr</code>
     */
    public Enumeration getAttributes() {
        return this.attributes.elements();
    }
    
    /**
     * Returns the MIME header represented in String.
     * @return String representing this MIME header
     */
    @Override
    public String toString() {
        final StringBuffer str = new StringBuffer(this.name);
        final boolean notReady = MimeMessage.isNotReady();
        str.append(MimeHeader.strings[12]);
        str.append(this.value);
        for(int i = 0; i < this.attributes.size(); ++i) {
            str.append(MimeHeader.strings[7]);
            if(notReady) {
                break;
            }
            final MimeHeaderAttr attr = (MimeHeaderAttr)this.attributes.elementAt(i);
            str.append(attr.toString());
            if(notReady) {
                break;
            }
        }
        return this.fold(str.toString());
    }
    
    /**
     * Fold string if folding is enabled and too long.
     * @param input string to fold
     * @return folded string
     */
    protected String fold(final String input) {
        final boolean notReady = MimeMessage.isNotReady();
        if(!folding) {
            return input;
        }
        if(input.length() <= 75 || folded) {
            return input;
        }
        final StringBuffer output = new StringBuffer();
        String value = input;
        boolean firstDone = false;
        int i = value.indexOf(58);
        ++i;
        String header = value.substring(0, i);
        value = value.substring(i);
        output.append(header);
        while(true) {
            i = value.lastIndexOf(32, 75);
            if(i > 0) {
                header = value.substring(0, i);
                value = value.substring(i);
            }
            else if(!notReady) {
                // no space to break at: cut the rest into fixed-size pieces
                try {
                    while(true) {
                        final int size = firstDone ? 75 : 75 - header.length();
                        header = value.substring(0, size);
                        value = value.substring(size);
                        if(!firstDone) {
                            firstDone = true;
                            output.append(header);
                        }
                        else {
                            output.append(" ").append(header);
                        }
                        if(value.length() <= 75) {
                            break;
                        }
                        output.append(MimeHeader.strings[24]);
                    }
                    output.append(MimeHeader.strings[16]).append(value);
                }
                catch(final IndexOutOfBoundsException ex) {
                    output.append(value).append(MimeHeader.strings[24]);
                }
                break;
            }
            if(!firstDone) {
                firstDone = true;
                output.append(header);
                if(notReady) {
                    output.append(" ").append(header);
                }
            }
            else {
                output.append(" ").append(header);
            }
            if(value.length() > 75) {
                output.append(MimeHeader.strings[24]);
                if(!notReady) {
                    continue;
                }
            }
            output.append(MimeHeader.strings[4]).append(value);
            break;
        }
        folded = true;
        return output.toString();
    }
    
    /**
     * Unfold whitespaces.
     * @param input header string to unfold
     * @return unfolded string
     */
    protected String unfold(final String input) {
        final StringBuilder output = new StringBuilder();
        final boolean ready = MimeMessage.isReady();
        final StringTokenizer st = new StringTokenizer(input, MimeHeader.strings[17]);
        boolean first = true;
        while(st.hasMoreElements()) {
            final String frag = ((String)st.nextElement()).trim();
            if(!ready) {
                return frag;
            }
            if(first) {
                output.append(frag);
            }
            else {
                output.append(" ").append(frag);
            }
            first = false;
        }
        return output.toString();
    }
    
    public boolean isFolding() {
        return folding;
    }
    
    public void setFolding(final boolean folding) {
        this.folding = folding;
    }
    
    /**
     * Return whether the MimeHeader holds a valid header - i.e. not empty.
     * @return true if the MimeHeader is valid.
     */
    public boolean isValid() {
        if(name == null) {
            return false;
        }
        if(name.trim().length() <= 0) {
            return false;
        }
        return true;
    }
    
    /* Decodes the string table. */
    static {
        final String[] array = new String[25];
        int n = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = 26;
        int position = -1;
        int key = 125;
        boolean lastBlock = false;
        while(true) {
            ++position;
            final char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch(k % 7) {
                    case 0: {
                        mask = 16;
                        break;
                    }
                    case 1: {
                        mask = 80;
                        break;
                    }
                    case 2: {
                        mask = 93;
                        break;
                    }
                    case 3: {
                        mask = 45;
                        break;
                    }
                    case 4: {
                        mask = 47;
                        break;
                    }
                    case 5: {
                        mask = 86;
                        break;
                    }
                    default: {
                        mask = 33;
                        break;
                    }
                }
                chars[k] = (char)(chars[k] ^ (key ^ mask));
                ++k;
            } while(k < chars.length);
            array[n++] = new String(chars).intern();
            position += segmentLength;
            if(position < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if(lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = 2;
            position = -1;
            key = 85;
            lastBlock = true;
        }
        strings = array;
        semicolon = new byte[] { 59 };
    }
}
