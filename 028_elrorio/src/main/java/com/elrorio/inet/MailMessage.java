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

public class MailMessage extends MimePart {

    private static final String dateHeaderName;
    private static final DecimalFormat offsetFormat;

    static private final String[] strings2;

    private final static TimeZone timeZone;

    private static final String empty = "";

    /**
     * Constructs an instance of <code>MailMessage</code> base on given
     * from and to addresses.
     * @param to to mail address.
     * @param from from mail address.
     */
    public MailMessage(String to, String from) throws ChainedException {
        this();
        addHeader(new ParameterizedHeader(strings2[2], to));
        addHeader(new ParameterizedHeader(strings2[16], from));

    }
    
    /**
     * Constructs an instance of <code>MailMessage</code>
     * @param to
     * @param cc
     * @param subject
     * @param text
     */
    public MailMessage(String to, String cc, String subject, String text) throws ChainedException {
    this();

        addHeader(new ParameterizedHeader(strings2[2], to));
        addHeader(new ParameterizedHeader(strings2[15], cc));
        addHeader(new ParameterizedHeader(strings2[34], subject));       
        setTextContent(text, StandardCharsets.UTF_8.name());
    }
    
    /**
     * Constructs an instance of <code>MailMessage</code>
     */    
    public MailMessage(byte[] rawData) throws ChainedException {
        super(rawData);    
    }
    
    /**
     * Constructs an empty instance of <code>MailMessage</code>
     */
    public MailMessage() throws ChainedException {        
        addHeader(new ParameterizedHeader(strings2[37], currentDate()));
        addHeader(new ParameterizedHeader(strings2[23], strings2[51]));
        addHeader(new ParameterizedHeader(strings2[53], generateMessageId()));
        addHeader(new ParameterizedHeader(strings2[57], strings2[21]));
    	ParameterizedHeader contentType = new ParameterizedHeader(strings2[60], strings2[28]);
        contentType.addParameter(new HeaderParameter(strings2[59], strings2[22]));
        addHeader(contentType);        
    }    

    @Override
    public byte[] serialize() throws ChainedException {
        if (getHeader(strings2[44]) != null) {
            MimePart mimepart = new MimePart(super.serialize());
            mimepart.removeHeader(strings2[19]);
            return mimepart.serialize();
        }
        return super.serialize();
    }    
       
    /**
     * Sets the content type of message to the specified type.
     * @param type A string that specifies the content type of message (e.g. "text/plain" or "text/html").
     */
    public void setContentType(String type, String parameterValue) throws ChainedException {
        ParameterizedHeader header = new ParameterizedHeader(strings2[60], type);

        if (parameterValue == null)
            header.addParameter(new HeaderParameter(strings2[61], strings2[42]));
        else
            header.addParameter(new HeaderParameter(strings2[59], parameterValue));
    
        setHeader(header);
    }

    /**
     * Sets the content type of message to the specified type.
     * @param type A string that specifies the content type of message (e.g. "text/plain" or "text/html").
     */
    @Override
    public void setContentType(String type) throws ChainedException {
        setContentType(type, null);
    }
    
    
    /**
     * Gets the content type of this message.
     * @return A string that specifies the content type of this message.
     */
    @Override
    public String getContentType() {
        ParameterizedHeader contentType = getHeader(strings2[60]);
        
        if (contentType == null)
            return null;
        else
            return contentType.getQuotedValue();
    }

    /**
     * Adds new attachment to this message
     */
    public void addPart(MimeAttachment part) throws ChainedException {
        addPart(part, true);
    }
    
    /**
     * Adds new attachment to this message
     */
    public void addPart(MimeAttachment part, boolean firstPart) throws ChainedException {
        
        if (firstPart) {                        
            String CONTENT_TYPE = strings2[7];
            String CONTENT_TRANSFERENCODING = strings2[10];
        
            if (! (partElements()).hasMoreElements()) {
                ParameterizedHeader contentTypeHeader = getHeader(CONTENT_TYPE);
                ParameterizedHeader contentTranferEncondingHeader = getHeader(CONTENT_TRANSFERENCODING);

                MimePart Part = new MimePart();
                Part.addHeader(contentTypeHeader);
                Part.addHeader(contentTranferEncondingHeader);
                Part.setRawContent(getDecodedContent());
                addPart(Part);
            }
            
            setRawContent(strings2[39].getBytes(StandardCharsets.US_ASCII));
        }
        
        addPart((MimePart) part);
        
    }

