package com.elrorio.inet.email;

import com.elrorio.inet.mime.Attachment;
import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Encapsulates an email message and provides methods to create, modify an existing email message.
 */
public class EmailMessage extends MimeMessage {

    private static final String dateFormatPattern = unmask(toKeyChars(""));
    private static final DecimalFormat offsetFormat = new DecimalFormat(unmask(toKeyChars("")));
    private static final TimeZone defaultTimeZone = TimeZone.getDefault();
    private static final String emptyText = "";

    private static final String[] strings = {
        unmask(toKeyChars("")), // 0
        unmask(toKeyChars("")), // 1
        unmask(toKeyChars("")), // 2
        unmask(toKeyChars("")), // 3
        unmask(toKeyChars("")), // 4
        unmask(toKeyChars("")), // 5
        unmask(toKeyChars("")), // 6
        unmask(toKeyChars("")), // 7
        unmask(toKeyChars("")), // 8
        unmask(toKeyChars("")), // 9
        unmask(toKeyChars("")), // 10
        unmask(toKeyChars("")), // 11
        unmask(toKeyChars("")), // 12
        unmask(toKeyChars("")), // 13
        unmask(toKeyChars("")), // 14
        unmask(toKeyChars("")), // 15
        unmask(toKeyChars("")), // 16
        unmask(toKeyChars("")), // 17
        unmask(toKeyChars("")), // 18
        unmask(toKeyChars("")), // 19
        unmask(toKeyChars("")), // 20
        unmask(toKeyChars("")), // 21
        unmask(toKeyChars("")), // 22
        unmask(toKeyChars("")), // 23
        unmask(toKeyChars("")), // 24
        unmask(toKeyChars("")), // 25
        unmask(toKeyChars("")), // 26
        unmask(toKeyChars("")), // 27
        unmask(toKeyChars("")), // 28
        unmask(toKeyChars("")), // 29
        unmask(toKeyChars("")), // 30
        unmask(toKeyChars("")), // 31
        unmask(toKeyChars("")), // 32
        unmask(toKeyChars("")), // 33
        unmask(toKeyChars("")), // 34
        unmask(toKeyChars("")), // 35
        unmask(toKeyChars("")), // 36
        unmask(toKeyChars("")), // 37
        unmask(toKeyChars(""))  // 38
    };


    /**
     * Creates an instance.
     *
     * @throws MimeException if error constructing object
     */
    public EmailMessage() throws MimeException {
        super();
        addHeader(new MimeHeader(strings[33], this.currentDateStamp()));
        addHeader(new MimeHeader(strings[36], strings[34]));
        addHeader(new MimeHeader(strings[35], generateBoundary()));
        addHeader(new MimeHeader(strings[4], strings[37]));
        MimeHeader mh = new MimeHeader(strings[0], strings[38]);

        mh.addAttribute(new MimeHeaderAttr(strings[29], strings[28]));
        addHeader(mh);

    }

    /**
     * Creates an instance.
     *
     * @param to intended recipient of email
     * @param from originator of email
     * @throws MimeException if error constructing object
     */
    public EmailMessage(String to, String from) throws MimeException {
        this();
        addHeader(new MimeHeader(strings[24], to));
        addHeader(new MimeHeader(strings[21], from));
    }

    /**
     * Creates an instance.
     *
     * @param to intended recipient of email
     * @param from originator of email
     * @param subject subject of email
     * @param text body of email
     * @throws MimeException if error constructing object
     */
    public EmailMessage(String to, String from, String subject, String text) throws MimeException {
        this();
        addHeader(new MimeHeader(strings[24], to));
        addHeader(new MimeHeader(strings[21], from));
        addHeader(new MimeHeader(strings[22], subject));
        this.setBody(text);
    }

    /**
     * Creates an instance.
     *
     * @param bytes raw MIME data for object.
     * @throws MimeException if error constructing object
     */
    public EmailMessage(final byte[] bytes) throws MimeException {
        super(bytes);
    }

    /**
     * Returns a byte array representation of message, performing any necessary finishing operations to the
     * object state (i.e. removing BCC headers).
     *
     * @return byte array representation of object
     * @throws MimeException if error retrieving raw data
     */
    @Override
    public byte[] getMessage() throws MimeException {
        if (getHeader(strings[23]) != null) {
            MimeMessage mime = new MimeMessage(super.getMessage());
            mime.removeHeader(strings[23]);
            return mime.getMessage();
        }
        return super.getMessage();
    }

