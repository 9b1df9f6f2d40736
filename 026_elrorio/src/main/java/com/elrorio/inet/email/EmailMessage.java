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
 * This class provides a friendly API to access and manipulate fields of
 * an email message.
 * <p><b>getMessage</b> may leave the BCC field out of the generated message,
 * so you need to provide recipients of BCC if you want to send this message.
 */

public class EmailMessage extends MimeMessage {
    private static final String[] stringTable2;
    private static final String presetValue;
    private static final DecimalFormat offsetFormat;
    private static final TimeZone defaultTimeZone;
    private static String contextValue;

    /**
     * Creates an empty EmailMessage message with date header, message id
     * header and generates content type header
     */
    public EmailMessage() throws MimeException {
        super();

        String context = getContextValue();
        addHeader(new MimeHeader(stringTable2[60], buildDateHeaderValue()));
        addHeader(new MimeHeader(stringTable2[50], stringTable2[51]));
        addHeader(new MimeHeader(stringTable2[52], generateMessageId()));
        addHeader(new MimeHeader(stringTable2[35], stringTable2[5]));

        MimeHeader contentType = new MimeHeader(stringTable2[9], stringTable2[36]);
        contentType.addAttribute(
                new MimeHeaderAttr(stringTable2[12], stringTable2[16]));
        addHeader(contentType);
        if (context != null)
            Parameters.setContextValues(new String[2]);
    }

    /**
     * Creates a EmailMessage message with the given <b>to</b> address and
     * the given <b>from</b> address
     *
     * @param to   address of recipient
     * @param from address of message owner
     */
    public EmailMessage(String to, String from) throws MimeException {
        this();
        addHeader(new MimeHeader(stringTable2[6], to));
        addHeader(new MimeHeader(stringTable2[38], from));
    }

    /**
     * Creates a EmailMessage message with the given <b>to</b> address,
     * <b>from</b> address, <b>subject</b> of this EmailMessage and <b>body</b> of
     * this EmailMessage
     *
     * @param to      address of recipient
     * @param from    address of message owner
     * @param subject subject of this message
     * @param body    body of this message
     */
    public EmailMessage(String to, String from, String subject, String body)
            throws MimeException {
        this();

        addHeader(new MimeHeader(stringTable2[49], to));
        addHeader(new MimeHeader(stringTable2[38], from));
        addHeader(new MimeHeader(stringTable2[3], subject));
        setBody(body, StandardCharsets.UTF_8.name());

        if (Parameters.getContextValues() == null) {
            setContextValue(emptyString);
        }
    }

    /**
     * Creates a EmailMessage message with the given <b>message</b>
     *
     * @param message byte array that contains EmailMessage message
     */
    public EmailMessage(byte[] message) throws MimeException {
        super(message);
    }

    /**
     * Generates a byte array (message is sent with this array) that
     * contains header and body of this EmailMessage object
     *
     * @return a byte array contains headers and body parts of this
     * EmailMessage object
     * @throws MimeException if a MIME error occurs
     * @see MimeMessage#getMessage
     */
    @Override
    public byte[] getMessage() throws MimeException {
        String x = stringTable2['\u0004'];

        if (getHeader(x) != null) {
            MimeMessage tmpMsg = new MimeMessage(super.getMessage());
            tmpMsg.removeHeader(stringTable2[41]);
            return tmpMsg.getMessage();
        }
        return super.getMessage();
    }

    /**
     * Sets the content type of this EmailMessage object together with the
     * given boundary attribute. If <b>boundary</b> is null, a preset boundary
     * value is used.
     *
     * @param contentType a string containing content type value
     * @param boundary    content type header attribute, may be null
     */
    public void setContentType(String contentType, String boundary) throws MimeException {
        String context = getContextValue();
        MimeHeader header = new MimeHeader(stringTable2[9], contentType);

        if (boundary == null) {
            header.addAttribute(
                    new MimeHeaderAttr(stringTable2[37], stringTable2[53]));
        }
        if (boundary != null || context != null) {
            header.addAttribute(
                    new MimeHeaderAttr(stringTable2[37], boundary));
        }
        addReplaceHeader(header);
    }

