package com.elrorio.inet.http;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

public class HttpResponse extends MimeMessage implements Serializable {
    private int responseCode;
    private String httpVersion;
    private static final String[] headerNames;

    public HttpResponse(byte[] bytes) throws MimeException {
        super(bytes);
    }

    public int getResponseCode() {
        return this.responseCode;
    }

    protected void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getHttpVersion() {
        return this.httpVersion;
    }

    protected void setHttpVersion(String httpVersion) {
        this.httpVersion = httpVersion;
    }

    public int getContentLength() {
        MimeHeader header = this.getHeader(headerNames[1]);
        return header == null ? -1 : Integer.parseInt(header.getValue());
    }

    @Override
    public String getContentType() {
        MimeHeader header = this.getHeader(headerNames[4]);
        return header == null ? null : header.getValue();
    }

    public Date getLastModified() {
        MimeHeader m = this.getHeader(headerNames[0]);
        return m == null ? null : this.toDate(this.parseDate(m.getValue()));
    }

    public Date getDate() {
        MimeHeader m = this.getHeader(headerNames[2]);
        return m == null ? null : this.toDate(this.parseDate(m.getValue()));
    }

    public Date getExpires() {
        MimeHeader m = this.getHeader(headerNames[3]);
        return m == null ? null : this.toDate(this.parseDate(m.getValue()));
    }

    private Date toDate(long time) {
        return time == -1L ? null : new Date(time);
    }

    private long parseDate(String dateStr) {
        try {
            SimpleDateFormat df = new SimpleDateFormat(headerNames[5], Locale.US);
            return df.parse(dateStr).getTime();
        } catch (Throwable e) {
            return -1L;
        }
    }

    public Enumeration getCookies() throws MimeException {
        Vector cookies = new Vector();

        for(int c = 0; c < this.headers.size(); ++c) {
            MimeHeader h = (MimeHeader)this.headers.elementAt(c);
            h.setFolding(false);
            if (h.getName().equalsIgnoreCase(headerNames[6])) {
                HttpCookie cookie = new HttpCookie();
                cookie.parse(h.toString().getBytes(StandardCharsets.US_ASCII));
                cookies.addElement(cookie);
            }
        }

        return cookies.elements();
    }

    // Decodes the class's string table.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\r';
        int index = -1;
        outer:
        while (true) {
            int key = 23;
            index++;
            String chunk = encoded.substring(index, index + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                for (int pos = 0; pos < chars.length; pos++) {
                    int salt;
                    switch (pos % 7) {
                        case 0:
                            salt = 61;
                            break;
                        case 1:
                            salt = 28;
                            break;
                        case 2:
                            salt = 47;
                            break;
                        case 3:
                            salt = 60;
                            break;
                        case 4:
                            salt = 65;
                            break;
                        case 5:
                            salt = 55;
                            break;
                        default:
                            salt = 43;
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
                        chunkLength = '\u001d';
                        index = -1;
                        break;
                }
                key = 41;
                index++;
                chunk = encoded.substring(index, index + chunkLength);
                stage = 0;
            }
        }

        headerNames = decoded;
    }
}
