package com.elrorio.inet;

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

public class MimeMessage extends MimePart {
    private static final String[] stringTable;
    private static final DecimalFormat offsetFormat;
    private static final TimeZone timeZone;
    private static final String separator;
    private static final String EMPTY = "";

    /**
     * Constructs a mime-message with its default headers: a generated date,
     * a generated message id and a content type header with a parameter.
     */
    public MimeMessage() throws MessagingException {
        addHeader(new MimeHeader(stringTable[59], currentDate()));
        addHeader(new MimeHeader(stringTable[17], stringTable[8]));
        addHeader(new MimeHeader(stringTable[20], generateMessageId()));
        addHeader(new MimeHeader(stringTable[7], stringTable[2]));
        MimeHeader mimeHeader =
                new MimeHeader(stringTable[12], stringTable[26]);

        mimeHeader.addParameter(
                new HeaderParameter(stringTable[39], stringTable[18]));
        addHeader(mimeHeader);
    }

    /**
     * Constructs mime-message with given sender and recipient values.
     *
     * @param from sender value
     * @param to   recipient value
     */
    public MimeMessage(String from, String to) throws MessagingException {
        this();

        addHeader(new MimeHeader(stringTable[32], from));
        addHeader(new MimeHeader(stringTable[55], to));
    }

    /**
     * Constructs mime-message with given sender, recipient, subject and body text.
     * The body text is stored in UTF-8.
     *
     * @param from    sender value
     * @param to      recipient value
     * @param subject subject value
     * @param text    value for body
     */
    public MimeMessage(String from, String to, String subject, String text)
            throws MessagingException {
        this();

        addHeader(new MimeHeader(stringTable[32], from));
        addHeader(new MimeHeader(stringTable[55], to));

        addHeader(new MimeHeader(stringTable[13], subject));
        setTextInCharset(text, StandardCharsets.UTF_8.name());
    }

    /**
     * Constructs <code>MimeMessage</code> instance from parsed representation.
     *
     * @param data array of bytes that represents mime-message.
     */
    public MimeMessage(byte[] data) throws MessagingException {
        super(data);
    }

    /**
     * Serializes the message into a byte array.
     * If the message carries the header named by <code>stringTable[53]</code>,
     * that header is removed from the serialized copy.
     *
     * @return array of bytes that represents current mime-message.
     * @throws MessagingException if some problems occurs while serialization the message.
     */
    @Override
    public byte[] serialize() throws MessagingException {
        if (findHeader(stringTable[53]) != null) {
            MimePart part = new MimePart(super.serialize());
            part.removeHeader(stringTable[53]);
            return part.serialize();
        }
        return super.serialize();
    }

    /**
     * Replaces the content type header of this message.
     *
     * @param contentType String representation of content-type for mime message.
     * @param charset     String value of charset. May be <code>null</code>, in such case
     *                    a default parameter is set instead.
     * @throws MessagingException if illegal argument was given to <code>MimeHeader</code> or <code>HeaderParameter</code>
     */
    public void setContentTypeWithCharset(String contentType, String charset)
            throws MessagingException {

        MimeHeader mimeHeader = new MimeHeader(stringTable[12], contentType);
        if (charset == null) {
            mimeHeader.addParameter(new HeaderParameter(stringTable[47],
                    stringTable[31]));
        } else {
            mimeHeader.addParameter(
                    new HeaderParameter(stringTable[39], charset));
        }
        setHeader(mimeHeader);
    }

    /**
     * Replaces the content type header with the given value and the default parameter.
     *
     * @param value value to set
     * @throws MessagingException if some problems occurs while setting the header.
     */
    @Override
    public void setContentId(String value) throws MessagingException {
        setContentTypeWithCharset(value, null);
    }

    /**
     * @return value of the header set by {@link #setContentId(String)} or <code>null</code> if it does not exist in this message.
     */
    @Override
    public String getContentId() {
        MimeHeader mimeHeader = findHeader(stringTable[12]);
        if (mimeHeader == null) {
            return null;
        }
        return mimeHeader.getQuotedValue();
    }

