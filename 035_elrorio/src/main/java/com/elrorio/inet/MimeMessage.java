package com.elrorio.inet;

import com.elrorio.util.Preconditions;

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
 * MIME-encodes and parses MIME message. Can retrieve common MIME-header fields as well as decoded body text.
 * This class allows you to view message attachments. It also provides methods to create a new MIME message with 
 * attachments.
 */
public class MimeMessage extends MimeEntity {
    private static final String defaultName;
    private static final String[] strings3;

    private static final DecimalFormat offsetFormat;
    private static final TimeZone timeZone;

    static {
        String[] strings = new String[62];
        int index1 = 0;

        String str = "";
        int i2 = str.length();
        int key = 7;
        int i = -1;

        for (;;) {
            i++;
            strings[index1++] = decodeString(str.substring(i, i + key), 67);
            i += key;

            if (i < i2) {
                key = str.charAt(i);
                continue;
            }

            break;
        }

        str = "";
        i2 = str.length();
        key = 4;
        i = -1;

        for (;;) {
            i++;
            strings[index1++] = decodeString(str.substring(i, i + key), 95);
            i += key;

            if (i < i2) {
                key = str.charAt(i);
                continue;
            }

            break;
        }

        strings3 = strings;

        defaultName = strings3[32];
        offsetFormat = new DecimalFormat(strings3[10]);
        timeZone = TimeZone.getDefault();
    }

    /**
     * Decodes one entry of the string table with the given block key.
     */
    private static String decodeString(String obfstr, int k) {
        char[] revstr = obfstr.toCharArray();
        int flag = 0;

        do {
            int mask;
            switch (flag % 7) {
            case 0:
                mask = 73;
                break;
            case 1:
                mask = 21;
                break;
            case 2:
                mask = 64;
                break;
            case 3:
                mask = 57;
                break;
            case 4:
                mask = 99;
                break;
            case 5:
                mask = 52;
                break;
            default:
                mask = 95;
                break;
            }

            revstr[flag] = (char) (revstr[flag] ^ (k ^ mask));

            flag++;
        } while (flag < revstr.length);

        return new String(revstr).intern();
    }

    /**
     * Constructs a MimeMessage instance from raw data bytes.
     * @param bytes
     *            raw data bytes
     * @throws CookieException
     *             if error occurs
     */

    public MimeMessage(byte[] bytes) throws CookieException {
        super(bytes);
    }

    /**
     * Constructs a MimeMessage instance with its default headers set.
     * The MIME body part is left blank.
     */
    public MimeMessage() throws CookieException {
        addHeader(new CookieHeader(strings3[55], formatDate()));

        String[] guard = MimeUtils.getGuard();

        addHeader(new CookieHeader(strings3[17], strings3[27]));
        addHeader(new CookieHeader(strings3[44], generateMessageId()));
        addHeader(new CookieHeader(strings3[24], strings3[16]));

        CookieHeader contentType = new CookieHeader(strings3[58], strings3[28]);

        contentType.putAttribute(new CookieAttribute(strings3[0], strings3[35]));

        addHeader(contentType);

        if (guard == null) {
            Preconditions.setDecoded(new String[3]);
        }
    }
    /**
     * Constructs a MIME message with two address headers set.
     * @param
     *            From first address
     * @param
     *            To second address
     * @exception CookieException
     */
    public MimeMessage(String From, String To) throws CookieException {
        this();

        addHeader(new CookieHeader(strings3[33], From));
        addHeader(new CookieHeader(strings3[26], To));
    }

    /**
     * Constructs a MIME message with two address headers, message subject and a body.
     * Converts text to UTF-8 character set encoding.
     * 
     * @param
     *            From first address
     * @param
     *            To second address
     * @param Subject
     *            message subject
     * @param TextBody
     *            body of the message.
     * @exception CookieException
     */
    public MimeMessage(String From, String To, String Subject, String TextBody) throws CookieException {
        this();

        String[] guard = MimeUtils.getGuard();

        addHeader(new CookieHeader(strings3[33], From));
        addHeader(new CookieHeader(strings3[26], To));
        addHeader(new CookieHeader(strings3[34], Subject));

        setText(TextBody, StandardCharsets.UTF_8.name());

        if (Preconditions.getDecoded() != null) {
            MimeUtils.setGuard(new String[5]);
        }
    }

