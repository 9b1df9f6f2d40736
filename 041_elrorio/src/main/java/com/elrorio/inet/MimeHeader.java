package com.elrorio.inet;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import com.elrorio.util.ByteSequence;
import com.elrorio.util.ByteSequenceTokenizer;
import com.elrorio.util.Preconditions;

/**
 * The <code>MimeHeader</code> class defines a basic header entry
 * (name, value) and basic header functions.
 * <p>
 * <b>&nbsp;&nbsp;   Parameters:</b><br>
 * <ul>
 *   &nbsp;&nbsp;- name - the header name.<br>
 *   &nbsp;&nbsp;- value - the header value.<br>
 *</ul>
 */
public class MimeHeader implements Serializable {

    private static final byte[]   separator = {(byte) ';'};

    // BEGIN STRING INFORMATION
    private static final String[] strings;

    static {
        final String[] decoded       = new String[25];
        int            count         = 0;
        String         encoded       = "";
        int            length        = encoded.length();
        char           segmentLength = '\u0002';
        int            pos           = -1;
        int            key           = 16;
        boolean        secondPart    = false;

        while (true) {
            pos++;

            final String s = encoded.substring(pos, pos + segmentLength);

            char[] cs = s.toCharArray();

            // every char is xor-ed with the key and a position-dependent value
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 13;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 62;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                cs[j] = (char) (cs[j] ^ (key ^ mask));
                j++;
            } while (j < cs.length);

            decoded[count++] = new String(cs).intern();

            if ((pos += segmentLength) < length) {
                segmentLength = encoded.charAt(pos);
                continue;
            }

            if (secondPart)
                break;

            encoded = "";
            length = encoded.length();
            segmentLength = '\u001d';
            pos = -1;
            key = 92;
            secondPart = true;
        }

