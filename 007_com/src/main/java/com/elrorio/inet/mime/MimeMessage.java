package com.elrorio.inet.mime;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteBuilder;
import com.elrorio.util.ByteTokenizer;
import com.elrorio.util.Checker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import static java.nio.charset.StandardCharsets.US_ASCII;

public class MimeMessage implements Serializable {
    protected Vector headers;
    protected Vector parts;
    protected String contentType;
    protected byte[] message;
    protected String characterEncoding;
    protected byte[] definedBody = null;
    protected byte[] messageBody = null;
    protected Hashtable headerIndex;
    protected boolean changed;
    private File bodyFile;

    private static boolean enabled;

    public MimeMessage() {
        this.message = null;
        this.contentType = null;
        this.characterEncoding = null;
        this.headers = new Vector();
        this.parts = new Vector();
        this.headerIndex = new Hashtable();
        this.changed = false;
        bodyFile = null;
        Checker checker = new Checker();
        if (!checker.isValid()) {
            throw new RuntimeException(checker.getMessage());
        }
        this.headers = new Vector();
        this.parts = new Vector();
    }

    public MimeMessage(byte[] message) throws MimeException {
        this.message = null;
        this.contentType = null;
        this.characterEncoding = null;
        this.headers = new Vector();
        this.parts = new Vector();
        this.headerIndex = new Hashtable();
        this.changed = false;
        bodyFile = null;

        boolean enabled = getEnabled();
        this.message = message;

        try {
            ByteBuilder source = new ByteBuilder(message);
            ByteBuilder headers = new ByteBuilder();
            ByteBuilder body = new ByteBuilder();
            int pos = source.indexOf(strings[15].getBytes(US_ASCII));
            if (pos != -1) {
                headers.append(source.slice(0, pos));
                body.append(source.slice(pos + 4));
            }
            if (pos == -1 || enabled) {
                ByteTokenizer st = new ByteTokenizer(source,
                        strings[22].getBytes(US_ASCII), true, false);
                boolean firstMime = false;
                int count = 0;

                while (st.hasMoreElements()) {
                    ByteBuilder line = (ByteBuilder) st.nextElement();
                    if (enabled) {
                        return;
                    }
                    if (!firstMime
                            && (line.indexOf((byte) 32) == 0
                            || line.indexOf((byte) 9) == 0)) {
                        headers.append(line);
                        headers.append(strings[22].getBytes(US_ASCII));
                    } else if (firstMime
                            || line.indexOf((byte) 58) == -1) {
                        firstMime = true;
                        body.append(line);
                        body.append(strings[22].getBytes(US_ASCII));
                    } else {
                        headers.append(line);
                        headers.append(strings[22].getBytes(US_ASCII));
                    }

                    ++count;
                    if (enabled) {
                        break;
                    }
                }
            }

            this.parseHeaders(headers);
            this.parseBody(body);
        } catch (Exception e) {
        } finally {
            this.changed = false;
        }

    }

