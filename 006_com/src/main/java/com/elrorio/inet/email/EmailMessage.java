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
    private static final String placeholder;
    private static final DecimalFormat offsetFormat;
    private static final TimeZone defaultTimeZone;
    private static final String EMPTY = "";
    private static int state;
    private static final String[] strings3;

    static {
        String[] decoded = new String[62];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char partLength = '\u0013';
        setState(84);
        int key = 9;
        boolean lastBlock = false;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int k = 0;
            // every character is xored with the block key and a seven-entry mask
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 45;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            partLength = '\u0004';
            pos = -1;
            key = 119;
        }
        strings3 = decoded;
        placeholder = strings3[57];
        offsetFormat = new DecimalFormat(strings3[27]);
        defaultTimeZone = TimeZone.getDefault();
    }

    public EmailMessage()
            throws MimeException {
        addHeader(new MimeHeader(strings3[60], generateDate()));
        addHeader(new MimeHeader(strings3[12], strings3[44]));
        int state = getState();
        addHeader(new MimeHeader(strings3[33], generateBoundary2()));
        addHeader(new MimeHeader(strings3[51], strings3[34]));
        MimeHeader header = new MimeHeader(strings3[28], strings3[25]);
        header.addAttribute(new MimeHeaderAttr(strings3[45], strings3[3]));
        addHeader(header);
        if (state == 0) {
            Parameters.setFlags(new int[2]);
        }
    }

    public EmailMessage(String sender, String receipent)
            throws MimeException {
        this();
        addHeader(new MimeHeader(strings3[37], sender));
        addHeader(new MimeHeader(strings3[52], receipent));
    }

    public EmailMessage(String sender, String receipent, String subject, String body)
            throws MimeException {
        this();
        int mask = stateMask();
        addHeader(new MimeHeader(strings3[31], sender));
        addHeader(new MimeHeader(strings3[52], receipent));
        addHeader(new MimeHeader(strings3[10], subject));
        setBody(body, StandardCharsets.UTF_8.name());
        if (Parameters.getFlags() != null) {
            setState(mask + 1);
        }
    }

    public EmailMessage(byte[] data)
            throws MimeException {
        super(data);
    }

    /**
     * Overridden in order to skip BCC recipients.
     */
    @Override
    public byte[] getMessage()
            throws MimeException {
        if (getHeader(strings3[1]) != null) {
            MimeMessage msg = new MimeMessage(super.getMessage());
            msg.removeHeader(strings3[1]);
            return msg.getMessage();

        }
        return super.getMessage();
    }

    public void setContentType(String type, String charset)
            throws MimeException {
        int mask = stateMask();
        MimeHeader h = new MimeHeader(strings3[39], type);
        if (charset == null) {
            h.addAttribute(new MimeHeaderAttr(strings3[59], strings3[5]));
        }
        if (charset != null || mask != 0) {
            h.addAttribute(new MimeHeaderAttr(strings3[59], charset));
        }
        addReplaceHeader(h);
    }

    /**
     * Sets a mime type of the message with the default attribute value.
     */
    @Override
    public void setContentType(String type)
            throws MimeException {
        setContentType(type, null);
    }

    @Override
    public String getContentType() {
        MimeHeader h = getHeader(strings3[39]);

        if (h == null) return (null);
        return (h.getValue());
    }

    /**
     * Adds an attachment, turning the message into a multipart one.
     */
    public void addAttachment(Attachment attach)
            throws MimeException {
        addAttachment(attach, true);
    }

    /**
     * Adds an attachment. When data is true, the current body is first moved
     * into its own part (if there are no parts yet) and replaced by a fixed text.
     */
    public void addAttachment(Attachment attach, boolean data)
            throws MimeException {
        if (data) {
            if (!getParts().hasMoreElements()) {
                MimeHeader h0 = getHeader(strings3[39]);
                MimeHeader h1 = getHeader(strings3[26]);
                MimeMessage mp = new MimeMessage();
                mp.addHeader(h0);
                mp.addHeader(h1);
                mp.setBody(getBodyData());
                addPart(mp);
            }
            setBody(strings3[18].getBytes(StandardCharsets.US_ASCII));
        }
        addPart(attach);
    }

    /**
     * Returns Enumeration object of Attachment objects.
     */
    public Enumeration getAttachments()
            throws MimeException {
        return collectAttachments(this).elements();
    }

    private Vector collectAttachments(MimeMessage entity)
            throws MimeException {
        Enumeration e = entity.getParts();
        int mask = stateMask();
        Vector collected = new Vector<>();
        if (e.hasMoreElements()) {
            while (e.hasMoreElements()) {
                Attachment a = findAttachment((MimeMessage) e.nextElement());
                if (a != null) collected.add(a);
                if (mask != 0) break;
            }
            if (mask == 0) return collected;
        }
        Attachment attach = findAttachment(entity);
        if (attach != null) collected.add(attach);
        return collected;
    }

    private Attachment findAttachment(MimeMessage msg)
            throws MimeException {
        int state = getState();
        MimeHeader ct = msg.getHeader(strings3[39]);
        // header examined by the final checks
        MimeHeader checked;
        found:
        {
            fallback:
            {
                if (ct == null) break fallback;
                String type = ct.getValue().toLowerCase(Locale.ENGLISH);
                if (type.equals(strings3[23])) {
                    Enumeration parts = msg.getParts();
                    while (parts.hasMoreElements()) {
                        MimeMessage elem = (MimeMessage) parts.nextElement();
                        MimeHeader mhct = elem.getHeader(strings3[39]);
                        MimeHeader mhcte = elem.getHeader(strings3[20]);
                        if (state == 0) {
                            checked = mhct;
                            break found;
                        }
                        if (mhct != null && !mhct.getValue().toLowerCase(Locale.ENGLISH)
                                .equals(strings3[7])) {
                            String fileName = null;
                            MimeHeaderAttr attr = null;
                            if (mhcte != null)
                                attr = mhcte.getAttribute(strings3[40]);
                            if (attr != null) fileName = attr.getValue();
                            else {
                                attr = mhct.getAttribute(strings3[35]);
                                if (attr != null) fileName = attr.getValue();
                            }
                            byte[] data = elem.getBodyData();
                            if (fileName != null) return new Attachment(fileName, data);
                            return new Attachment(data);
                        }
                    }
                    if (state != 0) break fallback;
                }

                if (type.equals(strings3[14])) {
                    return new Attachment(msg);
                }

                if (type.equals(strings3[9])
                        || (type.startsWith(strings3[42]) && ct.getAttribute(strings3[54]) != null)) {
                    return (new Attachment(msg));
                }
            }
            checked = msg.getHeader(strings3[0]);
        }
        if (checked == null) return null;
        if (checked.getValue().toLowerCase(Locale.ENGLISH).equals(strings3[24])) {
            return (new Attachment(msg));
        }
        if (!checked.getValue().toLowerCase(Locale.ENGLISH).equals(strings3[41])) return null;
        if (checked.getAttribute(strings3[17]) != null) {
            return (new Attachment(msg));
        }
        return null;
    }

    /**
     * Sets sender address of the message.
     *
     * @param address The address of the sender.
     */
    public void setFrom(String address)
            throws MimeException {
        addReplaceHeader(new MimeHeader(strings3[6], address));
    }

    /**
     * Sets sender address of the message.
     *
     * @param address The address of the sender.
     */
    public void setFrom(String address, String person)
            throws MimeException {
        addReplaceHeader(new MimeHeader(strings3[52], address, person));
    }

    /**
     * Sets recipient address of the message.
     *
     * @param address The address of the recipient.
     */
    public void setTo(String address)
            throws MimeException {
        addReplaceHeader(new MimeHeader(strings3[37], address));
    }

    /**
     * Sets recipient address of the message.
     *
     * @param address The address of the recipient.
     */
    public void setTo(String address, String person)
            throws MimeException {
        addReplaceHeader(new MimeHeader(strings3[37], address, person));
    }

    /**
     * Sets carbon copy recipient address of the message.
     *
     * @param address The address of the recipient.
     */
    public void setCc(String address)
            throws MimeException {
        addReplaceHeader(new MimeHeader(strings3[43], address));
    }

    /**
     * Sets carbon copy recipient address of the message.
     *
     * @param address The address of the recipient.
     */
    public void setCc(String address, String person)
            throws MimeException {
        addReplaceHeader(new MimeHeader(strings3[38], address, person));
    }

    /**
     * Sets "blind" carbon copy recipient's address of the message.
     */
    public void setBcc(String address)
            throws MimeException {
        addReplaceHeader(new MimeHeader(strings3[11], address));
    }

    public void setReplyTo(String address, String person)
            throws MimeException {
        addReplaceHeader(new MimeHeader(strings3[19], address, person));
    }

    public void setReplyTo(String address)
            throws MimeException {
        addReplaceHeader(new MimeHeader(strings3[49], address));
    }

    public void setSubject(String subject)
            throws MimeException {
        addReplaceHeader(new MimeHeader(strings3[56], subject));
    }

    public void setSubject(String subject, String charset)
            throws MimeException {
        addReplaceHeader(new MimeHeader(strings3[10], subject, charset));
    }

    public String getSubject() {
        MimeHeader h = getHeader(strings3[10]);

        if (h == null) return (null);
        return (h.getValue());
    }

    public String getFrom() {
        MimeHeader h = getHeader(strings3[52]);

        if (h == null) return (null);
        return (h.getValue());
    }

    public String getTo() {
        MimeHeader h = getHeader(strings3[37]);

        if (h == null) return (null);
        return (h.getValue());
    }

    public String getCc() {
        MimeHeader h = getHeader(strings3[38]);

        if (h == null) return (null);
        return (h.getValue());
    }

    public String getBcc() {
        MimeHeader h = getHeader(strings3[1]);

        if (h == null) return (null);
        return (h.getValue());
    }

    public String getDate() {
        MimeHeader h = getHeader(strings3[8]);

        if (h == null) return (null);
        return (h.getValue());
    }

    public String getReplyTo() {
        MimeHeader h = getHeader(strings3[19]);

        if (h == null) return (null);
        return (h.getValue());
    }

    @Override
    public String getBody()
            throws MimeException {
        String ct = getContentType();
        if ((ct == null)) return (super.getBody());
        if (ct.equalsIgnoreCase(strings3[61])
                || ct.equalsIgnoreCase(strings3[48])
                || ct.equalsIgnoreCase(strings3[58])) return readBody(this);

        return (super.getBody());
    }

    private String readBody(MimeMessage msg)
            throws MimeException {
        String encPreference = null;
        int mask = stateMask();
        Enumeration eplain = msg.getParts();
        if (!eplain.hasMoreElements()) encPreference = super.getBody();
        if (eplain.hasMoreElements()) {
            MimeMessage m = (MimeMessage) eplain.nextElement();
            String ct = m.getContentType();
            if (ct == null) {
                encPreference = m.getBody();
                if (mask == 0) return encPreference;
            }
            if (ct.equalsIgnoreCase(strings3[46])
                    || ct.equalsIgnoreCase(strings3[30])
                    || ct.equalsIgnoreCase(strings3[32])) {
                encPreference = readBody(m);
                if (mask == 0) return encPreference;
            }
            return (m.getBody());
        }
        return encPreference;
    }

    private String generateBoundary2() {
        StringBuilder s = new StringBuilder();
        s.append(strings3[13]);
        s.append(UUID.randomUUID().toString().replace('-', '.'));
        s.append(strings3[16]);
        return (s.toString());
    }

    private String generateDate() {
        offsetFormat.setPositivePrefix("");
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        String offset = offsetFormat.format(defaultTimeZone.getOffset(c.
                get(Calendar.ERA),
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.DAY_OF_WEEK),
                c.get(Calendar.MILLISECOND)) / 36000);
        SimpleDateFormat f = new SimpleDateFormat(strings3[21], Locale.ENGLISH);
        String date = f.format(new Date());
        date = date + " " + offset;
        return (date);
    }

    public void setPriority(int value)
            throws MimeException {
        int state = getState();
        switch (value) {
            case 1:
                addReplaceHeader(strings3[15], "");
                addReplaceHeader(strings3[2], strings3[55]);
                if (state != 0) return;

            case 3:
                addReplaceHeader(strings3[29], "");
                addReplaceHeader(strings3[50], strings3[36]);
                if (state != 0) return;

            case 5:
                addReplaceHeader(strings3[29], "");
                addReplaceHeader(strings3[50], strings3[53]);
                return;

            default:
                return;
        }
    }

    public int getPriority()
            throws MimeException {
        MimeHeader h = getHeader(strings3[29]);
        int mask = stateMask();
        int value = 3;
        if (h == null) {
            MimeHeader h1 = getHeader(strings3[50]);
            if (h1 != null) {
                String s = h1.getValue();
                if (s.equalsIgnoreCase(strings3[22])) value = 1;
                else if (s.equalsIgnoreCase(strings3[47])) value = 3;
                else if (s.equalsIgnoreCase(strings3[4])) value = 5;
                else value = 3;
                if (mask != 0) value = 3;
            } else value = 3;
            if (mask == 0) return value;
        }
        try {
            StringTokenizer tokenizer = new StringTokenizer(h.getValue());
            value = Integer.parseInt(tokenizer.nextToken());
        } catch (Exception e) {
            value = 3;
        }
        return value;
    }

    public static void setState(int state) {
        EmailMessage.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int stateMask() {
        if (getState() == 0) {
            return 33;
        }
        return 0;
    }
}