    /*
    routine for searching all attachments inside the mailmessage
    */
    public Enumeration getParts() throws ChainedException {
        
        Vector parts = collectParts(this);
        return parts.elements();
    }
    
    /*
    collect all attachments
    */
    private Vector collectParts(MimePart part) throws ChainedException {
        
        Enumeration elements = part.partElements();
        Vector result = new Vector();
        MimeAttachment res;
            
        if (elements.hasMoreElements()) {
            
            while (elements.hasMoreElements()) {
                
                res =  parsePart((MimePart) elements.nextElement());
                if (res != null)
                    result.add(res);
                    
            }
        }
        else {
            
            res = parsePart(part);
            if (res != null)
                result.add(res);
        }
        
        return result;
    }
    
    /*
    routine for checking the part type
    */
    private MimeAttachment parsePart(MimePart part) throws ChainedException {
        ParameterizedHeader contentType = part.getHeader(strings2[60]);
        ParameterizedHeader contentDisposition;

        if (contentType != null) {
            
            String type = contentType.getQuotedValue().toLowerCase(Locale.ENGLISH);
            
            if (type.equals(strings2[52])) {
            
                Enumeration enumeration = part.partElements();
                while (enumeration.hasMoreElements()) {
                    
                    MimePart subpart = (MimePart) enumeration.nextElement();

                    contentType = subpart.getHeader(strings2[60]);
                    contentDisposition = subpart.getHeader(strings2[4]);

                    if (contentType != null && !contentType.getQuotedValue().toLowerCase(Locale.ENGLISH).equals(strings2[25])) {
                        
                        String attName = null;
                        
                        HeaderParameter filename = null;
                        
                        if (contentDisposition != null)
                            filename = contentDisposition.getParameter(strings2[13]);

                        if (filename != null)
                            attName = filename.getValue();
                        else {
                            HeaderParameter name = contentType.getParameter(strings2[45]);
                            if (name != null)
                                attName = name.getValue();                            
                        }
                    
                        byte attData[] = subpart.getDecodedContent();

                        if (attName != null)
                            return new MimeAttachment(attName, attData);
                        
                        return new MimeAttachment(attData);

                    }

                }
            
            }
            else if (type.equals(strings2[43])) {
                return new MimeAttachment(part);
                
            }
            else if (type.equals(strings2[46]) ||
                type.startsWith(strings2[58]) && contentType.getParameter(strings2[50]) != null) {

                return new MimeAttachment(part);

            }

        }

        // parts that were not recognised by their content type are checked by their disposition header
        contentDisposition = part.getHeader(strings2[12]);
            
        if (contentDisposition == null) {
            return null;
        }
            
        String dispositionValue = contentDisposition.getQuotedValue().toLowerCase(Locale.ENGLISH);

        if (dispositionValue.equals(strings2[29]) || 
            dispositionValue.equals(strings2[26]) && contentDisposition.getParameter(strings2[49]) != null) {

               return new MimeAttachment(part);

        }
        
        return null;        
    }        
    
    /**
     * Sets the Email Addres of the sender
     * @param mail specifies the mail of the sender
     */
    public void setFrom(String mail) throws ChainedException {
        setHeader(new ParameterizedHeader(strings2[16], mail));
    }

    /**
     * Sets the Email Addres of the sender    
     * @param mail specifies the mail of the sender
     */
    public void addFrom(String mail, String description) throws ChainedException {
        setHeader(new ParameterizedHeader(strings2[16], mail, description));
    }
    
    /**
     * Sets the addres of the mail primary recipient. 
     * @param mail specifies the mail of the primary recipient.
     */
    
