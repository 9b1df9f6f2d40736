package com.elrorio.inet.mime;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteBuffer;
import com.elrorio.util.ByteBufferTokenizer;
import com.elrorio.util.Validator;
import com.elrorio.util.event.AbstractEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MimeBodyPart implements MimeElement, Serializable {
    protected byte[] decodedContent;
    protected byte[] encodedContent;
    protected byte[] rawData;
    protected String contentType;
    protected String description;
    protected Vector headers;
    protected Vector parts;
    protected Hashtable headerIndex;
    protected boolean modified;
    public static int counter;
    private static final String[] strings
            = {
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
            decodeString(toChars("")),
    };
    public MimeBodyPart() {
        final MimeBodyPart self = this;
        self.decodedContent = null;
        self.encodedContent = null;
        self.rawData = null;
        self.contentType = null;
        self.description = null;
        self.headers = new Vector();
        self.parts = new Vector();
        self.headerIndex = new Hashtable();
        self.modified = false;
        Validator check = new Validator();
        if (!check.isValid()) {
            throw new RuntimeException(check.getMessage());
        }
        headers = new Vector();
        parts = new Vector();
        if (AbstractEvent.swapPending) {
            counter++;
        }
    }
    public MimeBodyPart(byte[] data)
            throws MimeException {
        final MimeBodyPart self = this;
        self.decodedContent = null;
        self.encodedContent = null;
        self.rawData = null;
        self.contentType = null;
        self.description = null;
        headers = new Vector();
        self.parts = new Vector();
        self.headerIndex = new Hashtable();
        self.modified = false;
        rawData = data;
        try {
            final ByteBuffer body = new ByteBuffer(data);
            ByteBuffer headerData = new ByteBuffer();
            ByteBuffer bodyData = new ByteBuffer();
            ByteBuffer lineBuffer;
            // split at the separator when present, otherwise sort the lines
            // into header lines and body lines one by one
            int i = body.indexOf(strings[15].getBytes());
            if (i != -1) {
                headerData.append(body.getBuffer(0, i));
                bodyData.append(body.getBuffer(i + 4));
            } else {
                final ByteBufferTokenizer tokenizer = new ByteBufferTokenizer(body, (strings[4].getBytes()), true, false);
                boolean bodyStarted = false;
                int line = 0;
                while (tokenizer.hasMoreElements()) {
                    lineBuffer = (ByteBuffer) tokenizer.nextElement();
                    if (!bodyStarted && ((lineBuffer.indexOf((byte) ' ') == 0) || (lineBuffer.indexOf((byte) '\t') == 0))) {
                        headerData.append(lineBuffer);
                        headerData.append(strings[4].getBytes());
                    } else {
                        if (!bodyStarted && (lineBuffer.indexOf((byte) ':') != -1)) {
                            headerData.append(lineBuffer);
                            headerData.append(strings[4].getBytes());
                        } else {
                            bodyStarted = true;
                            bodyData.append(lineBuffer);
                            bodyData.append(strings[4].getBytes());
                        }
                    }
                    ++line;
                }
            }
            parseHeaders(headerData);
            parseBody(bodyData);
        } catch (Exception ex) {
        } finally {
            self.modified = false;
        }
    }
    public byte[] serialize()
            throws MimeException {
        final MimeBodyPart self = this;
        if ((self.rawData != null) && (!self.modified)) {
            return self.rawData;
        }
        try {
            ByteBuffer result = new ByteBuffer();
            for (int i = 0; i < self.headers.size(); i++) {
                result.append(
                        ((MimeHeaders) self.headers.elementAt(i)).toString(),
                        strings[5]);
                result.append(strings[4], strings[5]);
            }
            if ((self.decodedContent != null)
                    && (self.decodedContent.length > 0)) {
                result.append(strings[4], strings[5]);
                final Codec codec = CodecFactory.getCodec(self.getTransferEncoding());
                if (codec != null) {
                    final char[] encodedData = codec.encode(self.decodedContent);
                    if (!(codec instanceof Uuencode)) {
                        result.append(new String(encodedData), strings[5]);
                    } else {
                        for (int i = 0; i < encodedData.length; i++) {
                            if ((i % 64 == 0) && (i > 0)) {
                                result.append('\n');
                            }
                            result.append(encodedData[i]);
                        }
                    }
                } else {
                    result.append(self.decodedContent);
                }
                if (self.parts.size() > 0) {
                    result.append(strings[4], strings[5]);
                }
                for (int i = 0; i < self.parts.size(); i++) {
                    if (i == 0) {
                        if (self.decodedContent != null) {
                            result.append(strings[4], strings[5]);
                        }
                    } else {
                        result.append(strings[4], strings[5]);
                    }
                    result.append(strings[3], strings[5]);
                    result.append(getBoundary(), strings[5]);
                    result.append(strings[4], strings[5]);
                    result.append(((MimeBodyPart) self.parts.elementAt(i))
                            .serialize());
                }
                if (self.parts.size() > 0) {
                    result.append(strings[4], strings[5]);
                    result.append(strings[3], strings[5]);
                    result.append(getBoundary(), strings[5]);
                    result.append(strings[3], strings[5]);
                    result.append(strings[4], strings[5]);
                }
            } else {
                result.append(strings[4], strings[5]);
                if ((self.encodedContent != null)
                        && (self.encodedContent.length > 0)) {
                    result.append(self.encodedContent);
                    if (self.parts.size() > 0) {
                        result.append(strings[4], strings[5]);
                    }
                }
                for (int i = 0; i < self.parts.size(); i++) {
                    if (i != 0) {
                        result.append(strings[4], strings[5]);
                    }
                    result.append(strings[3], strings[5]);
                    result.append(getBoundary(), strings[5]);
                    result.append(strings[4], strings[5]);
                    result.append(((MimeBodyPart) self.parts.elementAt(i))
                            .serialize());
                }
                if (self.parts.size() > 0) {// closing boundary
                    result.append(strings[4], strings[5]);
                    result.append(strings[3], strings[5]);
                    result.append(getBoundary(), strings[5]);
                    result.append(strings[3], strings[5]);
                    result.append(strings[4], strings[5]);
                }
            }

            return result.toByteArray();
        } catch (UnsupportedEncodingException ex) {
            throw new MimeException(strings[18], ex);
        }
    }
    private void parseBody(ByteBuffer bodyData)
            throws UnsupportedEncodingException, MimeException {
        final MimeBodyPart self = this;
        final MimeHeaders contentType = self.findHeader(strings[1]);
        if (contentType == null) {
            self.encodedContent = bodyData.toByteArray();
            return;
        }

        if (contentType
                .getQuotedValue()
                .toLowerCase()
                .startsWith(strings[7])
                && (contentType.getHeader(strings[6])
                != null)
                ) {
            final MimeHeader bndry = contentType.getHeader(strings[6]);
            String newBoundary = strings[2] + removeChar(bndry.value.trim(),
                    '"') + strings[4];
            String terminate = strings[2] + removeChar(bndry.value.trim(),
                    '"') + strings[3];
            int endPos = bodyData.indexOf(terminate, strings[5]);
            // fall back to the alternative closing marker
            if (endPos == -1) {
                terminate = strings[3] + removeChar(bndry.value.trim(), '"') + strings[3];
                endPos = bodyData.indexOf(terminate, strings[5]);
            }
            if (endPos == -1) {
                bodyData = bodyData.getBuffer(0);
                if ((MimeBodyPart.counter) != 0) {
                    bodyData = bodyData.getBuffer(0, endPos);
                }
            } else {
                bodyData = bodyData.getBuffer(0, endPos);
            }
            if (bodyData.startsWith(strings[3], strings[5])) {
                ByteBuffer temp = new ByteBuffer();
                temp.append(strings[4], strings[5]);
                temp.append(bodyData);
                bodyData = temp;

            }

            ByteBufferTokenizer partParser = new ByteBufferTokenizer(
                    bodyData,
                    newBoundary.getBytes(strings[5]),
                    true,
                    false);
            ByteBuffer partData;
            if (partParser.hasMoreElements()) {
                ByteBuffer prebody = partParser.nextToken();
                self.encodedContent = prebody.toByteArray();
            }
            while (partParser.hasMoreElements()) {
                partData = partParser.nextToken();
                self.addPart(new MimeBodyPart(partData.toByteArray()));
            }
        } else {
            self.encodedContent = bodyData.toByteArray();
        }
    }


    private void parseHeaders(ByteBuffer headerData)
            throws UnsupportedEncodingException, MimeException {
        final MimeBodyPart self = this;
        byte[] delim = new byte[]{13, 10};
        ByteBufferTokenizer lines = new ByteBufferTokenizer(headerData,
                delim,
                true);
        ByteBuffer nextLine = lines.nextToken();
        ByteBuffer headerBuffer = new ByteBuffer();
        // a single line is parsed as one header
        if (!lines.hasMoreElements()) {
            MimeHeaders header = new MimeHeaders();
            header.parseBuffer(headerData);
            if (header.hasName()) {
                self.addHeader(header);
            }
        }
        while (lines.hasMoreElements()) {
            boolean noMoreElements = false;
            headerBuffer.append(nextLine);
            nextLine = lines.nextToken();
            while ((nextLine.startsWith(" ", strings[5]))
                    || (nextLine.startsWith("\t", strings[5]))) {
                headerBuffer.append(nextLine.getBuffer(1));
                if (lines.hasMoreElements()) {
                    nextLine = lines.nextToken();
                } else {
                    noMoreElements = true;
                    break;
                }
            }
            if (headerBuffer.toString().trim().length() > 0) {
                MimeHeaders header = new MimeHeaders();
                header.parseBuffer(headerBuffer);
                self.addHeader(header);
            }
            headerBuffer = new ByteBuffer();
            if ((!lines.hasMoreElements())
                    && (!noMoreElements)) {
                headerBuffer.append(nextLine);
                MimeHeaders header = new MimeHeaders();
                header.parseBuffer(headerBuffer);
                self.addHeader(header);
            }//check for last header.
            if (MimeBodyPart.counter != 0) {
                return;
            }
        }
    }
    protected static String removeChar(String s, char c) {
        final String source = s;
        final int length = source.length();
        StringBuffer buffer = new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            if (source.charAt(i) != c) {
                buffer.append(source.charAt(i));
            }
        }
        return buffer.toString();

    }


    public void setContentType(String value)
            throws MimeException {
        final MimeBodyPart self = this;
        synchronized (self) {
            contentType = value;
        }
        MimeHeaders h = new MimeHeaders(strings[1], value);
        setHeader(h);
    }

    public String getContentType() {
        final MimeBodyPart self = this;
        return self.contentType;
    }

    public void setText(String value) {
        final MimeBodyPart self = this;
        synchronized (self) {
            setContent(value.getBytes());
        }
    }
    public String getTransferEncoding() {
        final MimeBodyPart self = this;
        String value = null;
        MimeHeaders h = self.findHeader(strings[14]);
        if (h != null) {
            value = h.getQuotedValue();
        }
        return value;
    }
    public void setTextWithCharset(String value, String charSet)
            throws MimeException {
        final MimeBodyPart self = this;
        synchronized (self) {
            self.modified = true;
            try {
                self.decodedContent = value.getBytes(charSet);
                self.encodedContent = null;
            } catch (UnsupportedEncodingException e) {
                throw new MimeException(strings[10]
                        + charSet
                        + strings[8], e);
            }
            MimeHeaders contentTypeH = self.findHeader(strings[1]);
            if (contentTypeH == null) {
                contentTypeH = new MimeHeaders(strings[1], strings[9]);
            }
            // the charset parameter is set only for matching content types
            if (contentTypeH.getQuotedValue().toLowerCase().startsWith(strings[12])) {
                if (charSet == null) {
                    contentTypeH.putHeader(new MimeHeader(strings[13],
                            strings[11]));
                    if (!(MimeBodyPart.counter != 0)) {
                        setHeader(contentTypeH);
                        return;
                    }
                }
                contentTypeH.putHeader(new MimeHeader(strings[13], charSet));
            }
            setHeader(contentTypeH);
        }
    }
    public void setContent(byte[] value) {
        final MimeBodyPart self = this;
        synchronized (self) {
            self.modified = true;
            self.decodedContent = value;
            self.encodedContent = null;
        }
    }

    public void loadContent(File value)
            throws IOException {
        final MimeBodyPart self = this;
        synchronized (self) {
            FileInputStream input = new FileInputStream(value);
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[1024];
                int count = 0;
                while ((count = input.read(chunk)) != -1) {
                    buffer.write(chunk, 0, count);
                }
                setContent(buffer.toByteArray());
            } catch (IOException e) {
                throw e;
            } finally {
                input.close();
            }
        }
    }

    public String getHeaderValue(String value) {
        final MimeBodyPart self = this;
        String headerValue = null;
        MimeHeaders h = self.findHeader(value);
        if (h != null) {
            headerValue = h.getQuotedValue();
        }
        return headerValue;
    }

    public MimeHeaders findHeader(String value) {
        final MimeBodyPart self = this;
        MimeHeaders headers = null;
        headers = (MimeHeaders) self.headerIndex.get(value.toLowerCase());
        if (headers != null) {
            return headers;
        }
        for (final Enumeration j = self.headerIndex.keys();
             j.hasMoreElements();
        ) {
            final String key = (String) j.nextElement();

            final boolean sameName = key.
                    equalsIgnoreCase(value);
            if (!sameName) {
                continue;
            }
            headers = (MimeHeaders) self.headerIndex.get(key);
            break;
        }

        return headers;
    }

    public String getText()
            throws MimeException {
        final MimeBodyPart self = this;
        String text = null;
        String encoding = null;
        byte[] content = null;
        try {
            MimeHeaders h = self.findHeader(strings[1]);
            if (h != null) {
                final MimeHeader charset = h.getHeader(strings[13]);
                if (charset != null) {
                    encoding = charset.getQuotedValue();
                }
            }
            if (encoding == null) {
                encoding = strings[19];
            }
            content = self.decodeContent();
            if (content != null) {
                text = new String(content, encoding);
            }
        } catch (UnsupportedEncodingException ex) {
            text = new String(content);
        } catch (Exception ex) {
        }
        if (text == null) {
            return "";
        }
        return text;
    }

    public byte[] decodeContent()
            throws MimeException {
        byte[] decodedContent = null;
        final MimeBodyPart self = this;
        try {
            if (self.encodedContent != null) {
                Codec codec = null;
                MimeHeaders headers = self.findHeader(strings[14]);
                if (headers != null) {
                    codec = CodecFactory.getCodec(headers.getQuotedValue());
                }
                if (codec != null) {
                    decodedContent = codec.decode(new String(self.encodedContent, strings[5]).toCharArray());
                } else {
                    decodedContent = self.encodedContent;
                }
            } else {
                decodedContent = self.decodedContent;
            }
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decodedContent;
    }

    public byte[] getBodyBytes() {
        final MimeBodyPart self = this;
        if ((self.encodedContent) != null) {
            return self.encodedContent;
        } else {
            return self.decodedContent;//not encoded
        }
    }

    public String getBoundary()
            throws MimeException {
        final MimeBodyPart self = this;
        MimeHeaders mh = null;
        String boundary = null;
        mh = self.findHeader(strings[1]);
        if (mh != null) {
            MimeHeader mainheader = mh.getHeader(strings[6]);
            if (mainheader != null) {
                boundary = mainheader.getQuotedValue().trim();
            }
        }
        return boundary;
    }

    private String randomSuffix() {
        return Double.toString((Math.random()) * 1000);
    }   //help make our boundaries unique

    public void addPart(MimeBodyPart p)
            throws MimeException {
        final MimeBodyPart self = this;
        synchronized (self) {
            self.modified = true;
            self.parts.addElement(p);
            if (self.getBoundary() == null) {
                String boundary = new String(strings[16]) +
                        Long.toString(System.currentTimeMillis())
                        + ""
                        + self.randomSuffix();
                MimeHeaders contentType = self.findHeader(strings[1]);
                MimeHeaders newContentType =
                        new MimeHeaders(strings[1], strings[17]);
                if ((contentType != null) && (contentType
                        .getQuotedValue()
                        .startsWith(strings[7]))) {
                    newContentType = contentType;
                }
                newContentType.putHeader(new MimeHeader(strings[6], boundary));
                setHeader(newContentType);
                self.contentType = new String(strings[17]);
            }
            self.removeHeader(strings[14]);
        }
    }

    public Enumeration getParts() {
        final MimeBodyPart self = this;
        return self.parts.elements();
    }

    public void removePart(int index) {
        final MimeBodyPart self = this;
        synchronized (self) {
            self.modified = true;
            self.parts.removeElementAt(index);
        }
    }

    public void clearParts() {
        final MimeBodyPart self = this;
        synchronized (self) {
            self.parts.clear();
        }
    }

    public void addHeader(MimeHeaders h) {
        final MimeBodyPart self = this;
        synchronized (self) {
            self.modified = true;
            if (h.name.toLowerCase().equals(strings[0])) {
                self.contentType = h.value;
            }
            self.headers.addElement(h);
            self.headerIndex.put(h.getName().toLowerCase(), h);
        }
    }

    public void setHeader(MimeHeaders h) {
        final MimeBodyPart self = this;
        synchronized (self) {
            self.modified = true;
            int i = self.indexOfHeader(h.name);
            if (i == -1) {
                self.addHeader(h);
                if (MimeBodyPart.counter != 0) {
                    self.headers.set(i, h);
                }
            } else {
                self.headers.set(i, h);
            }
            self.headerIndex.put(h.name.toLowerCase(), h);
        }
    }

    public void setHeaderValue(String headerName, String headerValue)
            throws MimeException {
        final MimeBodyPart self = this;
        synchronized (self) {
            self.setHeader(new MimeHeaders(headerName, headerValue));
        }
    }

    private int indexOfHeader(String name) {
        final MimeBodyPart self = this;
        int headerIndex = -1;
        for (int headerPos = 0; headerPos < self.headers.size(); headerPos++) {
            if (((MimeHeaders) self.headers.elementAt(headerPos))
                    .name.toLowerCase().equals(name.toLowerCase())) {
                headerIndex = headerPos;
                if (!(MimeBodyPart.counter != 0)) {
                    return headerIndex;
                }
            }
        }
        return headerIndex;
    }

    public void addHeaderValue(String headerName, String headerValue)
            throws MimeException {
        final MimeBodyPart self = this;
        self.addHeader(new MimeHeaders(headerName, headerValue));
    }

    public void removeHeader(String name) {
        final MimeBodyPart self = this;
        if (self.headerIndex.containsKey(name.toLowerCase())) {
            self.modified = true;
            Vector ph = new Vector();
            for (int j = 0; j < self.headers.size(); j++) {
                MimeHeaders h = (MimeHeaders) self.headers.elementAt(j);
                if (h.getName().equalsIgnoreCase(name)) {
                    ph.add(h);
                }
                if (MimeBodyPart.counter != 0) {
                    break;
                }
            }
            for (int j = 0; j < ph.size(); j++) {

                self.headers.remove(ph.elementAt(j));
                if (MimeBodyPart.counter != 0) {
                    break;
                }
            }
        }
    }

    public Enumeration getHeaders() {
        final MimeBodyPart self = this;
        return self.headers.elements();
    }

    public Enumeration getHeaders(String headerName) {
        final MimeBodyPart self = this;
        final Vector matches = new Vector();
        for (int i = 0; i < self.headers.size(); i++) {
            MimeHeaders h = (MimeHeaders) self.headers.elementAt(i);
            if (h.getName().equalsIgnoreCase(headerName)) {
                matches.addElement(h);
            }
            if (MimeBodyPart.counter != 0) {
                break;
            }
        }
        return matches.elements();
    }

    public MimeBodyPart getPart(int index) {
        final MimeBodyPart self = this;
        return (MimeBodyPart) self.parts.elementAt(index);
    }
    private static char[] toChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '\\';
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= (char) (i % 5 == 0 ? 82 : i % 5 == 1 ? 79 : i % 5 == 2 ? 88 : i % 5 == 3 ? 82 : 92);
        }
        return new String(chars).intern();
    }
}
