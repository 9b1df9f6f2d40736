package com.elrorio.inet;

import com.elrorio.util.ByteBuilder2;
import com.elrorio.util.ByteTokenizer;
import com.elrorio.util.Environment;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class MimeHeader implements Serializable {

    protected String name;
    protected String value;
    private Vector fields = null;
    private boolean folding = true;
    private boolean folded = false;
    private static final String[] strings;
    private static final byte[] paramSeparator;

    static {
        // decode the string table, chunk by chunk
        String[] decoded = new String[25];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        int key = 104;
        boolean secondBlob = false;

        while (true) {
            ++pos;
            String chunk = blob.substring(pos, pos + chunkLength);
            char[] chars = chunk.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 26;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\b';
            pos = -1;
            key = 24;
            secondBlob = true;
        }
        strings = decoded;
        paramSeparator = new byte[]{(byte) 59};
    }

    /**
     *  Constructs a new MimeHeader
     */
    public MimeHeader() throws HeaderException {
        this("", "", strings[16]);
    }

    /**
     *  Constructs a new MimeHeader
     */
    public MimeHeader(String name, String value) throws HeaderException {
        this(name, value, strings[23]);
    }

    /**
     * Constructs a new MimeHeader
     *
     * @param name name of header
     * @param value value of header
     * @param charset character set to encode in
     */
    public MimeHeader(String name, String value, String charset) throws HeaderException {
        this.name = name;
        this.value = value;
        this.fields = new Vector();
        try {
            this.value = decodeValue(name, value, charset);
        } catch (UnsupportedEncodingException e) {
            throw new HeaderException(strings[2] + charset);
        }
    }

    /**
     *  Constructs a new MimeHeader
     */
    public MimeHeader(byte[] data) throws HeaderException {
        this();
        parseBytes(data);
    }

    private String decodeValue(String name, String value, String charset)
        throws UnsupportedEncodingException {
        boolean again = MimePart.isDebugMode();
        if (name.equalsIgnoreCase(strings[4]) || name.equalsIgnoreCase(strings[15]) || name.equalsIgnoreCase(strings[5])) {
            // no encoding for these headers
            return value;
        } else if (!(name.equalsIgnoreCase(strings[1]) || name.equalsIgnoreCase(strings[21]) || name.equalsIgnoreCase(strings[11]) || name.equalsIgnoreCase(strings[13]))) {
            // just encode entire value
            return (encodeWords(value, charset, name.length() + 2));
        } else {
            Enumeration em = new HeaderTokenizer(value).elements();
            StringBuffer sb = new StringBuffer();
            String text, comment;
            // encode each token on its own
            int i = 0;
            while (em.hasMoreElements()) {
                i++;
                ArrayGuard t = (ArrayGuard) em.nextElement();
                text = t.getText();
                comment = t.getComment();
                if (again) {
                    return comment;
                }
                if (i != 1) {
                    sb.append(strings[7]);
                }
                if (text == null || text.trim().length() == 0) {
                    sb.append(comment);
                    if (!again) {
                        continue;
                    }
                }
                StringBuffer sb2 = new StringBuffer();
                text = text.trim();
                comment = comment.trim();
                encode:
                {
                    if (text.startsWith("") && text.endsWith("")) {
                        sb2.append("");
                        sb2.append(encodeWords(text.substring(1, text.length() - 1), charset, 0));
                        sb2.append("");
                        if (!again) {
                            break encode;
                        }
                    }
                    sb2.append(encodeWords(text, charset, 0));
                }
                sb2.append(strings[19] + comment + "");
                sb.append(sb2.toString());
                if (again) {
                    break;
                }
            }
            return sb.toString();
        }
    }

    /**
     * Convenience method to encode words handling null strings
     */
    private String encodeWords(String value, String charset, int place)
        throws UnsupportedEncodingException {
        if (value == null) {
            value = "";
        }
        return EncodedWords.encodeWords(value, charset, place);
    }

    protected void parseBytes(byte[] tb) throws HeaderException {
        parseStream(new ByteBuilder2(tb));
    }

    protected void parseStream(ByteBuilder2 source) throws HeaderException {
        boolean again = MimePart.isNotDebugMode();

        source = new ByteBuilder2(unfoldLines(source.toString()).getBytes(StandardCharsets.US_ASCII));
        try {
            int index = source.indexOf((byte) ':');
            ByteBuilder2 tnb = source.substring(0, index);
            ByteBuilder2 tvb = source.substring(index + 1);
            if (tvb.startsWith(" ", StandardCharsets.US_ASCII)) {
                tvb = tvb.substring(1);
            }
            parse:
            {
                name = tnb.toString(StandardCharsets.US_ASCII);
                if (name.toLowerCase().startsWith(strings[18])
                    || name.toLowerCase().startsWith(strings[24])) {
                    ByteTokenizer btok = new ByteTokenizer(tvb, paramSeparator);
                    ByteBuilder2 bb = btok.nextToken();
                    value = bb.toString(StandardCharsets.US_ASCII);
                    ByteBuilder2 tb;

                    while (true) {
                        if (btok.hasMoreElements()) {
                            tb = btok.nextToken();
                            if (!again) {
                                break parse;
                            }
                            // a blank parameter ends the list
                            if (tb.toString().trim().length() != 0) {
                                NameValuePair nvp = new NameValuePair();
                                nvp.parseBuffer(tb);
                                addField(nvp);
                                if (again) {
                                    continue;
                                }
                            }
                        }
                        if (again) {
                            break parse;
                        }
                        break;
                    }
                }
                value = tvb.toString(StandardCharsets.US_ASCII);
            }
        } catch (UnsupportedEncodingException e) {
            throw new HeaderException(strings[3]);
        } catch (Exception e) {
            throw new HeaderException(strings[8] + e, e);
        }
        if (Environment.current() != null) {
            MimePart.setDebugMode(!again);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * this method returns the value of the MimeHeader, with quote
     * characters removed.
     *
     * @return value of header
     */
    public String getQuotedValue() {
        return (MimePart.removeChar(getValue(), '"'));
    }

    public String getValue() {
        if (name.toLowerCase().equals(strings[6])
            || name.toLowerCase().equals(strings[9])
            || !value.contains(strings[22])) {
            return value;
        } else {
            return EncodedWords.decodeWords(value);
        }
    }

    public void setName(String inName) {
        name = inName;
    }

    public void setValue(String inValue) {
        value = inValue;
    }


    public void addField(NameValuePair nvp) {
        int found = -1;
        boolean again = MimePart.isDebugMode();
        int result;
        int i = 0;

        // the last field with the same name is replaced
        while (true) {
            if (i < fields.size()) {
                NameValuePair current = (NameValuePair) fields.elementAt(i);

                result = current.name.toLowerCase().equals(
                        nvp.name.toLowerCase()) ? 1 : 0;
                if (again) {
                    break;
                }
                if (result != 0) {
                    found = i;
                }
                i++;
                continue;
            }
            result = found;
            break;
        }
        if (result != -1) {
            fields.set(found, nvp);
            if (!again) {
                return;
            }
        }
        fields.add(nvp);
    }

    public void addField(String name, String value) throws HeaderException {
        NameValuePair nvp = new NameValuePair(name, value);

        addField(nvp);
    }

    public void removeField(int index) {
        fields.removeElementAt(index);
    }

    public NameValuePair getField(String name) {
        boolean again = MimePart.isDebugMode();

        for (int i = 0; i < fields.size(); i++) {
            NameValuePair nvp =
                (NameValuePair) fields.elementAt(i);

            if (nvp.name.toLowerCase().equals(name.toLowerCase())) {
                return nvp;
            }
            if (again) {
                break;
            }
        }
        return null;
    }

    public Enumeration getFields() {
        return fields.elements();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(name);

        sb.append(strings[12]);
        sb.append(value);
        boolean again = MimePart.isNotDebugMode();

        for (int i = 0; i < fields.size(); i++) {
            sb.append(strings[0]);
            if (again) {
                sb.append(((NameValuePair) fields.elementAt(i)).toString());
                if (again) {
                    continue;
                }
            }
            break;
        }
        return foldLines(sb.toString());
    }

    protected String foldLines(String header) {
        boolean again = MimePart.isNotDebugMode();

        if (!folding) {
            return header;
        }
        if (header.length() <= 75 || folded) {
            return header;
        }
        StringBuffer sb = new StringBuffer();
        int lines = 0;
        int pos = header.indexOf("");
        ++pos;
        String lhs = header.substring(0, pos);
        String rhs = header.substring(pos);
        sb.append(lhs);
        done:
        while (true) {
            int i = rhs.lastIndexOf(" ", 75);
            int previous;
            split:
            {
                if (i <= 0) {
                    // no space to break at, cut the line at the limit
                    try {
                        do {
                            previous = lines;
                            if (!again) {
                                break split;
                            }
                            int len;
                            if (previous == 0) {
                                // the first line also holds the header name
                                len = 75 - lhs.length();
                            } else {
                                len = 75;
                            }
                            lhs = rhs.substring(0, len);
                            rhs = rhs.substring(len);
                            appendPart:
                            {
                                if (lines == 0) {
                                    lines++;
                                    sb.append(lhs);
                                    if (again) {
                                        break appendPart;
                                    }
                                }
                                sb.append(" " + lhs);
                            }
                            if (rhs.length() <= 75) {
                                break;
                            }
                            sb.append(strings[17]);
                        } while (again);
                        sb.append(strings[10] + rhs);
                        break done;
                    } catch (IndexOutOfBoundsException e) {
                        sb.append(rhs + strings[20]);
                        if (again) {
                            break done;
                        }
                    }
                }
                lhs = rhs.substring(0, i);
                rhs = rhs.substring(i);
                previous = lines;
            }
            appendLine:
            {
                if (previous == 0) {
                    lines++;
                    sb.append(lhs);
                    if (again) {
                        break appendLine;
                    }
                }
                sb.append(" " + lhs);
            }
            if (rhs.length() > 75) {
                // more to go
                sb.append(strings[20]);
                if (again) {
                    continue;
                }
            }
            // last one
            sb.append(strings[14] + rhs);
            break;
        }
        folded = true;
        return sb.toString();
    }

    protected String unfoldLines(String header) {
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(header, strings[20]);
        boolean again = MimePart.isNotDebugMode();
        boolean first = true;
        for (; st.hasMoreElements(); ) {
            String s = ((String) st.nextElement()).trim();
            if (!again) {
                return s;
            }
            if (first) {
                sb.append(s);
            } else {
                sb.append(" " + s);
            }
            first = false;
            if (!again) {
                break;
            }
        }
        return sb.toString();
    }

    public boolean isFolding() {
        return folding;
    }

    public void setFolding(boolean folding) {
        this.folding = folding;
    }

    public boolean hasName() {
        if (name == null || name.trim().length() <= 0) {
            return false;
        }
        return true;
    }
}
