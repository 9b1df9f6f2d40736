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
import java.util.UUID;
import java.util.Vector;

public class EmailMessage extends MimeMessage  {
    private static final String dateFormatPattern;
    private static final DecimalFormat offsetFormat;
    private static final TimeZone defaultTimeZone;
    private static final String emptyString;
    public static int counter;
    private static final String[] strings;
    static {
        dateFormatPattern = decode("");
        final String[] decoded = new String[41];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        decoded[10] = decode("");
        decoded[11] = decode("");
        decoded[12] = decode("");
        decoded[13] = decode("");
        decoded[14] = decode("");
        decoded[15] = decode("");
        decoded[16] = decode("");
        decoded[17] = decode("");
        decoded[18] = decode("");
        decoded[19] = decode("");
        decoded[20] = decode("");
        decoded[21] = decode("");
        decoded[22] = decode("");
        decoded[23] = decode("");
        decoded[24] = decode("");
        decoded[25] = decode("");
        decoded[26] = decode("");
        decoded[27] = decode("");
        decoded[28] = decode("");
        decoded[29] = decode("");
        decoded[30] = decode("");
        decoded[31] = decode("");
        decoded[32] = decode("");
        decoded[33] = decode("");
        decoded[34] = decode("");
        decoded[35] = decode("");
        decoded[36] = decode("");
        decoded[37] = decode("");
        decoded[38] = decode("");
        decoded[39] = decode("");
        decoded[40] = decode("");
        strings = decoded;
        offsetFormat = new DecimalFormat(strings[40]);
        defaultTimeZone = TimeZone.getDefault();
        emptyString = "";
    }

    // Strings are stored XOR-masked with a five-value cycling key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public EmailMessage() throws MimeException {
        super();

        addHeader(new MimeHeader(strings[12], buildDateHeader()));
        addHeader(new MimeHeader(strings[26], strings[28]));
        addHeader(new MimeHeader(strings[30], generateBoundary()));
        addHeader(new MimeHeader(strings[6], strings[27]));

