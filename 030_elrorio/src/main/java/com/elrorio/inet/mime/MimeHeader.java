package com.elrorio.inet.mime;

import com.elrorio.fs.ByteArray;
import com.elrorio.fs.ByteTokenizer;
import com.elrorio.fs.Counter;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A MimeHeader represents a MIME header with an optional list of
 * <code>MimeParameter</code> objects.
 *
 * @see com.elrorio.inet.mime.MimeMessage
 * @see com.elrorio.inet.mime.MimeEntity
 * @see com.elrorio.inet.mime.MimeParameter
 */
public class MimeHeader implements MimeEntity, Serializable {
    private static final byte[] delimiter = new byte[]{(byte) ';'};
    protected String name, value;
    private Vector parameters = null;
    private boolean folding = true;
    private boolean folded = false;
    private static final String[] strings;

    static {
        String[] decoded = new String[21];
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[0] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[1] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[2] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[3] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[4] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[5] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[6] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[7] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[8] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[9] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[10] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[11] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[12] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[13] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[14] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[15] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[16] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[17] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[18] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[19] = new String(chars).intern();
        }
        {
            char[] chars = "".toCharArray();
            for (int c = 0, length = chars.length; c < length; c++) {
                int i = c % 5, key;
                switch (i) {
                    case 0:
                        key = 121;
                        break;
                    case 1:
                        key = 118;
                        break;
                    case 2:
                        key = 82;
                        break;
                    case 3:
                        key = 124;
                        break;
                    default:
                        key = 80;
                        break;
                }
                chars[c] = (char) (chars[c] ^ key);
            }
            decoded[20] = new String(chars).intern();
        }