    public void addPart(FileAttachment attachment) throws MessagingException {
        addPartWithHeaders(attachment, true);
    }

    /**
     * Adds an attachment to this message.
     * When <code>wrapExisting</code> is set and the message has no parts yet,
     * the current body is first moved into a new part of its own.
     *
     * @param attachment   instance of <code>FileAttachment</code> class to add.
     * @param wrapExisting whether the existing body should be moved into a part first
     * @throws MessagingException for any incorrect contents
     */
    public void addPartWithHeaders(final FileAttachment attachment, boolean wrapExisting)
            throws MessagingException {
        if (wrapExisting) {
            if (!getParts().hasMoreElements()) {
                MimeHeader mimeHeader =
                        findHeader(stringTable[41]);
                MimeHeader secondHeader =
                        findHeader(stringTable[4]);
                MimePart part = new MimePart();
                part.addHeader(mimeHeader);
                part.addHeader(secondHeader);
                part.setData(getDecodedData());
                addPart(part);
            }
            setData(stringTable[44].getBytes(
                    StandardCharsets.US_ASCII));
        }
        addPart((MimePart) attachment);
    }

    /**
     * Collects the attachments of this message. When the message has no parts,
     * the message itself is checked.
     *
     * @return collection that contains only attachments from this mime part.
     * @throws MessagingException if some problem occurs while collecting parts.
     * @see MimePart#getParts()
     */
    public Enumeration getParts2() throws MessagingException {
        synchronized (this) {
            return collectParts(this).elements();
        }
    }

    private Vector collectParts(MimePart mimePart)
            throws MessagingException {
        Enumeration enumeration = mimePart.getParts();
        Vector vector = new Vector();
        if (enumeration.hasMoreElements()) {
            while (enumeration.hasMoreElements()) {
                FileAttachment fileAttachment =
                        parsePart((MimePart) enumeration.nextElement());
                if (fileAttachment != null)
                    vector.add(fileAttachment);
            }
        } else {
            FileAttachment fileAttachment = parsePart(mimePart);
            if (fileAttachment != null)
                vector.add(fileAttachment);
        }
        return vector;
    }

    private FileAttachment parsePart(MimePart mimePart)
            throws MessagingException {
        MimeHeader mimeHeader = mimePart.findHeader(stringTable[12]);
        if (mimeHeader != null) {
            String contentTypeValue =
                    mimeHeader.getQuotedValue().toLowerCase(Locale.ENGLISH);
            if (contentTypeValue.equals(stringTable[40])) {
                Enumeration enumeration = mimePart.getParts();
                while (enumeration.hasMoreElements()) {
                    MimePart part1 =
                            (MimePart) enumeration.nextElement();
                    MimeHeader partMimeHeader =
                            part1.findHeader(stringTable[12]);
                    MimeHeader partExtraHeader =
                            part1.findHeader(stringTable[5]);
                    if (partMimeHeader != null && !
                            (partMimeHeader.getQuotedValue()
                                    .toLowerCase(Locale.ENGLISH)
                                    .equals(stringTable[9]))) {
                        String attachName = null;
                        HeaderParameter headerParameter = null;
                        if (partExtraHeader != null)
                            headerParameter
                                    = partExtraHeader.getParameter(
                                    stringTable[0]);
                        if (headerParameter != null)
                            attachName = headerParameter.getValue();
                        else {
                            HeaderParameter fallbackParameter
                                    = (partMimeHeader.getParameter(
                                    stringTable[23]));
                            if (fallbackParameter != null)
                                attachName =
                                        fallbackParameter.getValue();
                        }
                        byte[] decodedData = part1.getDecodedData();
                        if (attachName != null)
                            return new FileAttachment(attachName,
                                    decodedData);
                        return new FileAttachment(decodedData);
                    }
                }
            } else if (contentTypeValue.equals(stringTable[52]))
                return new FileAttachment(mimePart);
            else if (contentTypeValue.equals(stringTable[16]))
                return new FileAttachment(mimePart);
            else if (contentTypeValue.startsWith(stringTable[34])) {
                if (mimeHeader.getParameter(stringTable[38])
                        != null)
                    return new FileAttachment(mimePart);
            }
        }
        // Parts not recognised by their content type are checked by a second header
        mimeHeader = mimePart.findHeader(stringTable[37]);
        if (mimeHeader == null)
            return null;
        if (mimeHeader.getQuotedValue()
                .toLowerCase(Locale.ENGLISH)
                .equals(stringTable[61])) {
            return new FileAttachment(mimePart);
        }
        if (mimeHeader.getQuotedValue()
                .toLowerCase(Locale.ENGLISH)
                .equals(stringTable[6])) {
            if (mimeHeader.getParameter(stringTable[28]) != null)
                return new FileAttachment(mimePart);
            return null;
        }
        return null;
    }

