package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class ContentMessage extends MimeMessage implements Serializable {

    private static final String[] headerNames;

    static {
        String source = "";

        int position = 0;
        String[] chunks = new String[7];

        int length = source.length();
        int chunk = 12;
        int offset = -1;
        int key = 27;
        boolean lastSource = false;
        while (true) {
            offset++;
            char[] data = source.substring(offset, offset + chunk).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 53;
                        break;
                    case 3:
                        mask = 38;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 84;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                data[i] = (char) (data[i] ^ (key ^ mask));
                i++;
            } while (i < data.length);
            chunks[position++] = new String(data).intern();
            offset += chunk;
            if (offset < length) {
                chunk = source.charAt(offset);
                continue;
            }
            if (lastSource) {
                break;
            }
            // the remaining entries are decoded from a second source with another key
            source = "";
            length = source.length();
            chunk = 14;
            offset = -1;
            key = 120;
            lastSource = true;
        }
        headerNames = chunks;
    }

    private int size;
    private String contentType;

    public ContentMessage(byte[] data) throws MimeException {
        super(data);
    }

    public int getSize() {
        return size;
    }

    protected void setSize(int size) {
        this.size = size;
    }

    public String getRawContentType() {
        return contentType;
    }

    protected void setRawContentType(String contentType) {
        this.contentType = contentType;
    }

    public int getContentLength() {
        MimeHeader contentLength = getHeader(headerNames[5]);
        int result = -1;
        if (contentLength != null) {
            result = Integer.parseInt(contentLength.getValue());
        }

        return result;
    }

    @Override
    public String getContentType() {
        MimeHeader contentType = getHeader(headerNames[0]);
        String result = null;
        if (contentType != null) {
            result = contentType.getValue();
        }

        return result;
    }

    public Date getDate() {
        MimeHeader date = getHeader(headerNames[4]);
        return date == null ? null : new Date(parseDateValue(date.getValue()));
    }

    public Date getExpires() {
        MimeHeader expires = getHeader(headerNames[6]);
        return expires == null ? null : new Date(parseDateValue(expires.getValue()));
    }

    public Date getModified() {
        MimeHeader date = getHeader(headerNames[3]);
        return date == null ? null : new Date(parseDateValue(date.getValue()));
    }

    private long parseDateValue(String val) {
        long result;
        try {
            SimpleDateFormat format = new SimpleDateFormat(headerNames[2]);
            Date converted = format.parse(val);
            result = converted.getTime();
        } catch (Throwable t) {
            result = -1L;
        }

        return result;
    }

    public Enumeration getParameterHeaders() throws MimeException {
        Vector vector = new Vector();

        for (int i = 0; i < headers.size(); i++) {
            MimeHeader next = (MimeHeader) headers.elementAt(i);

            next.setFolding(false);
            if (next.getName().equalsIgnoreCase(headerNames[1])) {
                ContentHeader ch = new ContentHeader();
                ch.parse(next.toString().getBytes(StandardCharsets.US_ASCII));
                vector.addElement(ch);
            }
        }

        return vector.elements();
    }

}
