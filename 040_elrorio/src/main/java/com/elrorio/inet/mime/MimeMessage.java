package com.elrorio.inet.mime;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteBuffer;
import com.elrorio.util.cb;
import com.elrorio.util.d;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MimeMessage
        implements Serializable {

    protected byte[] definedBody;
    protected byte[] messageBody;
    protected byte[] message;
    protected String contentType;
    protected String characterEncoding;
    protected Vector headers;
    protected Vector parts;
    protected Hashtable headerIndex;
    protected boolean changed;
    private File bodyFile;

    public MimeMessage() {
        definedBody = null;
        messageBody = null;
        message = null;
        contentType = null;
        characterEncoding = null;
        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();
        changed = false;
        bodyFile = null;
        d licenseCheck = new d();
        if (!licenseCheck.a()) {
            throw new RuntimeException(licenseCheck.b());
        }
        headers = new Vector();
        parts = new Vector();
    }


    public MimeMessage(byte[] message)
            throws MimeException {
        definedBody = null;
        messageBody = null;
        this.message = null;
        contentType = null;
        characterEncoding = null;
        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();
        changed = false;
        bodyFile = null;
        this.message = message;
        try {
            ByteBuffer source = new ByteBuffer(message);
            ByteBuffer headerBuffer = new ByteBuffer();
            ByteBuffer bodyBuffer = new ByteBuffer();
            int headerEnd = source.indexOf(strings[19].getBytes());
            if (headerEnd != -1) {
                headerBuffer.append(source.getBuffer(0, headerEnd));
                bodyBuffer.append(source.getBuffer(headerEnd + 4));
            } else {
                // No header separator found: split line by line, headers end at the first
                // line that is neither a continuation nor contains a colon
                cb lines = new cb(source, strings[5].getBytes(), true, false);
                boolean inBody = false;
                while (lines.hasMoreElements()) {
                    ByteBuffer line = (ByteBuffer) lines.nextElement();
                    if (!inBody && (line.indexOf((byte) 32) == 0 || line.indexOf((byte) 9) == 0
                            || line.indexOf((byte) 58) != -1)) {
                        headerBuffer.append(line);
                        headerBuffer.append(strings[5].getBytes());
                        continue;
                    }
                    inBody = true;
                    bodyBuffer.append(line);
                    bodyBuffer.append(strings[5].getBytes());
                }
            }
            parseHeaders(headerBuffer);
            parseBody(bodyBuffer);
            changed = false;
            return;
        }
        catch (Exception exception) {
            changed = false;
            return;
        }
        finally {
            changed = false;
        }
    }

    public byte[] getMessage()
            throws MimeException {
        if (message != null && !changed) {
            return message;
        }
        try {
            ByteBuffer buffer = new ByteBuffer();
            for (int i = 0; i < headers.size(); i++) {
                buffer.append(((MimeHeader) headers.elementAt(i)).toString(), strings[1]);
                buffer.append(strings[5], strings[1]);
            }
            if (definedBody != null && definedBody.length > 0) {
                buffer.append(strings[5], strings[1]);
                Codec codec = CodecFactory.getCodec(getContentTransferEncoding());
                if (codec == null) {
                    buffer.append(definedBody);
                } else {
                    char[] encoded = codec.encode(definedBody);
                    if (codec instanceof Uuencode) {
                        // uuencoded output is broken into lines of 64 characters
                        for (int j = 0; j < encoded.length; j++) {
                            if (j % 64 == 0 && j > 0) {
                                buffer.append('\n');
                            }
                            buffer.append(encoded[j]);
                        }
                    } else {
                        buffer.append(new String(encoded), strings[1]);
                    }
                }
                if (parts.size() > 0) {
                    buffer.append(strings[5], strings[1]);
                }
                for (int k = 0; k < parts.size(); k++) {
                    if (k == 0) {
                        if (definedBody != null) {
                            buffer.append(strings[5], strings[1]);
                        }
                    } else {
                        buffer.append(strings[5], strings[1]);
                    }
                    buffer.append(strings[4], strings[1]);
                    buffer.append(getBoundary(), strings[1]);
                    buffer.append(strings[5], strings[1]);
                    buffer.append(((MimeMessage) parts.elementAt(k)).getMessage());
                }
            } else {
                buffer.append(strings[5], strings[1]);
                if (messageBody != null && messageBody.length > 0) {
                    buffer.append(messageBody);
                    if (parts.size() > 0) {
                        buffer.append(strings[5], strings[1]);
                    }
                }
                for (int k = 0; k < parts.size(); k++) {
                    if (k != 0) {
                        buffer.append(strings[5], strings[1]);
                    }
                    buffer.append(strings[4], strings[1]);
                    buffer.append(getBoundary(), strings[1]);
                    buffer.append(strings[5], strings[1]);
                    buffer.append(((MimeMessage) parts.elementAt(k)).getMessage());
                }
            }
            if (parts.size() > 0) {
                buffer.append(strings[5], strings[1]);
                buffer.append(strings[4], strings[1]);
                buffer.append(getBoundary(), strings[1]);
                buffer.append(strings[4], strings[1]);
                buffer.append(strings[5], strings[1]);
            }
            return buffer.toByteArray();
        }
        catch (UnsupportedEncodingException unsupportedencodingexception) {
            throw new MimeException(strings[11], unsupportedencodingexception);
        }
    }

    private void parseBody(ByteBuffer buffer)
            throws UnsupportedEncodingException, MimeException {
        MimeHeader header = getHeader(strings[0]);
        if (header == null) {
            messageBody = buffer.toByteArray();
            return;
        }
        if (!header.getValue().toLowerCase().startsWith(strings[7])) {
            messageBody = buffer.toByteArray();
            return;
        }
        MimeHeaderAttr mimeheaderattr = header.getAttribute(strings[3]);
        if (mimeheaderattr == null) {
            messageBody = buffer.toByteArray();
            return;
        }
        mimeheaderattr = header.getAttribute(strings[3]);
        String separator = strings[6] + removeChar(mimeheaderattr.value.trim(), '"') + strings[5];
        int end = buffer.indexOf(strings[6] + removeChar(mimeheaderattr.value.trim(), '"') + strings[4], strings[1]);
        if (end == -1) {
            end = buffer.indexOf(strings[4] + removeChar(mimeheaderattr.value.trim(), '"') + strings[4], strings[1]);
        }
        if (end == -1) {
            buffer = buffer.getBuffer(0);
        } else {
            buffer = buffer.getBuffer(0, end);
        }
        if (buffer.startsWith(strings[4], strings[1])) {
            ByteBuffer prefixed = new ByteBuffer();
            prefixed.append(strings[5], strings[1]);
            prefixed.append(buffer);
            buffer = prefixed;
        }
        cb tokenizer = new cb(buffer, separator.getBytes(strings[1]), true, false);
        // the first section is the preamble, the rest are the parts
        if (tokenizer.hasMoreElements()) {
            messageBody = tokenizer.c().toByteArray();
        }
        while (tokenizer.hasMoreElements()) {
            ByteBuffer partData = tokenizer.c();
            addPart(new MimeMessage(partData.toByteArray()));
        }
    }

    private void parseHeaders(ByteBuffer buffer)
            throws UnsupportedEncodingException, MimeException {
        byte[] lineEnd = {13, 10};
        cb tokenizer = new cb(buffer, lineEnd, true);
        ByteBuffer line = tokenizer.c();
        ByteBuffer current = new ByteBuffer();
        if (!tokenizer.hasMoreElements()) {
            MimeHeader mimeheader = new MimeHeader();
            mimeheader.parse(buffer);
            if (mimeheader.isValid()) {
                addHeader(mimeheader);
            }
        }
        while (tokenizer.hasMoreElements()) {
            boolean consumedAll = false;
            current.append(line);
            line = tokenizer.c();
            // folded header lines start with a space or a tab
            while (line.startsWith(" ", strings[1]) || line.startsWith("\t", strings[1])) {
                current.append(line.getBuffer(1));
                if (!tokenizer.hasMoreElements()) {
                    consumedAll = true;
                    break;
                }
                line = tokenizer.c();
            }
            if (current.toString().trim().length() > 0) {
                MimeHeader mimeheader1 = new MimeHeader();
                mimeheader1.parse(current);
                addHeader(mimeheader1);
            }
            current = new ByteBuffer();
            if (!tokenizer.hasMoreElements() && !consumedAll) {
                current.append(line);
                MimeHeader mimeheader2 = new MimeHeader();
                mimeheader2.parse(current);
                addHeader(mimeheader2);
            }
        }
    }

    protected static String removeChar(String s, char ch) {
        int length = s.length();
        StringBuffer stringbuffer = new StringBuffer(length);
        for (int j = 0; j < length; j++) {
            char c = s.charAt(j);
            if (c != ch) {
                stringbuffer.append(c);
            }
        }
        return stringbuffer.toString();
    }

    public void setContentType(String s)
            throws MimeException {
        synchronized (this) {
            contentType = s;
        }
        addReplaceHeader(new MimeHeader(strings[0], s));
    }

    public String getContentType() {
        return contentType;
    }

    public String getContentTransferEncoding() {
        MimeHeader header = getHeader(strings[2]);
        if (header == null) {
            return null;
        }
        return header.getValue();
    }

    public void setBodyAsFile(File file) {
        changed = true;
        bodyFile = file;
        definedBody = strings[10].getBytes();
        messageBody = null;
    }

    public File getBodyAsFile() {
        return bodyFile;
    }

    public void setBody(String s) {
        synchronized (this) {
            setBody(s.getBytes());
        }
    }

    public void setBody(String body, String charset)
            throws MimeException {
        synchronized (this) {
            changed = true;
            try {
                definedBody = charset == null ? body.getBytes("us-ascii") : body.getBytes(charset);
                messageBody = null;
            }
            catch (UnsupportedEncodingException ex) {
                throw new MimeException(strings[12] + charset + strings[13], ex);
            }
            MimeHeader header = getHeader(strings[0]);
            if (header == null) {
                header = new MimeHeader(strings[0], strings[14]);
            }
            if (header.getValue().toLowerCase().startsWith(strings[15])) {
                if (charset == null) {
                    header.addAttribute(new MimeHeaderAttr(strings[9], strings[1]));
                } else {
                    header.addAttribute(new MimeHeaderAttr(strings[9], charset));
                }
            }
            addReplaceHeader(header);
        }
    }

    public void setBody(byte[] abyte0) {
        synchronized (this) {
            changed = true;
            definedBody = abyte0;
            messageBody = null;
        }
    }

    public void setBody(File file)
            throws IOException {
        synchronized (this) {
            FileInputStream filestream = new FileInputStream(file);
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] abyte0 = new byte[1024];
                int read;
                while ((read = filestream.read(abyte0)) != -1) {
                    output.write(abyte0, 0, read);
                }
                setBody(output.toByteArray());
            }
            catch (IOException ex) {
                throw ex;
            }
            finally {
                filestream.close();
            }
        }
    }

    public String getHeaderValue(String s) {
        MimeHeader header = getHeader(s);
        if (header == null) {
            return null;
        }
        return header.getValue();
    }


    public MimeHeader getHeader(String name) {
        MimeHeader mimeheader = (MimeHeader) headerIndex.get(name.toLowerCase());
        if (mimeheader == null) {
            for (Enumeration e = headerIndex.keys(); e.hasMoreElements(); ) {
                String s = (String) e.nextElement();
                if (s.equalsIgnoreCase(name)) {
                    mimeheader = (MimeHeader) headerIndex.get(s);
                    break;
                }
            }
        }
        return mimeheader;
    }

    public String getBody()
            throws MimeException {
        String body = null;
        byte[] abyte0 = null;
        try {
            String charset = null;
            MimeHeader header = getHeader(strings[0]);
            if (header != null) {
                MimeHeaderAttr mimeheaderattr = header.getAttribute(strings[9]);
                if (mimeheaderattr != null) {
                    charset = mimeheaderattr.getValue();
                }
            }
            if (charset == null) {
                charset = strings[8];
            }
            abyte0 = getBodyData();
            if (abyte0 != null) {
                body = new String(abyte0, charset);
            }
        }
        catch (UnsupportedEncodingException ex) {
            body = new String(abyte0);
        }
        catch (Exception ex) {
        }
        if (body == null) {
            body = "";
        }
        return body;
    }

    public byte[] getBodyData()
            throws MimeException {
        byte[] result = null;
        try {
            if (messageBody != null) {
                Codec codec = null;
                MimeHeader header = getHeader(strings[2]);
                if (header != null) {
                    codec = CodecFactory.getCodec(header.getValue());
                }
                if (codec != null) {
                    return codec.decode((new String(messageBody, strings[1])).toCharArray());
                }
                return messageBody;
            }
            result = definedBody;
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public byte[] getRawBodyData() {
        if (messageBody != null) {
            return messageBody;
        }
        return definedBody;
    }

    public String getBoundary()
            throws MimeException {
        MimeHeader header = getHeader(strings[0]);
        if (header == null) {
            return null;
        }
        MimeHeaderAttr mimeheaderattr = header.getAttribute(strings[3]);
        if (mimeheaderattr == null) {
            return null;
        }
        return mimeheaderattr.getValue().trim();
    }

    private String randomSuffix() {
        return Double.toString(Math.random() * 1000D);
    }

    public void addPart(MimeMessage mimemessage)
            throws MimeException {
        synchronized (this) {
            changed = true;
            parts.addElement(mimemessage);
            if (getBoundary() == null) {
                String boundary = strings[18] + Long.toString(System.currentTimeMillis()) + "" + randomSuffix();
                MimeHeader existing = getHeader(strings[0]);
                MimeHeader header = new MimeHeader(strings[0], strings[17]);
                if (existing != null && existing.getValue().startsWith(strings[7])) {
                    header = existing;
                }
                header.addAttribute(new MimeHeaderAttr(strings[3], boundary));
                addReplaceHeader(header);
                contentType = new String(strings[17]);
            }
            removeHeader(strings[2]);
        }
    }

    public Enumeration getParts() {
        return parts.elements();
    }

    public void removePart(int i) {
        synchronized (this) {
            changed = true;
            parts.removeElementAt(i);
        }
    }

    public void removeParts() {
        synchronized (this) {
            changed = true;
            parts.clear();
        }
    }

    public void addHeader(MimeHeader mimeheader) {
        synchronized (this) {
            changed = true;
            String s = mimeheader.name.toLowerCase();
            if (s.equals(strings[16])) {
                contentType = mimeheader.value;
            }
            headers.addElement(mimeheader);
            headerIndex.put(mimeheader.getName().toLowerCase(), mimeheader);
        }
    }

    public void addReplaceHeader(MimeHeader mimeheader) {
        synchronized (this) {
            changed = true;
            int index = indexOfHeader(mimeheader.name);
            if (index == -1) {
                addHeader(mimeheader);
            } else {
                headers.set(index, mimeheader);
            }
            headerIndex.put(mimeheader.name.toLowerCase(), mimeheader);
        }
    }

    public void addReplaceHeader(String s, String s1)
            throws MimeException {
        synchronized (this) {
            addReplaceHeader(new MimeHeader(s, s1));
        }
    }

    private int indexOfHeader(String name) {
        int index = -1;
        for (int j = 0; j < headers.size(); j++) {
            MimeHeader mimeheader = (MimeHeader) headers.elementAt(j);
            if (mimeheader.name.toLowerCase().equals(name.toLowerCase())) {
                index = j;
                break;
            }
        }
        return index;
    }

    public void addHeader(String s, String s1)
            throws MimeException {
        addHeader(new MimeHeader(s, s1));
    }

    public void removeHeader(String name) {
        if (!headerIndex.containsKey(name.toLowerCase())) {
            return;
        }
        changed = true;
        Vector vector = new Vector();
        for (int j = 0; j < headers.size(); j++) {
            MimeHeader mimeheader = (MimeHeader) headers.elementAt(j);
            if (mimeheader.getName().equalsIgnoreCase(name)) {
                vector.add(mimeheader);
            }
        }
        for (int i = 0; i < vector.size(); i++) {
            headers.remove(vector.elementAt(i));
        }
        headerIndex.remove(name.toLowerCase());
    }

    public Enumeration getHeaders() {
        return headers.elements();
    }

    public Enumeration getHeaders(String name) {
        Vector vector = new Vector();
        for (int i = 0; i < headers.size(); i++) {
            MimeHeader header = (MimeHeader) headers.elementAt(i);
            if (header.getName().equalsIgnoreCase(name)) {
                vector.addElement(header);
            }
        }
        return vector.elements();
    }

    public MimeMessage getPart(int i) {
        return (MimeMessage) parts.elementAt(i);
    }

    public static int b;
    private static final String[] strings;

    static {
        // decode the string table
        String[] decoded = new String[20];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        decode:
        do {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            do {
                if (length <= pos) break;
                char c = chars[pos];
                int k;
                switch (pos % 5) {
                    case 0:
                        k = 28;
                        break;

                    case 1:
                        k = 35;
                        break;

                    case 2:
                        k = 93;
                        break;

                    case 3:
                        k = 60;
                        break;

                    default:
                        k = 76;
                        break;
                }
                chars[pos] = (char) (c ^ k);
                ++pos;
            } while (true);
            String value = (new String(chars)).intern();
            switch (step) {
                case 0:
                    target[index] = value;
                    target = decoded;
                    index = 2;
                    encoded = "";
                    step = 1;
                    break;

                case 1:
                    target[index] = value;
                    target = decoded;
                    index = 3;
                    encoded = "";
                    step = 2;
                    break;

                case 2:
                    target[index] = value;
                    target = decoded;
                    index = 4;
                    encoded = "";
                    step = 3;
                    break;

                case 3:
                    target[index] = value;
                    target = decoded;
                    index = 5;
                    encoded = "";
                    step = 4;
                    break;

                case 4:
                    target[index] = value;
                    target = decoded;
                    index = 6;
                    encoded = "";
                    step = 5;
                    break;

                case 5:
                    target[index] = value;
                    target = decoded;
                    index = 7;
                    encoded = "";
                    step = 6;
                    break;

                case 6:
                    target[index] = value;
                    target = decoded;
                    index = 8;
                    encoded = "";
                    step = 7;
                    break;

                case 7:
                    target[index] = value;
                    target = decoded;
                    index = 9;
                    encoded = "";
                    step = 8;
                    break;

                case 8:
                    target[index] = value;
                    target = decoded;
                    index = 10;
                    encoded = "";
                    step = 9;
                    break;

                case 9:
                    target[index] = value;
                    target = decoded;
                    index = 11;
                    encoded = "";
                    step = 10;
                    break;

                case 10:
                    target[index] = value;
                    target = decoded;
                    index = 12;
                    encoded = "";
                    step = 11;
                    break;

                case 11:
                    target[index] = value;
                    target = decoded;
                    index = 13;
                    encoded = "";
                    step = 12;
                    break;

                case 12:
                    target[index] = value;
                    target = decoded;
                    index = 14;
                    encoded = "";
                    step = 13;
                    break;

                case 13:
                    target[index] = value;
                    target = decoded;
                    index = 15;
                    encoded = "";
                    step = 14;
                    break;

                case 14:
                    target[index] = value;
                    target = decoded;
                    index = 16;
                    encoded = "";
                    step = 15;
                    break;

                case 15:
                    target[index] = value;
                    target = decoded;
                    index = 17;
                    encoded = "";
                    step = 16;
                    break;

                case 16:
                    target[index] = value;
                    target = decoded;
                    index = 18;
                    encoded = "";
                    step = 17;
                    break;

                case 17:
                    target[index] = value;
                    target = decoded;
                    index = 19;
                    encoded = "";
                    step = 18;
                    break;

                case 18:
                    target[index] = value;
                    break decode;

                default:
                    target[index] = value;
                    target = decoded;
                    index = 1;
                    encoded = "";
                    step = 0;
                    break;
            }
        } while (true);
        strings = decoded;
    }
}