    /**
     * Sets the content type of this EmailMessage object with the preset
     * boundary value.
     *
     * @param contentType a string containing content type value
     */
    @Override
    public void setContentType(String contentType) throws MimeException {
        setContentType(contentType, null);
    }

    /**
     * Returns the content type of this EmailMessage object.
     *
     * @return content type value of this EmailMessage object
     */
    @Override
    public String getContentType() {
        MimeHeader header = getHeader(stringTable2[8]);

        if (header == null)
            return null;
        else
            return header.getValue();
    }

    /**
     * Adds a <b>Attachment</b> that contains a <b>FileName</b> and <b>ContentBytes</b>
     * to this EmailMessage object.
     *
     * @param attachment a <b>Attachment</b> class which contains Attachment type
     *                   and bytes of attachment.
     *                   <p>Look at the documentation of <font color="Red">Attachment</font>
     *                   for further information.
     */
    public void addAttachment(Attachment attachment) throws MimeException {
        addAttachment(attachment, true);
    }

    /**
     * Adds a <b>Attachment</b> that contains a <b>FileName</b> and <b>ContentBytes</b>
     * to this EmailMessage object.
     *
     * @param attachment     a <b>Attachment</b> class which contains Attachment type
     *                       and bytes of attachment.
     *                       <p>Look at the documentation of <font color="Red">Attachment</font>
     *                       for further information.
     * @param yesTransformed if true, the current body is moved into a first part
     *                       when there are no parts yet, and the body is replaced.
     */

    public void addAttachment(Attachment attachment, boolean yesTransformed) throws MimeException {
        if (yesTransformed) {
            Enumeration parts = getParts();

            if (!parts.hasMoreElements()) {
                String header1 = stringTable2[9];
                String header2 = stringTable2[48];
                MimeHeader contentTypeHeader = this.getHeader(header1);
                MimeHeader secondHeader = this.getHeader(header2);
                MimeMessage msg = new MimeMessage();
                msg.addHeader(contentTypeHeader);
                msg.addHeader(secondHeader);
                msg.setBody(getBodyData());
                this.addPart(msg);
            }
            this.setBody(stringTable2['\u0011'].getBytes(StandardCharsets.US_ASCII));
        }
        addPart(attachment);
    }

    /**
     * Returns an <b>Enumeration</b> containing <b>Attachment</b> objects
     * found in the email message
     *
     * @return <b>Enumeration</b> containing <b>Attachment</b> objects
     * <p>Look at the documentation of <font color ="red">Attachment</font>
     * and <font color="red">Enumeration</font> for further information.
     */

    public Enumeration getAttachments() throws MimeException {
        synchronized (this) {
            Vector attachments = collectAttachments(this);
            return attachments.elements();
        }
    }

    /**
     * Collects the attachments found in the parts of the given message, or
     * in the message itself when it has no parts.
     */
    private Vector collectAttachments(MimeMessage msg) throws MimeException {
        Enumeration parts = msg.getParts();
        Vector attachmentVector = new Vector();
        String contextValue = getContextValue();

        if (parts.hasMoreElements()) {
            while (parts.hasMoreElements()) {
                MimeMessage part = (MimeMessage) parts.nextElement();
                Attachment attachMessage = findAttachment(part);
                if (attachMessage != null) {
                    attachmentVector.add(attachMessage);
                }
                if (contextValue != null) {
                    break;
                }
            }
            if (contextValue == null) {
                return attachmentVector;
            }
            Attachment attachMessage = findAttachment(msg);
            if (attachMessage != null) {
                attachmentVector.add(attachMessage);
            }
        } else {
            Attachment attachMessage = findAttachment(msg);
            if (attachMessage != null) {
                attachmentVector.add(attachMessage);
            }
        }
        return attachmentVector;
    }

