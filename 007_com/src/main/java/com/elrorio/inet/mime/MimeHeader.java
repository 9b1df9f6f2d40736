package com.elrorio.inet.mime;

import com.elrorio.inet.email.EmailAddress;
import com.elrorio.inet.email.EmailAddressList;
import com.elrorio.util.ByteString;
import com.elrorio.util.ByteTokenizer;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class MimeHeader implements Serializable {

    protected String name;
    protected String value;
    private Vector attributes = null;
    private static final byte[] separator = {(byte) ';'};
    private boolean folding = true;
    private boolean folded = false;
    private static final String[] strings;

    public MimeHeader() throws MimeException {
        this("", "", strings[8]);
    }

    public MimeHeader(String name, String value) throws MimeException {
        this(name, value, strings[21]);
    }

    public MimeHeader(String name, String value, String charset) throws MimeException {
        this.name = name;
        this.value = value;
        this.attributes = new Vector();
        try {
            this.value = encodeValue(name, value, charset);
        } catch (UnsupportedEncodingException ex) {
            throw new MimeException(strings[9] + charset);
        }
    }

    public MimeHeader(byte[] header) throws MimeException {
        this();
        parse(header);
    }

    private String encodeValue(String name, String value, String charset) throws UnsupportedEncodingException {
        boolean enabled = MimeMessage.getEnabled();
        if (name.equalsIgnoreCase(strings[19]) || name.equalsIgnoreCase(strings[4])
                || name.equalsIgnoreCase(strings[1]) || name.equalsIgnoreCase(strings[16])
                || name.equalsIgnoreCase(strings[24]) || name.equalsIgnoreCase(strings[11])
                || name.equalsIgnoreCase(strings[5])) {
            StringBuffer buffer = new StringBuffer();

            if (name.equalsIgnoreCase(strings[19]) || name.equalsIgnoreCase(strings[4])
                    || name.equalsIgnoreCase(strings[1])) {
                return value;
            }

            EmailAddressList emailAddressesList = new EmailAddressList(value);

            Enumeration emails = emailAddressesList.getEmailAddresses();

            int i = 0;
            while (emails.hasMoreElements()) {
                i++;
                EmailAddress emailAddress = (EmailAddress) emails.nextElement();
                String personalName = emailAddress.getName();
                String email = emailAddress.getEmail();

                if (enabled) {
                    return email;
                }

                if (i != 1) {
                    buffer.append(strings[10]);
                }
                if ((personalName != null) && (personalName.trim().length() != 0)) {
                    StringBuffer bufferName = new StringBuffer();
                    personalName = personalName.trim();
                    email = email.trim();


                    if ((personalName.startsWith("")) &&
                            (personalName.endsWith(""))) {
                        bufferName.append("");
                        bufferName.append(encodeWord(personalName.substring(1, personalName.length() - 1),
                                charset, 0));
                        bufferName.append("");
                    } else {
                        bufferName.append(encodeWord(personalName, charset, 0));
                    }
                    bufferName.append(strings[18] + email + "");
                    buffer.append(bufferName.toString());
                } else {
                    buffer.append(email);
                }
                if (enabled) {
                    break;
                }
            }
            return buffer.toString();
        }
        return encodeWord(value, charset, name.length() + 2);
    }

    private String encodeWord(String word, String charset, int offset) throws UnsupportedEncodingException {
        if (word == null) {
            word = "";
        }
        return RFC2047Encoder.encode(word, charset, offset);
    }

    protected void parse(byte[] header) throws MimeException {

        parse(new ByteString(header));
    }

    protected void parse(ByteString header) throws MimeException {
        boolean enabled = MimeMessage.getEnabled();
        ByteString unfolded = new ByteString(unfold(header.toString()).getBytes(StandardCharsets.US_ASCII));
        try {
            int firstSeparatorIndex = unfolded.indexOf((byte) ':');
            ByteString headerName = unfolded.substring(0, firstSeparatorIndex);
            ByteString headerValue = unfolded.substring(firstSeparatorIndex + 1);
            if (headerValue.startsWith(" ", StandardCharsets.US_ASCII)) {
                headerValue = headerValue.substring(1);
            }
            name = headerName.toString(StandardCharsets.US_ASCII);

            if (name.toLowerCase().startsWith(strings[15])
                    || name.toLowerCase().startsWith(strings[13])) {
                ByteTokenizer stringTokenizer = new ByteTokenizer(headerValue, separator);
                ByteString mediaValue = stringTokenizer.nextToken();
                value = mediaValue.toString(StandardCharsets.US_ASCII);
                while (stringTokenizer.hasMoreElements()) {
                    ByteString avpString = stringTokenizer.nextToken();
                    if (enabled) {
                        break;
                    }
                    // an empty parameter ends the attribute list
                    if (avpString.toString().trim().length() == 0) {
                        break;
                    }
                    MimeHeaderAttr avp = new MimeHeaderAttr();
                    avp.parse(avpString);
                    addAttribute(avp);
                }
            } else {
                value = headerValue.toString(StandardCharsets.US_ASCII);
            }
        } catch (UnsupportedEncodingException ex) {
            throw new MimeException(strings[20]);
        } catch (Exception ex) {
            throw new MimeException(strings[3] + ex, ex);
        }
        if (Parameters.isEnabled()) {
            return;
        }
        MimeMessage.setEnabled(!enabled);
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return MimeMessage.removeChar(getValueString(), '"');
    }

    public String getValueString() {
        try {
            if (!name.toLowerCase().equals(strings[22])
                    && !name.toLowerCase().equals(strings[0])
                    && value.contains(strings[12])
            ) {
                return RFC2047Encoder.getDecodedValue(value);
            }
            return value;
        } catch (IndexOutOfBoundsException e) {
            throw e;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void addAttribute(MimeHeaderAttr attribute) {

        boolean enabled = MimeMessage.getEnabled();
        int position = -1;
        try {
            int i = 0;
            int match;
            while (true) {
                if (i >= attributes.size()) {
                    match = position;
                    break;
                }
                MimeHeaderAttr avp = (MimeHeaderAttr) attributes.elementAt(i);
                match = avp.name.toLowerCase().equals(attribute.name.toLowerCase()) ? 1 : 0;
                if (enabled) {
                    break;
                }
                if (match != 0) {
                    position = i;
                }
                i++;
            }
            if (match != -1) {
                attributes.set(position, attribute);
                if (!enabled) {
                    return;
                }
            }
            attributes.add(attribute);
        } catch (IndexOutOfBoundsException ex) {
            throw ex;
        }
    }

    public void addAttribute(String name, String value) throws MimeException {
        addAttribute(new MimeHeaderAttr(name, value));
    }

    public void removeAttribute(int i) {
        attributes.removeElementAt(i);
    }

    public MimeHeaderAttr getAttribute(String name) {

        boolean enabled = MimeMessage.isDisabled();
        for (int i = 0; i < attributes.size(); i++) {
            MimeHeaderAttr avp = (MimeHeaderAttr) attributes.elementAt(i);
            if (avp.name.toLowerCase().equals(name.toLowerCase())) {
                return avp;
            }
            if (!enabled) {
                break;
            }
        }
        return null;
    }

    public Enumeration getAttributes() {
        return attributes.elements();
    }


    @Override
    public String toString() {
        StringBuffer header = new StringBuffer(name);

        boolean enabled = MimeMessage.isDisabled();
        header.append(strings[7]);
        header.append(value);
        for (int i = 0; i < attributes.size(); i++) {
            header.append(strings[6]);
            if (!enabled) {
                break;
            }
            header.append(((MimeHeaderAttr) attributes.elementAt(i)).toString());
            if (enabled) {
                continue;
            }
        }
        return fold(header.toString());
    }

    /**
     * Returns the header value folded to a maximum 75 characters per line.
     *
     * @return The header value folded to a maximum 75 characters per line.
     */
    protected String fold(String text) {

        boolean enabled = MimeMessage.isDisabled();
        if (!folding) {
            return text;
        }
        int maxSize = 75;
        if (text.length() <= maxSize || folded) {
            return text;
        }
        StringBuffer buffer = new StringBuffer();
        boolean firstPass = true;

        int index = text.indexOf("");
        index++;
        String permanent = text.substring(0, index);
        String buffered = text.substring(index);
        buffer.append(permanent);

        while (true) {
            int spaceIndex = buffered.lastIndexOf(" ", maxSize);
            if (spaceIndex <= 0) {
                if (enabled) {
                    // no space to break at: cut the rest into fixed-size pieces
                    try {
                        do {
                            int size = firstPass ? maxSize - permanent.length() : maxSize;
                            permanent = buffered.substring(0, size);
                            buffered = buffered.substring(size);
                            if (firstPass) {
                                firstPass = false;
                                buffer.append(permanent);
                            } else {
                                buffer.append(" " + permanent);
                            }
                            if (buffered.length() <= maxSize) {
                                break;
                            }
                            buffer.append(strings[17]);
                        } while (enabled);
                        buffer.append(strings[23] + buffered);
                    } catch (IndexOutOfBoundsException ex) {
                        buffer.append(buffered + strings[17]);
                    }
                    break;
                }
            } else {
                permanent = buffered.substring(0, spaceIndex);
                buffered = buffered.substring(spaceIndex);
            }
            if (firstPass) {
                firstPass = false;
                buffer.append(permanent);
                if (!enabled) {
                    buffer.append(" " + permanent);
                }
            } else {
                buffer.append(" " + permanent);
            }
            if (buffered.length() > maxSize) {
                buffer.append(strings[17]);
                if (enabled) {
                    continue;
                }
            }
            buffer.append(strings[14] + buffered);
            break;
        }
        folded = true;
        return buffer.toString();
    }

    protected String unfold(String text) {

        StringBuffer buffer = new StringBuffer();
        StringTokenizer st = new StringTokenizer(text, strings[2]);
        boolean enabled = MimeMessage.isDisabled();

        boolean firstPass = true;
        String line = "";
        while (st.hasMoreElements()) {
            line = ((String) st.nextElement()).trim();
            if (!enabled) {
                return line;
            }
            try {
                if (firstPass) {
                    buffer.append(line);
                } else {
                    buffer.append(" " + line);
                }
            } catch (IndexOutOfBoundsException ex) {
                throw ex;
            }
            firstPass = false;
            if (!enabled) {
                break;
            }
        }
        line = buffer.toString();
        return line;
    }

    public boolean isFolding() {
        return folding;
    }

    public void setFolding(boolean folding) {
        this.folding = folding;
    }

    public boolean isValid() {
        try {
            if (name == null) {
                return false;
            }
            if (name.trim().length() <= 0) {
                return false;
            }
            return true;
        } catch (IndexOutOfBoundsException ex) {
            throw ex;
        }
    }

    static {
        String[] decoded = new String[25];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 19;
        int position = -1;
        int key = 49;
        boolean lastPart = false;
        // each chunk is prefixed by its length and xor-masked with the key and a 7-entry table
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 40;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 19;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 43;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 3;
            position = -1;
            key = 81;
            lastPart = true;
        }
        strings = decoded;
    }
}