        strings = decoded;
    }

    public MimeHeader() throws MimeException {
        this("", "", strings[11]);
    }

    public MimeHeader(String name, String value) throws MimeException {
        this(name, value, strings[11]);
    }

    public MimeHeader(String name, String value, String charset) throws MimeException {
        this.name = name;
        this.value = value;
        parameters = new Vector();

        try {
            this.value = decode(name, value, charset);
        } catch (UnsupportedEncodingException e) {
            throw new MimeException(new StringBuffer().append(strings[5]).append(charset).toString());
        }
    }

    public MimeHeader(byte[] buf) throws MimeException {
        this();
        parse(buf);
    }

    private String decode(String name, String value, String cs)
            throws UnsupportedEncodingException {

        String headerText = name;

        if (!MimeMessage.skipCheck) {

            if (!headerText.equalsIgnoreCase(strings[19])
                    && !headerText.equalsIgnoreCase(strings[14])
                    && !name.equalsIgnoreCase(strings[18])) {

                boolean splitValue = name.equalsIgnoreCase(strings[12])
                        || name.equalsIgnoreCase(strings[13])
                        || name.equalsIgnoreCase(strings[17])
                        || name.equalsIgnoreCase(strings[20]);
                if (!splitValue) {
                    headerText = encodeWords(value, cs, name.length() + 2);

                } else {
                    com.elrorio.inet.encoding.EncodedStringList enumeration = new com.elrorio.inet.encoding.EncodedStringList(
                            value);
                    Enumeration list = enumeration.elements();
                    int itemCounter = 0;
                    StringBuffer encodedStrings = new StringBuffer();

                    while (list.hasMoreElements()) {
                        itemCounter++;
                        com.elrorio.inet.encoding.EncodedString item = (com.elrorio.inet.encoding.EncodedString) list
                                .nextElement();
                        String lineBefore = item.getLineBefore();
                        String encodedString = item.getEncodedString();

                        if (MimeMessage.skipCheck)
                            return encodedString;

                        if (itemCounter != 1)
                            encodedStrings.append(strings[15]);

                        if (MimeMessage.skipCheck
                                || lineBefore == null
                                || lineBefore.trim().length() == 0) {

                            encodedStrings.append(encodedString);

                        } else {
                            StringBuffer spaceFixer = new StringBuffer();

                            String lineBeforeTrim = lineBefore.trim();
                            String encodedStringTrim = encodedString.trim();

                            if (!MimeMessage.skipCheck
                                    && lineBeforeTrim.startsWith("")) {
                                if (MimeMessage.skipCheck
                                        || lineBeforeTrim.endsWith("")) {
                                    spaceFixer.append("");

                                    spaceFixer.append(encodeWords(lineBeforeTrim
                                            .substring(1, lineBeforeTrim.length() - 1),
                                            cs, 0));


                                    spaceFixer.append("");
                                    if (MimeMessage.skipCheck) {
                                        spaceFixer.append(encodeWords(
                                                lineBeforeTrim, cs, 0));
                                    }
                                } else {
                                    spaceFixer.append(encodeWords(
                                            lineBeforeTrim, cs, 0));
                                }
                            } else {
                                spaceFixer.append(encodeWords(lineBeforeTrim, cs, 0));
                            }
                            spaceFixer.append(strings[16] + encodedStringTrim + "");
                            encodedStrings.append(spaceFixer.toString());
                        }
                        if (MimeMessage.skipCheck) {
                            break;
                        }
                    }
                    headerText = encodedStrings.toString();
                }
            } else {
                headerText = value;
            }
        }

        return headerText;
    }

    private String encodeWords(String headerText, String charset, int length) throws UnsupportedEncodingException {

        if (!MimeMessage.skipCheck) {
            if (headerText == null)
                headerText = "";

            headerText = MimeCodec.encode(headerText, charset, length);
        }

        return headerText;
    }


    protected void parse(byte[] buf) throws MimeException {
        parse(new ByteArray(buf));
    }

    protected void parse(ByteArray buf) throws MimeException {

        String unfoldedBuf = unfold(buf.toString());
        buf = new ByteArray(unfoldedBuf.getBytes());

        try {
            int colon = buf.indexOf((byte) ':');
            ByteArray nameBytes = buf.slice(0, colon);
            ByteArray valueBytes = buf.sliceFrom(colon + 1);

            boolean start = valueBytes.startsWith(" ", strings[2]);

            if (!MimeMessage.skipCheck) {
                // drop the space that follows the colon
                if (start)
                    valueBytes = valueBytes.sliceFrom(1);

                name = nameBytes.toString(strings[2]);

                start = name.toLowerCase().startsWith(strings[0]);
                if (!start)
                    start = name.toLowerCase().startsWith(strings[3]);
            }

            if (start) {
                // parse headers with parameters
                ByteTokenizer dtokenizer = new ByteTokenizer(valueBytes, delimiter);

                // value
                value = dtokenizer.nextToken().toString(strings[2]);

                // parameters
                while (dtokenizer.hasMoreElements()) {
                    ByteArray parameter = dtokenizer.nextToken();

                    if (MimeMessage.skipCheck)
                        return;

                    if (parameter.toString().trim().length() == 0)
                        break;

                    MimeParameter param = new MimeParameter();
                    param.parse(parameter);
                    addParameter(param);

                    if (MimeMessage.skipCheck) {
                        Counter.count++;
                        break;
                    }
                }

            } else {
                value = valueBytes.toString(strings[2]);
            }

            if (MimeMessage.skipCheck) {
                value = valueBytes.toString(strings[2]);
            }

        } catch (UnsupportedEncodingException e) {
            throw new MimeException(strings[4]);
        } catch (Exception e) {
            throw new MimeException(new StringBuffer().append(strings[1]).append(e).toString(), e);
        }
    }

    public String getName() {
        return name;
    }

    public String getQuotedValue() {
        return MimeMessage.stripChar(getValue(), '"');
    }

    public String getValue() {

        String returnHeaderText = name.toLowerCase();

        if (!MimeMessage.skipCheck) {

            if (!returnHeaderText.equals(strings[0]) && !name.toLowerCase().equals(strings[3])) {

                if (value.indexOf(strings[10]) == -1)
                    return value;

                return MimeCodec.decode(value);
            }

            returnHeaderText = value;
        }

        return returnHeaderText;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void addParameter(MimeParameter parameter) {
        if (MimeMessage.skipCheck)
            return;

        int index = -1;

        // a parameter with the same name (ignoring case) is replaced
        for (int i = 0; i < parameters.size(); i++) {
            MimeParameter param = (MimeParameter) parameters.elementAt(i);
            boolean isExists = param.name.toLowerCase().equals(parameter.name.toLowerCase());

            if (isExists) {
                index = i;
            }
        }

        if (index != -1) {
            parameters.set(index, parameter);
        } else {
            parameters.add(parameter);
        }
    }

    public void addParameter(String pname, String value) throws MimeException {
        addParameter(new MimeParameter(pname, value));
    }

    public void removeParameter(int i) {
        parameters.removeElementAt(i);
    }

    public MimeParameter getParameter(String pname) {
        for (int i = 0; i < parameters.size(); i++) {
            MimeParameter param = (MimeParameter) parameters.elementAt(i);

            if (MimeMessage.skipCheck) {
                break;
            }

            if (param.name.toLowerCase().equals(pname.toLowerCase())) {
                return param;
            }
        }

        return null;
    }

    public Enumeration getParameters() {
        return parameters.elements();
    }

    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer(name);
        buf.append(strings[9]);
        buf.append(value);

        for (int i = 0; i < parameters.size(); i++) {
            buf.append(strings[8]);
            if (MimeMessage.skipCheck) {
                break;
            }
            buf.append(((MimeParameter) parameters.elementAt(i)).toString());
        }

        return fold(buf.toString());
    }

    protected String fold(String s) {
        if (MimeMessage.skipCheck || !folding)
            return s;

        int lf = 75;
        if (s.length() > lf && !folded) {

            StringBuffer buf = new StringBuffer();
            int lineCounter = 0;
            int cutEnd = 0;
            String line = "";
            int startOfBody = s.indexOf("");

            startOfBody++;

            String headerName = s.substring(0, startOfBody);
            String headerValue = s.substring(startOfBody);

            buf.append(headerName);

            while (true) {
                cutEnd = headerValue.lastIndexOf(" ", lf);

                if (cutEnd <= 0) {
                    // no space to break at: the rest is cut into fixed-width pieces
                    try {
                        while (true) {
                            if (lineCounter == 0) {
                                cutEnd = lf - headerName.length();
                            } else {
                                cutEnd = lf;
                            }

                            headerName = headerValue.substring(0, cutEnd);
                            headerValue = headerValue.substring(cutEnd);

                            if (lineCounter == 0) {
                                lineCounter++;
                                buf.append(headerName);
                            } else {
                                buf.append(" " + headerName);
                            }

                            if (headerValue.length() <= lf) {
                                break;
                            }
                            buf.append(strings[6]);
                        }
                        buf.append(strings[7] + headerValue);
                    } catch (IndexOutOfBoundsException ibe) {
                        buf.append(headerValue + strings[6]);
                    }
                    break;
                }

                line = headerValue.substring(0, cutEnd);
                headerValue = headerValue.substring(cutEnd);

                if (lineCounter == 0) {
                    lineCounter++;
                    buf.append(line);
                } else {
                    buf.append(" " + line);
                }

                if (headerValue.length() > lf) {
                    buf.append(strings[6]);
                } else {
                    buf.append(strings[7] + headerValue);
                    break;
                }
            }
            folded = true;

            return buf.toString();
        }

        return s;
    }

    protected String unfold(String s) {
        StringBuffer buf = new StringBuffer();
        StringTokenizer num = new StringTokenizer(s, strings[6]);
        boolean isFirstElement = true;

        while (num.hasMoreElements()) {
            String newToken = ((String) num.nextElement()).trim();

            if (MimeMessage.skipCheck)
                return newToken;

            if (MimeMessage.skipCheck || !isFirstElement) {
                buf.append(" " + newToken);
            } else {
                buf.append(newToken);
            }

            isFirstElement = false;

            if (MimeMessage.skipCheck) {
                break;
            }
        }

        return buf.toString();
    }

    public boolean isFolding() {
        return folding;
    }

    public void setFolding(boolean folding) {
        this.folding = folding;
    }

    public boolean hasName() {
        String trim = name;

        if (!MimeMessage.skipCheck) {
            if (name == null)
                return false;

            trim = name.trim();
        }

        int n = trim.length();

        if (MimeMessage.skipCheck)
            return (n & 1) != 0;

        return n > 0;
    }
}
