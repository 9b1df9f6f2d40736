package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.util.Parameters;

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

public class EmailMessage extends MimeMessage {

    private static final String[] headerNames;

    private static final String defaultBoundary;
    private static final DecimalFormat offsetFormat;
    private static final TimeZone timeZone;
    private static final String emptyString = "";
    private static String parameterValue;

    static {
        // decodes the encrypted string table, block by block
        String[] strings = new String[62];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char partLength = '\n';
        int position = -1;
        setParameterValue((String) null);
        int key = 51;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 97;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 7;
                        break;
                    case 4:
                        mask = 114;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += partLength;
            if (position < length) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            encoded = "";
            length = encoded.length();
            partLength = '\b';
            position = -1;
            key = 118;
        }
        headerNames = strings;
        defaultBoundary = EmailMessage.headerNames[23];
        offsetFormat = new DecimalFormat(EmailMessage.headerNames[52]);
        timeZone = TimeZone.getDefault();
    }

    public EmailMessage() throws MimeException {
        addHeader(new MimeHeader(headerNames[37], formatDateHeader()));
        addHeader(new MimeHeader(headerNames[21], headerNames[25]));
        addHeader(new MimeHeader(headerNames[0], generateMessageId()));
        addHeader(new MimeHeader(headerNames[5], headerNames[53]));
        MimeHeader mimeheader = new MimeHeader(headerNames[12], headerNames[18]);
        String parameter = getParameterValue();
        mimeheader.addAttribute(new MimeHeaderAttr(headerNames[13], headerNames[27]));
        addHeader(mimeheader);
        if (parameter != null) {
            Parameters.setEnabled(!Parameters.isEnabled());
        }
    }

    public EmailMessage(String to, String from) throws MimeException {
        this();
        addHeader(new MimeHeader(headerNames[26], to));
        addHeader(new MimeHeader(headerNames[54], from));
    }

    public EmailMessage(String to, String from, String subject, String text) throws MimeException {
        this();
        addHeader(new MimeHeader(headerNames[26], to));
        addHeader(new MimeHeader(headerNames[54], from));
        addHeader(new MimeHeader(headerNames[58], subject));
        setBody(text, StandardCharsets.UTF_8.name());
        if (Parameters.isActive()) {
            setParameterValue(emptyString);
        }
    }

    public EmailMessage(byte[] data) throws MimeException {
        super(data);
    }

    @Override
    public byte[] getMessage() throws MimeException {
        if (getHeader(headerNames[41]) != null) {
            MimeMessage message = new MimeMessage(super.getMessage());
            message.removeHeader(headerNames[43]);
            return message.getMessage();
        } else {
            return super.getMessage();
        }
    }

    public void setContentType(String contentType, String charset) throws MimeException {
        String parameter = getParameterValue();
        MimeHeader contentTypeHeader = new MimeHeader(headerNames[49], contentType);
        if (charset == null) {
            contentTypeHeader.addAttribute(new MimeHeaderAttr(headerNames[61], headerNames[8]));
        }
        if (charset != null || parameter != null) {
            contentTypeHeader.addAttribute(new MimeHeaderAttr(headerNames[61], charset));
        }
        addReplaceHeader(contentTypeHeader);
    }

    @Override
    public void setContentType(String contentType) throws MimeException {
        setContentType(contentType, null);
    }

    @Override
    public String getContentType() {
        MimeHeader contentTypeHeader = getHeader(headerNames[49]);
        if (contentTypeHeader != null) {
            return contentTypeHeader.getValue();
        }
        return null;
    }

    public void addAttachment(Attachment attachment) throws MimeException {
        addAttachment(attachment, true);
    }

    public void addAttachment(Attachment attachment, boolean wrapBody) throws MimeException {
        if (wrapBody) {
            if (!getParts().hasMoreElements()) {
                MimeHeader contentTypeHeader = getHeader(headerNames[49]);
                MimeHeader contentTransferEncoding = getHeader(headerNames[22]);
                MimeMessage part = new MimeMessage();
                part.addHeader(contentTypeHeader);
                part.addHeader(contentTransferEncoding);
                part.setBody(getBodyData());
                addPart(part);
            }
            setBody(headerNames[2].getBytes(StandardCharsets.US_ASCII));
        }
        addPart(attachment);
    }

    public Enumeration getAttachments() throws MimeException {
        synchronized (this) {
            Vector attachments = collectAttachments(this);
            return attachments.elements();
        }
    }

    private Vector collectAttachments(MimeMessage message) throws MimeException {
        Enumeration parts = message.getParts();
        String parameter = getParameterValue();
        Vector attachments = new Vector();
        if (parts.hasMoreElements()) {
            do {
                MimeMessage part = (MimeMessage) parts.nextElement();
                Attachment attachment = toAttachment(part);
                if (attachment != null) {
                    attachments.add(attachment);
                }
            } while (parameter == null && parts.hasMoreElements());
            if (parameter == null) {
                return attachments;
            }
        }
        Attachment attachment = toAttachment(message);
        if (attachment != null) {
            attachments.add(attachment);
        }
        return attachments;
    }

    private Attachment toAttachment(MimeMessage part) throws MimeException {
        String parameter = getParameterValue();
        MimeHeader header = part.getHeader(headerNames[49]);
        MimeHeader disposition;
        lookup:
        {
            if (header != null) {
                String partContentType = header.getValue().toLowerCase(Locale.ENGLISH);
                boolean checkOtherTypes = true;
                if (partContentType.equals(headerNames[35])) {
                    Enumeration embeddedParts = part.getParts();
                    while (embeddedParts.hasMoreElements()) {
                        MimeMessage embeddedPart = (MimeMessage) embeddedParts.nextElement();
                        MimeHeader partHeader = embeddedPart.getHeader(headerNames[49]);
                        MimeHeader partDisposition = embeddedPart.getHeader(headerNames[14]);
                        if (parameter != null) {
                            disposition = partHeader;
                            break lookup;
                        }
                        if (partHeader != null && !partHeader.getValue().toLowerCase(Locale.ENGLISH).equals(headerNames[28])) {
                            MimeHeaderAttr nameAttribute = null;
                            String name = null;
                            if (partDisposition != null) {
                                nameAttribute = partDisposition.getAttribute(headerNames[31]);
                            }
                            if (nameAttribute != null) {
                                name = nameAttribute.getValue();
                            } else {
                                MimeHeaderAttr typeNameAttribute = partHeader.getAttribute(headerNames[15]);
                                if (typeNameAttribute != null) {
                                    name = typeNameAttribute.getValue();
                                }
                            }
                            byte[] data = embeddedPart.getBodyData();
                            if (name != null) {
                                return new Attachment(name, data);
                            }
                            return new Attachment(data);
                        }
                    }
                    checkOtherTypes = parameter != null;
                }
                if (checkOtherTypes) {
                    if (partContentType.equals(headerNames[33])) {
                        return new Attachment(part);
                    }
                    if (partContentType.equals(headerNames[19]) || partContentType.startsWith(headerNames[40]) && header.getAttribute(headerNames[17]) != null) {
                        return new Attachment(part);
                    }
                }
            }
            disposition = part.getHeader(headerNames[10]);
        }
        if (disposition != null) {
            if (disposition.getValue().toLowerCase(Locale.ENGLISH).equals(headerNames[42])) {
                return new Attachment(part);
            }

            if (disposition.getValue().toLowerCase(Locale.ENGLISH).equals(headerNames[47])) {
                if (disposition.getAttribute(headerNames[44]) != null) {
                    return new Attachment(part);
                }

                return null;
            }
        }
        return null;
    }

    public void setFrom(String from) throws MimeException {
        addReplaceHeader(new MimeHeader(headerNames[54], from));
    }

    public void setFrom(String from, String name) throws MimeException {
        addReplaceHeader(new MimeHeader(headerNames[54], from, name));
    }

    public void setTo(String to) throws MimeException {
        addReplaceHeader(new MimeHeader(headerNames[26], to));
    }

    public void setTo(String to, String name) throws MimeException {
        addReplaceHeader(new MimeHeader(headerNames[26], to, name));
    }

    public void setCc(String cc) throws MimeException {
        addReplaceHeader(new MimeHeader(headerNames[34], cc));
    }

    public void setCc(String cc, String name) throws MimeException {
        addReplaceHeader(new MimeHeader(headerNames[7], cc, name));
    }

    public void setBcc(String bcc) throws MimeException {
        addReplaceHeader(new MimeHeader(headerNames[43], bcc));
    }

    public void setReplyTo(String replyTo, String name) throws MimeException {
        addReplaceHeader(new MimeHeader(headerNames[60], replyTo, name));
    }

    public void setReplyTo(String replyTo) throws MimeException {
        addReplaceHeader(new MimeHeader(headerNames[60], replyTo));
    }

    public void setSubject(String subject) throws MimeException {
        addReplaceHeader(new MimeHeader(headerNames[58], subject));
    }

    public void setSubject(String subject, String comment) throws MimeException {
        addReplaceHeader(new MimeHeader(headerNames[58], subject, comment));
    }

    public String getSubject() {
        MimeHeader subjectHeader = getHeader(headerNames[30]);
        if (subjectHeader != null) {
            return subjectHeader.getValue();
        }
        return null;
    }

    public String getFrom() {
        MimeHeader fromHeader = getHeader(headerNames[45]);
        if (fromHeader != null) {
            return fromHeader.getValue();
        }
        return null;
    }

    public String getTo() {

        MimeHeader toHeader = getHeader(headerNames[59]);
        if (toHeader != null) {
            return toHeader.getValue();
        }
        return null;
    }

    public String getCc() {

        MimeHeader ccHeader = getHeader(headerNames[34]);
        if (ccHeader != null) {
            return ccHeader.getValue();
        }
        return null;
    }

    public String getBcc() {
        MimeHeader bccHeader = getHeader(headerNames[43]);
        if (bccHeader != null) {
            return bccHeader.getValue();
        }
        return null;
    }

    public String getDate() {
        MimeHeader h = getHeader(headerNames[29]);
        if (h != null) {
            return h.getValue();
        }
        return null;
    }

    public String getReplyTo() {
        MimeHeader replyToHeader = getHeader(headerNames[46]);
        if (replyToHeader != null) {
            return replyToHeader.getValue();
        }
        return null;
    }

    @Override
    public String getBody() throws MimeException {
        String bodyString = null;
        String contentType = getContentType();
        if (contentType == null) {
            bodyString = super.getBody();
        } else if (!contentType.equalsIgnoreCase(headerNames[32]) && !contentType.equalsIgnoreCase(headerNames[51]) && !contentType.equalsIgnoreCase(headerNames[24])) {
            bodyString = super.getBody();
        } else {
            bodyString = extractBody(this);
        }
        return bodyString;
    }

    private String extractBody(MimeMessage message) throws MimeException {
        String bodyString = null;
        String parameter = getParameterValue();
        Enumeration parts = message.getParts();
        if (!parts.hasMoreElements()) {
            bodyString = super.getBody();
        }
        if (parts.hasMoreElements()) {
            MimeMessage part = (MimeMessage) parts.nextElement();
            String contentType = part.getContentType();
            if (contentType == null) {
                bodyString = part.getBody();
                if (parameter == null) {
                    return bodyString;
                }
            }
            if (contentType.equalsIgnoreCase(headerNames[16]) || contentType.equalsIgnoreCase(headerNames[39]) || contentType.equalsIgnoreCase(headerNames[56])) {
                bodyString = extractBody(part);
                if (parameter == null) {
                    return bodyString;
                }
            }
            return part.getBody();
        }
        return bodyString;
    }

    private String generateMessageId() {
        return headerNames[20] + UUID.randomUUID().toString().replace('-', '.') + headerNames[36];
    }

    private String formatDateHeader() {
        offsetFormat.setPositivePrefix(emptyString);
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

        int gmtOffset = timeZone.getOffset(
                calendar.get(Calendar.ERA),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.DAY_OF_WEEK),
                calendar.get(Calendar.MILLISECOND)
        );
        // offset as hhmm
        String offset = offsetFormat.format(gmtOffset / 3600000 * 100 + gmtOffset / 60000 % 60);
        SimpleDateFormat sdf = new SimpleDateFormat(headerNames[1], Locale.ENGLISH);
        String date = sdf.format(new Date());
        return date + " " + offset;

    }

    public void setPriority(int priority) throws MimeException {
        String parameter = getParameterValue();
        switch (priority) {
            case 1:
                addReplaceHeader(headerNames[3], emptyString);
                addReplaceHeader(headerNames[57], headerNames[38]);
                if (parameter == null) {
                    return;
                }
                // fall through
            case 3:
                addReplaceHeader(headerNames[6], emptyString);
                addReplaceHeader(headerNames[55], headerNames[4]);
                if (parameter == null) {
                    return;
                }
                // fall through
            case 5:
                addReplaceHeader(headerNames[6], emptyString);
                addReplaceHeader(headerNames[55], headerNames[50]);
                return;
            default:
                return;
        }
    }

    public int getPriority() throws MimeException {
        int priority = 3;
        MimeHeader imp = getHeader(headerNames[6]);
        String parameter = getParameterValue();
        if (imp == null) {
            MimeHeader header = getHeader(headerNames[55]);
            if (header != null) {
                String value = header.getValue();
                if (value.equalsIgnoreCase(headerNames[9])) {
                    priority = 1;
                } else if (value.equalsIgnoreCase(headerNames[11])) {
                    priority = 3;
                } else if (value.equalsIgnoreCase(headerNames[48])) {
                    priority = 5;
                } else {
                    priority = 3;
                }
            } else {
                priority = 3;
            }
            if (parameter == null) {
                return priority;
            }
        }
        try {
            StringTokenizer st = new StringTokenizer(imp.getValue());
            priority = Integer.parseInt(st.nextToken());
        } catch (Exception exception) {
            priority = 3;
        }
        return priority;
    }

    public static void setParameterValue(String value) {
        parameterValue = value;
    }

    public static String getParameterValue() {
        return parameterValue;
    }
}
