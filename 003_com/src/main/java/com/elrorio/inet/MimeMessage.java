package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeFile;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderField;
import com.elrorio.util.event.AbstractEvent;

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

public class MimeMessage extends com.elrorio.inet.mime.MimeMessage {
    private static final SimpleDateFormat DATE_FORMAT;
    private static final DecimalFormat OFFSET_FORMAT;
    private static final TimeZone TIME_ZONE;
    private static final String EMPTY = "";
    public static int state;
    private static final String[] strings;

    static {
        DATE_FORMAT = new SimpleDateFormat(MimeMessage.decodeString(MimeMessage.decodeChars("")), Locale.ENGLISH);
        OFFSET_FORMAT = new DecimalFormat(MimeMessage.decodeString(MimeMessage.decodeChars("")));
        TIME_ZONE = TimeZone.getDefault();
        strings = new String[]{
                MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")),
                MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")),
                MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")),
                MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")),
                MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")),
                MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")),
                MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")),
                MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")),
                MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")),
                MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")),
                MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")),
                MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")),
                MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars("")), MimeMessage.decodeString(MimeMessage.decodeChars(""))};
    }

    public MimeMessage() throws MimeException {
        super();
        int current = MimeMessage.state;
        this.addHeader(new MimeHeader(MimeMessage.strings[20], this.formatDate()));
        this.addHeader(new MimeHeader(MimeMessage.strings[15], MimeMessage.strings[19]));
        this.addHeader(new MimeHeader(MimeMessage.strings[21], this.createUniqueId()));
        this.addHeader(new MimeHeader(MimeMessage.strings[22], MimeMessage.strings[17]));
        final MimeHeader header = new MimeHeader(MimeMessage.strings[4], MimeMessage.strings[16]);
        header.putField(new MimeHeaderField(MimeMessage.strings[18], MimeMessage.strings[14]));
        this.addHeader(header);
        if (AbstractEvent.enabled) {
            MimeMessage.state = ++current;
        }
    }

    public MimeMessage(final String s, final String s2) throws MimeException {
        this();
        this.addHeader(new MimeHeader(MimeMessage.strings[13], s));
        this.addHeader(new MimeHeader(MimeMessage.strings[23], s2));
    }

    public MimeMessage(final String s, final String s2, final String s3, final String text) throws MimeException {
        this();
        this.addHeader(new MimeHeader(MimeMessage.strings[13], s));
        this.addHeader(new MimeHeader(MimeMessage.strings[23], s2));
        this.addHeader(new MimeHeader(MimeMessage.strings[24], s3));
        this.setText(text);
    }

    public MimeMessage(final byte[] array) throws MimeException {
        super(array);
    }

    // The header read by getUnsentHeader() is left out of the serialized form.
    @Override
    public byte[] serialize() throws MimeException {
        if (this.getHeader(MimeMessage.strings[12]) != null) {
            final com.elrorio.inet.mime.MimeMessage mimeMessage = new com.elrorio.inet.mime.MimeMessage(super.serialize());
            mimeMessage.removeHeader(MimeMessage.strings[12]);
            return mimeMessage.serialize();
        }
        return super.serialize();
    }

    public void setSender(final String s, final String value) throws MimeException {
        final MimeHeader header = new MimeHeader(MimeMessage.strings[4], s);
        if (value == null) {
            header.putField(new MimeHeaderField(MimeMessage.strings[18], MimeMessage.strings[14]));
            if (MimeMessage.state == 0) {
                this.setHeader(header);
                return;
            }
        }
        header.putField(new MimeHeaderField(MimeMessage.strings[18], value));
        this.setHeader(header);
    }

    @Override
    public void setContentType(final String s) throws MimeException {
        this.setSender(s, null);
    }

    @Override
    public String getContentType2() {
        final MimeHeader header = this.getHeader(MimeMessage.strings[4]);
        if (header == null) {
            return null;
        }
        return header.getQuotedValue();
    }

    public void addPart(final MimeFile mimeFile) throws MimeException {
        this.addPartWithHeader(mimeFile, true);
    }

    public void addPartWithHeader(final MimeFile mimeFile, final boolean b) throws MimeException {
        try {
            if (b) {
                if (!this.getParts().hasMoreElements()) {
                    final MimeHeader header = this.getHeader(MimeMessage.strings[4]);
                    final MimeHeader header2 = this.getHeader(MimeMessage.strings[22]);
                    final com.elrorio.inet.mime.MimeMessage mimeMessage = new com.elrorio.inet.mime.MimeMessage();
                    mimeMessage.addHeader(header);
                    mimeMessage.addHeader(header2);
                    mimeMessage.setContent(this.getDecodedContent());
                    this.addPart(mimeMessage);
                }
                this.setContent(MimeMessage.strings[32].getBytes(MimeMessage.strings[31]));
            }
            this.addPart((com.elrorio.inet.mime.MimeMessage) mimeFile);
        }
        catch (UnsupportedEncodingException ex) {
            throw new MimeException(MimeMessage.strings[33]);
        }
    }

    public Enumeration getFiles() throws MimeException {
        synchronized (this) {
            return this.collectFiles(this).elements();
        }
    }

    private Vector collectFiles(final com.elrorio.inet.mime.MimeMessage mimeMessage) throws MimeException {
        final Enumeration parts = mimeMessage.getParts();
        final Vector vector = new Vector();
        if (parts.hasMoreElements()) {
            do {
                if (!parts.hasMoreElements()) {
                    return vector;
                }
                final MimeFile file = this.toFile((com.elrorio.inet.mime.MimeMessage)parts.nextElement());
                if (file != null) {
                    vector.add(file);
                }
            } while (MimeMessage.state == 0);
        }
        final MimeFile ownFile = this.toFile(mimeMessage);
        if (ownFile != null) {
            vector.add(ownFile);
        }
        return vector;
    }

    private MimeFile toFile(final com.elrorio.inet.mime.MimeMessage mimeMessage) throws MimeException {
        final MimeHeader header = mimeMessage.getHeader(MimeMessage.strings[4]);
        typeChecks:
        {
            if (header != null) {
                final String lowerCase = header.getQuotedValue().toLowerCase();
                if (lowerCase.equals(MimeMessage.strings[3])) {
                    final Enumeration parts = mimeMessage.getParts();
                    while (parts.hasMoreElements()) {
                        final com.elrorio.inet.mime.MimeMessage mimeMessage2 = (com.elrorio.inet.mime.MimeMessage)parts.nextElement();
                        final MimeHeader header2 = mimeMessage2.getHeader(MimeMessage.strings[4]);
                        final MimeHeader header3 = mimeMessage2.getHeader(MimeMessage.strings[7]);
                        if (header2 != null && !header2.getQuotedValue().toLowerCase().equals(MimeMessage.strings[8])) {
                            MimeHeaderField field = null;
                            String value = null;
                            if (header3 != null) {
                                field = header3.getField(MimeMessage.strings[10]);
                            }
                            if (field != null) {
                                value = field.getValue();
                            }
                            else {
                                final MimeHeaderField field2 = header2.getField(MimeMessage.strings[5]);
                                if (field2 != null) {
                                    value = field2.getValue();
                                }
                            }
                            final byte[] decodedContent = mimeMessage2.getDecodedContent();
                            if (value != null) {
                                return new MimeFile(value, decodedContent);
                            }
                            return new MimeFile(decodedContent);
                        }
                        if (MimeMessage.state != 0) {
                            break;
                        }
                    }
                    if (MimeMessage.state == 0) {
                        break typeChecks;
                    }
                }
                if (lowerCase.equals(MimeMessage.strings[1])) {
                    return new MimeFile(mimeMessage);
                }
                if (lowerCase.equals(MimeMessage.strings[6]) || (lowerCase.startsWith(MimeMessage.strings[9]) && header.getField(MimeMessage.strings[5]) != null)) {
                    return new MimeFile(mimeMessage);
                }
            }
        }
        final MimeHeader header4 = mimeMessage.getHeader(MimeMessage.strings[7]);
        if (header4 != null && (header4.getQuotedValue().toLowerCase().equals(MimeMessage.strings[2]) || (header4.getQuotedValue().toLowerCase().equals(MimeMessage.strings[0]) && header4.getField(MimeMessage.strings[10]) != null))) {
            return new MimeFile(mimeMessage);
        }
        return null;
    }

    public void setSubject(final String value) throws MimeException {
        this.setHeader(new MimeHeader(MimeMessage.strings[23], value));
    }

    public void setSubjectEncoded(final String s, final String value) throws MimeException {
        this.setHeader(new MimeHeader(MimeMessage.strings[23], s, value));
    }

    public void setFrom(final String value) throws MimeException {
        this.setHeader(new MimeHeader(MimeMessage.strings[13], value));
    }

    public void setFromEncoded(final String s, final String value) throws MimeException {
        this.setHeader(new MimeHeader(MimeMessage.strings[13], s, value));
    }

    public void setTo(final String value) throws MimeException {
        this.setHeader(new MimeHeader(MimeMessage.strings[30], value));
    }

    public void setToEncoded(final String s, final String value) throws MimeException {
        this.setHeader(new MimeHeader(MimeMessage.strings[30], s, value));
    }

    public void setUnsentHeader(final String value) throws MimeException {
        this.setHeader(new MimeHeader(MimeMessage.strings[12], value));
    }

    public void setMessageIdEncoded(final String s, final String value) throws MimeException {
        this.setHeader(new MimeHeader(MimeMessage.strings[11], s, value));
    }

    public void setMessageId(final String value) throws MimeException {
        this.setHeader(new MimeHeader(MimeMessage.strings[11], value));
    }

    public void setReplyTo(final String value) throws MimeException {
        this.setHeader(new MimeHeader(MimeMessage.strings[24], value));
    }

    public void setReplyToEncoded(final String s, final String value) throws MimeException {
        this.setHeader(new MimeHeader(MimeMessage.strings[24], s, value));
    }

    public String getReplyTo() {
        final MimeHeader header = this.getHeader(MimeMessage.strings[24]);
        if (header == null) {
            return null;
        }
        return header.getQuotedValue();
    }

    public String getSubject() {
        final MimeHeader header = this.getHeader(MimeMessage.strings[23]);
        if (header == null) {
            return null;
        }
        return header.getQuotedValue();
    }

    public String getFrom() {
        final MimeHeader header = this.getHeader(MimeMessage.strings[13]);
        if (header == null) {
            return null;
        }
        return header.getQuotedValue();
    }

    public String getTo() {
        final MimeHeader header = this.getHeader(MimeMessage.strings[30]);
        if (header == null) {
            return null;
        }
        return header.getQuotedValue();
    }

    public String getUnsentHeader() {
        final MimeHeader header = this.getHeader(MimeMessage.strings[12]);
        if (header == null) {
            return null;
        }
        return header.getQuotedValue();
    }

    public String getDate() {
        final MimeHeader header = this.getHeader(MimeMessage.strings[20]);
        if (header == null) {
            return null;
        }
        return header.getQuotedValue();
    }

    public String getMessageId() {
        final MimeHeader header = this.getHeader(MimeMessage.strings[11]);
        if (header == null) {
            return null;
        }
        return header.getQuotedValue();
    }

    @Override
    public String getText() throws MimeException {
        String text;
        final String contentType2 = this.getContentType2();
        if (contentType2 != null && (contentType2.equalsIgnoreCase(MimeMessage.strings[38]) || contentType2.equalsIgnoreCase(MimeMessage.strings[37]) || contentType2.equalsIgnoreCase(MimeMessage.strings[36]))) {
            text = this.findText(this);
        }
        else {
            text = super.getText();
        }
        return text;
    }

    // Looks only at the first part, descending into nested multipart parts.
    private String findText(final com.elrorio.inet.mime.MimeMessage mimeMessage) throws MimeException {
        String text = null;
        final Enumeration parts = mimeMessage.getParts();
        if (!parts.hasMoreElements()) {
            text = super.getText();
        }
        if (parts.hasMoreElements()) {
            final com.elrorio.inet.mime.MimeMessage mimeMessage2 = (com.elrorio.inet.mime.MimeMessage)parts.nextElement();
            final String contentType2 = mimeMessage2.getContentType2();
            if (contentType2 == null) {
                text = mimeMessage2.getText();
                if (MimeMessage.state == 0) {
                    return text;
                }
            }
            if (contentType2.equalsIgnoreCase(MimeMessage.strings[38]) || contentType2.equalsIgnoreCase(MimeMessage.strings[37]) || contentType2.equalsIgnoreCase(MimeMessage.strings[36])) {
                text = this.findText(mimeMessage2);
                if (MimeMessage.state == 0) {
                    return text;
                }
            }
            text = mimeMessage2.getText();
        }
        return text;
    }

    private String createUniqueId() {
        return MimeMessage.strings[35] + System.currentTimeMillis() + MimeMessage.strings[34];
    }

    // Current date followed by the local zone offset (milliseconds / 36000).
    private String formatDate() {
        MimeMessage.OFFSET_FORMAT.setPositivePrefix("");
        final Calendar instance = Calendar.getInstance(Locale.ENGLISH);
        final String offset = MimeMessage.OFFSET_FORMAT.format(MimeMessage.TIME_ZONE.getOffset(instance.get(0), instance.get(1), instance.get(2), instance.get(5), instance.get(7), instance.get(14)) / 36000);
        return MimeMessage.DATE_FORMAT.format(new Date()) + " " + offset;
    }

    public void setPriority(final int n) throws MimeException {
        switch (n) {
            case 1: {
                this.setHeader(MimeMessage.strings[29], MimeMessage.EMPTY);
                this.setHeader(MimeMessage.strings[28], MimeMessage.strings[25]);
                if (MimeMessage.state != 0) {
                    break;
                }
                return;
            }
            case 3: {
                break;
            }
            case 5: {
                this.setHeader(MimeMessage.strings[29], MimeMessage.EMPTY);
                this.setHeader(MimeMessage.strings[28], MimeMessage.strings[26]);
                return;
            }
            default: {
                return;
            }
        }
        this.setHeader(MimeMessage.strings[29], MimeMessage.EMPTY);
        this.setHeader(MimeMessage.strings[28], MimeMessage.strings[27]);
        if (MimeMessage.state == 0) {
            return;
        }
        this.setHeader(MimeMessage.strings[29], MimeMessage.EMPTY);
        this.setHeader(MimeMessage.strings[28], MimeMessage.strings[26]);
    }

    public int getPriority() throws MimeException {
        int n = 3;
        final MimeHeader header = this.getHeader(MimeMessage.strings[29]);
        if (header == null) {
            final MimeHeader header2 = this.getHeader(MimeMessage.strings[28]);
            if (header2 != null) {
                final String quotedValue = header2.getQuotedValue();
                match:
                {
                    if (quotedValue.equalsIgnoreCase(MimeMessage.strings[25])) {
                        n = 1;
                        if (MimeMessage.state == 0) {
                            break match;
                        }
                    }
                    if (quotedValue.equalsIgnoreCase(MimeMessage.strings[27])) {
                        n = 3;
                        if (MimeMessage.state == 0) {
                            break match;
                        }
                    }
                    if (quotedValue.equalsIgnoreCase(MimeMessage.strings[26])) {
                        n = 5;
                        if (MimeMessage.state != 0) {
                            n = 3;
                        }
                    }
                    else {
                        n = 3;
                    }
                }
                if (MimeMessage.state != 0) {
                    n = 3;
                }
            }
            else {
                n = 3;
            }
            if (MimeMessage.state == 0) {
                return n;
            }
        }
        try {
            n = Integer.parseInt(new StringTokenizer(header.getQuotedValue()).nextToken());
        }
        catch (Exception ex) {
            n = 3;
        }
        return n;
    }

    private static char[] decodeChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length < 2) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= 's';
        }
        return charArray;
    }

    private static String decodeString(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            int n;
            switch (i % 5) {
                case 0: {
                    n = 77;
                    break;
                }
                case 1: {
                    n = 96;
                    break;
                }
                case 2: {
                    n = 43;
                    break;
                }
                case 3: {
                    n = 79;
                    break;
                }
                default: {
                    n = 115;
                    break;
                }
            }
            final int n2 = n;
            final char[] array2 = array;
            final int n3 = i;
            array2[n3] ^= (char)n2;
        }
        return new String(array).intern();
    }
}
