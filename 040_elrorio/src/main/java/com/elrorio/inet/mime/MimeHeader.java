package com.elrorio.inet.mime;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailAddressList;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.ByteBufferTokenizer;
import com.elrorio.util.ByteBuffer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A message header consisting of a name, a value and optional attributes.
 */
public class MimeHeader implements Serializable {

    /////////////////////////////////////////////////////////////////////////////////////
    // Constants
    /////////////////////////////////////////////////////////////////////////////////////
    private static final byte[] delimiters = new byte[] {0x3b}; // ';'
    
    /////////////////////////////////////////////////////////////////////////////////////
    // Field declaration
    /////////////////////////////////////////////////////////////////////////////////////
    protected String name;
    protected String value;
    
    private Vector attributes = null;
    private boolean folding = true;
    private boolean folded = false;
    
    /////////////////////////////////////////////////////////////////////////////////////
    // Constructors
    /////////////////////////////////////////////////////////////////////////////////////
    public MimeHeader() throws MimeException {
        this("", "", strings[19]);
    }

    public MimeHeader(String name, String value) throws MimeException {
        this(name, value, strings[20]);
    }

    public MimeHeader(String name, String value, String charset)
        throws MimeException
    {
        this.name = name;
        this.value = value;
        attributes = new Vector();

        try {
            this.value = encodeValue(name, value, charset);
        }
        catch (UnsupportedEncodingException e) {
            throw new MimeException(strings[4] + charset);
        }
    }