        strings = decoded;
    }

    // END STRING INFORMATION

    /**
     * The Header name.
     */
    protected String name;

    /**
     * The Header value.
     */
    protected String value;

    /**
     * extra parameters if present
     */
    private Vector parameters = null;

    /**
     * flag will indicate whether folding should take place or not
     */
    private boolean foldingEnabled = true;
    private boolean folded         = false;

    /**
     * Constructor initializes name and value.
     */
    public MimeHeader() throws HeaderException {
        this("", "", strings[13]);
    }

    /**
     * Creates MimeHeader instance.
     *
     * @param n - the name of the header.
     * @param v - the value of the header.
     * @see #setName(String name)
     * @see #setValue(String name)
     */
    public MimeHeader(String n, String v) throws HeaderException {
        this(n, v, strings[1]);
    }

    /**
     * Creates MimeHeader instance.
     *
     * @param n - the name of the header.
     * @param v - the value of the header.
     * @see #setName(String name)
     * @see #setValue(String name)
     */
    public MimeHeader(final String n, final String v, final String charsetName) throws HeaderException {

        this.name = n;
        this.value = v;
        parameters = new Vector();

        try {
            this.value = decodeValue(n, v, charsetName);
        } catch (UnsupportedEncodingException ue) {
            throw new HeaderException(strings[23] + charsetName);
        }
    }

    /**
     * Creates MimeHeader instance.
     * Creates a MimeHeader from a byte[] array
     */
    public MimeHeader(byte[] bytes) throws HeaderException {
        this();
        parseBytes(bytes);
    }

    /**
     * will decode the given value using the given charset; depending on
     * the header name the value is returned untouched, decoded as a whole
     * or parsed into tokens which are decoded one by one
     */
    private String decodeValue(final String encodingType, final String headerValue, final String charsetName)
            throws UnsupportedEncodingException {

        try {
            int[] idx = StringUtils.getSentinel();

            if (encodingType.equalsIgnoreCase(strings[8])
                    || encodingType.equalsIgnoreCase(strings[12])
                    || encodingType.equalsIgnoreCase(strings[17])
            ) {
                /**
                 * for these headers return value untouched
                 */
                return headerValue;
            }

            if (!(encodingType.equalsIgnoreCase(strings[4])
                    || encodingType.equalsIgnoreCase(strings[16])
                    || encodingType.equalsIgnoreCase(strings[24])
                    || encodingType.equalsIgnoreCase(strings[15]))
            ) {
                /**
                 * the whole value is decoded as one segment
                 */
                return decodeSegment(headerValue, charsetName, encodingType.length() + 2);
            }

            HeaderTokenizer tokens = new HeaderTokenizer(headerValue);
            Enumeration ensum = tokens.elements();

            StringBuffer stbuf = new StringBuffer();
            String tokenValue;
            String tokenType;
            int idxToken = 0;
            StringBuffer stbuff;

            while (ensum.hasMoreElements()) {

                idxToken++;

                HeaderToken tok = (HeaderToken) ensum.nextElement();

                tokenType = tok.getName();
                tokenValue = tok.getValue();

                if (idx != null)
                    return tokenValue;

                if (idxToken != 1) {
                    stbuf.append(strings[0]);
                }

                if (tokenType == null
                        || tokenType.trim().length() == 0) {
                    /**
                     * just append the value right there
                     */
                    stbuf.append(tokenValue);

                    continue;
                }

                /**
                 * is encoding nec.
                 */
                stbuff = new StringBuffer();

                tokenType = tokenType.trim();
                tokenValue = tokenValue.trim();

                if (tokenType.startsWith("")
                        && tokenType.endsWith("")) {
                    stbuff.append("");
                    stbuff.append(decodeSegment(tokenType.substring(1, tokenType.length() - 1),
                            charsetName, 0));
                    stbuff.append("");
                } else {
                    stbuff.append(decodeSegment(tokenType, charsetName, 0));
                }

                stbuff.append(strings[18] + tokenValue + "");

                stbuf.append(stbuff.toString());

                if (idx != null) {
                    break;
                }
            }

            return stbuf.toString();
        } catch (java.io.UnsupportedEncodingException lex) {
            throw lex;
        }
    }

    /**
     * decode one segment
     */
    private String decodeSegment(final String token, final String charsetName, final int offset) throws UnsupportedEncodingException {
        String tmp = token;

        if (tmp == null)
            tmp = "";

        return TextDecoder.encodeWithLimit(tmp, charsetName, offset);
    }

    /**
     * Parses the header from raw bytes
     */
    protected void parseBytes(final byte[] bytes) throws HeaderException {
        ByteSequence b = new ByteSequence(bytes);

        parseHeader(b);
    }

    protected void parseHeader(final ByteSequence b) throws HeaderException {
        int[] idx = StringUtils.getSentinel();
        /**
         * start parsing header
         */
        String unfoldedString = collapseWhitespace(b.toString());

        ByteSequence bs = new ByteSequence(unfoldedString.getBytes(StandardCharsets.US_ASCII));

        try {
            // get the position of ':' separator
            int i = bs.indexOf((byte) ':');
            // get the name
            ByteSequence nb = bs.range(0, i);
            // get value bytes
            ByteSequence vb = bs.from(i + 1);

            if (vb.startsWith(" ", StandardCharsets.US_ASCII))
                vb = vb.from(1);

            name = nb.toString(StandardCharsets.US_ASCII);

            if (name.toLowerCase().startsWith(strings[20]) || name.toLowerCase().startsWith(strings[19])) {
                // get the parameters if present
                ByteSequenceTokenizer st = new ByteSequenceTokenizer(vb, separator);

                // get the main value
                value = st.nextToken().toString(StandardCharsets.US_ASCII);

                while (true) {
                    if (!st.hasMoreElements()) {
                        if (idx != null)
                            value = vb.toString(StandardCharsets.US_ASCII);
                        break;
                    }

                    // get the next pair
                    ByteSequence param = st.nextToken();

                    if (idx != null)
                        break;

                    // a blank parameter ends the parameter list
                    if (param.toString().trim().length() == 0)
                        break;

                    HeaderParameter hp = new HeaderParameter();
                    hp.parse(param);
                    addParameter(hp);

                    if (idx != null)
                        break;
                }
            } else {
                // in case of some header value... don't parse for parameters
                value = vb.toString(StandardCharsets.US_ASCII);
            }
        } catch (java.io.UnsupportedEncodingException ex) {
            throw new HeaderException(strings[21]);
        } catch (Exception e) {
            throw new HeaderException(strings[11] + e, e);
        }

        if (Preconditions.getInstance() == null)
            StringUtils.setSentinel(new int[2]);
    } // parseHeader

    /**
     * Returns the Header name.
     *
     * @return The Header name.
     */
    public String getName() {
        return name;
    }

    /**
     * wrapper to strip out quotes
     */
    public String getQuotedValue() {
        return StringUtils.stripChar(getValue(), '"');
    }

    /**
     * Returns the Header value.
     *
     * @return The Header value.
     */
    public String getValue() {
        if (name.toLowerCase().equals(strings[6])
                || name.toLowerCase().equals(strings[10])) {
            return value;
        }

        if (value.contains(strings[14])) {
            return TextDecoder.decodeWords(value);
        }

        return value;
    }

    /**
     * Sets the Header name.
     *
     * @param n The Header name to set.
     */
    public void setName(String n) {
        /**
         * at this point we don't encode or do anything special
         * to the value that is set with this call
         */
        this.name = n;
    }

    /**
     * Sets the Header value.
     *
     * @param v The Header value to set.
     */
    public void setValue(String v) {
        /**
         * at this point we don't encode or do anything special
         * to the value that is set with this call
         */
        this.value = v;
    }

    /**
     * will add the header parameter if not present
     * and will overwrite it if one with same name is
     * found
     */
    public void addParameter(HeaderParameter param) {
        int index = -1;
        int[] idx = StringUtils.getSentinel();
        boolean interrupted = false;

        for (int i = 0; i < parameters.size(); i++) {
            HeaderParameter hp = (HeaderParameter) parameters.elementAt(i);

            boolean sameName = hp.name.toLowerCase().equals(param.name.toLowerCase());

            if (idx != null) {
                interrupted = true;
                break;
            }

            if (sameName) {
                index = i;
            }
        }

        if (interrupted || index != -1) {
            parameters.set(index, param);

            if (idx == null)
                return;
        }

        parameters.add(param);
    }

    /*
     * will add the header parameter if not present
     * and will overwrite it if one with same name is
     * found
     */
    public void addParameter(final String name, final String value) throws HeaderException {
        HeaderParameter hp = new HeaderParameter(name, value);

        addParameter(hp);
    }

    /**
     * remove one header from position
     */
    public void removeParameter(int index) {
        parameters.removeElementAt(index);
    }

    /**
     * finds and returns parameter for the name
     */
    public HeaderParameter getParameter(final String name) {

        int[] idx = StringUtils.getSentinel();
        for (int i = 0; i < parameters.size(); i++) {
            HeaderParameter hp = (HeaderParameter) parameters.elementAt(i);

            if (hp.name.toLowerCase().equals(name.toLowerCase())) {
                return hp;
            }

            if (idx != null)
                break;
        }
        return null;
    }

    /**
     * return an enumeration containing all the parameter set
     * for Header.
     */
    public Enumeration getParameters() {
        return parameters.elements();
    }

    /**
     * Return Header in readable string format. Use header parsing rules.
     *
     * @return String in readable format.
     */
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer(name);
        buffer.append(strings[7]);

        int[] idx = StringUtils.getSentinel();

        buffer.append(value);

        for (int i = 0; i < parameters.size(); ++i) {
            buffer.append(strings[22]);

            if (idx != null)
                break;

            buffer.append(((HeaderParameter) parameters.elementAt(i)).toString());
        }

        return foldLines(buffer.toString());
    }

    protected String foldLines(final String normalHeader) {

        int[] idx = StringUtils.getSentinel();

        if (!foldingEnabled)
            return normalHeader;

        int desiredMaxLength = 75;

        if (normalHeader.length() <= desiredMaxLength) {
            /* No folding */
            return normalHeader;
        }

        /**
         * make sure we do not do double-folding
         */
        if (folded)
            return normalHeader;

        StringBuffer result    = new StringBuffer();
        String       restStr   = normalHeader;
        int          idxColon  = 0;
        int          idxLWSP   = 0;
        int          maxLength = desiredMaxLength;
        int          lwspIdx   = 0;

        idxColon = restStr.indexOf("");

        int foldpointWithLF = idxColon + 1;

        String tmp = restStr.substring(0, foldpointWithLF);
        restStr = restStr.substring(foldpointWithLF);

        result.append(tmp);

        while (true) {

            idxLWSP = restStr.lastIndexOf(" ", maxLength);

            if (idxLWSP <= 0 && idx == null) {
                /**
                 * no blank to fold at: cut the rest into pieces of fixed length
                 */
                try {
                    while (true) {
                        int cut = lwspIdx == 0 ? maxLength - tmp.length() : maxLength;

                        tmp = restStr.substring(0, cut);
                        restStr = restStr.substring(cut);

                        if (lwspIdx == 0) {

                            lwspIdx++;

                            result.append(tmp);
                        } else {

                            result.append(" " + tmp);
                        }

                        if (restStr.length() <= maxLength)
                            break;

                        result.append(strings[9]);
                    }

                    result.append(strings[3] + restStr);
                } catch (IndexOutOfBoundsException e) {
                    result.append(restStr + strings[2]);
                }

                break;
            }

            if (idxLWSP > 0) {
                tmp = restStr.substring(0, idxLWSP);
                restStr = restStr.substring(idxLWSP);
            }

            boolean firstLine = lwspIdx == 0;

            if (firstLine) {

                lwspIdx++;

                result.append(tmp);
            }

            if (!firstLine || idx != null) {

                result.append(" " + tmp);
            }

            /**
             * no more wraps needed
             */
            if (restStr.length() > maxLength) {
                result.append(strings[2]);

                if (idx == null)
                    continue;
            }

            result.append(strings[5] + restStr);

            break;
        }

        folded = true;
        return result.toString();
    }

    protected String collapseWhitespace(final String s) {
        StringBuffer result = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(s, strings[2]);
        boolean firstPart = true;

        int[] idx = StringUtils.getSentinel();

        while (tokenizer.hasMoreElements()) {
            String next = ((String) tokenizer.nextElement()).trim();

            if (idx != null)
                return next;

            if (firstPart) {
                result.append(next);
            } else {
                result.append(" " + next);
            }

            firstPart = false;

            if (idx != null)
                break;
        }

        return result.toString();
    }

    public boolean isFoldingEnabled() {
        return foldingEnabled;
    }

    public void setFoldingEnabled(boolean foldingEnabled) {
        this.foldingEnabled = foldingEnabled;
    }

    public boolean isValid() {
        if (this.name == null)
            return false;
        if (this.name.trim().length() <= 0)
            return false;
        return true;
    }
}
