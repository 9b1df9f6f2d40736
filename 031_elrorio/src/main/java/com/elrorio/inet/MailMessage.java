package com.elrorio.inet;

import com.elrorio.inet.sftp.protocol.messages.Message;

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

public class MailMessage extends MimeMessage {

    private static final String dateFormatPattern = decodeXor(toXorChars(""));
    private static final DecimalFormat offsetFormat;
    private static final TimeZone defaultTimeZone = TimeZone.getDefault();
    private static final String empty = "";
    private static final String[] strings = {
        /* 0 */ decodeXor(toXorChars("")),
        /* 1 */ decodeXor(toXorChars("")),
        /* 2 */ decodeXor(toXorChars("")),
        /* 3 */ decodeXor(toXorChars("")),
        /* 4 */ decodeXor(toXorChars("")),
        /* 5 */ decodeXor(toXorChars("")),
        /* 6 */ decodeXor(toXorChars("")),
        /* 7 */ decodeXor(toXorChars("")),
        /* 8 */ decodeXor(toXorChars("")),
        /* 9 */ decodeXor(toXorChars("")),
        /* 10 */ decodeXor(toXorChars("")),
        /* 11 */ decodeXor(toXorChars("")),
        /* 12 */ decodeXor(toXorChars("")),
        /* 13 */ decodeXor(toXorChars("")),
        /* 14 */ decodeXor(toXorChars("")),
        /* 15 */ decodeXor(toXorChars("")),
        /* 16 */ decodeXor(toXorChars("")),
        /* 17 */ decodeXor(toXorChars("")),
        /* 18 */ decodeXor(toXorChars("")),
        /* 19 */ decodeXor(toXorChars("")),
        /* 20 */ decodeXor(toXorChars("")),
        /* 21 */ decodeXor(toXorChars("")),
        /* 22 */ decodeXor(toXorChars("")),
        /* 23 */ decodeXor(toXorChars("")),
        /* 24 */ decodeXor(toXorChars("")),
        /* 25 */ decodeXor(toXorChars("")),
        /* 26 */ decodeXor(toXorChars("")),
        /* 27 */ decodeXor(toXorChars("")),
        /* 28 */ decodeXor(toXorChars("")),
        /* 29 */ decodeXor(toXorChars("")),
        /* 30 */ decodeXor(toXorChars("")),
        /* 31 */ decodeXor(toXorChars("")),
        /* 32 */ decodeXor(toXorChars("")),
        /* 33 */ decodeXor(toXorChars("")),
        /* 34 */ decodeXor(toXorChars("")),
        /* 35 */ decodeXor(toXorChars("")),
        /* 36 */ decodeXor(toXorChars(""))};

    static {
        offsetFormat = new DecimalFormat(decodeXor(toXorChars("")));
    }

    public MailMessage() throws InetException {
        super();

        int n = HeaderElement.state;
        addHeader(new MessageHeader(strings[0], currentDateHeader()));
        addHeader(new MessageHeader(strings[36], strings[35]));
        addHeader(new MessageHeader(strings[32], generateBoundary()));
        addHeader(new MessageHeader(strings[17], strings[33]));
        MessageHeader hdr = new MessageHeader(strings[4], strings[34]);
        hdr.addParameter(new HeaderParameter(strings[29], strings[28]));
        addHeader(hdr);

        if (n != 0) Message.flag = !Message.flag;
    }

    public MailMessage(String string, String string1) throws InetException {
        this();
        addHeader(new MessageHeader(strings[8], string));
        addHeader(new MessageHeader(strings[7], string1));
    }

    public MailMessage(String string, String string1, String string2, String string3) throws InetException {
        this();
        int n = HeaderElement.state;
        addHeader(new MessageHeader(strings[8], string));
        addHeader(new MessageHeader(strings[7], string1));
        addHeader(new MessageHeader(strings[6], string2));
        setText(string3, StandardCharsets.UTF_8.name());
        if (Message.flag) HeaderElement.state = ++n;
    }

    public MailMessage(byte[] data) throws InetException {
        super(data);
    }

    @Override
    public byte[] serialize() throws InetException {
        if (getHeader(strings[14]) != null) {
            MimeMessage message = new MimeMessage(super.serialize());
            message.removeHeader(strings[14]);
            return message.serialize();
        } else return super.serialize();
    }

    public void setContentType(String type, String boundary) throws InetException {
        MessageHeader hdr = new MessageHeader(strings[4], type);
        if (boundary == null) {
            hdr.addParameter(new HeaderParameter(strings[29], strings[28]));
            if (HeaderElement.state == 0) {
                setHeader(hdr);
                return;
            }
        }
        hdr.addParameter(new HeaderParameter(strings[29], boundary));
        setHeader(hdr);
    }

    @Override
    public void setContentType(String type) throws InetException {
        setContentType(type, null);
    }

    @Override
    public String getContentType2() {
        MessageHeader hdr = getHeader(strings[4]);
        if (hdr == null) return null;
        else return hdr.getQuotedValue();
    }

