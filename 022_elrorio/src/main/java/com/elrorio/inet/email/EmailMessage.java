package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.UUID;
import java.util.Vector;

/**
 * EmailMessage represents a MIME protocol compliant email message.
 */
public class EmailMessage extends MimeMessage {

    //---------------------------------------------------------------------
    // CONSTANTS
    //---------------------------------------------------------------------
    private static final String defaultHeaderValue;

    private static final DecimalFormat offsetFormat;

    private static final TimeZone timeZone;

    private static final String EMPTY = "";

    private static String sessionTag;

    private static final String[] strings;


    public EmailMessage() throws MimeException {
        // add default headers
        addHeader(new MimeHeader(strings[19], createDateHeader()));
        addHeader(new MimeHeader(strings[22], strings[49]));
        addHeader(new MimeHeader(strings[1], createMessageId()));
        addHeader(new MimeHeader(strings[54], strings[41]));
        MimeHeader contentType = new MimeHeader(
            strings[36], strings[3]);
        try {
            contentType.addAttribute(
                new MimeHeaderAttr(strings[21], strings[61]));
            addHeader(contentType);
        } catch (MimeException e) {
            if (true) throw passThrough(e);
        }
    }

    public EmailMessage(String to, String from) throws MimeException {
        this();
        addHeader(new MimeHeader(strings[7], to));
        addHeader(new MimeHeader(strings[46], from));
    }

    public EmailMessage(
        String to, String from, String subject, String body) throws MimeException {
        this();
        addHeader(new MimeHeader(strings[6], to));
        addHeader(new MimeHeader(strings[46], from));
        try {
            addHeader(new MimeHeader(strings[32], subject));
            setBody(body, StandardCharsets.UTF_8.name());
        } catch (MimeException e) {
            if (true) throw passThrough(e);
        }

    }

    public EmailMessage(byte[] message) throws MimeException {
        super(message);
    }

    @Override
    public byte[] getMessage() throws MimeException {
        MimeHeader bcc = getHeader(strings[53]);
        // remove bcc for the message (if it exist)
        if (bcc != null) {
            MimeMessage mm = new MimeMessage(super.getMessage());
            mm.removeHeader(strings[53]);
            return mm.getMessage();
        }
        else {
            return super.getMessage();
        }
    }

    public void setContentType(String type, String charset) throws MimeException {
        MimeHeader contentType = new MimeHeader(strings[36], type);
        try {
            if (charset != null) {
                contentType.addAttribute(new MimeHeaderAttr(strings[21], charset));
            }
            else {
                contentType.addAttribute(
                    new MimeHeaderAttr(strings[17], strings[16]));
            }
        } catch (MimeException e) {
            if (true) throw passThrough(e);
        }
        addReplaceHeader(contentType);
    }

    @Override
    public void setContentType(final String type) throws MimeException {
        this.setContentType(type, null);
    }

    @Override
    public String getContentType() {
        // return top level content type
        MimeHeader contentType = getHeader(strings[36]);
        if (contentType == null) {
            return null;
        }
        return contentType.getValue();
    }

    public void addAttachment(Attachment attachment) throws MimeException {
        addAttachment(attachment, true);
    }

    public void addAttachment(Attachment attachment, boolean encode) throws MimeException {
        if (encode) {
            Enumeration parts = getParts();
            if (!parts.hasMoreElements()) {
                MimeHeader firstHeader = getHeader(strings[24]);
                MimeHeader secondHeader =
                    getHeader(strings[33]);
                // create initial parts
                MimeMessage body = new MimeMessage();
                body.addHeader(firstHeader);
                body.addHeader(secondHeader);
                body.setBody(getBodyData());
                // add body
                addPart(body);
            }
            setBody(strings[9].getBytes(
                StandardCharsets.US_ASCII));
        }
        // add part
        addPart(attachment);
    }

    public Enumeration getAttachments() throws MimeException {
        synchronized (this) {
            Vector<Attachment> v = collectAttachments(this);
            return v.elements();
        }
    }

    private Vector<Attachment> collectAttachments(MimeMessage mm) throws MimeException {
        Attachment attachment;
        Enumeration parts = mm.getParts();
        Vector<Attachment> v = new Vector<>();
        // check sub parts of message
        if (parts.hasMoreElements()) {
            while (parts.hasMoreElements()) {
                attachment = extractAttachment((MimeMessage)parts.nextElement());
                if (attachment != null) {
                    v.add(attachment);
                }
            }
        }
        else {
            attachment = extractAttachment(mm);
            if (attachment != null) {
                v.add(attachment);
            }
        }
        return v;
    }