    /**
     * This method is a helper that gets <b> MimeMessage</b> object, which must
     * be an attachment part object and tries to find an attached file and returns
     * the specified <b>Attachment</b> object, or null if none is found.
     */
    private Attachment findAttachment(MimeMessage attachmentPart) throws MimeException {

        String contextValue = getContextValue();
        MimeHeader headerContentType = attachmentPart.getHeader(stringTable2[9]);
        MimeHeader fallbackHeader = null;
        // set when the fallback header was taken from a nested part
        boolean fallbackFound = false;

        if (headerContentType != null) {
            String contentType = headerContentType.getValue().toLowerCase(Locale.ENGLISH);
            boolean scanParts = contentType.equals(stringTable2[34]);
            if (scanParts) {
                Enumeration tmpParts = attachmentPart.getParts();
                while (tmpParts.hasMoreElements()) {

                    MimeMessage tmpMime = (MimeMessage) tmpParts.nextElement();
                    MimeHeader tmpMimeHeaderCT = tmpMime.getHeader(stringTable2[9]);
                    MimeHeader tmpMimeHeaderFile = tmpMime.getHeader(stringTable2[45]);

                    if (contextValue != null) {
                        fallbackHeader = tmpMimeHeaderCT;
                        fallbackFound = true;
                        break;
                    }

                    if (tmpMimeHeaderCT != null
                            && !tmpMimeHeaderCT.getValue().toLowerCase(Locale.ENGLISH).equals(stringTable2[59])) {
                        /*
                         * Take the file name from the part's second header if
                         * present, otherwise from its content type header.
                         */

                        MimeHeaderAttr mhaFilename = null;

                        String filename = null;

                        if (tmpMimeHeaderFile != null) {
                            mhaFilename = tmpMimeHeaderFile.getAttribute(stringTable2[14]);
                        }

                        if (mhaFilename != null) {
                            filename = mhaFilename.getValue();
                        } else {
                            mhaFilename = tmpMimeHeaderCT.getAttribute(stringTable2
                                    ['\u0017']);

                            if (mhaFilename != null) {
                                filename = mhaFilename.getValue();
                            }
                        }
                        byte[] content = tmpMime.getBodyData();

                        if (filename != null) {
                            return new Attachment(filename, content);
                        } else {
                            return new Attachment(content);
                        }
                    }
                }
            }

            if (!scanParts || (contextValue != null && !fallbackFound)) {
                if (contentType.equals(stringTable2[32])) {
                    return new Attachment(attachmentPart);
                }

                if (contentType.equals(stringTable2['\u0014']) ||
                        (contentType.startsWith(stringTable2[0]) &&
                                (headerContentType.getAttribute(stringTable2['\u001f']) != null))) {
                    return new Attachment(attachmentPart);
                }
            }
        }

        if (!fallbackFound) {
            fallbackHeader = attachmentPart.getHeader(stringTable2[13]);
        }

        // If no match, no attachment
        if (fallbackHeader == null) {
            return null;
        }

        String fallbackValue = fallbackHeader.getValue().toLowerCase(Locale.ENGLISH);

        if (fallbackValue.equals(stringTable2[33])) {
            return new Attachment(attachmentPart);
        }

        if (!fallbackValue.equals(stringTable2[39])) {
            return null;
        }

        if (fallbackHeader.getAttribute(stringTable2[55]) == null) {
            return null;

        }
        return new Attachment(attachmentPart);
    }