    /**
     * @param value address to set.
     * @throws MessagingException if some problem occurs while setting header.
     * @see #getReplyTo()
     */
    public void setReplyTo(String value) throws MessagingException {
        setHeader(new MimeHeader(stringTable[54], value));
    }

    /**
     * @param value   recipient addresses.
     * @param charset encoding.
     * @throws MessagingException if some problem occurs while setting header.
     * @see #getTo()
     */
    public void setTo(String value, String charset)
            throws MessagingException {
        setHeader(new MimeHeader(stringTable[55], value,
                charset));
    }

    /**
     * @param value string representation of date.
     * @throws MessagingException if some problem occurs while setting header.
     */
    public void setDate(String value) throws MessagingException {
        setHeader(new MimeHeader(stringTable[43], value));
    }

    /**
     * @param value   author addresses (at least one).
     * @param charset encoding.
     * @throws MessagingException if some problem occurs while setting header.
     */
    public void setFrom(String value, String charset)
            throws MessagingException {
        setHeader(new MimeHeader(stringTable[32], value, charset));
    }

    public void indexOfHeader(String value) throws MessagingException {
        setHeader(new MimeHeader(stringTable[25], value));
    }

    /**
     * @param value   recipient addresses.
     * @param charset encoding.
     * @throws MessagingException if some problem occurs while setting header.
     */
    public void setCc(String value, String charset) throws MessagingException {
        setHeader(new MimeHeader(stringTable[56], value, charset));
    }

    /**
     * @param value string representation of encoding.
     * @throws MessagingException if some problem occurs while setting header.
     */
    public void setEncoding(String value) throws MessagingException {
        setHeader(new MimeHeader(stringTable[53], value));
    }

    /**
     * @param value   recipient addresses.
     * @param charset encoding.
     * @throws MessagingException if some message occurs while setting header.
     */
    public void setBcc(String value, String charset)
            throws MessagingException {
        setHeader(new MimeHeader(stringTable[46], value, charset));
    }

    /**
     * @param address string that contains sender address
     * @throws MessagingException if some problem occurs while setting header.
     */
    public void setSender(String address) throws MessagingException {
        setHeader(new MimeHeader(stringTable[29], address));
    }

    public void setComments(String comments)
            throws MessagingException {
        setHeader(new MimeHeader(stringTable[57], comments));
    }

    /**
     * @param value    subject text.
     * @param charcode encoding.
     * @throws MessagingException if some message occurs while setting header.
     */
    public void setSubject(String value, String charcode)
            throws MessagingException {
        setHeader(
                new MimeHeader(stringTable[13], value, charcode));
    }

    /**
     * @return subject value or <code>null</code> if header does not exist in this message.
     * @see #setSubject(String, String)
     */
    public String getSubject() {
        MimeHeader mimeHeader = findHeader(stringTable[13]);
        if (mimeHeader == null) {
            return null;
        }
        return mimeHeader.getQuotedValue();
    }