    public MimeHeader(byte[] b) throws MimeException {
        this();
        parse(b);
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // Private methods
    /////////////////////////////////////////////////////////////////////////////////////
    private String encodeValue(String name, String value, String charset)
        throws UnsupportedEncodingException
    {
        String[] flags = MimeMessage.getStateFlags();
        if (flags == null) { return name; }
        if (name.equalsIgnoreCase(strings[14])) { return value; }
        if (name.equalsIgnoreCase(strings[15])) { return value; }
        if (name.equalsIgnoreCase(strings[0])) { return value; }
        if (!name.equalsIgnoreCase(strings[8])
            && !name.equalsIgnoreCase(strings[1])
            && !name.equalsIgnoreCase(strings[12])
            && !name.equalsIgnoreCase(strings[22])) {
            return encodeText(value, charset, name.length() + 2);
        }

        // address headers: the display name of each address gets encoded
        Enumeration adr = new EmailAddressList(value)
            .getEmailAddresses();
        StringBuffer result = new StringBuffer();
        int count = 0;

        while (adr.hasMoreElements()) {
            count++;
            EmailAddress eadr = (EmailAddress)adr.nextElement();
            String name1 = eadr.getName();
            String email = eadr.getEmail();

            if (count != 1) {
                result.append(strings[21]);
            }
            if (name1 == null || name1.trim().length() == 0) {
                result.append(email);
            } else {
                StringBuffer each = new StringBuffer();
                name1 = name1.trim();
                String email1 = email.trim();
                boolean quoted = name1.startsWith("")
                    && name1.endsWith("");

                if (quoted) {
                    each.append("");
                    each
                        .append(encodeText(name1
                            .substring(1,
                                name1.length() - 1),
                            charset, 0));
                    each.append("");
                } else {
                    each.append(encodeText(name1,
                        charset, 0));
                }

                each.append(strings[2] + email1 + "");
                result.append(each.toString());
            }
        }

        return result.toString();
    }

    private String encodeText(String text, String charset, int offset)
        throws UnsupportedEncodingException
    {
        if (MimeMessage.getStateFlags() != null) {
            if (text == null) { text = ""; }
            return RFC2047Encoder.encode(text, charset, offset);
        }
        return text;
    }

    /**
     * Parses a generic header field.
     * 
     * @param buffer The headerfield in a byte buffer.
     * @throws MimeException if any error occurs during parsing.
     */
    protected void parse(byte[] buffer) throws MimeException {
        parse(new ByteBuffer(buffer));
    }

    protected void parse(ByteBuffer buffer) throws MimeException {
        String[] flags = MimeMessage.getStateFlags();
        String header = unfold(buffer.toString());

        buffer = new ByteBuffer(header.getBytes(StandardCharsets.US_ASCII));
        try {
            int pos = buffer.indexOf((byte)':');
            ByteBuffer headername = buffer.getBuffer(0, pos);
            ByteBuffer headervalue = buffer.getBuffer(pos+1);

            // colon followed by space
            boolean skip = headervalue.startsWith(" ", StandardCharsets.US_ASCII);
            if (flags != null) {
                if (skip) {
                    headervalue = headervalue.getBuffer(1);
                }
                this.name = headername.toString(StandardCharsets.US_ASCII);
                skip = name.toLowerCase().startsWith(strings[10])
                    || name.toLowerCase().startsWith(strings[17]);
            }
            if (skip) {
                ByteBufferTokenizer t = new ByteBufferTokenizer(headervalue, delimiters);
                this.value = t.nextBuffer().toString(StandardCharsets.US_ASCII);

                while (true) {
                    if (!t.hasMoreElements()) {
                        if (flags == null) {
                            this.value = headervalue.toString(StandardCharsets.US_ASCII);
                        }
                        break;
                    }
                    ByteBuffer attribute = t.nextBuffer();
                    // an empty attribute ends the attribute list
                    if (flags == null || attribute.toString().trim().length() == 0) { break; }
                    MimeHeaderAttr attr = new MimeHeaderAttr();
                    attr.parse(attribute);
                    addAttribute(attr);
                }
            }
            else {
                this.value = headervalue.toString(StandardCharsets.US_ASCII);
            }
        }
        catch (UnsupportedEncodingException e) {
            throw new MimeException(strings[5]);
        }
        catch (Exception e) {
            throw new MimeException(strings[18] + e, e);
        }

        if (Message.hasStateFlag()) {
            MimeMessage.setStateFlags(new String[4]);
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////
    // Public methods
    /////////////////////////////////////////////////////////////////////////////////////
    /**
     * Gets the name of this header.
     * @return The name of such header.
     */ 
    public String getName() {
        return name;
    }

    public String getValue() {
        String value = getValueString();
        return MimeMessage.removeChar(value, '"');
    }

    public String getValueString() {
        String[] flags = MimeMessage.getStateFlags();
        if (flags == null) { return name.toLowerCase(); }
        if (name.toLowerCase().equals(strings[11])) { return value; }
        if (name.toLowerCase().equals(strings[16])) { return value; }
        if (value.contains(strings[24])) { return RFC2047Encoder.getDecodedValue(value); }
        return value;
    }

    /**
     * Sets the name of this header.
     * @param name The name of such header.
     */ 
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the value of this header.
     * @param value The value of such header.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void addAttribute(MimeHeaderAttr tmpAttr) {
        String[] flags = MimeMessage.getStateFlags();
        int pos = -1;

        for (int i = 0; i < attributes.size(); i++) {
            MimeHeaderAttr mhattr = (MimeHeaderAttr)attributes.elementAt(i);
            if (flags == null) {
                break;
            }
            boolean equalsIgnoreCase =
                mhattr.name.toLowerCase().equals(tmpAttr.name.toLowerCase());
            if (equalsIgnoreCase) {
                pos = i;
            }
        }

        if (flags == null) { return; }
        if (pos == -1) {
            attributes.add(tmpAttr);
        } else {
            attributes.set(pos, tmpAttr);
        }
    }

    public void addAttribute(String name, String value) throws MimeException {
        addAttribute(new MimeHeaderAttr(name, value));
    }

    public void removeAttribute(int index) {
        attributes.removeElementAt(index);
    }

    public MimeHeaderAttr getAttribute(String name) {
        String[] flags = MimeMessage.getStateFlags();
        for (int i = 0; i < attributes.size(); i++) {
            MimeHeaderAttr attr = (MimeHeaderAttr)attributes.elementAt(i);
            if (flags == null) {
                break;
            }
            boolean equalsIgnoreCase = attr.name.toLowerCase().equals(name.toLowerCase());
            if (equalsIgnoreCase) { return attr; }
        }
        return null;
    }

    public Enumeration getAttributes() {
        return attributes.elements();
    }

    @Override
    public String toString() {
        StringBuffer s = new StringBuffer(name);

        s.append(strings[7]);
        s.append(value);

        String[] flags = MimeMessage.getStateFlags();
        for (int i = 0; i < attributes.size(); i++) {
            s.append(strings[13]);
            if (flags == null) { break; }
            s.append(((MimeHeaderAttr)attributes.elementAt(i)).toString());
        }

        return fold(s.toString());
    }

    /**
     * Folds a MIME header into separated lines. Each line will have a
     * maximum length of 75 characters, excluding the line break.
     * @param	s The string to fold.
     * @return	The folded string.
     */
    protected String fold(String s) {
        String[] flags = MimeMessage.getStateFlags();
        if (flags == null || !folding) { return s; }
        int fl = 75;

        if (s.length() <= fl || folded) { return s; }

        StringBuffer resp = new StringBuffer();
        String line = s;
        String t = null;
        boolean firstLine = false;
        int pos = line.indexOf("") + 1;

        t = line.substring(0, pos);
        line = line.substring(pos);

        // append the leading part up to the separator
        resp.append(t);

        while(true) {
            pos = line.lastIndexOf(" ", fl);
            if (pos <= 0) {
                // no space to break at, cut the rest at the maximum length
                try {
                    while(true) {
                        int fl1 = firstLine ? fl : fl - t.length();

                        t = line.substring(0, fl1);
                        line = line.substring(fl1);

                        if (firstLine == false) {
                            firstLine = true;
                            resp.append(t);
                        } else {
                            resp.append(" " + t);
                        }

                        if (line.length() <= fl) {
                            break;
                        }
                        resp.append(strings[6]);
                    }
                    resp.append(strings[3] + line);
                }
                catch (IndexOutOfBoundsException e) {
                    resp.append(line + strings[23]);
                }
                break;
            }

            t = line.substring(0, pos);
            line = line.substring(pos);

            if (firstLine == false) {
                firstLine = true;
                resp.append(t);
            } else {
                resp.append(" " + t);
            }

            if (line.length() <= fl) {
                resp.append(strings[9] + line);
                break;
            }
            resp.append(strings[23]);
        }

        folded = true;
        return resp.toString();
    }

    /**
     * Unfolds a MIME header by joining its trimmed lines with single spaces.
     * @param   s The string to unfold.
     * @return  The unfolded string.
     */
    protected String unfold(String s) {
        StringBuffer resp = new StringBuffer();
        String[] flags = MimeMessage.getStateFlags();
        StringTokenizer st = new StringTokenizer(s, strings[23]);
        boolean first = true;

        while (st.hasMoreElements()) {
            String line = ((String)st.nextElement()).trim();

            if (flags == null) {
                return line;
            }
            if (first == false) {
                resp.append(" " + line);
            } else {
                resp.append(line);
            }
            first = false;
        }

        return resp.toString();
    }

    public boolean isFolding() {
        return folding;
    }

    public void setFolding(boolean b) {
        folding = b;
    }

    public boolean isValid() {
        String[] flags = MimeMessage.getStateFlags();
        String tmp = name;

        if (flags == null) { return (tmp.length() & 1) != 0; }
        if (tmp == null) { return false; }
        tmp = tmp.trim();
        return tmp.length() > 0;
    }
    
    /////////////////////////////////////////////////////////////////////////////////////
    // String table
    /////////////////////////////////////////////////////////////////////////////////////
    private static final String[] strings;

    // Decodes the string table used by this class.
    static {
        String[] decoded = new String[25];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunk = '\b';
        int pos = -1;
        int mask = 64;
        boolean lastPart = false;
        while (true) {
            pos++;
            char[] chars = encoded.substring(pos, pos + chunk).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0: key = 102; break;
                    case 1: key = 100; break;
                    case 2: key = 31; break;
                    case 3: key = 38; break;
                    case 4: key = 78; break;
                    case 5: key = 69; break;
                    default: key = 74; break;
                }
                chars[i] = (char) (chars[i] ^ (mask ^ key));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += chunk) < length) {
                chunk = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = "".length();
            chunk = '\u0002';
            pos = -1;
            mask = 94;
            lastPart = true;
        }
        strings = decoded;
    }
}