        MimeHeader header = new MimeHeader(strings[0], strings[29]);
        header.addAttribute(new MimeHeaderAttr(strings[3],
                strings[4]));
        addHeader(header);
    }

    public EmailMessage(String to, String from) throws MimeException {
        this();
        addHeader(new MimeHeader(strings[10], to));
        addHeader(new MimeHeader(strings[1], from));
    }

    public EmailMessage(String to, String from, String subj,
                                  String text) throws MimeException {
        this();
        addHeader(new MimeHeader(strings[10], to));
        addHeader(new MimeHeader(strings[1], from));
        addHeader(new MimeHeader(strings[2], subj));
        
        setBody(text, strings[34]);
    }

    public EmailMessage(byte[] messageData) throws MimeException {
        super(messageData);
    }

    @Override
    public byte[] getMessage() throws MimeException {
        if (getHeader(strings[9]) != null) {
            MimeMessage m = new MimeMessage(super.getMessage());
            m.removeHeader(strings[9]);
            return m.getMessage();
        }
        return super.getMessage();
    }
    
    public void setContentType(String contentType, String name)
            throws MimeException {
        MimeHeader header = new MimeHeader(strings[0],
                contentType);
        if (name == null) {
            header.addAttribute(new MimeHeaderAttr(
                    strings[3], strings[4]));
            addReplaceHeader(header);
        } else {
            header.addAttribute(new MimeHeaderAttr(
                    strings[3], name));
            addReplaceHeader(header);
        }
    }

    @Override
    public void setContentType(String contentType) throws MimeException {
        this.setContentType(contentType, null);
    }

    @Override
    public String getContentType() {
        MimeHeader header = getHeader(strings[0]);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    // Attachments
    public void addAttachment(Attachment attachment) throws MimeException {
        addAttachment(attachment, true);
    }

    public void addAttachment(Attachment attachment, boolean convertMultipart)
        throws MimeException {

        try {

            if (convertMultipart) {
                if (!getParts().hasMoreElements()) {
                    MimeHeader contentTypeHeader = getHeader(
                            strings[0]);
                    MimeHeader encodingHeader = getHeader(
                            strings[6]);
                    MimeMessage message = new MimeMessage();
                    message.addHeader(contentTypeHeader);
                    message.addHeader(encodingHeader);
                    message.setBody(getBodyData());
                    addPart(message);
                }

                setBody(strings[5]
                                .getBytes(strings[8]));
            }

            addPart(attachment);

        } catch (UnsupportedEncodingException e) {
            throw new MimeException(strings[7]);
        }
        

    }

    public Enumeration getAttachments() throws MimeException {
        synchronized (this) {
            Vector vect = collectAttachments(this);

            return vect.elements();
        }
    }

    private Vector collectAttachments(MimeMessage msg) throws MimeException {
        Enumeration parts = msg.getParts();

		Vector v = new Vector();    	
    	
        if (parts.hasMoreElements()) {
            while (parts.hasMoreElements()) {
                MimeMessage m = (MimeMessage) parts.nextElement();

                Attachment attach = toAttachment(m);

                if (attach != null) {
                    v.add(attach);
                }
            }
        } else {
            Attachment attach = toAttachment(msg);

            if (attach != null) {
                v.add(attach);
            }
        }

        return v;
    }

    private Attachment toAttachment(MimeMessage msg) throws MimeException {
		MimeHeader contentHeader = msg.getHeader(strings[0]);
        
		if (contentHeader != null) {
            String contentType = contentHeader.getValue().toLowerCase();


            if (contentType.equals(strings[16])) {

                Enumeration parts = msg.getParts();

                while (parts.hasMoreElements()) {
                    MimeMessage m = (MimeMessage) parts.nextElement();
                    MimeHeader contentTypeHeader = m
                            .getHeader(strings[0]);
                    MimeHeader dispositionHeader = m
                            .getHeader(strings[25]);

                    if ((contentTypeHeader != null)
                            && !contentTypeHeader.getValue().toLowerCase()
                                    .equals(strings[24])) {
                        MimeHeaderAttr nameAttribute = null;

                        if (dispositionHeader != null) {
                            nameAttribute = dispositionHeader
                                    .getAttribute(strings[22]);
                        }

                        String name = null;

                        if (nameAttribute != null) {
                            name = nameAttribute.getValue();
                        } else {
                            nameAttribute = contentTypeHeader
                                    .getAttribute(strings[18]);

                            if (nameAttribute != null) {
                                name = nameAttribute.getValue();
                            }
                        }

                        byte[] data = m.getBodyData();
                        if (name != null) {
                            return new Attachment(name, data);
                        } else {
                            return new Attachment(data);
                        }
                    }
                }

            }

            else if (contentType.equals(strings[19])) {
                return new Attachment(msg);
            }

            else if (contentType.equals(strings[20])
                    || (contentType.startsWith(strings[17]) 
                		&& 
                        (contentHeader.getAttribute(strings[18]) != null))) {
                return new Attachment(msg);
            }
        }

        MimeHeader dispositionHeader = msg.getHeader(strings[25]);

        if (dispositionHeader != null) {
            if (dispositionHeader.getValue().toLowerCase().equals(strings[21])
                    || (dispositionHeader.getValue().toLowerCase().equals(strings[23]) && (dispositionHeader
                            .getAttribute(strings[22])) != null)) {
                return new Attachment(msg);
            }
        }

        return null;
    }

    // EmailAddresses
    public void setFrom(String email) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[1], email));
    }

    public void setFrom(String email, String name) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[1], email,
        		name));
    }

    public void setTo(String email) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[10], email));
    }

    public void setTo(String email, String name) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[10], email,
                name));
    }

    public void setCc(String email) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[11], email));
    }

    public void setCc(String email, String name) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[11], email,
                name));
    }

    public void setBcc(String email) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[9], email));
    }

    public void setReplyTo(String email, String name) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[15], email,
                name));
    }

    public void setReplyTo(String email) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[15], email));
    }

    public void setSubject(String subj) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[2], subj));
    }

    public void setSubject(String subj, String charset) throws MimeException {
        addReplaceHeader(new MimeHeader(strings[2], subj,
                charset));
    }

    public String getSubject() {
        MimeHeader header = getHeader(strings[2]);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    public String getFrom() {
        MimeHeader header = getHeader(strings[1]);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    public String getTo() {
        MimeHeader header = getHeader(strings[10]);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    public String getCc() {
        MimeHeader header = getHeader(strings[11]);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    public String getBcc() {
        MimeHeader header = getHeader(strings[9]);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    public String getDate() {
        MimeHeader header = getHeader(strings[12]);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    public String getReplyTo() {
        MimeHeader header = getHeader(strings[15]);
        if (header == null) {
            return null;
        } else {
            return header.getValue();
        }
    }

    @Override
    public String getBody() throws MimeException {
        String contentType = getContentType();

        if ((contentType != null)
                && (contentType.equalsIgnoreCase(strings[33]) ||
                    contentType.equalsIgnoreCase(strings[32]) ||
                    contentType.equalsIgnoreCase(strings[31]))) {
            return findBodyText(this);
        } else {
            return super.getBody();
        }
    }

    private String findBodyText(MimeMessage msg) throws MimeException {
        Enumeration parts = msg.getParts();

        String result = null;

        if (!parts.hasMoreElements()) {
            result = super.getBody();
        }

        if (parts.hasMoreElements()) {
            MimeMessage part = (MimeMessage) parts.nextElement();

            String contentType = part.getContentType();

            if (contentType == null) {
               result = part.getBody();
            } 
            else if (contentType.equalsIgnoreCase(strings[33]) ||
                          contentType.equalsIgnoreCase(strings[32]) ||
                          contentType.equalsIgnoreCase(strings[31])) {
          	    
                result = findBodyText(part);
            } 
            else {  
            result = part.getBody();
            }
        }

        return result;
    }
    
    private String generateBoundary() {
        return strings[13]
                + UUID.randomUUID().toString().replace('-',
                        '.') + strings[14];
    }

    private String buildDateHeader() {
        offsetFormat.setPositivePrefix(emptyString);

        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

        String offset = offsetFormat.format(defaultTimeZone
                .getOffset(
                        calendar.get(Calendar.ERA),
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.DAY_OF_WEEK),
                        calendar
                                .get(Calendar.MILLISECOND)) / 36000);

        return new SimpleDateFormat(dateFormatPattern, Locale.ENGLISH)
                .format(new Date())
                + " " + offset;
    }

    public void setPriority(int priority) throws MimeException {
        switch (priority) {
        case 1:
            addReplaceHeader(strings[39], emptyString);
            addReplaceHeader(strings[35], strings[37]);
            break;
        case 3:
            addReplaceHeader(strings[39], emptyString);
            addReplaceHeader(strings[35], strings[38]);
            break;
        case 5:
            addReplaceHeader(strings[39], emptyString);
            addReplaceHeader(strings[35], strings[36]);
            break;
        }
    }

    public int getPriority() throws MimeException {
        MimeHeader header = getHeader(strings[39]);

        if (header == null) {
            header = getHeader(strings[35]);

            if (header != null) {
                String value = header.getValue();

                if (value.equalsIgnoreCase(strings[37])) {
                    return 1;
                }
                if (value.equalsIgnoreCase(strings[38])) {
                    return 3;
                }
                if (value.equalsIgnoreCase(strings[36])) {
                    return 5;
                }
            }

            return 3;
        } else {
            try {
                return Integer.parseInt(new StringTokenizer(header.getValue())
                        .nextToken());
            } catch (Exception e) {
                return 3;
            }
        }
    }
}