    public byte[] getMessage() throws MimeException {
        boolean disabled = isDisabled();
        if (this.message == null || this.changed) {
            ByteBuilder result = new ByteBuilder();

            headerSection:
            {
                for (int i = 0; i < this.headers.size(); ++i) {
                    MimeHeader hdr = (MimeHeader) this.headers.elementAt(i);
                    result.append(hdr.toString(), US_ASCII);
                    result.append(strings[3], US_ASCII);
                    if (!disabled) {
                        break headerSection;
                    }
                }

                if (this.definedBody != null && this.definedBody.length > 0) {
                    result.append(strings[22], US_ASCII);
                    int remains;
                    Codec encoder = CodecFactory.getCodec(this
                            .getContentTransferEncoding());
                    encode:
                    {
                        write:
                        {
                            if (encoder != null) {
                                char[] encoded = encoder
                                        .encode(this.definedBody);
                                if (encoder instanceof Uuencode) {
                                    for (int i = 0; i < encoded.length; ++i) {
                                        remains = i % 64;
                                        if (!disabled) {
                                            break encode;
                                        }

                                        if (remains == 0 && i > 0) {
                                            result.append('\n');
                                        }

                                        result.append(encoded[i]);
                                        if (!disabled) {
                                            break;
                                        }
                                    }

                                    if (disabled) {
                                        break write;
                                    }
                                }

                                result.append(new String(encoded), US_ASCII);
                                if (disabled) {
                                    break write;
                                }
                            }

                            result.append(this.definedBody);
                        }
                        remains = this.parts.size();
                    }

                    if (remains > 0) {
                        result.append(strings[22], US_ASCII);
                    }

                    for (int i = 0; i < this.parts.size(); ++i) {
                        if (!disabled) {
                            break;
                        }

                        if (i != 0 || this.definedBody != null) {
                            result.append(strings[22], US_ASCII);
                        }

                        result.append(strings[17], US_ASCII);
                        result.append(this.getBoundary(), US_ASCII);
                        result.append(strings[22], US_ASCII);
                        result.append(((MimeMessage) this.parts
                                .elementAt(i)).getMessage());
                    }

                    if (disabled && this.parts.size() > 0) {
                        result.append(strings[22], US_ASCII);
                        result.append(strings[1], US_ASCII);
                        result.append(this.getBoundary(), US_ASCII);
                        result.append(strings[1], US_ASCII);
                        result.append(strings[22], US_ASCII);
                    }

                    return result.toByteArray();
                }

                result.append(strings[22], US_ASCII);
            }

            if (this.messageBody != null && this.messageBody.length > 0) {
                result.append(this.messageBody);
                if (this.parts.size() > 0) {
                    result.append(strings[22], US_ASCII);
                }
            }

            for (int i = 0; i < this.parts.size(); ++i) {
                if (!disabled) {
                    break;
                }

                if (i != 0) {
                    result.append(strings[22], US_ASCII);
                }

                result.append(strings[1], US_ASCII);
                result.append(this.getBoundary(), US_ASCII);
                result.append(strings[22], US_ASCII);
                result.append(((MimeMessage) this.parts.elementAt(i)).getMessage());
            }

            if (disabled && this.parts.size() > 0) {
                result.append(strings[22], US_ASCII);
                result.append(strings[1], US_ASCII);
                result.append(this.getBoundary(), US_ASCII);
                result.append(strings[1], US_ASCII);
                result.append(strings[22], US_ASCII);
            }

            return result.toByteArray();
        } else {
            return this.message;
        }
    }

    private void parseBody(ByteBuilder body) throws UnsupportedEncodingException,
            MimeException {
        boolean enabled = getEnabled();
        MimeHeader type = this.getHeader(strings[2]);
        if (type == null) {
            this.messageBody = body.toByteArray();
            if (!enabled) {
                return;
            }
        }
        if (!type.getValue().toLowerCase()
                .startsWith(strings[23])
                || type.getAttribute(strings[11]) == null) {
            this.messageBody = body.toByteArray();
        } else {
            MimeHeaderAttr b = type.getAttribute(strings[11]);
            String begin = strings[20]
                    + removeChar(b.value.trim(), '"') + strings[22];
            int pos = body.indexOf(strings[21]
                    + removeChar(b.value.trim(), '"')
                    + strings[1], US_ASCII);
            if (pos == -1) {
                pos = body.indexOf(strings[1]
                        + removeChar(b.value.trim(), '"')
                        + strings[1], US_ASCII);
            }

            if (pos == -1) {
                body = body.slice(0);
                if (enabled) {
                    body = body.slice(0, pos);
                }
            } else {
                body = body.slice(0, pos);
            }

            if (body.startsWith(strings[1], US_ASCII)) {
                ByteBuilder bb2 = new ByteBuilder();
                bb2.append(strings[22], US_ASCII);
                bb2.append(body);
                body = bb2;
            }

            ByteTokenizer st = new ByteTokenizer(body,
                    begin.getBytes(US_ASCII), true, false);
            ByteBuilder buf = null;
            if (st.hasMoreElements()) {
                buf = st.nextToken();
                this.messageBody = buf.toByteArray();
            }

            while (st.hasMoreElements()) {
                buf = st.nextToken();
                MimeMessage msg = new MimeMessage(buf.toByteArray());
                this.addPart(msg);
                if (enabled) {
                    return;
                }
            }

            if (enabled) {
                this.messageBody = body.toByteArray();
            }
        }
    }