    /**
     * Sets the Mime type for the content of this object.
     * <p>
     * 
     * @param contentType the Mime type of this object
     * @param charset the character set for the content of this object
     * @throws MimeException
     */
    public void setContentType(final String contentType, final String charset) throws MimeException {
        MimeHeader mime = new MimeHeader(strings[0], contentType);
        if (charset == null) {
            mime.addAttribute(new MimeHeaderAttr(strings[29], strings[28]));
        } else {
            mime.addAttribute(new MimeHeaderAttr(strings[29], charset));
        }

        addReplaceHeader(mime);
    }

    /**
     * Sets the Content-Type and charset attributes for this object.
     *
     * @param contentType String containing the Content-Type value to set
     * @throws MimeException if error setting the Content-Type value for object
     */
    @Override
    public void setContentType(final String contentType) throws MimeException {
        setContentType(contentType, null);
    }

    /**
     * Retrieves the content type header for object.
     *
     * @return String containing the Content-Type or <code>null</code> if no Content-Type header exists
     */
    @Override
    public String getContentType() {
        MimeHeader h = getHeader(strings[0]);
        if (h == null) {
            return null;
        }
        return h.getValue();
    }

    /**
     * Adds an attachment to email message.
     *
     * @param attachment content to add to email message
     * @throws MimeException if error adding <code>MimePart</code> to object
     */
    public void addAttachment(final Attachment attachment) throws MimeException {
        addAttachment(attachment, true);
    }

    /**
     * Adds an attachment to email message.
     *
     * @param attachment content to add to email message
     * @param wrapBody if <code>true</code> and the message has no parts yet, the current body is first moved
     * into a part of its own
     * @throws MimeException if error adding <code>MimePart</code> to object
     */
    public void addAttachment(final Attachment attachment, final boolean wrapBody) throws MimeException {
        try {
            if (wrapBody) {
                if (!getParts().hasMoreElements()) {
                    MimeHeader contentType = getHeader(strings[0]); // 0
                    MimeHeader bodyHeader = getHeader(strings[4]); // 4

                    MimeMessage m = new MimeMessage();
                    m.addHeader(contentType);
                    m.addHeader(bodyHeader);

                    m.setBody(getBodyData());
                    addPart(m);
                }
                setBody(strings[3].getBytes(strings[2]));
            }
            addPart(attachment);
        } catch (UnsupportedEncodingException use) {
            throw new MimeException(strings[1]);
        }
    }

    /**
     * Returns an Enumeration of Attachment objects.
     *
     * @return Enumeration of Attachment objects
     * @throws MimeException if error parsing object for Mime parts
     */
    public Enumeration getAttachments() throws MimeException {
        synchronized(this) {
            return collectAttachments(this).elements();
        }
    }

    private Vector collectAttachments(MimeMessage mime) throws MimeException {
        Enumeration enu = mime.getParts();
        Vector attachments = new Vector();
        if (enu.hasMoreElements()) {
            while (enu.hasMoreElements()) {
                Attachment att = findAttachment((MimeMessage) enu.nextElement());
                if (att != null) {
                    attachments.add(att);
                }
            }
            return attachments;
        }
                
        // a message without parts may itself be an attachment
        Attachment att = findAttachment(mime);
        if (att != null) {
            attachments.add(att);
        }
        return attachments;
    }

    private Attachment findAttachment(MimeMessage m) throws MimeException {

        MimeHeader mh = m.getHeader(strings[0]); // 0
        if (mh != null) {
            String v = (mh.getValue()).toLowerCase();

            if (v.equals(strings[6])) { // 6
                Enumeration enu = m.getParts();
                while (enu.hasMoreElements()) {
                    MimeMessage part = (MimeMessage) enu.nextElement();

                    MimeHeader ct = part.getHeader(strings[0]); // 0
                    MimeHeader partHeader = part.getHeader(strings[8]); // 8

                    if (ct != null && !(ct.getValue()).toLowerCase().equals(strings[14])) { //14
                        byte[] bytes = part.getBodyData();
                        MimeHeaderAttr name = null;
                        if (partHeader != null) {
                            name = partHeader.getAttribute(strings[10]); // 10
                        }
                        String attName = null;
                        if (name != null) {
                            attName = name.getValue();
                        } else {
                            name = ct.getAttribute(strings[7]); // 7
                            if (name != null) {
                                attName = name.getValue();
                            }
                        }
                        if (attName != null) {
                            return new Attachment(attName, bytes);
                        }
                        return new Attachment(bytes);
                    }
                }

            } else {
                if (v.equals(strings[5])) { // 5
                    return new Attachment(m);
                }
                if (v.equals(strings[11]) || // 11
                        (v.startsWith(strings[13]) && // 13
                        mh.getAttribute(strings[7]) != null)) { // 7
                    return new Attachment(m);
                }
            }
        }

        mh = m.getHeader(strings[8]); // 8

        if (mh != null) {
            String v = (mh.getValue()).toLowerCase();
            if (v.equals(strings[9]) || // 9
                    ((v.equals(strings[12])) && // 12
                    mh.getAttribute(strings[10]) != null)) { // 10
                Attachment att = new Attachment(m);
                return att;
            }
        }
        return null;
    }