    @Override
    public byte[] serialize() throws CookieException {
        if (getHeader(strings3[51]) != null) {
            MimeEntity clonedMessage = new MimeEntity(super.serialize());

            clonedMessage.removeHeader(strings3[51]);

            return clonedMessage.serialize();
        }

        return super.serialize();
    }

    /**
     * Sets information about message content, such as MIME content type and character set encoding.
     * This is a convenience method.
     * @param Type
     *            MIME content type
     * @param CharSet
     *            character set encoding, or null for the default one
     * @exception CookieException
     */

    public void setContentType(String Type, String CharSet) throws CookieException {
        String[] guard = MimeUtils.getGuard();

        CookieHeader contentType = new CookieHeader(strings3[58], Type);

        if (CharSet == null) {
            contentType.putAttribute(new CookieAttribute(strings3[2], strings3[52]));
            if (guard != null) {
                setHeader(contentType);
                return;
            }
        }

        contentType.putAttribute(new CookieAttribute(strings3[2], CharSet));

        setHeader(contentType);
    }

    @Override
    public void setName(String name) throws CookieException {
        setContentType(name, null);
    }

    @Override
    public String getName() {
        CookieHeader contentType = getHeader(strings3[58]);

        if (contentType == null) {
            return null;
        }

        return contentType.getQuotedValue();
    }

    /**
     * Adds this body part to the current message as an attachment.
     * @param part
     *            body part to be added.
     * @exception CookieException
     */

    public void addAttachment(MimeBodyPart part) throws CookieException {
        addAttachment(part, true);
    }

    /**
     * Adds this body part to the current message as an attachment.
     * @param part
     *            body part to be added.
     * @param flatSave
     * 			  true if the current body is first moved into a part of its own and replaced
     * @exception CookieException
     */

    public void addAttachment(MimeBodyPart part, boolean flatSave) throws CookieException {
        if (flatSave) {
            if (!getParts().hasMoreElements()) {
                CookieHeader contentType = getHeader(strings3[15]);
                CookieHeader contentId = getHeader(strings3[46]);

                MimeEntity bodyPart = new MimeEntity();

                bodyPart.addHeader(contentType);
                bodyPart.addHeader(contentId);
                bodyPart.setContent(getDecodedBody());

                addPart(bodyPart);
            }

            setContent(strings3[49].getBytes(StandardCharsets.US_ASCII));
        }

        addPart(part);
    }

    /**
     * Gets the list of MIME attachments in the message.
     * @return Enumeration  containing <i>MimeBodyPart</i> instances
     * @exception CookieException
     */

    public synchronized Enumeration getAttachments() throws CookieException {
        return collectAttachments(this).elements();
    }

    private Vector collectAttachments(MimeEntity part) throws CookieException {
        Enumeration partElements = part.getParts();
        String[] guard = MimeUtils.getGuard();
        Vector attachments = new Vector();

        while (partElements.hasMoreElements()) {
            MimeBodyPart bodyPart = parseAttachment((MimeEntity) partElements.nextElement());
            if (bodyPart != null) {
                attachments.add(bodyPart);
            }
            if (guard == null) {
                break;
            }
            if (!partElements.hasMoreElements()) {
                return attachments;
            }
        }

        MimeBodyPart bodyPart = parseAttachment(part);

        if (bodyPart != null) {
            attachments.add(bodyPart);
        }

        return attachments;
    }