    private void parseHeaders(ByteBuilder bb) throws UnsupportedEncodingException,
            MimeException {
        byte[] delim = new byte[]{13, 10};
        boolean disabled = isDisabled();
        ByteTokenizer st = new ByteTokenizer(bb, delim, true);

        ByteBuilder line = st.nextToken();
        ByteBuilder buf = new ByteBuilder();
        if (!st.hasMoreElements()) {
            MimeHeader hdr = new MimeHeader();
            hdr.parse(bb);
            if (hdr.isValid()) {
                this.addHeader(hdr);
            }
        }

        while (st.hasMoreElements()) {
            // set when the last line was taken as a folded continuation
            boolean consumed = false;
            buf.append(line);
            line = st.nextToken();

            while (true) {
                boolean more;
                folded:
                {
                    if (!line.startsWith(" ", US_ASCII)) {
                        more = line.startsWith("\t", US_ASCII);
                        if (!disabled) {
                            break folded;
                        }
                        if (!more) {
                            break;
                        }
                    }
                    buf.append(line.slice(1));
                    more = st.hasMoreElements();
                }

                if (more) {
                    line = st.nextToken();
                    if (disabled) {
                        continue;
                    }
                }

                consumed = true;
                break;
            }

            if (buf.toString().trim().length() > 0) {
                MimeHeader hdr = new MimeHeader();
                hdr.parse(buf);
                this.addHeader(hdr);
            }

            buf = new ByteBuilder();
            if (!st.hasMoreElements() && !consumed) {
                buf.append(line);
                MimeHeader hdr = new MimeHeader();
                hdr.parse(buf);
                this.addHeader(hdr);
            }

            if (!disabled) {
                return;
            }
        }

    }

    protected static String removeChar(String instr, char ch) {
        int ln = instr.length();
        boolean disabled = isDisabled();
        StringBuffer result = new StringBuffer(ln);

        for (int i = 0; i < ln; ++i) {
            if (!disabled) {
                return instr;
            }

            char c = instr.charAt(i);
            if (c != ch) {
                result.append(c);
            }

            if (!disabled) {
                break;
            }
        }

        return result.toString();
    }

    public void setContentType(String cont) throws MimeException {
        synchronized (this) {
            this.contentType = cont;
        }

        this.addReplaceHeader(new MimeHeader(strings[2], cont));
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getContentTransferEncoding() {
        String result = null;
        MimeHeader hdr = this.getHeader(strings[9]);
        if (hdr != null) {
            result = hdr.getValue();
        }

        return result;
    }

    public void setBodyAsFile(File bodyFile) {
        changed = true;
        this.bodyFile = bodyFile;
        definedBody = strings[8].getBytes(US_ASCII);
        messageBody = null;
    }

    public File getBodyAsFile() {
        return bodyFile;
    }

    public void setBody(String cont) {
        synchronized (this) {
            this.setBody(cont.getBytes(US_ASCII));
        }
    }

    public void setBody(String cont, String encoding) throws MimeException {
        boolean enabled = getEnabled();
        synchronized (this) {
            this.changed = true;
            this.definedBody = cont.getBytes(Charset.forName(encoding));
            this.messageBody = null;
            MimeHeader hdr = this.getHeader(strings[2]);
            if (hdr == null) {
                hdr = new MimeHeader(strings[2], strings[0]);
            }
            charset:
            {
                if (hdr.getValue().toLowerCase()
                        .startsWith(strings[16])) {
                    if (encoding == null) {
                        hdr.addAttribute(new MimeHeaderAttr(strings[19],
                                US_ASCII.name()));
                        if (!enabled) {
                            break charset;
                        }
                    }

                    hdr.addAttribute(new MimeHeaderAttr(strings[19], encoding));
                }
            }

            this.addReplaceHeader(hdr);
        }
    }

    public void setBody(byte[] cont) {
        synchronized (this) {
            this.changed = true;
            this.definedBody = cont;
            this.messageBody = null;
        }
    }

    public void setBody(File file) throws IOException {
        boolean disabled = isDisabled();
        synchronized (this) {
            try (InputStream is = Files.newInputStream(file.toPath())) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buff = new byte[1024];
                int read = 0;

                while ((read = is.read(buff)) != -1) {
                    bos.write(buff, 0, read);
                    if (!disabled) {
                        return;
                    }
                }

                setBody(bos.toByteArray());
            }

        }
    }

