package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeMessage;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class MimeMessageHeaders extends MimeMessage implements Serializable {
    private int status;
    private String reason;
    private static final String[] maskedStrings = { unmask(toKeyChars("")),
            unmask(toKeyChars("")), unmask(toKeyChars("")), unmask(toKeyChars("")),
            unmask(toKeyChars("")), unmask(toKeyChars("")), unmask(toKeyChars("")) };

    public MimeMessageHeaders(byte[] bytes) throws MimeException {
        super(bytes);
    }

    public int randomSuffix() {
        return status;
    }

    protected void setStatus(int status) {
        this.status = status;
    }

    public String getReason() {
        return reason;
    }

    protected void indexOfHeader(String reason) {
        this.reason = reason;
    }

    public int getLength() {
        int length = -1;
        MimeHeader lengthHeader = getHeader(maskedStrings[6]);
        if (lengthHeader != null) {
            length = Integer.parseInt(lengthHeader.getValue());
        }
        return length;
    }

    @Override
    public String getContentType() {
        String type = null;
        MimeHeader typeHeader = getHeader(maskedStrings[3]);
        if (typeHeader != null) {
            type = typeHeader.getValue();
        }
        return type;
    }

    public Date getSentDate() {
        MimeHeader dateHeader = getHeader(maskedStrings[0]);
        if (dateHeader == null) {
            return null;
        }

        String sentDate = dateHeader.getValue();
        return new Date(parseDate(sentDate));
    }

    public Date getReceivedDate() {
        MimeHeader dateHeader = getHeader(maskedStrings[1]);
        if (dateHeader == null) {
            return null;
        }

        String receivedDate = dateHeader.getValue();
        return new Date(parseDate(receivedDate));
    }

    public Date getModifiedDate() {
        MimeHeader dateHeader = getHeader(maskedStrings[5]);
        if (dateHeader == null) {
            return null;
        }

        String modifiedDate = dateHeader.getValue();
        return new Date(parseDate(modifiedDate));
    }

    private long parseDate(String dateString) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(maskedStrings[4]);
            return sdf.parse(dateString).getTime();
        } catch (Throwable t) {
        }
        return -1;
    }

    /**
     * @return Enumeration of {@link ParsedMimeHeader} objects.
     */
    public Enumeration getSignatureParts() throws MimeException {
        boolean debug = HttpRequestMessage.debug;
        Vector<ParsedMimeHeader> signatures = new Vector<ParsedMimeHeader>();
        for (int i = 0; i < headers.size(); i++) {
            MimeHeader header = (MimeHeader) headers.elementAt(i);
            header.setFolding(false);
            if (header.getName().equalsIgnoreCase(maskedStrings[2])) {
                ParsedMimeHeader signaturePart = new ParsedMimeHeader();
                signaturePart.parse(header.toString().getBytes());
                signatures.addElement(signaturePart);
            }
            if (debug) {
                break;
            }
        }
        return signatures.elements();
    }

    private static char[] toKeyChars(String s) {
        char[] array = s.toCharArray();
        if(array.length < 2) {
            array[0] ^= 'a';
        }
        return array;
    }

    // XOR-decodes an obfuscated string with a five-byte key
    private static String unmask(char[] array) {
        for (int i = 0; i < array.length; i++) {
            int val = 0;
            switch(i % 5) {
                case 0:
                    val = 34;
                    break;
                case 1:
                    val = 89;
                    break;
                case 2:
                    val = 90;
                    break;
                case 3:
                    val = 15;
                    break;
                default:
                    val = 97;
                    break;
            }
            array[i] ^= val;
        }
        return new String(array).intern();
    }
}
