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
    private static final String EMPTY = "";
    private static final String[] STRINGS;

    static {
        // The string table is kept as two XOR-encoded blocks of length-prefixed segments.
        String[] table = new String[62];
        int count = unpackStrings(table, 0, "", 4, 74);
        unpackStrings(table, count, "", 16, 10);
        STRINGS = table;
    }

    private static final String encodingName = STRINGS[56];
    private static final DecimalFormat OFFSET_FORMAT = new DecimalFormat(STRINGS[30]);

    private static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getDefault();

    public MimeMessage() throws HeaderException {
        addHeader(new MimeHeader(STRINGS[35], buildDateHeader()));
        addHeader(new MimeHeader(STRINGS[38], STRINGS[5]));
        addHeader(new MimeHeader(STRINGS[33], generateBoundary()));
        addHeader(new MimeHeader(STRINGS[20], STRINGS[60]));
        MimeHeader contentHeader = new MimeHeader(STRINGS[4], STRINGS[45]);
        contentHeader.addField(new NameValuePair(STRINGS[25], STRINGS[18]));
        addHeader(contentHeader);
    }

    public MimeMessage(String sender, String recipients) throws HeaderException {
        this();
        addHeader(new MimeHeader(STRINGS[34], sender));
        addHeader(new MimeHeader(STRINGS[39], recipients));
    }

    public MimeMessage(String sender, String recipients, String subject, String message) throws HeaderException {
        this();
        addHeader(new MimeHeader(STRINGS[34], sender));
        addHeader(new MimeHeader(STRINGS[39], recipients));
        addHeader(new MimeHeader(STRINGS[53], subject));
        setBody(message, StandardCharsets.UTF_8.name());
    }

    public MimeMessage(byte[] bytes) throws HeaderException {
        super(bytes);
    }

    // Reads each length-prefixed segment of a packed block into the table, returning the next free slot.
    private static int unpackStrings(String[] table, int count, String packed, int firstLength, int key) {
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            table[count++] = decodeSegment(packed.substring(index, index + segmentLength), key);
            index += segmentLength;
            if (index >= packed.length()) {
                return count;
            }
            segmentLength = packed.charAt(index);
        }
    }

    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
            case 0:
                mask = 44;
                break;
            case 1:
                mask = 82;
                break;
            case 2:
                mask = 35;
                break;
            case 3:
                mask = 48;
                break;
            case 4:
                mask = 33;
                break;
            case 5:
                mask = 22;
                break;
            default:
                mask = 49;
                break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        } while (++i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public byte[] toBytes() throws HeaderException {
        if (getHeader(STRINGS[43]) == null) {
            return super.toBytes();
        } else {
            MimePart decodedMessage = new MimePart(super.toBytes());
            decodedMessage.removeHeader(STRINGS[43]);
            return decodedMessage.toBytes();
        }
    }

    public void setContentTypeAndCharset(String content, String charset) throws HeaderException {
        MimeHeader header = new MimeHeader(STRINGS[13], content);
        if (charset == null) {
            header.addField(new NameValuePair(STRINGS[17], STRINGS[51]));
        } else {
            header.addField(new NameValuePair(STRINGS[17], charset));
        }
        setHeader(header);
    }

    @Override
    public void setContentType(String content) throws HeaderException {
        setContentTypeAndCharset(content, null);
    }

    @Override
    public String getContentType() {
        MimeHeader h = getHeader(STRINGS[13]);
        if (h == null) {
            return null;
        }
        return h.getQuotedValue();
    }

    public void addPart(MimeAttachment part) throws HeaderException {
        addPartWithHeaders(part, true);
    }

    public void addPartWithHeaders(MimeAttachment part, boolean setContentTypeHeader)
        throws HeaderException {
        if (setContentTypeHeader) {
            if (!getBodyParts().hasMoreElements()) {
                MimeHeader ct = getHeader(STRINGS[13]);
                MimeHeader cte = getHeader(STRINGS[11]);
                MimePart contentPart = new MimePart();
                contentPart.addHeader(ct);
                contentPart.addHeader(cte);
                contentPart.setBody(getDecodedBody());
                addPart(contentPart);
            }
            setBody(STRINGS[10].getBytes(StandardCharsets.US_ASCII));
        }
        addPart((MimePart)part);
    }

    public Enumeration getParts() throws HeaderException {
        synchronized (this) {
            return collectParts(this).elements();
        }
    }

    private Vector collectParts(MimePart part) throws HeaderException {
        Enumeration e = part.getBodyParts();
        Vector out = new Vector();
        if (!e.hasMoreElements()) {
            MimeAttachment attachment = createPart(part);
            if (attachment != null) {
                out.add(attachment);
            }
            return out;
        } else {
            while (e.hasMoreElements()) {
                MimePart child = (MimePart)e.nextElement();
                MimeAttachment attachment = createPart(child);
                if (attachment != null) {
                    out.add(attachment);
                }
            }
        }
        return out;
    }

    private MimeAttachment createPart(MimePart part) throws HeaderException {
        MimeHeader firstContentType = part.getHeader(STRINGS[13]);
        if (firstContentType != null) {
            String ct = firstContentType.getQuotedValue().toLowerCase(Locale.ENGLISH);
            if (!ct.equals(STRINGS[50])) {
                if (ct.equals(STRINGS[26])) {
                    return new MimeAttachment(part);
                }
                if (ct.equals(STRINGS[28]) || (ct.startsWith(STRINGS[44])
                    && firstContentType.getField(STRINGS[24]) != null)) {
                    return new MimeAttachment(part);
                }
            } else {
                Enumeration elements = part.getBodyParts();
                while (elements.hasMoreElements()) {
                    MimePart nextPart = (MimePart)elements.nextElement();
                    MimeHeader contentType = nextPart.getHeader(STRINGS[13]);
                    MimeHeader contentDisposition = nextPart.getHeader(STRINGS[61]);
                    if (contentType == null ||
                        contentType.getQuotedValue().toLowerCase(Locale.ENGLISH).equals(STRINGS[58])) {
                        continue;
                    }
                    String dispositionName = null;
                    NameValuePair dispositionField = null;
                    if (contentDisposition != null) {
                        dispositionField = contentDisposition.getField(STRINGS[22]);
                    }
                    if (dispositionField != null) {
                        dispositionName = dispositionField.getQuotedValue();
                    } else {
                        NameValuePair nameField = contentType.getField(STRINGS[47]);
                        if (nameField != null) {
                            dispositionName = nameField.getQuotedValue();
                        }
                    }
                    byte[] data = nextPart.getDecodedBody();
                    if (dispositionName != null) {
                        return new MimeAttachment(dispositionName, data);
                    }

                    return new MimeAttachment(data);
                }
            }
        }

        firstContentType = part.getHeader(STRINGS[2]);
        if (firstContentType == null) {
            return null;
        }
        String ct2 = firstContentType.getQuotedValue().toLowerCase(Locale.ENGLISH);
        if (ct2.equals(STRINGS[12])) {
            return new MimeAttachment(part);
        }
        if (ct2.equals(STRINGS[36])) {
            if (firstContentType.getField(STRINGS[57]) == null) {
                return null;
            } else {
                return new MimeAttachment(part);
            }
        }
        return null;
    }

    public void setContentId(String id) throws HeaderException {
        setHeader(new MimeHeader(STRINGS[0], id));
    }

    public void setContentDisposition(String content, String fileName) throws HeaderException {
        setHeader(new MimeHeader(STRINGS[39], content, fileName));
    }

    public void setCharset(String charset) throws HeaderException {
        setHeader(new MimeHeader(STRINGS[34], charset));
    }

    public void setName(String content, String name) throws HeaderException {
        setHeader(new MimeHeader(STRINGS[34], content, name));
    }

    public void indexOfHeader(String transferEncoding) throws HeaderException {
        setHeader(new MimeHeader(STRINGS[27], transferEncoding));
    }

    public void setContentLanguage(String language, String name) throws HeaderException {
        setHeader(new MimeHeader(STRINGS[32], language, name));
    }

    public void setContentBase(String base) throws HeaderException {
        setHeader(new MimeHeader(STRINGS[49], base));
    }

    public void setContentTypeParameter(String key, String value) throws HeaderException {
        setHeader(new MimeHeader(STRINGS[19], key, value));
    }

    public void setContentMd5(String md5) throws HeaderException {
        setHeader(new MimeHeader(STRINGS[42], md5));
    }

    public void setFileName(String name) throws HeaderException {
        setHeader(new MimeHeader(STRINGS[53], name));
    }

    public void setContentLocation(String content, String location) throws HeaderException {
        setHeader(new MimeHeader(STRINGS[15], content, location));
    }

    public String getFileName() {
        MimeHeader h = getHeader(STRINGS[53]);
        if (h == null) {
            return null;
        } else {
            return h.getQuotedValue();
        }
    }

    public String getCharset() {
        MimeHeader h = getHeader(STRINGS[39]);
        if (h == null) {
            return null;
        } else {
            return h.getQuotedValue();
        }
    }

    public String getContentId() {
        MimeHeader h = getHeader(STRINGS[9]);
        if (h == null) {
            return null;
        } else {
            return h.getQuotedValue();
        }
    }

    public String getContentBase() {
        MimeHeader h = getHeader(STRINGS[32]);
        if (h == null) {
            return null;
        } else {
            return h.getQuotedValue();
        }
    }

    public String getTransferEncoding2() {
        MimeHeader h = getHeader(STRINGS[43]);
        if (h == null) {
            return null;
        } else {
            return h.getQuotedValue();
        }
    }

    public String getContentLanguage() {
        MimeHeader h = getHeader(STRINGS[23]);
        if (h == null) {
            return null;
        } else {
            return h.getQuotedValue();
        }
    }

    public String getContentMd5() {
        MimeHeader h = getHeader(STRINGS[42]);
        if (h == null) {
            return null;
        } else {
            return h.getQuotedValue();
        }
    }

    @Override
    public String getText() throws HeaderException {
        String ct = null;
        ct = getContentType();
        if (ct != null && (ct.equalsIgnoreCase(STRINGS[41])
            || ct.equalsIgnoreCase(STRINGS[31]) || ct
            .equalsIgnoreCase(STRINGS[7]))) {
            return findTextBody(this);
        }
        return super.getText();
    }

    private String findTextBody(MimePart part) throws HeaderException {
        String text = null;
        Enumeration e = part.getBodyParts();
        if (!e.hasMoreElements()) {
            text = super.getText();
        }
        while (e.hasMoreElements()) {
            MimePart p = (MimePart)e.nextElement();
            String ct = p.getContentType();
            if (ct == null) {
                text = p.getText();
                break;
            }
            if (ct.equalsIgnoreCase(STRINGS[59])
                || ct.equalsIgnoreCase(STRINGS[52])
                || ct.equalsIgnoreCase(STRINGS[37])) {
                text = findTextBody(p);
                break;
            }
            text = p.getText();
            break;
        }

        return text;
    }

    private String generateBoundary() {
        StringBuilder out = new StringBuilder();
        out.append(STRINGS[3]);
        out.append(UUID.randomUUID().toString().replace('-', '.'));
        out.append(STRINGS[16]);
        return out.toString();
    }

    private String buildDateHeader() {
        OFFSET_FORMAT.setPositivePrefix(EMPTY);
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        // Offset in milliseconds scaled so that whole hours come out as hundreds (one hour -> 100).
        String tzHour = OFFSET_FORMAT.format(DEFAULT_TIME_ZONE.getOffset(
            cal.get(Calendar.ERA), cal.get(Calendar.YEAR),
            cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
            cal.get(Calendar.DAY_OF_WEEK),
            cal.get(Calendar.MILLISECOND)
        ) / 36000);
        SimpleDateFormat sdf = new SimpleDateFormat(STRINGS[6],
                                                    Locale.ENGLISH);
        return sdf.format(new Date()) + " " + tzHour;
    }

    public void setPriority(int priority) throws HeaderException {
        switch (priority) {
        case 1:
            setHeader(STRINGS[1], EMPTY);
            setHeader(STRINGS[55], STRINGS[21]);
            break;
        case 3:
            setHeader(STRINGS[1], EMPTY);
            setHeader(STRINGS[55], STRINGS[29]);
            break;
        case 5:
            setHeader(STRINGS[1], EMPTY);
            setHeader(STRINGS[55], STRINGS[54]);
        }
    }

    public int getPriority() throws HeaderException {
        MimeHeader priorityHeader = getHeader(STRINGS[14]);
        if (priorityHeader == null) {
            priorityHeader = getHeader(STRINGS[8]);
            if (priorityHeader == null) {
                return 3;
            } else {
                String priorityValue = priorityHeader.getQuotedValue();
                if (priorityValue.equalsIgnoreCase(STRINGS[46])) {
                    return 1;
                } else if (priorityValue.equalsIgnoreCase(STRINGS[40])) {
                    return 3;
                } else if (priorityValue.equalsIgnoreCase(STRINGS[48])) {
                    return 5;
                } else {
                    return 3;
                }
            }
        } else {
            try {
                String priorityValue = priorityHeader.getQuotedValue();
                StringTokenizer st = new StringTokenizer(priorityValue);
                String priorityString = st.nextToken();
                return Integer.parseInt(priorityString);
            } catch (Exception e) {
                return 3;
            }
        }
    }
}