    public void setCc(String mail) throws ChainedException {
        setHeader(new ParameterizedHeader(strings2[55], mail));
    }
    /**
     * Adds an address to the list of primary recipients. 
     * @param mail specifies the mailadres of the recipient.    
     * @param recipient specifies the name of the recipient.
     */
    public void addRecipient(String mail, String recipient) throws ChainedException {
        setHeader(new ParameterizedHeader(strings2[2], mail, recipient));
    }

    /**
     * Sets the addres of the mail Carbon copy recipient. 
     * @param mail specifies the mail of the Carbon copy recipient.
     */
    public void setBcc(String mail) throws ChainedException {
        setHeader(new ParameterizedHeader(strings2[24], mail));
    }

    /**
     * Adds an address to the list of Carbon copy recipients. 
     * @param mail specifies the mailadres of the  Carbon copy recipient.    
     * @param recipient specifies the name of the Carbon copy recipient.
     */
    public void addBcc(String mail, String recipient) throws ChainedException {
        setHeader(new ParameterizedHeader(strings2[24], mail, recipient));
    }
    
    public void setReplyTo(String mail) throws ChainedException {
        setHeader(new ParameterizedHeader(strings2[19], mail));
    }
    
    public void addCustomHeader(String headerName, String headerValue) throws ChainedException {
        setHeader(new ParameterizedHeader(strings2[27], headerName, headerValue));
    }

    
    /**
     * Sets the Version of the MimeEncoder.
     * @param mimeVersion
     */
    public void setMimeVersion(String mimeVersion) throws ChainedException {
        setHeader(new ParameterizedHeader(strings2[31], mimeVersion));
    }
    
    /**
     * Sets the subject line of the mail message
     * @param subject Specifies the subject of the mail message
     */
    public void setSubject(String subject) throws ChainedException {
        setHeader(new ParameterizedHeader(strings2[34], subject));        
    }

    /**
     * Adds MessageHeader
     */
    public void addMessageHeader(String headerName, String headerData) throws ChainedException {
        setHeader(new ParameterizedHeader(strings2[38], headerName, headerData));
    }
    
    
    /**
     * Gets the subject of message
     * @return the subject of this message
     */
    public String getSubject() {
        ParameterizedHeader header = getHeader(strings2[34]);

        if (header == null)
            return null;

        return header.getQuotedValue();
    }

    /**
     * Gets the addres of the sender.
     * @return the addres of the sender.
     */
    public String getFrom() {
        ParameterizedHeader header = getHeader(strings2[16]);

        if (header == null)
            return null;

        return header.getQuotedValue();
    }

    /**
     * Gets the addres of the receiver of the mail.
     * @return the addres of the receiver of the mail.
     */
    public String getTo() {
        ParameterizedHeader header = getHeader(strings2[2]);

        if (header == null)
            return null;

        return header.getQuotedValue();
    }
    
    
    /**
     * Gets the addres to copy to
     * @return the addres to copy to
     */
    public String getReplyTo() {
        ParameterizedHeader header = getHeader(strings2[47]);

        if (header == null)
            return null;

        return header.getQuotedValue();
    }
    
    /**
     * Gets the content identifier
     * @return the content identifier of this message
     */
    public String getContentId() {
        ParameterizedHeader header = getHeader(strings2[19]);

        if (header == null)
            return null;

        return header.getQuotedValue();
    }

    /**
     * Gets the content type
     * @return The content type of this message
     */
    public String getContentType2() {
        ParameterizedHeader header = getHeader(strings2[5]);
                
        if (header == null)
            return null;
            
        return header.getQuotedValue();    
    }
    
    /**
     * Gets the date of message
     * @return the date of message
     */
    public String getDate() {
        ParameterizedHeader header = getHeader(strings2[27]);
        
        if (header == null)
            return null;
        else
            return header.getQuotedValue();
    }
    
