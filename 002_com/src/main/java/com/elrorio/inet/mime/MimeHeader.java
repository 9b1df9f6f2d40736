/*
 * Represents one mail header: a name, a value and, for Content-Type and Content-Disposition, a
 * list of named attributes. Headers built from a name and value are encoded on construction by
 * encodeHeaderValue; headers built from raw bytes are unfolded and split by parse. getValueString
 * decodes RFC 2047 encoded words for reading. toString writes name, stored value and attributes
 * back as one line, folded at 75 characters unless folding is off. Attribute names match
 * case-insensitively, and a repeated name replaces the earlier entry in place.
 */
package com.elrorio.inet.mime;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailAddressList;
import com.elrorio.util.ByteBuffer;
import com.elrorio.util.ByteBufferTokenizer;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class MimeHeader implements MimeConstants, Serializable {

    /**
     * Delimiter that parse uses to split Content-Type and Content-Disposition values into the main
     * value and its attribute tokens.
     */
    private static final byte[] PARTS_DELIM = new byte[] { 0x3b };

    protected String name;
    protected String value;
    private Vector attrs = null;
    /**
     * When false, fold returns its input untouched, so toString yields one unbroken line.
     */
    private boolean folding = true;
    private boolean folded = false;

    public MimeHeader() throws MimeException {
        this("", "", "us-ascii");
    }

    public MimeHeader(String name, String value) throws MimeException {
        this(name, value, "us-ascii");
    }

    /**
     * name must be non-null, because encodeHeaderValue calls equalsIgnoreCase on it. The stored
     * value is the encoded one, and an unsupported character set surfaces as MimeException.
     */
    public MimeHeader(String name, String value, String characterEncoding) throws MimeException {
        this.name = name;
        this.value = value;
        attrs = new Vector();
        try {
            this.value = encodeHeaderValue(name, value, characterEncoding);
        } catch (UnsupportedEncodingException e) {
            throw new MimeException("Unable to encode value using " + characterEncoding);
        }
    }

    /**
     * The no-argument constructor runs first so attrs exists before parse adds attributes; parse
     * then overwrites the empty name and value.
     */
    public MimeHeader(byte[] header) throws MimeException {
        this();
        parse(header);
    }

    /**
     * Content-Type, Content-Disposition and Received values stay verbatim. For To, From, Cc and
     * Reply-To, only each display name is encoded, with any surrounding quotes kept outside the
     * encoded text and the address in angle brackets; entries are joined by comma and space. Any
     * other header is encoded whole with a limit of the name length plus two, the width of name,
     * colon and space, e.g. 9 for Subject.
     */
    private String encodeHeaderValue(String name, String value, String format) throws UnsupportedEncodingException {
        String encodedValue = null;

        if (name.equalsIgnoreCase("Content-Type") ||
            name.equalsIgnoreCase("Content-Disposition") ||
            name.equalsIgnoreCase("Received")) {
            encodedValue = value;
        } else if (name.equalsIgnoreCase("To") ||
            name.equalsIgnoreCase("From") ||
            name.equalsIgnoreCase("Cc") ||
            name.equalsIgnoreCase("Reply-To")) {
            EmailAddressList addresses = new EmailAddressList(value);
            Enumeration elems = addresses.getEmailAddresses();
            StringBuffer encAddress = new StringBuffer();
            int i = 0;
            while (elems.hasMoreElements()) {
                i++;
                EmailAddress addr = (EmailAddress)elems.nextElement();
                String personal = addr.getName();
                String address = addr.getEmail();
                if (i != 1) {
                    encAddress.append(", ");
                }
                if (personal != null && personal.trim().length() != 0) {
                    StringBuffer encPersonal = new StringBuffer();
                    personal = personal.trim();
                    address = address.trim();
                    if (personal.startsWith("\"") && personal.endsWith("\"")) {
                        encPersonal.append("\"");
                        encPersonal.append(characterSetEncode(personal.substring(1, personal.length() - 1), format, 0));
                        encPersonal.append("\"");
                    } else {
                      encPersonal.append(characterSetEncode(personal, format, 0));
                    }

                    encPersonal.append(" <" + address + ">");
                    encAddress.append(encPersonal.toString());
                } else {
                  encAddress.append(address);
                }
            }
            encodedValue = encAddress.toString();
        } else {
            encodedValue = characterSetEncode(value, format, name.length() + 2);
        }

        return encodedValue;
    }

    private String characterSetEncode(String headerVal, String format, int limit) throws UnsupportedEncodingException {
        String new_headerVal = headerVal;
        // A null value is encoded as an empty string.
        if (headerVal == null) {
            new_headerVal = "";
        }
        return RFC2047Encoder.encode(new_headerVal, format, limit);
    }

    protected void parse(byte[] header) throws MimeException {
        parse(new ByteBuffer(header));
    }

    protected void parse(ByteBuffer header) throws MimeException {
         // Unfolding first turns a multi-line header into one line, so the colon search and the
         // attribute split see the whole value.
         ByteBuffer hdr = new ByteBuffer(unfold(header.toString()).getBytes());
        try {
            // Only the first colon separates name from value; later colons stay in the value.
            int colonpos = hdr.indexOf((byte)':');

            ByteBuffer thisNameBuf = hdr.getBuffer(0, colonpos);
            ByteBuffer thisValueBuf = hdr.getBuffer(colonpos + 1);

            /* remove the leading space */
            if (thisValueBuf.startsWith(" ", "US-ASCII")) {
               thisValueBuf = thisValueBuf.getBuffer(1);
            }

            this.name = thisNameBuf.toString("US-ASCII");

            // The name test here is a prefix match, while getValueString and encodeHeaderValue
            // compare whole names.
            if (name.toLowerCase().startsWith("content-type") ||
                    name.toLowerCase().startsWith("content-disposition")) {
                ByteBufferTokenizer tok = new ByteBufferTokenizer(thisValueBuf, PARTS_DELIM);
                this.value = tok.nextToken().toString("US-ASCII");
                while (tok.hasMoreElements()) {
                    ByteBuffer nextVal = tok.nextToken();
                    // A blank token, as left by a trailing delimiter, ends attribute parsing, and
                    // any tokens after it are dropped.
                    if (nextVal.toString().trim().length() == 0) {
                        break;
                    }
                    MimeHeaderAttr attr = new MimeHeaderAttr();
                    attr.parse(nextVal);
                    addAttribute(attr);
                }
            } else {
                this.value = thisValueBuf.toString("US-ASCII");
            }

        } catch (java.io.UnsupportedEncodingException uee) {
            throw new MimeException("unable to decode header with US-ASCII character set");
        } catch (Exception e) {
            // Any other failure is wrapped in MimeException with the original exception attached.
            throw new MimeException("error parsing MIME header " + e, e);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Passes the decoded value and the double-quote character to MimeMessage.removeChar.
     */
    public String getValue() {
        return MimeMessage.removeChar(getValueString(), '"');
    }

    /**
     * Content-Type and Content-Disposition values, and values without an encoded-word start, are
     * returned as stored. Otherwise each encoded word is decoded by RFC2047Encoder.decode. A word
     * with no closing marker is copied as is with the rest of the value, and an exception returns
     * what was built so far.
     */
    public String getValueString() {
        if (name.toLowerCase().equals("content-type") ||
                name.toLowerCase().equals("content-disposition")) {
            return value;
        }
        if (value.indexOf("=?") == -1) {
            return value;
        }
        StringBuffer sb = new StringBuffer();
        int last = 0;
        int index = 0;
        int endPos = -1;
        try {
            String encPersonal = null;
            int startPos = -1;
            while (true) {
                startPos = value.indexOf("=?", last);
                if (startPos == -1) {
                    sb.append(value.substring(last));
                    break;
                }
                int qPos = value.indexOf('?', startPos + 2);
                // The end marker is searched only after the second '?', so encoded text that
                // begins with '=' is not taken for the end. For '=?UTF-8?Q?a?= =?UTF-8?Q?b?=', the
                // question marks sit at 7 and 9 and the first word ends at 11, so stopPos becomes
                // 13.
                if (qPos != -1) qPos = value.indexOf('?', qPos + 1);
                int stopPos = qPos == -1 ? -1 : value.indexOf("?=", qPos + 1);
                if (stopPos == -1) {
                    sb.append(value.substring(last));
                    break;
                }
                stopPos += 2;
                if (startPos > last) {
                    String gap = value.substring(last, startPos);
                    // Whitespace-only text between two encoded words is dropped, so the example
                    // above decodes to the two words with no space between them; any other text is
                    // kept.
                    if (gap.trim().length() != 0) {
                        sb.append(gap);
                    }
                }
                last = stopPos;
                encPersonal = value.substring(startPos, stopPos);
                sb.append(RFC2047Encoder.decode(encPersonal));
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The loop keeps the last case-insensitive match, so only that entry is replaced; a new name
     * is appended, keeping insertion order for toString.
     */
    public void addAttribute(MimeHeaderAttr attr) {
        int idx = -1;
        for (int i = 0; i < attrs.size(); i++) {
            MimeHeaderAttr cur = (MimeHeaderAttr)attrs.elementAt(i);
            if (cur.name.toLowerCase().equals(attr.name.toLowerCase())) {
                idx = i;
            }
        }

        if (idx != -1) {
            attrs.set(idx, attr);
        } else {
            attrs.add(attr);
        }
    }

    public void addAttribute(String name, String value) throws MimeException {
        addAttribute(new MimeHeaderAttr(name, value));
    }

    public void removeAttribute(int index) {
        attrs.removeElementAt(index);
    }

    /**
     * Returns the first attribute whose name matches ignoring case, or null when none does.
     */
    public MimeHeaderAttr getAttribute(String name) {
        MimeHeaderAttr ret = null;
        for (int i = 0; i < attrs.size(); i++) {
            MimeHeaderAttr cur = (MimeHeaderAttr)attrs.elementAt(i);
            if (cur.name.toLowerCase().equals(name.toLowerCase())) {
                ret = cur;
                break;
            }
        }
        return ret;
    }

    public Enumeration getAttributes() {
         return attrs.elements();
    }

    /**
     * Writes the stored, still encoded value rather than the decoded one, with each attribute
     * after a semicolon and space.
     */
    public String toString() {
         StringBuffer buf = new StringBuffer(name);
         buf.append(": ").append(value);
         for (int i = 0; i < attrs.size(); i++) {
             buf.append("; ");
             buf.append(attrs.elementAt(i).toString());
         }
         return fold(buf.toString());
    }

    /**
     * Lines over 75 characters are split at spaces, with CRLF plus a space starting each
     * continuation. This happens on every call, so later calls fold the current content too.
     */
    protected String fold(String in) {
        if (!folding) {
          return in;
        }
        int maxLength = 75;
        if (in.length() <= maxLength) {
            return in;
        }
        StringBuffer buf = new StringBuffer();
        String prefix = null;
        String teststr = in;
        String tmpstr = null;
        int lastsp = 0;
        boolean firstLine = true;
        int first = 0;
        // prefix holds the name and colon; it starts the first line and, in the no-space fallback,
        // shortens the first chunk.
        prefix = teststr.substring(0, teststr.indexOf(":") + 1);
        tmpstr = teststr.substring(teststr.indexOf(":") + 1);
        buf.append(prefix);
        while (true) {
            // The search reaches back from index 75 of the remaining text. A space at index 0,
            // such as the one after the colon, does not count, so text with no later space goes to
            // fixed-length chunks.
            lastsp = tmpstr.lastIndexOf(" ", maxLength);
            if (lastsp > 0) {
                prefix = tmpstr.substring(0, lastsp);
                tmpstr = tmpstr.substring(lastsp);
                if (firstLine) {
                    firstLine = false;
                    buf.append(prefix);
                } else {
                    buf.append(" " + prefix);
                }
                if (tmpstr.length() > maxLength) {
                    buf.append("\r\n");
                    continue;
                }
                buf.append("\r\n " + tmpstr);
                break;
            }
            // no usable space left: split into fixed-length chunks
            try {
                while (true) {
                    if (firstLine) {
                        // For 'X-Long: ' plus 100 characters without spaces, the remainder is 101
                        // characters long. The first chunk takes 75 minus 7 for 'X-Long:', which
                        // is 68. The 33 characters left fit, so they follow on one continuation
                        // line.
                        first = maxLength - prefix.length();
                    } else {
                        first = maxLength;
                    }
                    prefix = tmpstr.substring(0, first);
                    tmpstr = tmpstr.substring(first);
                    if (firstLine) {
                        firstLine = false;
                        buf.append(prefix);
                    } else {
                        buf.append(" " + prefix);
                    }
                    if (tmpstr.length() > maxLength) {
                        buf.append("\r\n");
                        continue;
                    }
                    buf.append("\r\n " + tmpstr);
                    break;
                }
            } catch (IndexOutOfBoundsException ibe) {
                // If a chunk bound runs past the end, the rest is appended with a trailing CRLF
                // and folding stops.
                buf.append(tmpstr + "\r\n");
            }
            break;
        }
        folded = true;
        return buf.toString();
    }

    /**
     * StringTokenizer treats CR and LF each as a delimiter and skips empty pieces, so CRLF and
     * bare line ends both split. Each piece is trimmed and the pieces are joined with one space,
     * e.g. 'Subject: a\r\n  b' becomes 'Subject: a b'.
     */
    protected String unfold(String in) {
        StringBuffer unfolded = new StringBuffer();
        StringTokenizer st = new StringTokenizer(in, "\r\n");
        boolean first = true;

        while (st.hasMoreElements()) {
            String cur = ((String)st.nextElement()).trim();
            if (first) {
                unfolded.append(cur);
            } else {
                unfolded.append(" " + cur);
            }
            first = false;
        }

        return unfolded.toString();
    }

    public boolean isFolding() {
        return folding;
    }

    public void setFolding(boolean folding) {
        this.folding = folding;
    }

    /**
     * Only the name is checked; an empty value still counts as valid.
     */
    public boolean isValid() {
        return (name != null && name.trim().length() > 0);
    }
}
