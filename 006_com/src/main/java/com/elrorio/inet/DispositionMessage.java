package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class DispositionMessage extends MimeMessage implements Serializable {

    private int size;
    private String contentType;
    private static final String[] labels;

    static {
        // decodes the string table from two encoded, length-prefixed chunk lists
        String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0004';
        int index = -1;
        boolean lastTable = false;
        while (true) {
            char[] chars = encoded.substring(++index, index + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 44;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    case 4:
                        mask = 80;
                        break;
                    case 5:
                        mask = 13;
                        break;
                    default:
                        mask = 124;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (21 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(index);
                continue;
            }
            if (lastTable) {
                break;
            }
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '\u0007';
            index = -1;
            lastTable = true;
        }
        labels = decoded;
    }

    public DispositionMessage(byte[] mimeMessage) throws MimeException {
        super(mimeMessage);
    }

    public int getSize() {
        return size;
    }

    protected void setSize(int size) {
        this.size = size;
    }

    public String getMimeType() {
        return contentType;
    }

    protected void setMimeType(String contentType) {
        this.contentType = contentType;
    }

    public int getContentLength() {
        int i;
        MimeHeader header = getHeader(labels[6]);
        i = -1;
        if ((header!=null)) {
            i = Integer.parseInt(header.getValue());
        }
        return i;
    }

    @Override
    public String getContentType() {
        String contentType = null;
        MimeHeader mh = getHeader(labels[1]);
        if (mh != null) {
            contentType = mh.getValue();
        }
        return contentType;
    }

    public Date getSentDate() {
        MimeHeader header = getHeader(labels[4]);
        if (((!(header!=null)))) {
            return null;
        }
        return new Date(parseDate(header.getValue()));
    }

    public Date getDate() {
        MimeHeader header = getHeader(labels[0]);
        if (((!(header!=null)))) {
            return null;
        }
        return new Date(parseDate(header.getValue()));
    }

    public Date getExpiryDate() {
        MimeHeader header = getHeader(labels[5]);
        if (((!(header!=null)))) {
            return null;
        }
        return new Date(parseDate(header.getValue()));
    }

    private long parseDate(String value) {
        long date;
        SimpleDateFormat sdf;
        try {
            sdf = new SimpleDateFormat(labels[3]);
            date = sdf.parse(value).getTime();
        } catch (Throwable t) {
            return -1;
        }
        return date;
    }

    public Enumeration getDispositions() throws MimeException {
        Vector dispositions = new Vector();
        MimeHeader header;
        Parameters[] flags = com.elrorio.inet.mftserver.adapter.management.ManagementException.getParameters();
        int i = 0;
        while (((i<headers.size()))) {
            if (flags == null) {
				return headers.elements();
			}
            header = (MimeHeader) headers.elementAt(i);
            header.setFolding(false);
            if ((header.getName().equalsIgnoreCase(labels[2]))) {
                ContentDispositionHeader cdh = new ContentDispositionHeader();
                cdh.parse(header.toString().getBytes(StandardCharsets.US_ASCII));
                dispositions.addElement(cdh);
            }
            i++;
        }
        return dispositions.elements();
    }
}