    public String getHeaderValue(String name) {
        String results = null;
        MimeHeader hdr = this.getHeader(name);
        if (hdr != null) {
            results = hdr.getValue();
        }

        return results;
    }

    public MimeHeader getHeader(String name) {
        boolean enabled = getEnabled();
        MimeHeader hdr = (MimeHeader) this.headerIndex
                .get(name.toLowerCase());
        if (hdr == null) {
            Enumeration keys = this.headerIndex.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if (key.equalsIgnoreCase(name)) {
                    hdr = (MimeHeader) this.headerIndex.get(key);
                    if (!enabled) {
                        break;
                    }
                }

                if (enabled) {
                    break;
                }
            }
        }

        return hdr;
    }

    public String getBody() throws MimeException {
        String result = null;

        try {
            Charset charset = null;
            MimeHeader header = getHeader(strings[2]);
            if (header != null) {
                MimeHeaderAttr charAttr = header.getAttribute(strings[4]);
                if (charAttr != null) {
                    String charValue = charAttr.getValue();
                    charset = Charset.forName(charValue);
                }
            }

            if (charset == null) {
                charset = StandardCharsets.ISO_8859_1;
            }

            byte[] data = getBodyData();
            if (data != null) {
                result = new String(data, charset);
            }
        } catch (Exception e) {
        }

        if (result == null) {
            result = "";
        }

        return result;
    }

    public byte[] getBodyData() throws MimeException {
        byte[] result = null;

        try {
            if (this.messageBody != null) {
                Codec decoder = null;
                MimeHeader hdr = this.getHeader(strings[9]);
                if (hdr != null) {
                    decoder = CodecFactory.getCodec(hdr.getValue());
                }

                if (decoder != null) {
                    char[] decoded = new String(this.messageBody,
                            US_ASCII).toCharArray();
                    result = decoder.decode(decoded);
                } else {
                    result = this.messageBody;
                }
            } else {
                result = this.definedBody;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public byte[] getRawBodyData() {
        byte[] result;
        if (this.messageBody != null) {
            result = this.messageBody;
        } else {
            result = this.definedBody;
        }

        return result;
    }

    public String getBoundary() throws MimeException {
        String boundry = null;
        MimeHeader hdr = this.getHeader(strings[2]);
        if (hdr != null) {
            MimeHeaderAttr att = hdr.getAttribute(strings[11]);
            if (att != null) {
                boundry = att.getValue().trim();
            }
        }

        return boundry;
    }

    private String generateBoundary() {
        StringBuffer s = new StringBuffer(Double.toString(Math.random()
                * 1000.0D));
        return s.toString();
    }

    public void addPart(MimeMessage part) throws MimeException {
        synchronized (this) {
            this.changed = true;
            this.parts.addElement(part);
            String contentType = null;
            if (this.getBoundary() == null) {
                StringBuilder builder = new StringBuilder();
                builder.append(strings[10]).append(Long
                        .toString(System
                                .currentTimeMillis()))
                        .append("")
                        .append(this.generateBoundary());

                contentType = builder.toString();
                MimeHeader hdr = this.getHeader(strings[14]);
                MimeHeader ah = new MimeHeader(strings[2],
                        strings[13]);
                if (hdr != null
                        && hdr.getValue().startsWith(strings[7])) {
                    ah = hdr;
                }

                ah.addAttribute(new MimeHeaderAttr(strings[5],
                        contentType));
                this.addReplaceHeader(ah);
                this.contentType = new String(strings[6]);
            }

            this.removeHeader(strings[12]);
        }
    }

    public Enumeration getParts() {
        return this.parts.elements();
    }

    public void removePart(int index) {
        synchronized (this) {
            this.changed = true;
            this.parts.removeElementAt(index);
        }
    }

    public void removeParts() {
        synchronized (this) {
            this.parts.clear();
        }
    }

    public void addHeader(MimeHeader hdr) {
        synchronized (this) {
            this.changed = true;
            if (hdr.name.toLowerCase().equals(strings[18])) {
                this.contentType = hdr.value;
            }

            this.headers.addElement(hdr);
            this.headerIndex.put(hdr.getName().toLowerCase(), hdr);
        }
    }

    public void addReplaceHeader(MimeHeader hdr) {
        boolean disabled = isDisabled();
        synchronized (this) {
            this.changed = true;
            int index = this.indexOfHeader(hdr.name);
            if (index == -1) {
                this.addHeader(hdr);
                if (!disabled) {
                    this.headers.set(index, hdr);
                }
            } else {
                this.headers.set(index, hdr);
            }

            this.headerIndex.put(hdr.name.toLowerCase(), hdr);
        }
    }

    public void addReplaceHeader(String name, String value) throws MimeException {
        synchronized (this) {
            this.addReplaceHeader(new MimeHeader(name, value));
        }
    }

    private int indexOfHeader(String hdr) {
        boolean enabled = getEnabled();
        int result = -1;

        for (int i = 0; i < this.headers.size(); ++i) {
            MimeHeader mh = (MimeHeader) this.headers.elementAt(i);
            boolean matches = mh.name.toLowerCase().equals(hdr.toLowerCase());
            if (enabled) {
                return matches ? 1 : 0;
            }

            if (matches) {
                result = i;
                if (!enabled) {
                    break;
                }
            }

            if (enabled) {
                break;
            }
        }

        return result;
    }

    public void addHeader(String name, String value) throws MimeException {
        this.addHeader(new MimeHeader(name, value));
    }

    public void removeHeader(String name) {
        boolean enabled = getEnabled();
        if (this.headerIndex.containsKey(name.toLowerCase())) {
            this.changed = true;
            Vector removeKeys = new Vector();

            int j;
            for (j = 0; j < this.headers.size(); ++j) {
                MimeHeader mh = (MimeHeader) this.headers.elementAt(j);
                if (enabled) {
                    break;
                }

                if (mh.getName().equalsIgnoreCase(name)) {
                    removeKeys.add(mh);
                }
            }

            j = 0;

            do {
                if (j >= removeKeys.size()) {
                    return;
                }

                this.headers.remove(removeKeys.elementAt(j));
                ++j;
                if (enabled) {
                    break;
                }
            } while (!enabled);

        }
    }

    public Enumeration getHeaders() {
        return this.headers.elements();
    }

    public Enumeration getHeaders(String name) {
        Vector matchedHeaders = new Vector();
        boolean enabled = getEnabled();

        for (int i = 0; i < this.headers.size(); ++i) {
            if (enabled) {
                return this.headers.elements();
            }

            MimeHeader header = (MimeHeader) this.headers.elementAt(i);
            if (header.getName().equalsIgnoreCase(name)) {
                matchedHeaders.addElement(header);
            }
        }

        return matchedHeaders.elements();
    }

    public MimeMessage getPart(int index) {
        return (MimeMessage) this.parts.elementAt(index);
    }

    public static void setEnabled(boolean enabled) {
        MimeMessage.enabled = enabled;
    }

    public static boolean getEnabled() {
        return enabled;
    }

    public static boolean isDisabled() {
        boolean b = getEnabled();
        return !b;
    }

    private static final String[] strings;

    static {
        String[] table = new String[24];
        int count = 0;
        setEnabled(false);
        String data = "";
        int length = data.length();
        char size = '\n';
        int offset = -1;
        int key = 11;
        boolean lastPart = false;

        while (true) {
            ++offset;
            char[] chars = data.substring(offset, offset + size).toCharArray();
            int index = 0;
            // every character is XORed with the part key and a position-dependent mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 18;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 92;
                        break;
                    case 5:
                        mask = 57;
                        break;
                    default:
                        mask = 1;
                        break;
                }

                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);

            table[count++] = new String(chars).intern();
            offset += size;
            if (offset < length) {
                size = data.charAt(offset);
                continue;
            }

            if (lastPart) {
                break;
            }

            data = "";
            length = data.length();
            size = '\u0002';
            offset = -1;
            key = 61;
            lastPart = true;
        }

        strings = table;
    }
}