    /**
     * Returns textual body of an email 
     * (if content type is Text or Html).
     */
    @Override
    public String getText() throws ChainedException {

        String contentType   = getContentType();

        if (contentType == null || !(contentType.equalsIgnoreCase(strings2[17]) ||
                contentType.equalsIgnoreCase(strings2[20]) ||
                contentType.equalsIgnoreCase(strings2[8])))
            return super.getText();

        return findBody(this);
    }
    
    
    /**
    routine for getting the message body
    */
    private String findBody(MimePart mimepart) throws ChainedException {
        
        String result = null;

        Enumeration enumeration = mimepart.partElements();
        if (!enumeration.hasMoreElements()) {
            result = super.getText();
        }
        
        if (enumeration.hasMoreElements()) {

            mimepart    = (MimePart) enumeration.nextElement();
            String type = mimepart.getContentType();
            
            if (type == null) {
                result = mimepart.getText();
                return result;
            }

            if (!type.equalsIgnoreCase(strings2[54]) && 
                !type.equalsIgnoreCase(strings2[41]) && 
                !type.equalsIgnoreCase(strings2[9])) {

                return mimepart.getText();
            }
            else {
                
                result = findBody(mimepart);
            }
        }
        
        return result;        
    }    
    
    /**
     * Generates globally unique message id.
     */
    private String generateMessageId() {
        UUID uid = UUID.randomUUID();
        StringBuilder sb = new StringBuilder();
        sb.append(strings2[30]);
        String messageId = uid.toString();
        messageId = messageId.replace('-','.');
        sb.append(messageId);
        sb.append(strings2[11]);
        return sb.toString();
    }
    
    private String currentDate() {
        offsetFormat.setPositivePrefix(empty);
        
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        int era = calendar.get(Calendar.ERA);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);        
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        int timeOfDay = calendar.get(Calendar.MILLISECOND);
        
        String offset = 
    		offsetFormat.format(
    			timeZone.getOffset(
    				era,
    				year,
    				month,
    				date,
    				day,
    				timeOfDay)/36000);
        
        return new SimpleDateFormat(strings2[33], Locale.ENGLISH).format(new Date()) + " " + offset;
    }
  
    public void setPriority(int priority) throws ChainedException {
        
        switch (priority) {
            
        case 1:
            setHeader(strings2[48], empty);
            setHeader(strings2[32], strings2[0]);
            break;

        case 5:
            setHeader(strings2[48], empty);
            setHeader(strings2[32], strings2[18]);
            break;
            
        case 3:
            setHeader(strings2[48], empty);
            setHeader(strings2[32], strings2[36]);
            break;
            
        default:
            
            break;
        }
            
    }
    
    public int getPriority() throws ChainedException {
        
        ParameterizedHeader priority = getHeader(strings2[35]);

        int result = 3;
        
        if (priority == null) {
            
            ParameterizedHeader importance = getHeader(strings2[3]);
            
            if (importance != null) {
                
                String impValue = importance.getQuotedValue();
            
                if (impValue.equalsIgnoreCase(strings2[40]))
                    result = 1;
        
                else if (impValue.equalsIgnoreCase(strings2[56]))
                    result = 3;
            
                else if (impValue.equalsIgnoreCase(strings2[1]))
                    result = 5;
                else
                    result = 3;
                
            }
            else
                result = 3;
        }
        else {
            
            try {
               StringTokenizer tokinzer = new StringTokenizer(priority.getQuotedValue());
               result = Integer.parseInt(tokinzer.nextToken());
               
            } catch (Exception _EX) {
                result = 3;
            }

        }
                
        
        return result;
    }        

    
    static 
    {                     
        String[] decoded = new String[62];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 4;
        int position = -1;
        int key = 104;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is XORed with the block key and a rotating seven-value mask
            do {
                int mask;
                switch (index % 7) {
                case 0:
                    mask = 23;
                    break;
                case 1:
                    mask = 74;
                    break;
                case 2:
                    mask = 46;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 78;
                    break;
                case 5:
                    mask = 16;
                    break;
                default:
                    mask = 61;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 12;
            position = -1;
            key = 43;
            lastBlock = true;
        }
        strings2 = decoded;
        dateHeaderName = strings2[6];
        offsetFormat = new DecimalFormat(strings2[14]);
        timeZone = TimeZone.getDefault();
    }
}