    /**
     * @return recipient value or <code>null</code> value if header does not exist in this message.
     */
    public String getTo() {
        MimeHeader mimeHeader = findHeader(stringTable[55]);
        if (mimeHeader == null)
            return null;
        return mimeHeader.getQuotedValue();
    }

    /**
     * @return sender value or <code>null</code> value, if header does not exist in this message.
     */
    public String getFrom() {
        MimeHeader mimeHeader = findHeader(stringTable[32]);
        if (mimeHeader == null)
            return null;
        return mimeHeader.getQuotedValue();
    }

    /**
     * @return copy list value or <code>null</code> value, if header does not exist in this message.
     */
    public String getCc() {
        MimeHeader mimeHeader = findHeader(stringTable[56]);
        if (mimeHeader == null) {
            return null;
        }
        return mimeHeader.getQuotedValue();
    }

    /**
     * @return reply address value or <code>null</code> value, if header does not exist in this message.
     */
    public String getReplyTo() {
        MimeHeader mimeHeader = findHeader(stringTable[27]);
        if (mimeHeader == null) {
            return null;
        }
        return mimeHeader.getQuotedValue();
    }

    /**
     * @return organization value or <code>null</code> value, if header does not exist in this message.
     */
    public String getOrganization() {
        MimeHeader mimeHeader = findHeader(stringTable[3]);
        if (mimeHeader == null) {
            return null;
        }
        return mimeHeader.getQuotedValue();
    }

    /**
     * @return sender value or <code>null</code> value, if header does not exist in this message.
     */
    public String getSender() {
        MimeHeader mimeHeader = findHeader(stringTable[29]);
        if (mimeHeader == null) {
            return null;
        }
        return mimeHeader.getQuotedValue();
    }

    /**
     * Returns the body text of the message. For some content types the text is
     * taken from the nested parts instead of the message body itself.
     * <p>
     * <b>See also</b> {@link MimePart#getText()}
     *
     * @return String representation of message text (body).
     * @throws MessagingException if some problems occurs while collect message body.
     */
    @Override
    public String getText() throws MessagingException {
        String contentId = getContentId();
        if (contentId != null) {
            if (contentId.equalsIgnoreCase(stringTable[50]) || contentId.equalsIgnoreCase(stringTable[30])
                    || contentId.equalsIgnoreCase(stringTable[14])) {
                return findTextPart(this);
            }
        }
        return super.getText();
    }

    // Only the first nested part is examined; some subtypes are searched recursively
    private String findTextPart(MimePart mimePart)
            throws MessagingException {
        String bodyText = null;
        Enumeration en = mimePart.getParts();
        if (!en.hasMoreElements()) {
            bodyText = super.getText();
        }

        if (en.hasMoreElements()) {
            MimePart part = (MimePart) en.nextElement();
            String subtype = part.getContentId();
            if (subtype == null) {
                bodyText = part.getText();
                return bodyText;
            }
            if (subtype.equalsIgnoreCase(stringTable[60]) ||
                    subtype.equalsIgnoreCase(stringTable[21]) ||
                    subtype.equalsIgnoreCase(stringTable[11])) {
                bodyText = findTextPart(part);
                return bodyText;
            }
            return part.getText();
        }
        return bodyText;
    }

    /**
     * Generates a message id from a random UUID whose dashes are replaced by dots,
     * placed between two fixed strings.
     */
    private String generateMessageId() {
        return new StringBuilder()
                .append(stringTable[42])
                .append(UUID.randomUUID().toString().replace('-', '.'))
                .append(stringTable[24])
                .toString();
    }

