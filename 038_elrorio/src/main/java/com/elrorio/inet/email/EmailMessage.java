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
 * A higher abstraction of a MIME message, which contains convenient methods for setting common fields such as FROM,
 * TO, subject, and also body, attachments, and many others.
 * <br/>
 * {@code EmailMessage} adds multiple parts automatically when {@link #addAttachment(Attachment)} is called. The
 * part is then accessed using {@link #getParts()}. It is encouraged to use {@link #getAttachments()} instead
 * since it decodes all the needed information from the parts.
 */
public class EmailMessage extends MimeMessage {

    private static final String fallbackText;
    private static final DecimalFormat offsetFormat;
    private static final TimeZone defaultZone;
    private static final String emptyValue = "";
    private static String contextId;
    private static final String[] stringTable;

    static {
        // decodes the string table from its encoded blocks
        String[] strings = new String[62];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        int chunkLength = '\u0004';
        setContextId((String) null);
        int key = 32;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 78;
                        break;
                    case 1:
                        mask = 65;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 82;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u000f';
            position = -1;
            key = 115;
            lastBlock = true;
        }
        stringTable = strings;
        fallbackText = stringTable[10];
        offsetFormat = new DecimalFormat(stringTable[21]);
        defaultZone = TimeZone.getDefault();
    }

    /**
     * Constructs an empty EmailMessage.  Common fields like date and messageId is just automatically
     * generated.
     */
    public EmailMessage() throws MimeException {
        addHeader(new MimeHeader(stringTable[6], buildDateHeader()));
        String s = getContextId();
        addHeader(new MimeHeader(stringTable[31], stringTable[29]));
        addHeader(new MimeHeader(stringTable[9], generateMessageId()));
        addHeader(new MimeHeader(stringTable[27], stringTable[39]));
        MimeHeader mimeheader = new MimeHeader(stringTable[54], stringTable[24]);
        mimeheader.addAttribute(new MimeHeaderAttr(stringTable[48], stringTable[7]));
        addHeader(mimeheader);
        if (s != null) {
            int i = Parameters.getCounter();
            ++i;
            Parameters.setCounter(i);
        }
    }

    /**
     * Constructs an EmailMessage with the headers to initialized to the given
     * values.  The body is empty.
     *
     * @param sTo   A valid email address to set as the TO field
     * @param sFrom A valid email address to set as the FROM field
     */
    public EmailMessage(String sTo, String sFrom) throws MimeException {
        this();
        addHeader(new MimeHeader(stringTable[23], sTo));
        addHeader(new MimeHeader(stringTable[0], sFrom));
    }

    /**
     * Constructs an EmailMessage with the headers to initialized to the given
     * values.
     *
     * @param sTo      A valid email address to set as the TO field
     * @param sFrom    A valid email address to set as the FROM field
     * @param sSubject Text to set as the subject field.
     * @param sBody    Text to set as the body of this EmailMessage.
     */
    public EmailMessage(String sTo, String sFrom, String sSubject, String sBody) throws MimeException {
        this();
        String s = getContextId();
        addHeader(new MimeHeader(stringTable[23], sTo));
        addHeader(new MimeHeader(stringTable[0], sFrom));
        addHeader(new MimeHeader(stringTable[56], sSubject));
        try {
            setBody(sBody, StandardCharsets.UTF_8.name());
            if (Parameters.getCounter() != 0) {
                setContextId("");
            }
            return;
        } catch (MimeException mimeexception) {
            throw mimeexception;
        }
    }

    /**
     * Constructs an EmailMessage from an array of bytes.
     *
     * @param arr The raw bytes of the message.
     */
    public EmailMessage(byte arr[]) throws MimeException {
        super(arr);
    }

    /**
     * Returns a byte array containing all the information in this email
     * message stored in a single array of bytes.  The body and all associated fields of the message
     * are included, except the BCC field, which is removed if it exists.
     */
    @Override
    public byte[] getMessage() throws MimeException {
        if (getHeader(stringTable[46]) != null) {
            MimeMessage mimemessage = new MimeMessage(super.getMessage());
            mimemessage.removeHeader(stringTable[46]);
            return mimemessage.getMessage();
        } else {
            return super.getMessage();
        }
    }

    /**
     * Sets the content type header together with one attribute.  A default attribute value
     * is used when none is given.
     *
     * @param sContentType The type of content in the body.  The exact contents specified
     *                     by this parameter will be placed into the content-type header.
     * @param sSubType     The value of the attribute added to the content-type header.
     */
    public void setContentType(String sContentType, String sSubType) throws MimeException {
        String strHeaderValue = getContextId();
        MimeHeader header = new MimeHeader(stringTable[30], sContentType);
        if (sSubType == null) {
            header.addAttribute(new MimeHeaderAttr(stringTable[14], stringTable[50]));
        }
        if (sSubType != null || strHeaderValue != null) {
            header.addAttribute(new MimeHeaderAttr(stringTable[14], sSubType));
        }
        addReplaceHeader(header);
    }

    @Override
    public void setContentType(String sCT) throws MimeException {
        setContentType(sCT, null);
    }

    /**
     * Return the content type header.
     */
    @Override
    public String getContentType() {
        MimeHeader header = getHeader(stringTable[30]);
        if (header == null) {
            return null;
        }
        return header.getValue();
    }

    /**
     * Adds an attachment to this email message.
     *
     * @param attach An instance of the Attachment class.
     */
    public void addAttachment(Attachment attach) throws MimeException {
        addAttachment(attach, true);
    }

    /**
     * Adds an attachment to this email message.  If requested, the current body is first
     * moved into a part of its own.
     *
     * @param attach An instance of the Attachment class.
     */
    public void addAttachment(Attachment attach, boolean throwEx) throws MimeException {
        if (throwEx) {
            Enumeration enumeration = getParts();
            if (!enumeration.hasMoreElements()) {
                MimeHeader header = getHeader(stringTable[30]);
                MimeHeader header1 = getHeader(stringTable[53]);
                MimeMessage message = new MimeMessage();
                message.addHeader(header);
                message.addHeader(header1);
                message.setBody(getBodyData());
                addPart(message);
            }
            setBody(stringTable[49].getBytes(StandardCharsets.US_ASCII));
        }
        addPart(attach);
    }

    /**
     * Returns an enumeration of all the attachments in this email message.
     *
     * @return An enumeration of each instance of the Attachment class.
     */
    public Enumeration getAttachments() throws MimeException {
        synchronized (this) {
            return collectAttachments(this).elements();
        }
    }

    private Vector collectAttachments(MimeMessage mimemessage) throws MimeException {
        Enumeration enumeration = mimemessage.getParts();
        String s = getContextId();
        Vector vector = new Vector();
        Attachment attachment;
        if (enumeration.hasMoreElements()) {
            while (true) {
                if (!enumeration.hasMoreElements()) {
                    return vector;
                }
                attachment = toAttachment((MimeMessage) enumeration.nextElement());
                if (attachment != null) {
                    vector.add(attachment);
                }
                if (s != null) {
                    break;
                }
            }
        }
        attachment = toAttachment(mimemessage);
        if (attachment != null) {
            vector.add(attachment);
        }
        return vector;
    }

    private Attachment toAttachment(MimeMessage mimemessage) throws MimeException {
        String s = getContextId();
        MimeHeader header = mimemessage.getHeader(stringTable[30]);
        MimeHeader header3;
        checkHeader:
        {
            if (header != null) {
                String s1 = header.getValue().toLowerCase(Locale.ENGLISH);
                if (s1.equals(stringTable[18])) {
                    Enumeration enumeration = mimemessage.getParts();
                    while (enumeration.hasMoreElements()) {
                        MimeMessage mimemessage1 = (MimeMessage) enumeration.nextElement();
                        MimeHeader header1 = mimemessage1.getHeader(stringTable[30]);
                        MimeHeader header2 = mimemessage1.getHeader(stringTable[51]);
                        if (s != null) {
                            header3 = header1;
                            break checkHeader;
                        }
                        if (header1 != null && !header1.getValue().toLowerCase(Locale.ENGLISH).equals(stringTable[5])) {
                            MimeHeaderAttr mimeheaderattr = null;
                            String s2 = null;
                            if (header2 != null) {
                                mimeheaderattr = header2.getAttribute(stringTable[1]);
                            }
                            if (mimeheaderattr != null) {
                                s2 = mimeheaderattr.getValue();
                            } else {
                                mimeheaderattr = header1.getAttribute(stringTable[8]);
                                if (mimeheaderattr != null) {
                                    s2 = mimeheaderattr.getValue();
                                }
                            }
                            byte abyte0[] = mimemessage1.getBodyData();
                            if (s2 != null) {
                                return new Attachment(s2, abyte0);
                            } else {
                                return new Attachment(abyte0);
                            }
                        }
                    }
                    if (s == null) {
                        header3 = mimemessage.getHeader(stringTable[26]);
                        break checkHeader;
                    }
                }
                if (s1.equals(stringTable[44])) {
                    return new Attachment(mimemessage);
                }
                if (s1.equals(stringTable[57]) ||
                    s1.startsWith(stringTable[15]) &&
                    header.getAttribute(stringTable[19]) != null) {
                    return new Attachment(mimemessage);
                }
            }
            header3 = mimemessage.getHeader(stringTable[26]);
        }
        if (header3 == null) {
            return null;
        }
        String s3 = header3.getValue().toLowerCase(Locale.ENGLISH);
        if (s3.equals(stringTable[13])) {
            return new Attachment(mimemessage);
        }
        if (s3.equals(stringTable[38]) && header3.getAttribute(stringTable[40]) != null) {
            return new Attachment(mimemessage);
        }
        return null;
    }

    /**
     * Sets the FROM header of this email message, with an email address.
     *
     * @param sAddr A valid email address to be placed in the FROM field.
     */
    public void setFrom(String sAddr) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable[32], sAddr));
    }

    /**
     * Sets the FROM header field of this email message, with a name and an email address.
     *
     * @param sName The first name of the person associated with the email address.
     * @param sAddr A valid email address to be placed in the FROM field.
     */
    public void setFrom(String sName, String sAddr) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable[0], sName, sAddr));
    }

    /**
     * Sets the TO header of this email message with an email address.
     *
     * @param sAddr A valid email address to be placed in the TO field.
     */
    public void setTo(String sAddr) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable[23], sAddr));
    }

    /**
     * Sets the TO header of this email message with a name and an email address.
     *
     * @param sName The first name of the person associated with the email address.
     * @param sAddr A valid email address to be placed in the TO field.
     */
    public void setTo(String sName, String sAddr) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable[23], sName, sAddr));
    }

    /**
     * Sets the CC field of this email message with an email address.  If this method is called
     * more than once, the old email address is overwritten with the new one.
     *
     * @param sAddr A valid email address to be placed in the CC field.
     */
    public void setCc(String sAddr) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable[20], sAddr));
    }

    /**
     * Sets the CC field of this email message with a name and an email address.
     *
     * @param sName The first name of the person associated with the email address.
     * @param sAddr A valid email address to be placed in the CC field.
     */
    public void setCc(String sName, String sAddr) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable[41], sName, sAddr));
    }

    /**
     * Sets the BCC field of this email message with an email address.
     *
     * @param sAddr A valid email address to be placed in the BCC field.
     */
    public void setBcc(String sAddr) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable[61], sAddr));
    }

    /**
     * Sets the REPLY-TO field of this email message.
     *
     * @param sName The first name of the person associated with the email address.
     * @param sAddr A valid email address to be placed in the REPLY-TO field.
     */
    public void setReplyTo(String sName, String sAddr) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable[33], sName, sAddr));
    }

    /**
     * Sets the REPLY-TO field of this email message.
     *
     * @param sAddr A valid email address to be placed in the REPLY-TO field.
     */
    public void setReplyTo(String sAddr) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable[59], sAddr));
    }

    /**
     * Sets the SUBJECT header of this email message.
     *
     * @param sSubj The text to place in the SUBJECT field.
     */
    public void setSubject(String sSubj) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable[56], sSubj));
    }

    /**
     * Sets the SUBJECT header of this email message using the given charset.
     *
     * @param sSubj    The text to place in the SUBJECT field.
     * @param sCharset The charset to be used.
     */
    public void setSubject(String sSubj, String sCharset) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable[25], sSubj, sCharset));
    }

    /**
     * Returns the SUBJECT header of this email message.
     */
    public String getSubject() {
        MimeHeader header = getHeader(stringTable[56]);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    /**
     * Returns the FROM field of this email message.
     */
    public String getFrom() {
        MimeHeader header = getHeader(stringTable[0]);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    /**
     * Returns the TO field of this email message.
     */
    public String getTo() {
        MimeHeader header = getHeader(stringTable[37]);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    /**
     * Returns the CC field of this email message.
     */
    public String getCc() {
        MimeHeader header = getHeader(stringTable[20]);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    /**
     * Returns the BCC field of this email message.
     */
    public String getBcc() {
        MimeHeader header = getHeader(stringTable[46]);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    /**
     * Gets the date header for this email message.
     */
    public String getDate() {
        MimeHeader header = getHeader(stringTable[45]);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    /**
     * Returns the REPLY-TO field of this email message.
     */
    public String getReplyTo() {
        MimeHeader header = getHeader(stringTable[59]);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    /**
     * Returns the body of this email message.  For multipart content types the body
     * is taken from the first part.
     */
    @Override
    public String getBody() throws MimeException {
        String sContentType;
        sContentType = getContentType();
        if (sContentType == null) {
            return super.getBody();
        }
        if (!sContentType.equalsIgnoreCase(stringTable[60])) {
            if (!sContentType.equalsIgnoreCase(stringTable[35]) &&
                !sContentType.equalsIgnoreCase(stringTable[58])) {
                return super.getBody();
            }
        }
        return extractBody(this);
    }

    private String extractBody(MimeMessage mimemessage) throws MimeException {
        String s = null;
        String s1 = getContextId();
        Enumeration enumeration = mimemessage.getParts();
        if (!enumeration.hasMoreElements()) {
            s = super.getBody();
        }
        if (enumeration.hasMoreElements()) {
            MimeMessage mimemessage1 = (MimeMessage) enumeration.nextElement();
            String s2 = mimemessage1.getContentType();
            if (s2 == null) {
                s = mimemessage1.getBody();
                if (s1 == null) {
                    return s;
                }
            }
            if (s2.equalsIgnoreCase(stringTable[3]) ||
                s2.equalsIgnoreCase(stringTable[47]) ||
                s2.equalsIgnoreCase(stringTable[52])) {
                s = extractBody(mimemessage1);
                if (s1 == null) {
                    return s;
                }
            }
            return mimemessage1.getBody();
        } else {
            return s;
        }
    }

    private String generateMessageId() {
        StringBuilder buf = new StringBuilder();
        return buf.append(stringTable[28]).append(UUID.randomUUID().toString().replace('-', '.')).append(stringTable[36]).toString();
    }

    private String buildDateHeader() {
        offsetFormat.setPositivePrefix("");      // NumberFormat already puts in a '-'
        Calendar c = Calendar.getInstance(Locale.ENGLISH); // always use C locale formatting for date header
        String offset = offsetFormat.format(defaultZone.getOffset(c.get(Calendar.ERA), c.get(Calendar.YEAR),
            c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.DAY_OF_WEEK),
            c.get(Calendar.MILLISECOND)) / (60 * 10 * 60)); // need the time in units of hundredths of an hour
        return new SimpleDateFormat(stringTable[34], Locale.ENGLISH).format(new Date())
            + " " + offset;
    }

    /**
     * Sets the priority of this email message by placing the matching priority headers.
     *
     * @param nPriority The priority, one of 1, 3 or 5.  Other values are ignored.
     */
    public void setPriority(int nPriority) throws MimeException {
        String sContextId = getContextId();
        switch (nPriority) {
            case 1:
                addReplaceHeader(stringTable[16], emptyValue);
                addReplaceHeader(stringTable[42], stringTable[12]);
                if (sContextId == null) {
                    return;
                }
                // falls through
            case 3:
                addReplaceHeader(stringTable[4], emptyValue);
                addReplaceHeader(stringTable[43], stringTable[55]);
                if (sContextId == null) {
                    return;
                }
                // falls through
            case 5:
                addReplaceHeader(stringTable[4], emptyValue);
                addReplaceHeader(stringTable[43], stringTable[2]);
                return;
            default:
                return;
        }
    }

    /**
     * Gets the priority of this email message from its priority headers.
     *
     * @return 1, 3 or 5 depending on the priority header present in the message, or the
     * numeric value of the priority header; 3 if none can be determined.
     */
    public int getPriority() throws MimeException {
        MimeHeader priority = getHeader(stringTable[4]);
        String sContextId = getContextId();
        if (priority == null) {
            int nPriority = 3;
            MimeHeader xPriority = getHeader(stringTable[43]);
            if (xPriority != null) {
                String sValue = xPriority.getValue();
                if (sValue.equalsIgnoreCase(stringTable[11])) {
                    nPriority = 1;
                } else if (sValue.equalsIgnoreCase(stringTable[17])) {
                    nPriority = 3;
                } else if (sValue.equalsIgnoreCase(stringTable[22])) {
                    nPriority = 5;
                }
            }
            if (sContextId == null) {
                return nPriority;
            }
        }
        try {
            StringTokenizer st = new StringTokenizer(priority.getValue());
            return Integer.parseInt(st.nextToken());
        } catch (Exception e) {
            return 3;
        }
    }

    /**
     * Set the contextId to the class field contextId.
     *
     * @param id The value of the new context id.
     */
    static public void setContextId(String id) {
        contextId = id;
    }

    /**
     * Return the contextId value.
     *
     * @return The contextId value
     */
    static public String getContextId() {
        return contextId;
    }
}
