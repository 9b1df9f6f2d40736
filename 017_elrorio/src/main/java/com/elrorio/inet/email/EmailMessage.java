package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;
import com.elrorio.inet.ssh.types.SshType;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * <p/>
 * The <code>EmailMessage</code> class represents the contents of a MIME-formatted message.
 */
public class EmailMessage
        extends MimeMessage {

    private static final String placeholder = "";
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(decodeLiteral(""), Locale.ENGLISH);
    private static final DecimalFormat offsetFormat = new DecimalFormat(decodeLiteral(""));
    private static final TimeZone timeZone = TimeZone.getDefault();
    private static final String blankText = "";
    public static boolean skipChecks;

    /**
     * Constructs a new instance of an EmailMessage.  Several headers, including the date and a generated id, are
     * automatically added to the message.
     *
     * @throws MimeException in case any of the initial headers could not be added.
     */
    public EmailMessage() throws MimeException {
        boolean bl = skipChecks;
        addHeader(new MimeHeader(decodeLiteral(""), createDate()));
        addHeader(new MimeHeader(decodeLiteral(""), decodeLiteral("")));
        addHeader(new MimeHeader(decodeLiteral(""), createMessageId()));
        addHeader(new MimeHeader(decodeLiteral(""), decodeLiteral("")));
        MimeHeader header = new MimeHeader(decodeLiteral(""), decodeLiteral(""));
        header.addAttribute(new MimeHeaderAttr(decodeLiteral(""), decodeLiteral("")));
        addHeader(header);
        if (SshType.bypassEnabled) {
            EmailMessage.skipChecks = !bl;
        }
    }

    /**
     * Creates a new instance of an email message.
     *
     * @param from    the email address from which the message was sent.
     * @param subject the subject of the message.
     * @throws MimeException for failed content.
     */
    public EmailMessage(String from, String subject)
            throws MimeException {
        this();
        addHeader(new MimeHeader(decodeLiteral(""), from));
        addHeader(new MimeHeader(decodeLiteral(""), subject));
    }

    /**
     * Creates a new instance of an email message.
     *
     * @param from    the email address from which the message was sent.
     * @param to      the email address to which the message was sent.
     * @param subject the subject of the message.
     * @param body    the body of the message.
     * @throws MimeException for invalid input.
     */
    public EmailMessage(String from, String to, String subject, String body)
            throws MimeException {
        this();
        addHeader(new MimeHeader(decodeLiteral(""), from));
        addHeader(new MimeHeader(decodeLiteral(""), to));
        addHeader(new MimeHeader(decodeLiteral(""), subject));
        setBody(body);
    }

    /**
     * Constructs a <code>byte[]</code> representation of the email message. This message contains the headers
     * that were added or modified plus the body value.  If one particular header is present, it is left out of the
     * returned data.
     *
     * @return a <code>byte[]</code> containing the email message that has been formed.
     * @throws MimeException in case the headers were not sufficient to synthesize the message.
     */
    public byte[] getMessage()
            throws MimeException {
        if (getHeader(decodeLiteral("")) != null) {
            MimeMessage mimeMessage = new MimeMessage(super.getMessage());
            mimeMessage.removeHeader(decodeLiteral(""));
            return mimeMessage.getMessage();
        }
        return super.getMessage();
    }

    /**
     * Creates a new instance of an EmailMessage initialized from the given message data.
     *
     * @param message a <code>byte[]</code> containing the message.
     * @throws MimeException if there was a problem with the content of the message.
     */
    public EmailMessage(byte[] message)
            throws MimeException {
        super(message);
    }

    /**
     * Sets the content-type of the email message together with an attribute value.
     *
     * @param type     the content-type of the message.
     * @param boundary the attribute value; a default value is used when <code>null</code>.
     * @throws MimeException in case the operation was unsuccessful.
     */
    public void setContentType(String type, String boundary)
            throws MimeException {
        boolean bl = skipChecks;
        MimeHeader contentTypeHeader = new MimeHeader(decodeLiteral(""), type);
        block4:
        {
            block3:
            {
                if (bl) break block3;
                if (boundary != null) break block4;
                contentTypeHeader.addAttribute(new MimeHeaderAttr(decodeLiteral(""), decodeLiteral("")));
            }
            if (bl) break block4;
            addReplaceHeader(contentTypeHeader);
            return;
        }
        contentTypeHeader.addAttribute(new MimeHeaderAttr(decodeLiteral(""), boundary));
        addReplaceHeader(contentTypeHeader);
    }

    /**
     * Sets the content-type of the email message, using the default attribute value.
     *
     * @param type the content-type of the message.
     * @throws MimeException in case the operation was unsuccessful.
     */
    public void setContentType(String type)
            throws MimeException {
        setContentType(type, null);
    }

    /**
     * Returns the content-type of the email message.
     *
     * @return <code>String</code> representing the content-type of the message, or
     *         <code>null</code> if none was found.
     */
    public String getContentType() {
        boolean bl = skipChecks;
        MimeHeader contentTypeHeader = getHeader(decodeLiteral(""));
        MimeHeader mimeHeader = contentTypeHeader;
        if (!bl) {
            if (mimeHeader == null) return null;
            mimeHeader = contentTypeHeader;
        }
        return mimeHeader.getValue();
    }

    /**
     * Adds a <code>{@link com.elrorio.inet.mime.Attachment}</code> to the message.
     *
     * @param a the <code>{@link com.elrorio.inet.mime.Attachment}</code> to add.
     * @throws MimeException in case the operation was unsuccessful.
     */
    public void addAttachment(Attachment a)
            throws MimeException {
        try {
            Enumeration e = getParts();
            if (!skipChecks) {
                if (!e.hasMoreElements()) {
                    // move the current body into a part of its own
                    MimeHeader firstHeader = getHeader(decodeLiteral(""));
                    MimeHeader secondHeader = getHeader(decodeLiteral(""));
                    MimeMessage bodyMsg = new MimeMessage();
                    bodyMsg.addHeader(firstHeader);
                    bodyMsg.addHeader(secondHeader);
                    bodyMsg.setBody(getBodyData());
                    addPart(bodyMsg);
                }
                setBody(decodeLiteral("").getBytes(decodeLiteral("")));
                addPart(a);
            }
        }
        catch (UnsupportedEncodingException e) {
            throw new MimeException(decodeLiteral(""));
        }
    }

    /**
     * Returns an <code>{@link java.util.Enumeration}</code> of <code>Attachment</code> objects that represent each
     * attachment found in the message.  If no attachments were found, the returned enumeration is empty.
     *
     * @return an <code>{@link java.util.Enumeration}</code> of all attachments in this message.
     * @throws MimeException if there was a problem finding the attachments in the message.
     */
    public Enumeration getAttachments()
            throws MimeException {
        Enumeration enumeration;
        EmailMessage emailMessage = this;
        synchronized (emailMessage) {
            enumeration = collectAttachments(this).elements();
        }
        return enumeration;
    }

    private Vector collectAttachments(MimeMessage msg)
            throws MimeException {
        Enumeration parts = msg.getParts();
        Vector v = new Vector();
        if (!parts.hasMoreElements()) {
            Attachment att2 = findAttachment(msg);
            if (att2 == null) return v;
            v.add(att2);
            return v;
        }
        while (parts.hasMoreElements()) {
            Object e = parts.nextElement();
            Attachment att = findAttachment((MimeMessage)e);
            if (att != null) {
                v.add(att);
            }
        }
        return v;
    }

    private Attachment findAttachment(MimeMessage part)
            throws MimeException {
        Attachment attachment = null;
        MimeHeader header = part.getHeader(decodeLiteral(""));
        MimeHeader otherHeader = part.getHeader(decodeLiteral(""));
        if (header != null && header.getValue().toLowerCase().equals(decodeLiteral(""))) {
            // the first qualifying sub-part is returned as the attachment
            Enumeration parts = part.getParts();
            while (parts.hasMoreElements()) {
                MimeMessage mimeMessage = (MimeMessage)parts.nextElement();
                MimeHeader subHeader = mimeMessage.getHeader(decodeLiteral(""));
                MimeHeader subOtherHeader = mimeMessage.getHeader(decodeLiteral(""));
                if (subHeader == null) continue;
                if (subHeader.getValue().toLowerCase().equals(decodeLiteral(""))) continue;
                String fileName = null;
                MimeHeaderAttr attr = null;
                if (subOtherHeader != null) {
                    attr = subOtherHeader.getAttribute(decodeLiteral(""));
                }
                if (attr != null) {
                    fileName = attr.getValue();
                } else {
                    MimeHeaderAttr subHeaderAttr = subHeader.getAttribute(decodeLiteral(""));
                    if (subHeaderAttr != null) {
                        fileName = subHeaderAttr.getValue();
                    }
                }
                byte[] bodyData = mimeMessage.getBodyData();
                return null != fileName ? new Attachment(fileName, bodyData) : new Attachment(bodyData);
            }
            return attachment;
        }
        if (otherHeader == null) return attachment;
        boolean match = otherHeader.getValue().toLowerCase().equals(decodeLiteral(""));
        if (!match) {
            match = otherHeader.getValue().toLowerCase().equals(decodeLiteral(""));
        }
        if (!match) return attachment;
        attachment = new Attachment(part);
        return attachment;
    }

    /**
     * Sets the sender of the email message.
     *
     * @param from the email address of the sender.
     * @throws MimeException for an invalid address or if the operation was unsuccessful.
     */
    public void setFrom(String from)
            throws MimeException {
        addReplaceHeader(new MimeHeader(decodeLiteral(""), from));
    }

    /**
     * Sets the sender of the email message.
     *
     * @param displayName the human-readable name of the sender.
     * @param from        the email address of the sender.
     * @throws MimeException for an invalid address or if the operation was unsuccessful.
     */
    public void setFrom(String displayName, String from)
            throws MimeException {
        addReplaceHeader(new MimeHeader(decodeLiteral(""), displayName, from));
    }

    /**
     * Sets the "To" recipients of the email message.
     *
     * @param to the "To" recipient(s) of the email message.
     * @throws MimeException in case the operation was unsuccessful.
     */
    public void setTo(String to)
            throws MimeException {
        addReplaceHeader(new MimeHeader(decodeLiteral(""), to));
    }

    /**
     * Sets the "To" recipients of the email message.
     *
     * @param displayName the human-readable value of the "To" recipient(s).
     * @param to          the "To" recipient(s) of the email message.
     * @throws MimeException in case the operation was unsuccessful.
     */
    public void setTo(String displayName, String to)
            throws MimeException {
        addReplaceHeader(new MimeHeader(decodeLiteral(""), displayName, to));
    }

    /**
     * Sets the "Cc" recipients of the email message.
     *
     * @param cc the "Cc" recipient(s) of the email message.
     * @throws MimeException in case the operation was unsuccessful.
     */
    public void setCc(String cc)
            throws MimeException {
        addReplaceHeader(new MimeHeader(decodeLiteral(""), cc));
    }

    /**
     * Sets the "Cc" recipients of the email message.
     *
     * @param displayName the human-readable value of the "Cc" recipient(s).
     * @param cc          the "Cc" recipient(s) of the email message.
     * @throws MimeException in case the operation was unsuccessful.
     */
    public void setCc(String displayName, String cc)
            throws MimeException {
        addReplaceHeader(new MimeHeader(decodeLiteral(""), displayName, cc));
    }

    /**
     * Sets the "Bcc" recipients of the email message.
     *
     * @param bcc the "Bcc" recipient(s) of the email message.
     * @throws MimeException in case the operation was unsuccessful.
     */
    public void setBcc(String bcc)
            throws MimeException {
        addReplaceHeader(new MimeHeader(decodeLiteral(""), bcc));
    }

    /**
     * Sets the "Reply-To" recipients of the email message.
     *
     * @param displayName the human-readable value of the "Reply-To" recipient(s).
     * @param replyTo     the "Reply-To" recipient(s) of the email message.
     * @throws MimeException in case the operation was unsuccessful.
     */
    public void setReplyTo(String displayName, String replyTo)
            throws MimeException {
        addReplaceHeader(new MimeHeader(decodeLiteral(""), displayName, replyTo));
    }

    /**
     * Sets the "Reply-To" recipients of the email message.
     *
     * @param replyTo the "Reply-To" recipient(s) of the email message.
     * @throws MimeException in case the operation was unsuccessful.
     */
    public void setReplyTo(String replyTo)
            throws MimeException {
        addReplaceHeader(new MimeHeader(decodeLiteral(""), replyTo));
    }

    /**
     * Sets the subject of the email message.
     *
     * @param subject the subject of the email message.
     * @throws MimeException in case the operation was unsuccessful.
     */
    public void setSubject(String subject)
            throws MimeException {
        addReplaceHeader(new MimeHeader(decodeLiteral(""), subject));
    }

    /**
     * Sets the subject of the email message.
     *
     * @param displayName the human-readable value of the subject.
     * @param subject     the subject of the email message.
     * @throws MimeException in case the operation was unsuccessful.
     */
    public void setSubject(String displayName, String subject)
            throws MimeException {
        addReplaceHeader(new MimeHeader(decodeLiteral(""), displayName, subject));
    }

    /**
     * Returns the subject of the email message.
     *
     * @return the subject of the message or <code>null</code> if no subject was found.
     */
    public String getSubject() {
        boolean bl = skipChecks;
        MimeHeader subjHeader = getHeader(decodeLiteral(""));
        MimeHeader mimeHeader = subjHeader;
        if (!bl) {
            if (mimeHeader == null) return null;
            mimeHeader = subjHeader;
        }
        return mimeHeader.getValue();
    }

    /**
     * Returns the email address from which the message was sent.
     *
     * @return the sender of the message or <code>null</code> if no sender was found.
     */
    public String getFrom() {
        boolean bl = skipChecks;
        MimeHeader fromHeader = getHeader(decodeLiteral(""));
        MimeHeader mimeHeader = fromHeader;
        if (!bl) {
            if (mimeHeader == null) return null;
            mimeHeader = fromHeader;
        }
        return mimeHeader.getValue();
    }

    /**
     * Returns the "To" recipient(s) of the email message.
     *
     * @return the primary recipient(s) of the message or <code>null</code> if none were found.
     */
    public String getTo() {
        boolean bl = skipChecks;
        MimeHeader toHeader = getHeader(decodeLiteral(""));
        MimeHeader mimeHeader = toHeader;
        if (!bl) {
            if (mimeHeader == null) return null;
            mimeHeader = toHeader;
        }
        return mimeHeader.getValue();
    }

    /**
     * Returns the "Cc" recipient(s) of the email message.
     *
     * @return the secondary recipient(s) of the message or <code>null</code> if none were found.
     */
    public String getCc() {
        boolean bl = skipChecks;
        MimeHeader ccHeader = getHeader(decodeLiteral(""));
        MimeHeader mimeHeader = ccHeader;
        if (!bl) {
            if (mimeHeader == null) return null;
            mimeHeader = ccHeader;
        }
        return mimeHeader.getValue();
    }

    /**
     * Returns the "Bcc" recipient(s) of the email message.
     *
     * @return the blind carbon copy recipient(s) of the message or <code>null</code> if none were found.
     */
    public String getBcc() {
        boolean bl = skipChecks;
        MimeHeader bccHeader = getHeader(decodeLiteral(""));
        MimeHeader mimeHeader = bccHeader;
        if (!bl) {
            if (mimeHeader == null) return null;
            mimeHeader = bccHeader;
        }
        return mimeHeader.getValue();
    }

    /**
     * Returns the date at which the email message was sent.
     *
     * @return the date/time string of this message or <code>null</code> if no date was found.
     */
    public String getDate() {
        boolean bl = skipChecks;
        MimeHeader dateHeader = getHeader(decodeLiteral(""));
        MimeHeader mimeHeader = dateHeader;
        if (!bl) {
            if (mimeHeader == null) return null;
            mimeHeader = dateHeader;
        }
        return mimeHeader.getValue();
    }

    /**
     * Returns the "Reply-To" recipient(s) of the email message.
     *
     * @return the "Reply-To" recipient(s) of the message or <code>null</code> if none were found.
     */
    public String getReplyTo() {
        boolean bl = skipChecks;
        MimeHeader replyToHeader = getHeader(decodeLiteral(""));
        MimeHeader mimeHeader = replyToHeader;
        if (!bl) {
            if (mimeHeader == null) return null;
            mimeHeader = replyToHeader;
        }
        return mimeHeader.getValue();
    }

    /**
     * Returns the body of the email message.
     *
     * @return the body of the message. May be <code>null</code> if there is no body.
     * @throws MimeException if there was a problem with the content-type of the email message or the content in
     *                       general.
     */
    public String getBody()
            throws MimeException {
        boolean bl = skipChecks;
        String contentType = getContentType();
        String type = contentType;
        if (bl) return type;
        if (type != null) {
            type = contentType;
            if (bl) return type;
            if (type.equalsIgnoreCase(decodeLiteral(""))) {
                type = findBody(this);
                return type;
            }
            type = contentType;
            if (bl) return super.getBody();
            if (type.equalsIgnoreCase(decodeLiteral(""))) {
                type = findBody(this);
                return type;
            }
        }
        type = super.getBody();
        return type;
    }

    /**
     * Returns the body of the message contained in the first part of the specified message.
     *
     * @param part the <code>MimeMessage</code> from which the body of the message is to be returned.
     * @return the body of the message or <code>null</code> if the message has no parts.
     * @throws MimeException if there was a problem reading the body.
     */
    private String findBody(MimeMessage part)
            throws MimeException {
        String body;
        boolean bl = skipChecks;
        body = null;
        Enumeration parts = part.getParts();
        if (!bl && !parts.hasMoreElements()) return body;
        MimeMessage msg = (MimeMessage)parts.nextElement();
        String hdr = msg.getContentType();
        if (bl) return hdr;
        if (hdr == null) {
            return msg.getBody();
        }
        if (!hdr.equalsIgnoreCase(decodeLiteral(""))) {
            if (!hdr.equalsIgnoreCase(decodeLiteral(""))) {
                body = msg.getBody();
                return body;
            }
        }
        hdr = findBody(msg);
        body = hdr;
        return body;
    }

    private String createMessageId() {
        StringBuffer msgID = new StringBuffer();
        msgID.append(decodeLiteral(""));
        long now = System.currentTimeMillis();
        msgID.append(now);
        msgID.append(decodeLiteral(""));
        return msgID.toString();
    }

    private String createDate() {
        offsetFormat.setPositivePrefix("");
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        String tz = offsetFormat.format(timeZone.getOffset(cal.get(0), cal.get(1), cal.get(2), cal.get(5), cal.get(7), cal.get(14)) / 36000);
        StringBuffer strbuf = new StringBuffer();
        strbuf.append(dateFormat.format(new Date()));
        strbuf.append(" ");
        strbuf.append(tz);
        return strbuf.toString();
    }

    private static String decodeLiteral(String encoded) {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char value = chars[i];
            int key;
            switch (i % 5) {
                case 0: {
                    key = 14;
                    break;
                }
                case 1: {
                    key = 54;
                    break;
                }
                case 2: {
                    key = 120;
                    break;
                }
                case 3: {
                    key = 34;
                    break;
                }
                default: {
                    key = 127;
                }
            }
            chars[i] = (char)(value ^ key);
        }
        return new String(chars);
    }
}