    /**
     * Formats the current date and appends the time zone offset of the default time zone.
     */
    private String currentDate() {
        offsetFormat.setPositivePrefix("");
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        String offset = offsetFormat.format
                (timeZone.getOffset(calendar.get(0),
                        calendar.get(1), calendar.get(2), calendar.get(5),
                        calendar.get(7), calendar.get(14)) / 36000);

        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat(stringTable[48],
                        Locale.ENGLISH);
        return new StringBuilder(
                simpleDateFormat.format(new Date()))
                .append(" ")
                .append(offset)
                .toString();
    }

    /**
     * Sets the priority headers of the message.
     * Only the values 1, 3 and 5 set headers; other values are ignored.
     *
     * @param priority integer value from 1 to 5 included
     * @throws MessagingException if some problems occurs while setting priority.
     * @see MimePart#setHeader(String,String)
     */
    public void setPriority(int priority)
            throws MessagingException {

        switch (priority) {
            case 5:
                setHeader(stringTable[36], "");
                setHeader(stringTable[19], stringTable[51]);
                break;
            case 3:
                setHeader(stringTable[36], "");
                setHeader(stringTable[19], stringTable[58]);
                break;
            case 1:
                setHeader(stringTable[33], "");
                setHeader(stringTable[45], stringTable[1]);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the priority of the message. The first priority header is parsed as a number;
     * if it is missing, the second priority header is mapped to 1, 3 or 5.
     * Without either header, or when the value cannot be parsed, the result is 3.
     *
     * @throws MessagingException if some problems occurs while getting priority.
     * @see #setPriority(int)
     */
    public int getPriority() throws MessagingException {
        String integerValue;
        MimeHeader mimeHeader = findHeader(stringTable[36]);
        if (mimeHeader == null) {
            MimeHeader fallbackHeader = findHeader
                    (stringTable[19]);
            if (fallbackHeader == null)
                return 3;
            integerValue = fallbackHeader.getQuotedValue();
            if (integerValue.equalsIgnoreCase(stringTable[35]))
                return 1;
            if (integerValue.equalsIgnoreCase(stringTable[22]))
                return 3;
            if (integerValue.equalsIgnoreCase(stringTable[10]))
                return 5;
            return 3;
        }

        try {
            integerValue = mimeHeader.getQuotedValue();
            StringTokenizer stringTokenizer = new StringTokenizer(integerValue);
            return Integer.parseInt(stringTokenizer.nextToken());
        } catch (Exception exception) {
            return 3;
        }
    }

    // Decodes the string table
    static {
        String[] strings = new String[62];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\010';
        int position = -1;
        outer:
        for (; ; ) {
            int key = 119;
            position++;
            String chunk = encoded.substring(position,
                    position + chunkLength);
            int pass = -1;
            for (; ; ) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                int length = chars.length;
                boolean checkLength = length > 1;
                for (; ; ) {
                    if (checkLength) {
                        if (length <= index)
                            break;
                    }
                    for (; ; ) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 50;
                                break;
                            case 1:
                                mask = 22;
                                break;
                            case 2:
                                mask = 12;
                                break;
                            case 3:
                                mask = 95;
                                break;
                            case 4:
                                mask = 114;
                                break;
                            case 5:
                                mask = 3;
                                break;
                            default:
                                mask = 60;
                                break;
                        }
                        chars[index] = (char) (chars[index] ^ (key ^ mask));
                        index++;
                        if (key != 0)
                            break;
                    }
                    checkLength = true;
                }
                String decoded = new String(chars);
                switch (pass) {
                    case 0:
                        strings[count++] = decoded.intern();
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        strings[count++] = decoded.intern();
                        if ((position += chunkLength) < encodedLength) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        encodedLength = "".length();
                        chunkLength = '\017';
                        position = -1;
                        break;
                }
                key = 57;
                position++;
                chunk = encoded.substring(position,
                        position + chunkLength);
                pass = 0;
            }
        }
        stringTable = strings;
        separator = stringTable[49];
        offsetFormat = new DecimalFormat(stringTable[15]);
        timeZone = TimeZone.getDefault();
    }
}