    private Attachment extractAttachment(MimeMessage mm) throws MimeException {
        MimeHeader h;

        h = mm.getHeader(strings[36]);
        if (h != null) {
            String headerValue = h.getValue().toLowerCase();
            if (headerValue.equals(strings[4])) {
                // check each sub part and take the first one that qualifies
                MimeHeaderAttr nameAttr;
                String filename;
                for (Enumeration e = mm.getParts(); e.hasMoreElements();) {
                    // get current sub-part
                    MimeMessage currentPart = (MimeMessage)e.nextElement();
                    MimeHeader contentType = currentPart.getHeader(strings[36]);
                    MimeHeader nameHeader = currentPart.getHeader(strings[42]);
                    // skip parts without content type or with the excluded type,
                    // otherwise process the segment
                    if (contentType != null && !contentType.getValue().toLowerCase().equals(strings[38])) {
                        // search for filename
                        filename = null;
                        if (nameHeader != null) {
                            nameAttr = nameHeader.getAttribute(strings[37]);
                        }
                        else {
                            nameAttr = null;
                        }
                        if (nameAttr != null) {
                            filename = nameAttr.getValue();
                        }
                        else {
                            nameAttr = contentType.getAttribute(strings[14]);
                            if (nameAttr != null) {
                                filename = nameAttr.getValue();
                            }
                        }
                        // create attachment and return
                        byte[] data = currentPart.getBodyData();

                        if (filename != null) {
                            return new Attachment(filename, data);
                        }
                        else {
                            return new Attachment(data);
                        }
                    }
                }
            }
            else if (headerValue.equals(strings[58])) {
                return new Attachment(mm);
            }
            else if (headerValue.equals(strings[59])) {
                return new Attachment(mm);
            }
            else if (headerValue.startsWith(strings[43])) {
                if (h.getAttribute(strings[8]) != null) {
                    return new Attachment(mm);
                }
            }
        }
        // fallback, check another header of the message
        h = mm.getHeader(strings[45]);
        if (h == null) {
            return null;
        }
        if (h.getValue().toLowerCase().equals(strings[2])) {
            return new Attachment(mm);
        }
        else if (h.getValue().toLowerCase().equals(strings[23])) {
            // check for the required attribute
            if (h.getAttribute(strings[11]) != null) {
                return new Attachment(mm);
            }
        }
        return null;
    }