    public void addEntry(MimeAttachment att) throws InetException {
        addEntry(att, true);
    }

    public void addEntry(MimeAttachment attachment, boolean adjustBody) throws InetException {
        if (adjustBody) {
            if (!getParts().hasMoreElements()) {
                MessageHeader messageHeader = getHeader(strings[4]);
                MessageHeader partHeader = getHeader(strings[17]);
                MimeMessage part = new MimeMessage();
                part.addHeader(messageHeader);
                part.addHeader(partHeader);
                part.setData(getDecodedData());
                addPart(part);
            }
            setData(strings[16].getBytes(StandardCharsets.US_ASCII));
        }
        addPart(attachment);
    }

    public Enumeration elements2() throws InetException {
        synchronized (this) {
            return collectEntries(this).elements();
        }
    }

    private Vector collectEntries(MimeMessage message) throws InetException {
        int n = HeaderElement.state;
        Enumeration parts = message.getParts();
        Vector entries = new Vector();
        if (parts.hasMoreElements()) {
            do {
                if (!parts.hasMoreElements()) return entries;
                MimeMessage part = (MimeMessage) parts.nextElement();
                MimeAttachment entry = parseEntry(part);
                if (entry != null) {
                    entries.add(entry);
                }
                if (n == 0) {
                    continue;
                }
                break;
            } while (true);
        }
        MimeAttachment root = parseEntry(message);
        if (root != null) {
            entries.add(root);
        }
        return entries;
    }

    private MimeAttachment parseEntry(MimeMessage part) throws InetException {
        int n = HeaderElement.state;
        MessageHeader ctHeader = part.getHeader(strings[4]);
        do {
            if (ctHeader != null) {
                String pct = ctHeader.getQuotedValue().toLowerCase();
                if (pct.equals(strings[27])) {
                    // the first qualifying sub-part becomes the attachment
                    Enumeration parts = part.getParts();
                    while (parts.hasMoreElements()) {
                        MimeMessage subPart = (MimeMessage) parts.nextElement();
                        MessageHeader subCtHeader = subPart.getHeader(strings[4]);
                        MessageHeader valueHeader = subPart.getHeader(strings[26]);

                        if (subCtHeader != null) {
                            String valueLC = subCtHeader.getQuotedValue().toLowerCase();
                            if (!valueLC.equals(strings[23])) {
                                HeaderParameter name = null;
                                String entryName = null;
                                if (valueHeader != null) {
                                    name = valueHeader.getParameter(strings[18]);
                                }
                                if (name != null) {
                                    entryName = name.getValue();
                                } else {
                                    HeaderParameter typeParameter = subCtHeader.getParameter(strings[19]);
                                    if (typeParameter != null) {
                                        entryName = typeParameter.getValue();
                                    }
                                }
                                byte[] content = subPart.getDecodedData();
                                if (entryName != null) {
                                    return new MimeAttachment(entryName, content);
                                } else {
                                    return new MimeAttachment(content);
                                }
                            }
                        }
                        if (n != 0) {
                            break;
                        }
                    }
                    if (n == 0) break;
                }
                if (pct.equals(strings[21])) {
                    return new MimeAttachment(part);
                }
                if (pct.equals(strings[22])) {
                    return new MimeAttachment(part);
                }
                if (pct.startsWith(strings[24]) && ctHeader.getParameter(strings[19]) != null) {
                    return new MimeAttachment(part);
                }
            }
            break;
        } while (true);
        MessageHeader header = part.getHeader(strings[26]);
        if (header != null && (header.getQuotedValue().toLowerCase()
                .equals(strings[25]) ||
                header.getQuotedValue().toLowerCase().equals(strings[20]) && header.getParameter(strings[18]) != null)) {
            return new MimeAttachment(part);
        }
        return null;
    }

    public void setAuthor(String author) throws InetException {
        setHeader(new MessageHeader(strings[7], author));
    }

    public void setAuthor(String value, String tag) throws InetException {
        setHeader(new MessageHeader(strings[7], value, tag));
    }

    public void setTitle(String value) throws InetException {
        setHeader(new MessageHeader(strings[8], value));
    }

    public void setTitle(String value, String tag) throws InetException {
        setHeader(new MessageHeader(strings[8], value, tag));
    }

    public void indexOfHeader(String value) throws InetException {
        setHeader(new MessageHeader(strings[5], value));
    }

    public void setDescription(String value, String tag) throws InetException {
        setHeader(new MessageHeader(strings[5], value, tag));
    }

    public void setKeywords(String keywords) throws InetException {
        setHeader(new MessageHeader(strings[14], keywords));
    }

    public void setComments(String comment, String lang) throws InetException {
        setHeader(new MessageHeader(strings[15], comment, lang));
    }

    public void setComments(String comment) throws InetException {
        setHeader(new MessageHeader(strings[15], comment));
    }

    public void setSubject(String subject) throws InetException {
        setHeader(new MessageHeader(strings[6], subject));
    }

    public void setSubject(String subject, String lang) throws InetException {
        setHeader(new MessageHeader(strings[6], subject, lang));
    }

