package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.util.ByteBuffer;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class HttpCookie extends MimeHeader {
    private static final String[] dateFormats;
    private String cookieName;
    private String cookieValue;
    private String path;
    private boolean secure;
    private String domain;
    private Date expires;
    private String comment;
    private static final String[] attributeNames;

    public HttpCookie() throws MimeException {
        super("", "", attributeNames[5]);
        this.setFolding(false);
    }

    public String getCookieName() {
        return this.cookieName;
    }

    public String getCookieValue() {
        return this.cookieValue;
    }

    public String getPath() {
        return this.path;
    }

    public String getComment() {
        return this.comment;
    }

    public Date getExpires() {
        return this.expires;
    }

    public String getDomain() {
        return this.domain;
    }

    public boolean isSecure() {
        return this.secure;
    }

    @Override
    protected void parse(byte[] data) throws MimeException {
        this.parse(new ByteBuffer(data));
    }

    @Override
    protected void parse(ByteBuffer buf) throws MimeException {
        ByteBuffer buf2 = new ByteBuffer(this.unfold(buf.toString()).getBytes(StandardCharsets.US_ASCII));

        super.parse(buf2);
        String attrValue = this.getValue();
        StringTokenizer st = new StringTokenizer(attrValue, "");

        boolean first;
        String token;
        for(first = true; st.hasMoreTokens(); first = false) {
            token = st.nextToken();
            this.parseToken(token, first);
        }

    }

    private void parseToken(String str, boolean isFirst) {
        StringTokenizer st = new StringTokenizer(str, "");

        if (st.countTokens() == 2) {
            String attributeName = st.nextToken().trim();
            String attributeValue = st.nextToken().trim();
            if (isFirst) {
                this.cookieName = attributeName;
                this.cookieValue = attributeValue;
            } else {
                this.applyAttribute(attributeName, attributeValue);
            }

        } else {
            String attributeName;
            if (st.countTokens() == 1) {
                attributeName = st.nextToken().trim();
                if (isFirst) {
                    this.cookieName = attributeName;
                    this.cookieValue = "";
                } else {
                    if (attributeName.equalsIgnoreCase(attributeNames[2])) {
                        this.secure = true;
                    }

                }
            } else {
                attributeName = st.nextToken();

                try {
                    String attributeValue = str.substring(str.indexOf("") + 1);
                    if (isFirst) {
                        this.cookieName = attributeName;
                        this.cookieValue = attributeValue;
                    } else {
                        this.applyAttribute(attributeName, attributeValue);
                    }
                } catch (IndexOutOfBoundsException e) {
                    // malformed attribute is ignored
                }

            }
        }
    }

    private void applyAttribute(String attributeName, String attributeValue) {
        if (attributeName.equalsIgnoreCase(attributeNames[8])) {
            this.path = attributeValue;
        } else if (attributeName.equalsIgnoreCase(attributeNames[7])) {
            this.domain = attributeValue;
        } else if (attributeName.equalsIgnoreCase(attributeNames[4])) {
            this.comment = attributeValue;
        } else if (attributeName.equalsIgnoreCase(attributeNames[6])) {
            this.parseExpires(attributeValue);
        }
    }

    private void parseExpires(String expires) {
        for(int i = 0; i < dateFormats.length; ++i) {
            SimpleDateFormat df = new SimpleDateFormat(dateFormats[i], Locale.US);
            df.setTimeZone(TimeZone.getTimeZone(attributeNames[1]));

            try {
                this.expires = df.parse(expires);
                break;
            } catch (ParseException e) {
                // try the next format
            }
        }

    }

    // Decodes the class's string table.
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001b';
        int index = -1;
        outer:
        while (true) {
            int key = 31;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int salt;
                    switch (pos % 7) {
                        case 0:
                            salt = 2;
                            break;
                        case 1:
                            salt = 55;
                            break;
                        case 2:
                            salt = 121;
                            break;
                        case 3:
                            salt = 92;
                            break;
                        case 4:
                            salt = 115;
                            break;
                        case 5:
                            salt = 67;
                            break;
                        default:
                            salt = 92;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ salt));
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((index += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(index);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\u0006';
                        index = -1;
                        break;
                }
                key = 116;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }

        attributeNames = decoded;
        dateFormats = new String[]{attributeNames[0], attributeNames[3]};
    }
}
