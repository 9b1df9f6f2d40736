package com.elrorio.inet;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteSequence;
import com.elrorio.util.ByteSequenceTokenizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.UsageCheck;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MimePart implements Serializable {

    protected byte[] rawContent = null;
    protected byte[] encodedContent = null;
    protected byte[] source = null;
    protected String contentType = null;
    protected String text = null;
    protected Vector headers = new Vector();
    protected Vector parts = new Vector();
    protected Hashtable headerIndex = new Hashtable();
    protected boolean modified = false;
    private File file = null;
    private static Preconditions[] flags;
    private static final String[] strings;

    public MimePart() {
        this.file = null;
        UsageCheck check = new UsageCheck();
        if (!check.isValid()) {
            throw new RuntimeException(check.getMessage());
        } else {
            this.headers = new Vector();
            this.parts = new Vector();
        }
    }

    public MimePart(byte[] data) throws MimeException {
        this.file = null;
        this.source = data;

        try {
            ByteSequence input = new ByteSequence(data);
            ByteSequence headerBytes = new ByteSequence();
            ByteSequence bodyBytes = new ByteSequence();
            int separator = input.indexOf(MimePart.strings[12].getBytes(StandardCharsets.US_ASCII));
            if (separator != -1) {
                headerBytes.append(input.subSequence(0, separator));
                bodyBytes.append(input.subSequence(separator + 4));
            } else {
                ByteSequenceTokenizer lines = new ByteSequenceTokenizer(input, MimePart.strings[8].getBytes(StandardCharsets.US_ASCII), true, false);
                boolean inBody = false;
                int lineCount = 0;

                while (lines.hasMoreElements()) {
                    ByteSequence line = (ByteSequence) lines.nextElement();
                    // lines starting with a space or tab continue the previous header
                    if (!inBody && (line.indexOf((byte) 32) == 0 || line.indexOf((byte) 9) == 0)) {
                        headerBytes.append(line);
                        headerBytes.append(MimePart.strings[2].getBytes(StandardCharsets.US_ASCII));
                    } else if (!inBody && line.indexOf((byte) 58) != -1) {
                        headerBytes.append(line);
                        headerBytes.append(MimePart.strings[2].getBytes(StandardCharsets.US_ASCII));
                    } else {
                        inBody = true;
                        bodyBytes.append(line);
                        bodyBytes.append(MimePart.strings[2].getBytes(StandardCharsets.US_ASCII));
                    }

                    ++lineCount;
                }
            }

            this.parseHeaders(headerBytes);
            this.parseBody(bodyBytes);
        } catch (Exception ignored) {
        } finally {
            this.modified = false;
        }

    }

    public byte[] serialize() throws MimeException {
        if (this.source != null && !this.modified) {
            return this.source;
        } else {
            ByteSequence out = new ByteSequence();

            int index;
            for (index = 0; index < this.headers.size(); ++index) {
                ParameterizedHeader header = (ParameterizedHeader) this.headers.elementAt(index);
                out.append(header.toString(), StandardCharsets.US_ASCII);
                out.append(MimePart.strings[2], StandardCharsets.US_ASCII);
            }

            if (this.rawContent != null && this.rawContent.length > 0) {
                out.append(MimePart.strings[2], StandardCharsets.US_ASCII);
                Codec codec = CodecFactory.getCodec(this.getTransferEncoding());
                int n;
                if (codec != null) {
                    char[] encoded = codec.encode(this.rawContent);
                    if (codec instanceof Uuencode) {
                        // uuencoded output is wrapped every 64 characters
                        for (n = 0; n < encoded.length; ++n) {
                            if (n % 64 == 0 && n > 0) {
                                out.append('\n');
                            }

                            out.append(encoded[n]);
                        }
                    } else {
                        out.append(new String(encoded), StandardCharsets.US_ASCII);
                    }
                } else {
                    out.append(this.rawContent);
                }

                n = this.parts.size();
                if (n > 0) {
                    out.append(MimePart.strings[2], StandardCharsets.US_ASCII);
                }

                for (int partIndex = 0; partIndex < this.parts.size(); ++partIndex) {
                    if (partIndex != 0 || this.rawContent != null) {
                        out.append(MimePart.strings[2], StandardCharsets.US_ASCII);
                    }

                    out.append(MimePart.strings[0], StandardCharsets.US_ASCII);
                    out.append(this.getBoundary(), StandardCharsets.US_ASCII);
                    out.append(MimePart.strings[2], StandardCharsets.US_ASCII);
                    out.append(((MimePart) this.parts.elementAt(partIndex)).serialize());
                }

                index = this.parts.size();
                if (index > 0) {
                    out.append(MimePart.strings[2], StandardCharsets.US_ASCII);
                    out.append(MimePart.strings[13], StandardCharsets.US_ASCII);
                    out.append(this.getBoundary(), StandardCharsets.US_ASCII);
                    out.append(MimePart.strings[13], StandardCharsets.US_ASCII);
                    out.append(MimePart.strings[2], StandardCharsets.US_ASCII);
                }

                return out.toByteArray();
            } else {
                out.append(MimePart.strings[2], StandardCharsets.US_ASCII);
            }

            if (this.encodedContent != null && this.encodedContent.length > 0) {
                out.append(this.encodedContent);
                if (this.parts.size() > 0) {
                    out.append(MimePart.strings[2], StandardCharsets.US_ASCII);
                }
            }

            for (index = 0; index < this.parts.size(); ++index) {
                if (index != 0) {
                    out.append(MimePart.strings[2], StandardCharsets.US_ASCII);
                }

                out.append(MimePart.strings[13], StandardCharsets.US_ASCII);
                out.append(this.getBoundary(), StandardCharsets.US_ASCII);
                out.append(MimePart.strings[2], StandardCharsets.US_ASCII);
                out.append(((MimePart) this.parts.elementAt(index)).serialize());
            }

            index = this.parts.size();
            if (index > 0) {
                out.append(MimePart.strings[2], StandardCharsets.US_ASCII);
                out.append(MimePart.strings[13], StandardCharsets.US_ASCII);
                out.append(this.getBoundary(), StandardCharsets.US_ASCII);
                out.append(MimePart.strings[13], StandardCharsets.US_ASCII);
                out.append(MimePart.strings[2], StandardCharsets.US_ASCII);
            }

            return out.toByteArray();
        }
    }

    private void parseBody(ByteSequence body) throws UnsupportedEncodingException, MimeException {
        ParameterizedHeader typeHeader = this.getHeader(MimePart.strings[11]);
        if (typeHeader == null) {
            this.encodedContent = body.toByteArray();
        } else if (!typeHeader.getValue().toLowerCase().startsWith(MimePart.strings[15]) || typeHeader.getParameter(MimePart.strings[1]) == null) {
            this.encodedContent = body.toByteArray();
        } else {
            HeaderParameter boundaryParam = typeHeader.getParameter(MimePart.strings[1]);
            String delimiter = MimePart.strings[19] + stripChar(boundaryParam.value.trim(), '"') + MimePart.strings[2];
            int end = body.indexOf(MimePart.strings[3] + stripChar(boundaryParam.value.trim(), '"')
                    + MimePart.strings[13], StandardCharsets.US_ASCII);
            if (end == -1) {
                end = body.indexOf(MimePart.strings[13] + stripChar(boundaryParam.value.trim(), '"')
                        + MimePart.strings[13], StandardCharsets.US_ASCII);
            }

            if (end == -1) {
                body = body.subSequence(0);
            } else {
                body = body.subSequence(0, end);
            }

            if (body.startsWith(MimePart.strings[13], StandardCharsets.US_ASCII)) {
                ByteSequence prefixed = new ByteSequence();
                prefixed.append(MimePart.strings[2], StandardCharsets.US_ASCII);
                prefixed.append(body);
                body = prefixed;
            }

            ByteSequenceTokenizer sections = new ByteSequenceTokenizer(body, delimiter.getBytes(StandardCharsets.US_ASCII), true, false);
            MimePart part = null;
            if (sections.hasMoreElements()) {
                ByteSequence preamble = sections.nextToken();
                this.encodedContent = preamble.toByteArray();
            }

            while (sections.hasMoreElements()) {
                ByteSequence section = sections.nextToken();
                part = new MimePart(section.toByteArray());
                this.addPart(part);
            }
        }

    }

    private void parseHeaders(ByteSequence headerBytes) throws UnsupportedEncodingException, MimeException {
        byte[] lineBreak = new byte[]{13, 10};
        ByteSequenceTokenizer tokens = new ByteSequenceTokenizer(headerBytes, lineBreak, true);
        ByteSequence line = tokens.nextToken();
        ByteSequence current = new ByteSequence();
        if (!tokens.hasMoreElements()) {
            ParameterizedHeader single = new ParameterizedHeader();
            single.parse(headerBytes);
            if (single.hasName()) {
                this.addHeader(single);
            }
        }

        while (tokens.hasMoreElements()) {
            // set when the last token was consumed as a folded continuation line
            boolean lastLineConsumed = false;
            current.append(line);
            line = tokens.nextToken();

            while (true) {
                if (line.startsWith(" ", StandardCharsets.US_ASCII) || line.startsWith("\t", StandardCharsets.US_ASCII)) {
                    current.append(line.subSequence(1));
                    if (tokens.hasMoreElements()) {
                        line = tokens.nextToken();
                        continue;
                    }

                    lastLineConsumed = true;
                    break;
                }

                break;
            }

            if (current.toString().trim().length() > 0) {
                ParameterizedHeader header = new ParameterizedHeader();
                header.parse(current);
                this.addHeader(header);
            }

            current = new ByteSequence();
            if (!tokens.hasMoreElements() && !lastLineConsumed) {
                current.append(line);
                ParameterizedHeader lastHeader = new ParameterizedHeader();
                lastHeader.parse(current);
                this.addHeader(lastHeader);
            }
        }

    }

    protected static String stripChar(String value, char removed) {
        int length = value.length();
        StringBuffer buffer = new StringBuffer(length);

        for (int i = 0; i < length; ++i) {
            char ch = value.charAt(i);
            if (ch != removed) {
                buffer.append(ch);
            }
        }

        return buffer.toString();
    }

    public void setContentType(String type) throws MimeException {
        this.contentType = type;
        this.setHeader(new ParameterizedHeader(MimePart.strings[11], type));
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getTransferEncoding() {
        String encoding = null;
        ParameterizedHeader header = this.getHeader(MimePart.strings[20]);
        if (header != null) {
            encoding = header.getValue();
        }

        return encoding;
    }

    public void setFile(File file) {
        this.modified = true;
        this.file = file;
        this.rawContent = MimePart.strings[21].getBytes(StandardCharsets.US_ASCII);
        this.encodedContent = null;
    }

    public File getFile() {
        return this.file;
    }

    public void setContentText(String content) {
        this.setRawContent(content.getBytes(StandardCharsets.US_ASCII));
    }

    public void setTextContent(String content, String charsetName) throws MimeException {
        this.modified = true;
        this.rawContent = content.getBytes(charsetName == null ? StandardCharsets.US_ASCII : Charset.forName(charsetName));
        this.encodedContent = null;
        ParameterizedHeader header = this.getHeader(MimePart.strings[5]);
        if (header == null) {
            header = new ParameterizedHeader(MimePart.strings[11], MimePart.strings[7]);
        }

        if (header.getValue().toLowerCase().startsWith(MimePart.strings[17])) {
            if (charsetName == null) {
                header.addParameter(new HeaderParameter(MimePart.strings[9], StandardCharsets.US_ASCII.name()));
            } else {
                header.addParameter(new HeaderParameter(MimePart.strings[22], charsetName));
            }
        }

        this.setHeader(header);
    }

    public void setRawContent(byte[] content) {
        this.modified = true;
        this.rawContent = content;
        this.encodedContent = null;
    }

    public void readFile(File source) throws IOException {
        InputStream input = Files.newInputStream(source.toPath());
        Throwable failure = null;

        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];

            int read;
            while ((read = input.read(chunk)) != -1) {
                output.write(chunk, 0, read);
            }

            this.setRawContent(output.toByteArray());
        } catch (Throwable thrown) {
            failure = thrown;
            throw thrown;
        } finally {
            if (input != null) {
                if (failure != null) {
                    try {
                        input.close();
                    } catch (Throwable closeFailure) {
                        failure.addSuppressed(closeFailure);
                    }
                } else {
                    input.close();
                }
            }

        }

    }

    public String getHeaderValue(String name) {
        String value = null;
        ParameterizedHeader header = this.getHeader(name);
        if (header != null) {
            value = header.getValue();
        }

        return value;
    }

    public ParameterizedHeader getHeader(String name) {
        ParameterizedHeader header = (ParameterizedHeader) this.headerIndex.get(name.toLowerCase());
        if (header == null) {
            Enumeration keys = this.headerIndex.keys();

            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if (key.equalsIgnoreCase(name)) {
                    header = (ParameterizedHeader) this.headerIndex.get(key);
                    break;
                }
            }
        }

        return header;
    }

    public String getText() throws MimeException {
        String result = null;

        try {
            Charset charset = null;
            ParameterizedHeader typeHeader = this.getHeader(MimePart.strings[11]);
            if (typeHeader != null) {
                HeaderParameter charsetParam = typeHeader.getParameter(MimePart.strings[22]);
                if (charsetParam != null) {
                    charset = Charset.forName(charsetParam.getValue());
                }
            }

            if (charset == null) {
                charset = StandardCharsets.ISO_8859_1;
            }

            byte[] content = this.getDecodedContent();
            if (content != null) {
                result = new String(content, charset);
            }
        } catch (Exception ignored) {
        }

        if (result == null) {
            result = "";
        }

        return result;
    }

    public byte[] getDecodedContent() throws MimeException {
        byte[] decoded = null;

        try {
            if (this.encodedContent != null) {
                Codec codec = null;
                ParameterizedHeader header = this.getHeader(MimePart.strings[20]);
                if (header != null) {
                    codec = CodecFactory.getCodec(header.getValue());
                }

                if (codec != null) {
                    String encoded = new String(this.encodedContent, StandardCharsets.US_ASCII);
                    decoded = codec.decode(encoded.toCharArray());
                } else {
                    decoded = this.encodedContent;
                }
            } else {
                decoded = this.rawContent;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decoded;
    }

    public byte[] getEncodedContent() {
        byte[] content;
        if (this.encodedContent != null) {
            content = this.encodedContent;
        } else {
            content = this.rawContent;
        }

        return content;
    }

    public String getBoundary() throws MimeException {
        String boundary = null;
        ParameterizedHeader typeHeader = this.getHeader(MimePart.strings[11]);
        if (typeHeader != null) {
            HeaderParameter boundaryParam = typeHeader.getParameter(MimePart.strings[1]);
            if (boundaryParam != null) {
                boundary = boundaryParam.getValue().trim();
            }
        }

        return boundary;
    }

    private String generateBoundary() {
        Double random = new Double(1000.0D * (new SecureRandom()).nextDouble());
        return random.toString();
    }

    public void addPart(MimePart part) throws MimeException {
        this.modified = true;
        this.parts.addElement(part);
        if (this.getBoundary() == null) {
            StringBuilder builder = new StringBuilder();
            String boundary = builder.append(MimePart.strings[16]).append(Long.toString(System.currentTimeMillis()))
                    .append("").append(this.generateBoundary()).toString();
            ParameterizedHeader existing = this.getHeader(MimePart.strings[11]);
            ParameterizedHeader typeHeader = new ParameterizedHeader(MimePart.strings[11], MimePart.strings[23]);
            if (existing != null && existing.getValue().startsWith(MimePart.strings[14])) {
                typeHeader = existing;
            }

            typeHeader.addParameter(new HeaderParameter(MimePart.strings[10], boundary));
            this.setHeader(typeHeader);
            this.contentType = MimePart.strings[4];
        }

        this.removeHeader(MimePart.strings[18]);
    }

    public Enumeration partElements() {
        return this.parts.elements();
    }

    public void removePart(int index) {
        this.modified = true;
        this.parts.removeElementAt(index);
    }

    public void clearParts() {
        this.parts.clear();
    }

    public void addHeader(ParameterizedHeader header) {
        this.modified = true;
        if (header.name.toLowerCase().equals(MimePart.strings[6])) {
            this.contentType = header.value;
        }

        this.headers.addElement(header);
        this.headerIndex.put(header.getName().toLowerCase(), header);
    }

    public void setHeader(ParameterizedHeader header) {
        this.modified = true;
        int index = this.indexOfHeader(header.name);
        if (index == -1) {
            this.addHeader(header);
        } else {
            this.headers.set(index, header);
        }

        this.headerIndex.put(header.name.toLowerCase(), header);
    }

    public void setHeaderValue(String name, String value) throws MimeException {
        this.setHeader(new ParameterizedHeader(name, value));
    }

    private int indexOfHeader(String name) {
        int found = -1;

        for (int i = 0; i < this.headers.size(); ++i) {
            ParameterizedHeader header = (ParameterizedHeader) this.headers.elementAt(i);
            if (header.name.equalsIgnoreCase(name)) {
                found = i;
                break;
            }
        }

        return found;
    }

    public void addHeaderValue(String name, String value) throws MimeException {
        this.addHeader(new ParameterizedHeader(name, value));
    }

    public void removeHeader(String name) {
        if (this.headerIndex.containsKey(name.toLowerCase())) {
            this.modified = true;
            this.headerIndex.remove(name.toLowerCase());
            Vector matches = new Vector();

            for (int i = 0; i < this.headers.size(); ++i) {
                ParameterizedHeader header = (ParameterizedHeader) this.headers.elementAt(i);
                if (header.getName().equalsIgnoreCase(name)) {
                    matches.add(header);
                }
            }

            for (int i = 0; i < matches.size(); ++i) {
                this.headers.remove(matches.elementAt(i));
            }
        }

    }

    public Enumeration getHeaders() {
        return this.headers.elements();
    }

    public Enumeration findHeaders(String _headerName) {
        Vector matches = new Vector();

        for (int i = 0; i < this.headers.size(); ++i) {
            ParameterizedHeader header = (ParameterizedHeader) this.headers.elementAt(i);
            String headerName = header.getName();
            if (headerName.equalsIgnoreCase(_headerName)) {
                matches.addElement(header);
            }
        }

        return matches.elements();
    }

    public MimePart getPart(int index) {
        return (MimePart) this.parts.elementAt(index);
    }

    public static void setFlags(Preconditions[] newFlags) {
        MimePart.flags = newFlags;
    }

    public static Preconditions[] getFlags() {
        return MimePart.flags;
    }

    static {
        strings = init();
    }

    // Decodes the string table; each chunk is prefixed by its length.
    private static String[] init() {
        String[] decoded = new String[24];
        int count = 0;
        setFlags(null);
        String data = "";
        int length = data.length();
        char chunkLength = '\u0002';
        int position = -1;
        int key = 100;
        boolean secondBlock = false;

        while (true) {
            position++;
            String chunk = data.substring(position, position + chunkLength);
            decoded[count++] = decode(chunk, key);
            position += chunkLength;
            if (position < length) {
                chunkLength = data.charAt(position);
                continue;
            }

            if (secondBlock) {
                break;
            }

            data = "";
            length = data.length();
            chunkLength = '\u0007';
            position = -1;
            key = 115;
            secondBlock = true;
        }

        return decoded;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;

        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 45;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 16;
                    break;
                case 3:
                    mask = 123;
                    break;
                case 4:
                    mask = 38;
                    break;
                case 5:
                    mask = 41;
                    break;
                default:
                    mask = 114;
                    break;
            }

            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);

        return new String(chars).intern();
    }
}