    private MimeBodyPart parseAttachment(MimeEntity messagePart) throws CookieException {
        String[] guard = MimeUtils.getGuard();
        CookieHeader contentType = messagePart.getHeader(strings3[58]);
        CookieHeader contentId;

        lookup:
        {
            if (contentType != null) {
                String normalizedType = contentType.getQuotedValue().toLowerCase(Locale.ENGLISH);

                if (normalizedType.equals(strings3[50])) {
                    Enumeration parts = messagePart.getParts();

                    while (parts.hasMoreElements()) {
                        MimeEntity part = (MimeEntity) parts.nextElement();

                        CookieHeader partContentType = part.getHeader(strings3[58]);
                        CookieHeader disposition = part.getHeader(strings3[9]);

                        if (guard == null) {
                            contentId = partContentType;
                            break lookup;
                        }

                        if (partContentType != null
                                && !partContentType.getQuotedValue().toLowerCase(Locale.ENGLISH).equals(strings3[41])) {
                            CookieAttribute fileNameAttribute = null;
                            String fileName = null;
                            if (disposition != null) {
                                fileNameAttribute = disposition.getAttribute(strings3[12]);
                            }

                            if (fileNameAttribute != null) {
                                fileName = fileNameAttribute.getName();
                            } else {
                                CookieAttribute nameAttributes = partContentType.getAttribute(strings3[60]);
                                if (nameAttributes != null) {
                                    fileName = nameAttributes.getName();
                                }
                            }

                            byte[] partData = part.getDecodedBody();
                            if (fileName != null) {
                                return new MimeBodyPart(fileName, partData);
                            }

                            return new MimeBodyPart(partData);
                        }
                    }

                    if (guard != null) {
                        contentId = messagePart.getHeader(strings3[53]);
                        break lookup;
                    }
                }

                if (normalizedType.equals(strings3[20])) {
                    return new MimeBodyPart(messagePart);
                }

                if (normalizedType.equals(strings3[19]) || ((normalizedType.startsWith(strings3[31])) && (contentType.getAttribute(strings3[61]) != null))) {
                    return new MimeBodyPart(messagePart);
                }
            }

            contentId = messagePart.getHeader(strings3[53]);
        }

        if (contentId == null) {
            return null;
        }

        String messageType = contentId.getQuotedValue().toLowerCase(Locale.ENGLISH);

        if (messageType.equals(strings3[37])) {
            return new MimeBodyPart(messagePart);
        }

        if (messageType.equals(strings3[21])) {

            if (contentId.getAttribute(strings3[4]) != null) {
                return new MimeBodyPart(messagePart);
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Sets the sender of the current message to the specified value.
     * @param
     *            From address of the message author          
     * @exception CookieException
     */

    public void setFrom(String From) throws CookieException {
        setHeader(new CookieHeader(strings3[26], From));
    }

    /**
    * Sets the carbon copy recipients of the current message to the specified values.
    * @param
    *            Cc          
    * @param
    *            value 
    * @exception CookieException
    */

    public void setCc(String Cc, String value) throws CookieException {
        setHeader(new CookieHeader(strings3[40], Cc, value));
    }

    /**
     * Sets the primary recipients of the current message to the specified address.
     * @param
     *            To 
     * @exception CookieException
     */
    public void setTo(String To) throws CookieException {
        setHeader(new CookieHeader(strings3[33], To));
    }

    /**
    * Sets the primary recipients of the current message to the specified address and parameter.
    * @param
    *            To
    * @param
    *            value   
    * @exception CookieException
    */
    public void setTo(String To, String value) throws CookieException {
        setHeader(new CookieHeader(strings3[33], To, value));
    }

    /**
     * Sets the blind carbon copy recipients of the current message to the specified value.
     * @param
     *            Bcc 
     * @exception CookieException
     */
    public void setBcc(String Bcc) throws CookieException {
        setHeader(new CookieHeader(strings3[39], Bcc));
    }

    /**
     * Sets the blind carbon copy address of this message and the parameter to that address.
     * @param
     *            CustomName 
     * @param
     *            CustomValue   
     * @exception CookieException
     */
    public void setBcc(String CustomName, String CustomValue) throws CookieException {
        setHeader(new CookieHeader(strings3[39], CustomName, CustomValue));
    }

    /**
     * Sets the transfer encoding of the current message to the specified value.
     * This header is left out when the message is serialized.
     * @param
     *            Encoding
     * @exception CookieException
     */
    public void setTransferEncoding(String Encoding) throws CookieException {
        setHeader(new CookieHeader(strings3[51], Encoding));
    }

    /**
     * Sets the reply address of the current message and a parameter to that address.
     * @param
     *            ReplyTo
     * @param
     *            value   
     * @exception CookieException
     */
    public void setReplyTo(String ReplyTo, String value) throws CookieException {
        setHeader(new CookieHeader(strings3[30], ReplyTo, value));
    }

    /**
     * Sets the organization of the current message to the specified value. 
     * @param
     *            value
     * @exception CookieException
     */
    public void setOrganization(String value) throws CookieException {
        setHeader(new CookieHeader(strings3[47], value));
    }

    /**
     * Sets the subject of the current message to the specified value.
     * @param
     *            Subject
     * @exception CookieException
     */
    public void setSubject(String Subject) throws CookieException {
        setHeader(new CookieHeader(strings3[34], Subject));
    }

    /**
     * Sets a custom MIME header to the specified values in the current message.
     * @param
     *            CustomName
     * @param
     *            CustomValue   
     * @exception CookieException
     */
    public void setCustomHeader(String CustomName, String CustomValue) throws CookieException {
        setHeader(new CookieHeader(strings3[22], CustomName, CustomValue));
    }

    /**
     * Gets the subject of the current message.
     * @return String  containing the subject, or null if not set
     */
    public String getSubject() {
        CookieHeader subject = getHeader(strings3[34]);

        if (subject == null) {
            return null;
        }

        return subject.getQuotedValue();
    }

    /**
     * Gets the sender of the current message.
     * @return String  containing the sender, or null if not set
     */

    public String getFrom() {
        CookieHeader from = getHeader(strings3[26]);

        if (from == null) {
            return null;
        }

        return from.getQuotedValue();
    }

    /**
     * Gets the MIME version of the current message.
     * @return String  containing MIME version of the message.
     */
    public String getMimeVersion() {
        CookieHeader mimeVersion = getHeader(strings3[7]);

        if (mimeVersion == null) {
            return null;
        }

        return mimeVersion.getQuotedValue();
    }

    /**
     * Gets the content ID of the current message.
     * @return String  containing content ID of the message.
     */
    public String getContentId() {
        CookieHeader contentId = getHeader(strings3[54]);

        if (contentId == null) {
            return null;
        }

        return contentId.getQuotedValue();
    }

    /**
     * Gets the content description of the current message.
     * @return String  containing content description of the message.
     */
    public String getContentDescription() {
        CookieHeader contentDescription = getHeader(strings3[6]);

        if (contentDescription == null) {
            return null;
        }

        return contentDescription.getQuotedValue();
    }

    /**
     * Gets the content location of the current message.
     * @return String  containing content location of the message.
     */
    public String getContentLocation() {
        CookieHeader contentLocation = getHeader(strings3[8]);

        if (contentLocation == null) {
            return null;
        }

        return contentLocation.getQuotedValue();
    }

    /**
     * Gets the reply address of the current message.
     * @return String  containing the reply address.
     */
    public String getReplyTo() {
        CookieHeader replyTo = getHeader(strings3[30]);

        if (replyTo == null) {
            return null;
        }

        return replyTo.getQuotedValue();
    }

    /**
     * Gets the text of the current message. 
     * For multipart messages the text is looked up in the first body part.
     * @return String  containing message body
     * @exception CookieException
     */
    @Override
    public String getText() throws CookieException {
        String messageType = getName();

        if (messageType != null && (messageType.equalsIgnoreCase(strings3[18]) || messageType.equalsIgnoreCase(strings3[14]) || messageType.equalsIgnoreCase(strings3[29]))) {
            return findBodyText(this);
        }

        return super.getText();
    }

    private String findBodyText(MimeEntity part) throws CookieException {
        String[] guard = MimeUtils.getGuard();

        Enumeration partElements = part.getParts();

        if (!partElements.hasMoreElements()) {
            return super.getText();
        }

        if (partElements.hasMoreElements()) {
            MimeEntity bodyPart = (MimeEntity) partElements.nextElement();
            String messageType = bodyPart.getName();

            if (messageType == null) {
                String bodyText = bodyPart.getText();
                if (guard != null) {
                    return bodyText;
                }
            }

            if (messageType.equalsIgnoreCase(strings3[48]) || messageType.equalsIgnoreCase(strings3[45]) || messageType.equalsIgnoreCase(strings3[13])) {
                String bodyText = findBodyText(bodyPart);
                if (guard != null) {
                    return bodyText;
                }
            }

            return bodyPart.getText();
        }

        return null;
    }

    /**
     * Generates a unique message ID.
     * @return String  containing new message ID.
     */

    private String generateMessageId() {
        StringBuilder messageId = new StringBuilder();

        messageId.append(strings3[3]);
        messageId.append(UUID.randomUUID().toString().replace('-', '.'));
        messageId.append(strings3[38]);

        return messageId.toString();
    }

    /**
     * Formats the current date followed by the local time zone offset.
     * @return String  containing formatted date.
     */

    private String formatDate() {
        offsetFormat.setPositivePrefix("");

        Calendar cal = Calendar.getInstance(Locale.ENGLISH);

        String offset = offsetFormat.format(timeZone.getOffset(cal.get(Calendar.ERA), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE), cal.get(Calendar.DAY_OF_WEEK), cal.get(Calendar.MILLISECOND)) / (60 * 60 * 10));

        SimpleDateFormat format = new SimpleDateFormat(strings3[56], Locale.ENGLISH);

        Date date = new Date();

        return format.format(date) + " " + offset;
    }

    /**
     * Convenience method to specify message priority: <b>1</b>, <b>3</b> or <b>5</b>.
     * Other values are ignored.
     * @param priority message priority level
     * @exception CookieException
     */

    public void setPriority(int priority) throws CookieException {
        String[] guard = MimeUtils.getGuard();

        switch (priority) {
        case 1:
            setHeader(strings3[42], "");
            setHeader(strings3[43], strings3[59]);

            if (guard != null) {
                return;
            }

        case 3:
            setHeader(strings3[25], "");
            setHeader(strings3[1], strings3[36]);

            if (guard != null) {
                return;
            }

        case 5:
            setHeader(strings3[25], "");
            setHeader(strings3[1], strings3[57]);

            return;
        }
    }

    /**
     * Convenience method to retrieve message priority.
     * Defaults to <b>3</b> when no priority can be read.
     * @return int  containing message priority level.
     * @exception CookieException
     */

    public int getPriority() throws CookieException {
        CookieHeader importance = getHeader(strings3[25]);

        String[] guard = MimeUtils.getGuard();
        int priority = 3;

        if (importance != null) {
            try {
                priority = Integer.parseInt(new StringTokenizer(importance.getQuotedValue()).nextToken());
            } catch (Exception exc) {
                // unreadable values keep the default priority
            }
        } else {
            importance = getHeader(strings3[1]);

            if (importance != null) {
                String priorityTag = importance.getQuotedValue();

                if (priorityTag.equalsIgnoreCase(strings3[5])) {
                    priority = 1;
                    if (guard != null) {
                        return priority;
                    }
                }
                if (priorityTag.equalsIgnoreCase(strings3[23])) {
                    priority = 3;
                    if (guard != null) {
                        return priority;
                    }
                }
                if (priorityTag.equalsIgnoreCase(strings3[11])) {
                    priority = 5;

                    if (guard != null) {
                        return priority;
                    }
                }

                return 3;
            }
        }

        return priority;
    }
}