    /**
     * Sets the "From" header in email message.
     *
     * @param value "From" email header value
     * @throws MimeException if error setting header value
     */
    public void setFrom(String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[21], value)); // 21
    }

    /**
     * Sets the "From" header in email message.
     *
     * @param value "From" email header value
     * @param phraseCharset the character set to be used to encode the phrase
     * @throws MimeException if error setting header value
     */
    public void setFrom(String value, String phraseCharset) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[21], value, phraseCharset)); // 21
    }

    /**
     * Sets the "To" header in email message.
     *
     * @param value "To" email header value
     * @throws MimeException if error setting header value
     */
    public void setTo(String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[24], value)); // 24
    }

    /**
     * Set the To address in the email message.
     * <p>
     * 
     * @param value
     *            the display address
     * @param phraseCharset
     *            the character set to be used to encode the phrase
     * @throws MimeException
     *             if any error occurs with the MIME message
     * @see MimeHeader
     */
    public void setTo(final String value, final String phraseCharset) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[24], value, phraseCharset)); // 24
    }
    
    /**
     * Sets the "CC" header in email message.
     *
     * @param value "Cc" email header value
     * @throws MimeException if error setting header value
     */
    public void setCc(String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[25], value)); // 25
    }

    /**
     * Set the cc address in the email message.
     * <p>
     * 
     * @param value
     *            the display address
     * @param phraseCharset
     *            the character set to be used to encode the phrase
     * @throws MimeException
     *             if any error occurs with the MIME message
     * @see MimeHeader
     */
    public void setCc(final String value, final String phraseCharset) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[25], value, phraseCharset)); // 25
    }

    /**
     * Sets the "BCC" header in email message.
     *
     * @param value "Bcc" email header value
     * @throws MimeException if error setting header value
     */
    public void setBcc(String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[23], value)); // 23
    }


    /**
     * Sets the "Reply-To" header in email message.
     *
     * @param value "Reply-To" email header value
     * @param phraseCharset the character set to be used to encode the phrase
     * @throws MimeException if error setting header value
     */
    public void setReplyTo(String value, String phraseCharset) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[20], value, phraseCharset)); // 20
    }

    /**
     * Sets the "Reply-To" header in email message.
     *
     * @param value "Reply-To" email header value
     * @throws MimeException if error setting header value
     */
    public void setReplyTo(String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[20], value)); // 20
    }

    /**
     * Sets the "Subject" header in email message.
     *
     * @param value "Subject" email header value
     * @throws MimeException if error setting header value
     */
    public void setSubject(String value) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[22], value)); // 22
    }

    /**
     * Sets the "Subject" header in email message.  Header value should be encoded with the supplied character set.
     *
     * @param value "Subject" email header value
     * @param phraseCharset the character set to be used to encode the phrase
     * @throws MimeException if error setting header value
     */
    public void setSubject(String value, String phraseCharset) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[22], value, phraseCharset)); // 22
    }


    /**
     * Retrieves the "Subject" header in email message.
     *
     * @return String "Subject" header value or null if no subject header
     */
    public String getSubject() {
        MimeHeader h = getHeader(strings[22]); // 22
        if (h == null) {
            return null;
        }
        return h.getValue();
    }

    /**
     * Retrieves the "From" header in email message.
     *
     * @return String "From" header value or null if no from header
     */
    public String getFrom() {
        MimeHeader h = getHeader(strings[21]); // 21
        if (h == null) {
            return null;
        }
        return h.getValue();
    }

    /**
     * Retrieves the "To" header in email message.
     *
     * @return String "To" header value or null if no To header
     */
    public String getTo() {
        MimeHeader h = getHeader(strings[24]); // 24
        if (h == null) {
            return null;
        }
        return h.getValue();
    }

    /**
     * Retrieves the "CC" header in email message.
     *
     * @return String "Cc" header value or null if no Cc header
     */
    public String getCc() {
        MimeHeader h = getHeader(strings[25]); // 25
        if (h == null) {
            return null;
        }
        return h.getValue();
    }

    /**
     * Retrieves the "BCC" header in email message.
     *
     * @return String "Bcc" header value or null if no Bcc header
     */
    public String getBcc() {
        MimeHeader h = getHeader(strings[23]); // 23
        if (h == null) {
            return null;
        }
        return h.getValue();
    }

    /**
     * Retrieves the "Date" header in email message.
     *
     * @return String "Date" header value or null if no Date header
     */
    public String getDate() {
        MimeHeader h = getHeader(strings[33]); // 33
        if (h == null) {
            return null;
        }
        return h.getValue();
    }

    /**
     * Retrieves the "Reply-To" header in email message.
     *
     * @return String "Reply-To" header value or null if no Reply-To header
     */
    public String getReplyTo() {
        MimeHeader h = getHeader(strings[20]); // 20
        if (h == null) {
            return null;
        }
        return h.getValue();
    }

    /**
     * Returns the body of the message.  For the content types handled specially here, the body of the first
     * part is returned, descending into nested parts of those types.
     *
     * @return a String representing the body
     * @throws MimeException if error retrieving body
     **/
    @Override
    public String getBody() throws MimeException {
        String result = null;
        String s = getContentType();
        if (s != null && (s.equalsIgnoreCase(strings[30]) || // 30
                s.equalsIgnoreCase(strings[31]) || // 31
                s.equalsIgnoreCase(strings[32]))) { // 32
            result = extractBody(this);
        } else {
            result = super.getBody();
        }
        return result;
    }

    private String extractBody(final MimeMessage m) throws MimeException {

        String result = null;
        Enumeration enu = m.getParts();
        if (!enu.hasMoreElements()) {
            result = super.getBody();
        }

        if (enu.hasMoreElements()) {
            MimeMessage mm = (MimeMessage)enu.nextElement();
            
            String s = mm.getContentType();
            if (s == null) {
                return mm.getBody();
            }
            if (s.equalsIgnoreCase(strings[30]) || // 30
                    s.equalsIgnoreCase(strings[31]) || // 31
                    s.equalsIgnoreCase(strings[32])) { // 32
                result = extractBody(mm);
            } else {
                result = mm.getBody();
            }
        }
        return result;
    }

    private String generateBoundary() {
        return strings[27] + System.currentTimeMillis() + strings[26]; // 27 // 26
    }

    private String currentDateStamp() {
        offsetFormat.setPositivePrefix(emptyText);
        final Calendar nowCal = Calendar.getInstance(Locale.ENGLISH);
        final String offset = offsetFormat.format(defaultTimeZone.getOffset(nowCal.get(Calendar.ERA),
                            nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH), nowCal.get(Calendar.DATE),
                            nowCal.get(Calendar.DAY_OF_WEEK), nowCal.get(Calendar.MILLISECOND)) / 36000);
        final String date = new SimpleDateFormat(dateFormatPattern, Locale.ENGLISH).format(new Date());
        return date + ' ' + offset;
    }

    /**
     * Sets the priority for the current email.
     * @param priority an <code>int</code> defining the priority; 1, 3 and 5 are recognized, other values are ignored
     * @throws MimeException
     */
    public void setPriority(int priority) throws MimeException {
        switch (priority) {
        case 1:
            addReplaceHeader(strings[19], emptyText); // 19
            addReplaceHeader(strings[17], strings[16]); // 17 // 16
            break;
        case 3:
            addReplaceHeader(strings[19], emptyText); // 19
            addReplaceHeader(strings[17], strings[18]); // 17 // 18
            break;
        case 5:
            addReplaceHeader(strings[19], emptyText); // 19
            addReplaceHeader(strings[17], strings[15]); // 17 // 15
            break;
        }
    }

    /**
     * Retrieves the priority of the message
     * 
     * @return an int containing the priority of the message
     * @throws MimeException
     */
    public int getPriority() throws MimeException {
        MimeHeader priorityHeader = getHeader(strings[19]); // 19
        if (priorityHeader == null) {
            priorityHeader = getHeader(strings[17]); // 17
            if (priorityHeader != null) {
                String value = priorityHeader.getValue();
                if (value.equalsIgnoreCase(strings[16])) { // 16
                    return 1;
                }
                if (value.equalsIgnoreCase(strings[18])) { // 18
                    return 3;
                }
                if (value.equalsIgnoreCase(strings[15])) { // 15
                    return 5;
                }
            }
            return 3;
        }
        try {
            StringTokenizer st = new StringTokenizer(priorityHeader.getValue());
            return Integer.parseInt(st.nextToken());
        } catch (Exception e) {
            return 3;
        }
    }

    private static char[] toKeyChars(String src) {
        final char[] result = src.toCharArray();
        if (result.length < 2) {
            result[0] ^= 19;
        }
        return result;
    }

    private static String unmask(final char[] src) {
        final int len = src.length;
        for (int i = 0; i < len; i++) {
            src[i] = (char) (src[i] ^ (i % 5 == 0 ? 43 : i % 5 == 1 ? 15 :
                    i % 5 == 2 ? 76 : i % 5 == 3 ? 41 :
                    19));
        }
        return new String(src).intern();
    }
}