    public String getSubject() {
        MessageHeader hdr = getHeader(strings[6]);
        if (hdr == null) return null;
        else return hdr.getQuotedValue();
    }

    public String getAuthor() {
        MessageHeader hdr = getHeader(strings[7]);
        if (hdr == null) return null;
        else return hdr.getQuotedValue();
    }

    public String getTitle() {
        MessageHeader hdr = getHeader(strings[8]);
        if (hdr == null) return null;
        else return hdr.getQuotedValue();
    }

    public String getDescription() {
        MessageHeader hdr = getHeader(strings[5]);
        if (hdr == null) return null;
        else return hdr.getQuotedValue();
    }

    public String getKeywords() {
        MessageHeader hdr = getHeader(strings[14]);
        if (hdr == null) return null;
        else return hdr.getQuotedValue();
    }

    public String getDate() {
        MessageHeader hdr = getHeader(strings[0]);
        if (hdr == null) return null;
        else return hdr.getQuotedValue();
    }

    public String getComments() {
        MessageHeader hdr = getHeader(strings[15]);
        if (hdr == null) return null;
        else return hdr.getQuotedValue();
    }

    @Override
    public String getText() throws InetException {
        String str = null;
        String pct = getContentType2();
        if (pct == null || !pct.equalsIgnoreCase(strings[2]) &&
                !pct.equalsIgnoreCase(strings[3]) &&
                !pct.equalsIgnoreCase(strings[1])) {
            str = super.getText();
        } else {
            str = extractText(this);
        }
        return str;
    }

    private String extractText(MimeMessage message) throws InetException {
        int n = HeaderElement.state;
        String str = null;
        Enumeration parts = message.getParts();
        if (!parts.hasMoreElements()) {
            str = super.getText();
        }
        // only the first part is consulted
        if (parts.hasMoreElements()) {
            MimeMessage part = (MimeMessage) parts.nextElement();
            String pct = part.getContentType2();
            if (pct == null) {
                str = part.getText();
                if (n == 0) {
                    return str;
                }
            }
            if (pct.equalsIgnoreCase(strings[2]) || pct.equalsIgnoreCase(strings[3]) || pct.equalsIgnoreCase(strings[1])) {
                str = extractText(part);
                if (n == 0) {
                    return str;
                }
            }
            str = part.getText();
        }
        return str;
    }

    private String generateBoundary() {
        return strings[30] + UUID.randomUUID().toString().replace('-', '.') + strings[31];
    }

    private String currentDateHeader() {
        offsetFormat.setPositivePrefix(empty);
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        String timezoneOffset = offsetFormat.format(defaultTimeZone
                .getOffset(calendar.get(Calendar.ERA), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.MILLISECOND)) / 36000);
        String timeString = new SimpleDateFormat(dateFormatPattern, Locale.ENGLISH).format(new Date()) + ' ' + timezoneOffset;
        return timeString;
    }

    public void setPriority(int priority) throws InetException {
        int n = HeaderElement.state;
        switch (priority) {
            case 1: {
                setHeaderValue(strings[9], empty);
                setHeaderValue(strings[13], strings[12]);
                if (n != 0) break;
                return;
            }
            case 3: {
                break;
            }
            case 5: {
                setHeaderValue(strings[9], empty);
                setHeaderValue(strings[13], strings[10]);
                return;
            }
            default: {
                return;
            }
        }
        setHeaderValue(strings[9], empty);
        setHeaderValue(strings[13], strings[11]);
        if (n == 0) return;
        setHeaderValue(strings[9], empty);
        setHeaderValue(strings[13], strings[10]);
    }

    public int getPriority() throws InetException {
        int n = HeaderElement.state;
        MessageHeader header = getHeader(strings[9]);
        int priority = 3;
        if (header == null) {
            MessageHeader fallback = getHeader(strings[13]);
            if (fallback != null) {
                String val = fallback.getQuotedValue();
                if (val.equalsIgnoreCase(strings[12])) {
                    priority = 1;
                    if (n == 0) return priority;
                }
                if (val.equalsIgnoreCase(strings[11])) {
                    priority = 3;
                    if (n == 0) return priority;
                }
                if (val.equalsIgnoreCase(strings[10])) {
                    priority = 5;
                    if (n == 0) return priority;
                }
            } else return priority;

            if (n == 0) return priority;
        }
        try {
            priority = Integer.parseInt(new StringTokenizer(header.getQuotedValue()).nextToken());
        } catch (Exception exception) {
            priority = 3;
        }
        return priority;
    }

    private static char[] toXorChars(String string) {
        char[] value = string.toCharArray();
        if (value.length < 2) value[0] ^= 'e';
        return value;
    }

    private static String decodeXor(char[] str) {
        int len = str.length;
        for (int i = 0; len > i; i++) str[i] ^= (char) switch (i % 5) {
            case 0 -> 118;
            case 1 -> 43;
            case 2 -> 57;
            case 3 -> 120;
            default -> 101;
        };
        return new String(str).intern();
    }
}