    /**
     * Sets <b>from</b> field to EmailMessage object
     *
     * @param from sender address
     */
    public void setFrom(String from) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable2[38], from));
    }

    /**
     * Sets <b>from</b> and <b>name</b> fields to EmailMessage object
     *
     * @param address address
     * @param name    name of sender
     */
    public void setFrom(String address, String name) throws MimeException {
        addReplaceHeader(
                new MimeHeader(stringTable2[27], address, name));
    }

    /**
     * Sets "to" field to EmailMessage message
     *
     * @param to address of recipient
     */
    public void setTo(String to) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable2[6], to));
    }

    /**
     * Sets "to" and "name" fields to EmailMessage object
     *
     * @param address address
     * @param name    name of recipient.
     */
    public void setTo(String address, String name)
            throws MimeException {
        addReplaceHeader(
                new MimeHeader(stringTable2[6], address, name));
    }

    /**
     * Sets "cc" field to EmailMessage object
     *
     * @param cc address
     */
    public void setCc(String cc) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable2[18], cc));
    }

    /**
     * Sets cc and name fields to EmailMessage object
     *
     * @param address address
     * @param name    name of cc field
     */
    public void setCc(String address, String name)
            throws MimeException {
        addReplaceHeader(
                new MimeHeader(stringTable2['+'], address, name));
    }

    /**
     * Sets "bcc" field to EmailMessage object
     *
     * @param bcc address
     */
    public void setBcc(String bcc) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable2[41], bcc));
    }

    /**
     * Sets "reply-to" field to EmailMessage object
     *
     * @param replyTo   address
     * @param personals name of sender
     */
    public void setReplyTo(String replyTo, String personals)
            throws MimeException {
        addReplaceHeader(
                new MimeHeader(stringTable2[21], replyTo, personals));
    }

    /**
     * Sets "reply-to" field to EmailMessage object
     *
     * @param replyTo address
     */
    public void setReplyTo(String replyTo) throws MimeException {
        addReplaceHeader(
                new MimeHeader(stringTable2['='], replyTo));

    }

    /**
     * Sets subject of this EmailMessage object
     *
     * @param subject Subject of EmailMessage message
     */
    public void setSubject(String subject) throws MimeException {
        addReplaceHeader(new MimeHeader(stringTable2[58], subject));
    }

    /**
     * Sets subject and charset of this EmailMessage object
     *
     * @param subject Subject of EmailMessage message
     * @param charset charset which is used for encoding subject field
     */
    public void setSubject(String subject, String charset) throws MimeException {
        addReplaceHeader(
                new MimeHeader(stringTable2[3], subject, charset));
    }

    /**
     * Returns the subject of this EmailMessage object.
     *
     * @return Subject of this EmailMessage object
     */
    public String getSubject() {
        MimeHeader header = getHeader(stringTable2[3]);

        if (header == null)
            return null;
        else
            return header.getValue();
    }

    /**
     * Returns the <b>from</b> address of this EmailMessage object
     */
    public String getFrom() {
        MimeHeader header = getHeader(stringTable2[38]);

        if (header == null)
            return null;
        else
            return header.getValue();
    }

    /**
     * Returns the <b>to</b> address of this EmailMessage object.
     *
     * @return <b>to</b> address of this EmailMessage object
     */
    public String getTo() {
        MimeHeader header = getHeader(stringTable2[6]);

        if (header == null)
            return null;
        else
            return header.getValue();
    }

    /**
     * Returns the cc addresses of this EmailMessage object
     */
    public String getCc() {
        MimeHeader header = getHeader(stringTable2[43]);
        if (header == null)
            return null;
        else
            return header.getValue();
    }

    /**
     * Returns the bcc addresses of this EmailMessage object
     */
    public String getBcc() {
        MimeHeader header = getHeader(stringTable2[41]);

        if (header == null)
            return null;
        else
            return header.getValue();
    }

    /**
     * Returns the date of this EmailMessage object
     */
    public String getDate() {
        MimeHeader header = getHeader(stringTable2[25]);

        if (header == null)
            return null;
        else
            return header.getValue();
    }

    /**
     * Returns the reply address of this EmailMessage object
     */
    public String getReplyTo() {
        MimeHeader header = getHeader(stringTable2[21]);

        if (header == null)
            return null;
        else
            return header.getValue();
    }

    //Returns body of this EmailMessage object

    @Override
    public String getBody() throws MimeException {

        String content = null;
        String contentType = getContentType();

        if (contentType == null) {
            return super.getBody();
        }

        if (contentType.equalsIgnoreCase(stringTable2[7])
                || contentType.equalsIgnoreCase(stringTable2[46])
                || contentType.equalsIgnoreCase(stringTable2[1])) {
            content = extractBody(this);
            return content;
        }
        return super.getBody();
    }

    private String extractBody(MimeMessage message) throws MimeException {

        String text = null;
        String contextValue = getContextValue();

        Enumeration parts = message.getParts();
        if (!parts.hasMoreElements()) {
            text = super.getBody();
        }

        if (parts.hasMoreElements()) {
            MimeMessage tempMessage = (MimeMessage) parts.nextElement();
            String contentType = tempMessage.getContentType();

            if (contentType == null) {
                text = tempMessage.getBody();
                if (contextValue == null) {
                    return text;
                }
            }

            if (contentType.equalsIgnoreCase(stringTable2[29])
                    || contentType.equalsIgnoreCase(stringTable2[15])
                    || contentType.equalsIgnoreCase(stringTable2[42])) {
                text = extractBody(tempMessage);
                if (contextValue == null) {
                    return text;
                }
            }

            text = tempMessage.getBody();
        }
        return text;
    }

    /**
     * Returns unique message ID for this EmailMessage object
     */
    private String generateMessageId() {
        StringBuilder messageId = new StringBuilder();
        messageId.append(stringTable2[22]);
        UUID uid = UUID.randomUUID();
        messageId.append(uid.toString().replace('-', '.'));
        messageId.append(stringTable2[19]);

        return messageId.toString();
    }

    /**
     * Returns a date header value for this EmailMessage object
     */
    private String buildDateHeaderValue() {
        offsetFormat.setPositivePrefix("");
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        int offset = defaultTimeZone.getOffset(calendar.get(Calendar.ERA),
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.DAY_OF_WEEK),
                calendar.get(Calendar.MILLISECOND));
        String zone = offsetFormat.format(offset / 36000);
        SimpleDateFormat dfShort = new SimpleDateFormat(stringTable2[30], Locale.ENGLISH);
        Date today = new Date();
        return dfShort.format(today) + " " + zone;
    }

    /**
     * Sets priority of this EmailMessage object.
     * Supported values are 1, 3 and 5; other values are ignored.
     */
    public void setPriority(int priority) throws MimeException {

        String clearedHeader = stringTable2[44];
        String levelHeader = stringTable2[28];
        String contextValue = getContextValue();

        // falls through to the next case when a context value is set
        switch (priority) {
            case 1:
                addReplaceHeader(clearedHeader, "");
                addReplaceHeader(levelHeader, stringTable2[26]);
                if (contextValue == null) {
                    return;
                }

            case 3:
                addReplaceHeader(clearedHeader, "");
                addReplaceHeader(levelHeader, stringTable2[54]);
                if (contextValue == null) {
                    return;
                }

            case 5:
                addReplaceHeader(clearedHeader, "");
                addReplaceHeader(levelHeader, stringTable2[57]);
                break;

            default:
                break;
        }
    }

    /**
     * Returns priority of this EmailMessage object, 3 by default
     */
    public int getPriority() throws MimeException {

        int priority = 3;
        MimeHeader priorityHeader = this.getHeader(stringTable2[10]);
        String contextValue = getContextValue();

        if (priorityHeader == null) {
            MimeHeader levelHeader = this.getHeader(stringTable2[11]);
            if (levelHeader != null) {
                String level = levelHeader.getValue();
                if (level.equalsIgnoreCase(stringTable2[2])) {
                    priority = 1;
                } else if (level.equalsIgnoreCase(stringTable2[40])) {
                    priority = 3;
                } else if (level.equalsIgnoreCase(stringTable2[56])) {
                    priority = 5;
                }
            }

            if (contextValue == null) {
                return priority;
            }
        }

        try {
            StringTokenizer tokens = new StringTokenizer(priorityHeader.getValue());
            priority = Integer.parseInt(tokens.nextToken());
        } catch (Exception e) {
            priority = 3;
        }

        return priority;
    }

    public static void setContextValue(String contextValue) {
        EmailMessage.contextValue = contextValue;
    }

    public static String getContextValue() {
        return contextValue;
    }


    private static final String emptyString = "";

    static {
        String[] strings = new String[62];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        setContextValue(null);

        char partLength = '\f';
        int position = -1;
        int key = 30;
        boolean secondTable = false;

        // decodes the string table from two encoded blocks
        while (true) {
            String part = encoded.substring(++position, position + partLength);
            char[] chars = part.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 67;
                        break;
                    case 1:
                        mask = 46;
                        break;
                    case 2:
                        mask = 95;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();

            if ((position += partLength) < encodedLength) {
                partLength = encoded.charAt(position);
                continue;
            }
            if (secondTable) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            partLength = '\u0004';
            position = -1;
            key = 98;
            secondTable = true;
        }

        stringTable2 = strings;
        presetValue = stringTable2[24];
        offsetFormat = new DecimalFormat(stringTable2[47]);
        defaultTimeZone = TimeZone.getDefault();
    }

}//endof: EmailMessage.java