    public void setFrom(String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[60], value));
    }

    public void setFrom(String name, String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[46], name, value));
    }

    public void setTo(String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[7], value));
    }

    public void setTo(String name, String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[7], name, value));
    }

    public void setCc(String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[56], value));
    }

    public void setCc(String name, String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[25], name, value));
    }

    public void setBcc(String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[50], value));
    }

    public void setReplyTo(String name, String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[47], name, value));
    }

    public void setReplyTo(String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[47], value));
    }

    public void setSubject(String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[32], value));
    }

    public void setSubject(String name, String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[40], name, value));
    }

    /**
     * Returns the subject of the email message.
     *
     * @return a String representation of the subject of the email message.
     */
    public String getSubject() {
        MimeHeader subject = getHeader(strings[32]);
        if (subject == null) {
            return null;
        }
        else {
            return subject.getValue();
        }
    }

    public String getFrom() {
        MimeHeader from = getHeader(strings[46]);
        if (from == null) {
            return null;
        }
        return from.getValue();
    }

    public String getTo() {
        MimeHeader to = getHeader(strings[7]);
        if (to == null) {
            return null;
        }
        return to.getValue();
    }

    public String getCc() {
        MimeHeader cc = getHeader(strings[56]);
        if (cc == null) {
            return null;
        }
        return cc.getValue();
    }

    public String getBcc() {
        MimeHeader bcc = getHeader(strings[53]);
        if (bcc == null) {
            return null;
        }
        return bcc.getValue();
    }

    public String getDate() {
        MimeHeader date = getHeader(strings[5]);
        if (date == null) {
            return null;
        }
        return date.getValue();
    }

    public String getReplyTo() {
        MimeHeader replyTo = getHeader(strings[48]);
        if (replyTo == null) {
            return null;
        }
        return replyTo.getValue();
    }

    @Override
    public String getBody() throws MimeException {
        String contentType = getContentType();

        if (contentType != null) {
            // for these content types extract the body from the parts
            if (contentType.equalsIgnoreCase(strings[29])
                || contentType.equalsIgnoreCase(strings[57])
                || contentType.equalsIgnoreCase(strings[34])) {
                return extractBody(this);
            }
        }
        // otherwise return the plain body
        return super.getBody();
    }

    /**
     * Returns the body data of a specific mime message found in the email
     * message. The method calls itself recursively until the target mime
     * message is found.
     *
     * @param mm the mime message to search.
     * @return a String representation of the body data of the target mime
     *         message.
     */
    private String extractBody(MimeMessage mm) throws MimeException {
        String body = null;
        Enumeration parts = mm.getParts();
        if (!parts.hasMoreElements()) {
            return super.getBody();
        }
        // check sub parts of message
        if (parts.hasMoreElements()) {
            MimeMessage currentPart = (MimeMessage)parts.nextElement();
            String contentType = currentPart.getContentType();
            // if content type is null then return the current body
            if (contentType == null) {
                return currentPart.getBody();
            }
            // if sub part has one of these types then recursively call
            // otherwise get body of current part
            if (contentType.equalsIgnoreCase(strings[39])
                || contentType.equalsIgnoreCase(strings[30])
                || contentType.equalsIgnoreCase(strings[51])) {
                body = extractBody(currentPart);
            }
            else {
                body = currentPart.getBody();
            }
        }
        return body;
    }

    private String createMessageId() {
        return new StringBuilder()
            .append(strings[44])
            .append(UUID.randomUUID().toString().replace('-', '.'))
            .append(strings[35])
            .toString();
    }

    private String createDateHeader() {
        offsetFormat.setPositivePrefix(EMPTY);
        Calendar date = Calendar.getInstance(Locale.ENGLISH);
        int offset = (timeZone.getOffset(
            date.get(Calendar.ERA),
            date.get(Calendar.YEAR),
            date.get(Calendar.MONTH),
            date.get(Calendar.DAY_OF_MONTH),
            date.get(Calendar.DAY_OF_WEEK),
            date.get(Calendar.MILLISECOND))) / 36000;
        String offsetText = offsetFormat.format(offset);
        SimpleDateFormat dateFormat = new SimpleDateFormat(strings[18],
                                                           Locale.ENGLISH);
        return dateFormat.format(new Date()) + " " + offsetText;
    }

    public void setPriority(int priority) throws MimeException {
        switch (priority) {
            case 1:
                addReplaceHeader(strings[27], EMPTY);
                addReplaceHeader(strings[28], strings[55]);
                return;
            case 5:
                addReplaceHeader(strings[31], EMPTY);
                addReplaceHeader(strings[12], strings[52]);
            case 2:
            case 4:
            default:
                return;
            case 3:
                addReplaceHeader(strings[31], EMPTY);
                addReplaceHeader(strings[12], strings[26]);
        }
    }

    public int getPriority() throws MimeException {
        MimeHeader p = getHeader(strings[31]);
        if (p != null) {
            try {
                return Integer
                    .parseInt(new StringTokenizer(p.getValue()).nextToken());
            }
            catch (Exception e) {
                // not a number, fall back to normal priority
            }
        }
        else {
            // try the alternative priority header
            p = getHeader(strings[12]);
            if (p != null) {
                String mailPriority = p.getValue();
                if (mailPriority.equalsIgnoreCase(strings[0])) {
                    return 1;
                }
                else if (mailPriority.equalsIgnoreCase(strings[13])) {
                    return 3;
                }
                else if (mailPriority.equalsIgnoreCase(strings[20])) {
                    return 5;
                }
            }
        }
        // default to normal priority
        return 3;
    }

    public static void setSessionTag(String tag) {
        EmailMessage.sessionTag = tag;
    }

    public static String getSessionTag() {
        return sessionTag;
    }

    private static <T extends Exception> T passThrough(T e) {
        return e;
    }

    static {
        // decode the string table; each chunk is preceded by its length
        final String[] decoded = new String[62];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0004';
        setSessionTag(null);
        int key = 44;
        boolean lastBlock = false;
        int i = -1;
        while (true) {
            i++;
            char[] chars = encoded.substring(i, i + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 25;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 57;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 13;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            i += chunkLength;
            if (i < encodedLength) {
                chunkLength = encoded.charAt(i);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // the second block is decoded with another key
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0004';
            i = -1;
            key = 28;
            lastBlock = true;
        }
        strings = decoded;
        defaultHeaderValue = strings[15];
        offsetFormat = new DecimalFormat(strings[10]);
        timeZone = TimeZone.getDefault();
    }

}
