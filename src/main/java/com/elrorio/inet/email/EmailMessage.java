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

/**
 * Provides support for creating and extracting e-mail messages and attachments.
 */
public class EmailMessage
    extends MimeMessage
{
    private static final String defaultType;
    private static final DecimalFormat offsetFormat;
    private static final TimeZone defaultTimeZone;
    private static String[] stringTable2;
    private static final String emptyString = "";

    private static final String[] strings;

    static {
        String[] s = new String[62];
        int si = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 8;
        int index = -1;
        setStringTable(null);
        int key = 102;
        boolean lastBlock = false;
        while (true) {
            index++;
            char[] c = data.substring(index, index + chunkLength).toCharArray();
            int k = 0;
            // decode the chunk; the first character is always processed
            do {
                int m;
                switch (k % 7) {
                case 0:
                    m = 0x1f;
                    break;
                case 1:
                    m = 0x58;
                    break;
                case 2:
                    m = 0x31;
                    break;
                case 3:
                    m = 0x5d;
                    break;
                case 4:
                    m = 0x3c;
                    break;
                case 5:
                    m = 0x18;
                    break;
                default:
                    m = 0x57;
                    break;
                }
                c[k] = (char) (c[k] ^ (key ^ m));
                k++;
            } while (k < c.length);
            s[si++] = new String(c).intern();
            index += chunkLength;
            if (index < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 6;
            index = -1;
            key = 9;
            lastBlock = true;
        }
        strings = s;
        defaultType = strings[23];
        offsetFormat = new DecimalFormat(strings[46]);
        defaultTimeZone = TimeZone.getDefault();
    }

    /**
     * Constructs a new e-mail message with the default headers.
     */
    public EmailMessage() throws MimeException {
        super();

        addHeader(new MimeHeader(EmailMessage.strings[27], formatDate()));
        String[] la = EmailMessage.getStringTable();
        addHeader(new MimeHeader(EmailMessage.strings[44], EmailMessage.strings[40]));
        addHeader(new MimeHeader(EmailMessage.strings[59], generateBoundary()));
        addHeader(new MimeHeader(EmailMessage.strings[47], EmailMessage.strings[15]));

        MimeHeader contentType = new MimeHeader(EmailMessage.strings[61], EmailMessage.strings[12]);

        contentType.addAttribute(new MimeHeaderAttr(EmailMessage.strings[10], EmailMessage.strings[3]));
        addHeader(contentType);
        if (la != null) {
            Parameters.setStringTable(new String[5]);
        }
    }

    /**
     * Constructs a new email message with the default headers plus the
     * given recipient and subject.
     *
     * @param toAddress  the Internet e-mail address of the recipient
     * @param subject    the subject of the message
     *
     * @see #setTo
     * @see #setSubject
     */
    public EmailMessage(String toAddress, String subject)
            throws MimeException {
        this();
        addHeader(new MimeHeader(EmailMessage.strings[26], toAddress));
        addHeader(new MimeHeader(EmailMessage.strings[34], subject));
    }

    /**
     * Constructs a new e-mail message. Instantiates a new EmailMessage object and initializes
     * the message with the default headers and the specified parameters.
     *
     * @param toAddress    the Internet e-mail address of the recipient
     * @param fromAddress  the Internet e-mail address of the sender
     * @param subject       the subject line for the message
     * @param body          the body/payload of the message
     *
     * @see #setFrom
     * @see #setTo
     * @see #setSubject
     * @see #setBody
     */
    public EmailMessage(String toAddress, String fromAddress,
                        String subject, String body)
            throws MimeException {
        this();
        addHeader(new MimeHeader(EmailMessage.strings[43], toAddress));
        addHeader(new MimeHeader(EmailMessage.strings[35], fromAddress));
        addHeader(new MimeHeader(EmailMessage.strings[14], subject));
        setBody(body, StandardCharsets.UTF_8.name());
        if (Parameters.getStringTable() != null) {
            setStringTable(new String[3]);
        }
    }

    /**
     * Constructs an EmailMessage from an array of bytes.
     *
     * @param n  the message's byte representation
     * @throws MimeException
     */
    public EmailMessage(byte[] n) throws MimeException {
        super(n);
    }

    /**
     * Extract the message's entire byte representation.
     *
     * @return the native representation of the message as an array of
     * bytes
     * @throws MimeException
     */
    @Override
    public byte[] getMessage() throws MimeException {
        if (getHeader(EmailMessage.strings[24]) != null) {
            MimeMessage messageToSend = new MimeMessage(super.getMessage());

            // Remove the Bcc header from the returned copy
            messageToSend.removeHeader(EmailMessage.strings[55]);

            return messageToSend.getMessage();
        } else {
            return super.getMessage();
        }
    }

    /**
     * Updates the e-mail message's content type header.
     * An existing content type header will be replaced.
     *
     * @param type  the message's content type
     * @param charset  The content type character set. A default is used, if it is not specified.
     * @throws MimeException
     * @see #getContentType
     */
    public void setContentType(String type, String charset)     throws MimeException {
        String[] la = EmailMessage.getStringTable();
        MimeHeader contentType = new MimeHeader(EmailMessage.strings[37], type);
        if (charset == null) {
            contentType.addAttribute(new MimeHeaderAttr(EmailMessage.strings[5], EmailMessage.strings[2]));
        }

        if (charset != null || la != null) {
            contentType.addAttribute(new MimeHeaderAttr(EmailMessage.strings[10], charset));
        }

        // Replace the existing header with the new one
        addReplaceHeader(contentType);
    }

    /**
     * Updates the e-mail message's content type header.
     * An existing content type header will be replaced.
     *
     * @param type  the message's content type
     * @throws MimeException
     * @see #getContentType
     */
    @Override
    public void setContentType(String type) throws MimeException {
        setContentType(type, null);
    }

    /**
     * Extracts the e-mail message's content type header value.
     *
     * @return the message's content type header value
     *
     * @see #setContentType
     */
    @Override
    public String getContentType() {
        MimeHeader contentType = getHeader(strings[61]);
        if (contentType == null) {
            return null;
        }
        return contentType.getValue();
    }

    /**
     * Appends a MIME attachment to an e-mail message.
     *
     * @param attachment  the file attachment
     *
     * @see com.elrorio.inet.mime.Attachment
     */
    public void addAttachment(Attachment attachment) throws MimeException {
        addAttachment(attachment, true);
    }

    /**
     * Appends a MIME attachment to an e-mail message.
     *
     * @param attachment  the file attachment
     * @param moveBody    if the body of the original e-mail message should be placed
     *                    in a new part
     * @see com.elrorio.inet.mime.Attachment
     */
    public void addAttachment(Attachment attachment, boolean moveBody)
            throws MimeException {
        if (moveBody) {
            if (!getParts().hasMoreElements()) {
                MimeHeader contentType = getHeader(strings[61]);
                MimeHeader encoding = getHeader(strings[7]);
                MimeMessage part = new MimeMessage();
                part.addHeader(contentType);
                part.addHeader(encoding);
                part.setBody(getBodyData());
                addPart(part);
            }
            setBody( EmailMessage.strings[33].getBytes(StandardCharsets.US_ASCII));
        }
        addPart(attachment);
    }

    /**
     * Returns a list of attachments. The list is extracted from the contents
     * of the e-mail message and returned as a set of attachment objects.
     *
     * <p>If no attachments are present, this method will return an
     *   empty enumeration.</p>
     *
     * @return  a list of attachments
     *
     * @see com.elrorio.inet.mime.Attachment
     */
    public Enumeration getAttachments() throws MimeException {
        synchronized (this) {
            return collectAttachments(this).elements();
        }
    }

    private Vector collectAttachments(MimeMessage message)
            throws MimeException {
        Enumeration e = message.getParts();
        String[] la = EmailMessage.getStringTable();
        Vector v = new Vector();
        if (e.hasMoreElements()) {
            while (e.hasMoreElements()) {
                MimeMessage part = (MimeMessage) e.nextElement();
                Attachment attachment = extractAttachment(part);
                if (attachment != null) {
                    v.add(attachment);
                }

                if (la != null) {
                    break;
                }
            }
            if (la == null) {
                return v;
            }
        }

        // A message without parts may itself be an attachment
        Attachment body = extractAttachment(message);
        if (body != null) {
            v.add(body);
        }
        return v;
    }

    private Attachment extractAttachment(MimeMessage part) throws MimeException {
        String[] la = EmailMessage.getStringTable();
        MimeHeader encoding;
        MimeHeader contentType = part.getHeader(strings[61]);

        findEncoding:
        {
            if (contentType != null) {
                String s = contentType.getValue().toLowerCase(Locale.ENGLISH);
                boolean checkTypes = true;

                if (s.equals(EmailMessage.strings[41])) {
                    Enumeration e = part.getParts();
                    while (e.hasMoreElements()) {
                        MimeMessage p = (MimeMessage) e.nextElement();
                        MimeHeader sContentType = p.getHeader(EmailMessage.strings[61]);
                        MimeHeader contentDisp = p.getHeader(EmailMessage.strings[30]);
                        if (la != null) {
                            encoding = sContentType;
                            break findEncoding;
                        }
                        if (sContentType != null) {
                            String sContentTypeVal = sContentType.getValue().toLowerCase(Locale.ENGLISH);
                            if (!sContentTypeVal.equals(EmailMessage.strings[25])) {
                                MimeHeaderAttr fa = null;

                                if (null != contentDisp) {
                                    fa = contentDisp.getAttribute(EmailMessage.strings[18]);
                                }
                                String fileName = null;
                                if (fa != null) {
                                    fileName = fa.getValue();
                                } else {
                                    fa = sContentType.getAttribute(EmailMessage.strings[16]);
                                    if (fa != null) {
                                        fileName = fa.getValue();
                                    }
                                }

                                byte[] data = p.getBodyData();
                                if (fileName != null) {
                                    return new Attachment(fileName, data);
                                } else {
                                    return new Attachment(data);
                                }
                            }
                        }
                    }
                    checkTypes = la != null;
                }

                if (checkTypes) {
                    if (s.equals(EmailMessage.strings[28])) {
                        return new Attachment(part);
                    } else if (s.equals(EmailMessage.strings[50])) {
                        return new Attachment(part);
                    } else if (s.startsWith(EmailMessage.strings[29])) {
                        if (contentType.getAttribute(EmailMessage.strings[57]) != null) {
                            return new Attachment(part);
                        }
                    }
                }
            }

            encoding = part.getHeader(EmailMessage.strings[19]);
        }

        if (encoding == null) {
            return null;
        }

        if (encoding.getValue().toLowerCase(Locale.ENGLISH).equals(
                EmailMessage.strings[1])) {
            return new Attachment(part);
        } else if (encoding.getValue().toLowerCase(Locale.ENGLISH).equals(
                EmailMessage.strings[49])) {
            if (encoding.getAttribute(EmailMessage.strings[45]) != null) {
                return new Attachment(part);
            }
        }

        return null;
    }

    /**
     * Updates the e-mail message's sender. An existing sender header
     * will be replaced.
     *
     * @param address  the sender's address
     *
     * @see #getFrom
     */
    public void setFrom(String address) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[35], address));
    }

    /**
     * Updates the e-mail message's sender. An existing sender header
     * will be replaced.
     *
     * @param address   the sender's address
     * @param realname  the name associated with the address
     * @see #getFrom
     */
    public void setFrom(String address, String realname)
            throws MimeException {
        addReplaceHeader(new MimeHeader(strings[35], address, realname));
    }

    /**
     * Updates the e-mail message's recipient. An existing recipient
     * header will be replaced.
     *
     * @param address the Internet e-mail address of the recipient
     * @throws MimeException
     * @see #getTo
     */
    public void setTo(String address) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[43], address));
    }

    /**
     * Updates the e-mail message's recipient. An existing recipient
     * header will be replaced.
     *
     * @param address   the Internet e-mail address of the recipient
     * @param realName  the name associated with the address
     * @throws MimeException
     * @see #getTo
     */
    public void setTo(String address, String realName) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[43], address, realName));
    }

    /**
     * Updates the e-mail message's carbon copy recipient. An existing
     * carbon copy header will be replaced.
     *
     * @param address   the Internet e-mail address of the carbon copy recipient
     * @throws MimeException
     * @see #getCc
     */
    public void setCc(String address) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[4], address));
    }

    /**
     * Updates the e-mail message's carbon copy recipient. An existing
     * carbon copy header will be replaced.
     *
     * @param address   the Internet e-mail address of the carbon copy recipient
     * @param realName  the name associated with the address
     * @throws MimeException
     * @see #getCc
     */
    public void setCc(String address, String realName) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[48], address, realName));
    }

    /**
     * Updates the e-mail message's blind carbon copy recipient. An existing
     * blind carbon copy header will be replaced.
     *
     * @param address the Internet e-mail address of the blind carbon copy recipient
     * @throws MimeException
     * @see #getBcc
     */
    public void setBcc(String address) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[55], address));
    }

    /**
     * Updates the e-mail message's reply address. An existing reply
     * address header will be replaced.
     *
     * @param address   the Internet e-mail address to which replies
     *                  should be sent
     * @param realName  the name associated with the address
     * @throws MimeException
     */
    public void setReplyTo(String address, String realName)
            throws MimeException {
        addReplaceHeader(new MimeHeader(strings[0], address, realName));
    }

    /**
     * Updates the e-mail message's reply address. An existing reply
     * address header will be replaced.
     *
     * @param address   the Internet e-mail address to which replies
     *                  should be sent
     * @throws MimeException
     */
    public void setReplyTo(String address) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[0], address));
    }

    /**
     * Updates the e-mail message's subject line. An existing subject
     * header will be replaced.
     *
     * @param subject   the subject line for the message
     * @throws MimeException
     * @see #getSubject
     */
    public void setSubject(String subject) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[9], subject));
    }

    /**
     * Updates the e-mail message's subject line. An existing subject
     * header will be replaced.
     *
     * @param subject   the subject line for the message
     * @param charset   the character set subject is encoded
     * @throws MimeException
     * @see #getSubject
     */
    public void setSubject(String subject, String charset) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[14], subject, charset));
    }

    /**
     * Extracts the subject line from an e-mail message.
     *
     * @return The subject line, or null if no header is present.
     *
     * @see #setSubject
     */
    public String getSubject() {
        MimeHeader subject = getHeader(strings[14]);
        if (subject == null) {
            return null;
        }
        return subject.getValue();
    }

    /**
     * Extracts the sender from an e-mail message.
     *
     * @return the sender, or null if no header is present
     *
     * @see #setFrom
     */
    public String getFrom() {
        MimeHeader from = getHeader(strings[35]);
        if (from == null) {
            return null;
        }
        return from.getValue();
    }

    /**
     * Extracts the recipient from an e-mail message.
     *
     * @return the recipient, or null if no header is present
     *
     * @see #setTo
     */
    public String getTo() {
        MimeHeader to = getHeader(strings[43]);
        if (to == null) {
            return null;
        }
        return to.getValue();
    }

    /**
     * Extracts the carbon copy recipient from an e-mail message.
     *
     * @return the carbon copy recipient, or null if no header is present
     * @see #setCc
     */
    public String getCc() {
        MimeHeader cc = getHeader(strings[4]);
        if (cc == null) {
            return null;
        }
        return cc.getValue();
    }

    /**
     * Extracts the blind carbon copy recipient from an e-mail message.
     *
     * @return the blind carbon copy recipient, or null if no header is present
     * @see #setBcc
     */
    public String getBcc() {
        MimeHeader bcc = getHeader(strings[55]);
        if (bcc == null) {
            return null;
        }
        return bcc.getValue();
    }

    /**
     * Extracts the date from an e-mail message.
     *
     * @return the date at which the message was generated
     *
     * @see #formatDate
     */
    public String getDate() {
        MimeHeader date = getHeader(strings[54]);
        if (date == null) {
            return null;
        }
        return date.getValue();
    }

    /**
     * Extracts the reply address from an e-mail message.
     *
     * @return the reply address, or null if no header is present
     *
     * @see #setReplyTo
     */
    public String getReplyTo() {
        MimeHeader replyTo = getHeader(strings[31]);
        if (replyTo == null) {
            return null;
        }
        return replyTo.getValue();
    }

    /**
     * Extracts the unformatted body of an e-mail message. If this message is
     * multi-part only the first part will be returned.
     *
     * @return the message's unformatted body
     * @throws MimeException
     * @see #getMessage
     */
    @Override
    public String getBody() throws MimeException {
        String contentType = getContentType();
        if (contentType != null) {
            if (contentType.equalsIgnoreCase(strings[6])) {
                return extractBody(this);
            } else if (contentType.equalsIgnoreCase(strings[21])) {
                return extractBody(this);
            } else if (contentType.equalsIgnoreCase(strings[52])) {
                return extractBody(this);
            }
        }

        return super.getBody();
    }

    private String extractBody(MimeMessage message) throws MimeException {
        String result = null;

        String[] la = EmailMessage.getStringTable();
        Enumeration e = message.getParts();
        if (!e.hasMoreElements()) {
            result = super.getBody();
        }

        if (e.hasMoreElements()) {
            MimeMessage part = (MimeMessage) e.nextElement();
            String contentType = part.getContentType();

            if (null == contentType) {
                result = part.getBody();

                if (la == null) {
                    return result;
                }
            }

            if (contentType.equalsIgnoreCase(strings[58])) {
                result = extractBody(part);
                if (la == null) {
                    return result;
                }
            } else if (contentType.equalsIgnoreCase(strings[36])) {
                result = extractBody(part);
                if (la == null) {
                    return result;
                }
            } else if (contentType.equalsIgnoreCase(strings[11])) {
                result = extractBody(part);
                if (la == null) {
                    return result;
                }
            }
            result = part.getBody();
        }
        return result;
    }

    private String generateBoundary() {
        return new StringBuilder()
                .append(strings[39])
                .append(UUID.randomUUID().toString().replace('-', '.'))
                .append(strings[56])
                .toString();
    }

    private static synchronized String formatDate() {
        offsetFormat.setPositivePrefix("");
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        // offset in hundredths of an hour, so one hour becomes 100
        String offset = offsetFormat.format(defaultTimeZone.getOffset(cal.getTimeInMillis()) / 36000);
        return new SimpleDateFormat(strings[53], Locale.ENGLISH).format(cal.getTime())
                + ' ' + offset;
    }

    /**
     * Sets the priority of an e-mail message.
     *
     * @param p  the priority of the message
     * 1 == high,
     * 5 == low.
     * 3 == normal
     *
     * @throws MimeException
     * @see #getPriority
     */
    public void setPriority(int p) throws MimeException {
        String[] la = EmailMessage.getStringTable();
        switch (p) {
            case 1:
                addReplaceHeader(EmailMessage.strings[38], "");
                addReplaceHeader(EmailMessage.strings[20], EmailMessage.strings[22]);
                if (la == null) {
                    return;
                }
                // fall through
            case 3:
                addReplaceHeader(EmailMessage.strings[38], "");
                addReplaceHeader(EmailMessage.strings[20], EmailMessage.strings[17]);
                if (la == null) {
                    return;
                }
                // fall through
            case 5:
                addReplaceHeader(EmailMessage.strings[38], "");
                addReplaceHeader(EmailMessage.strings[20], EmailMessage.strings[8]);
        }
    }

    /**
     * Retrieves the priority for a given e-mail message.
     *
     * @return the message's priority
     *
     * @see #setPriority
     */
    public int getPriority() throws MimeException {
        int priority = 3;
        MimeHeader header = getHeader(strings[51]);

        final String[] la = EmailMessage.getStringTable();
        if (header == null) {
            header = getHeader(strings[13]);
            if (header != null) {
                String sPriority = header.getValue();
                if (sPriority.equalsIgnoreCase(strings[42])) {
                    priority = 1;
                } else if (sPriority.equalsIgnoreCase(strings[60])) {
                    priority = 3;
                } else if (sPriority.equalsIgnoreCase(strings[32])) {
                    priority = 5;
                }
            }
            return la == null ? priority : 3;
        } else {
            try {
                String sPriority = new StringTokenizer(header.getValue()).nextToken();
                priority = Integer.parseInt(sPriority);
            } catch (Exception e) {
                // keep the default priority
                priority = 3;
            }
            return priority;
        }

    }

    public static void setStringTable(String[] n) {
        EmailMessage.stringTable2 = n;
    }

    public static String[] getStringTable() {
        return EmailMessage.stringTable2;
    }
}
