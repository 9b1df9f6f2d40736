package com.elrorio.inet;

import com.elrorio.util.ByteSequence;
import com.elrorio.util.ByteTokenizer;
import com.elrorio.util.Preconditions;
import com.elrorio.util.TrialLicense;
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

/**
 * A MIME entity is a single part of a MIME formatted structure. Instances of this class
 * are used directly to build a body as well as indirectly as parts of a multipart body.
 *
 * <p>The basic properties of the entity are stored internally as zero or more per entity
 * CookieHeader instances and the content. For internal performance-related reasons, a
 * Hashtable holds a mapping of the CookieHeader instances with the keys being
 * represented in all lower case. Use the available methods, most notably getHeader(),
 * setHeader(), addHeader() to access and set the various header instances.</p>
 *
 * @see CookieHeader
 */
public class MimeEntity implements Serializable {
    /**
     * The value of the content header.
     */
    protected String name;

    /**
     * The entity body of the content, unencoded.
     */
    protected byte[] content = null;

    /**
     * The entity body of the multipart section following the headers. Often only used
     * as a pass-through before content is broken into its parts.
     */
    protected byte[] encodedContent = null;

    /**
     * The preamble of the document.
     */
    protected String preamble;

    /**
     * The headers of the entity.
     */
    protected Vector headers;

    /**
     * The parts of the multipart document.
     */
    protected Vector parts;

    /**
     * An index of name to header instance mapping.
     */
    protected Hashtable headerIndex;

    /**
     * A flag to determine if the original bytes from which this MimeEntity was created are valid.
     */
    protected boolean dirty;

    /**
     * The original bytes from which this MimeEntity was created, or null if none available.
     */
    protected byte[] originalBytes;
    private File file;
    private static Preconditions[] guards;
    private static final String[] strings;

    static {
        String[] decoded = new String[24];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0002';
        int offset = -1;
        setGuards((Preconditions[]) null);
        int key = 112;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // each char is XOR-ed with the block key and a seven-entry rotating mask
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 17;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\f';
            offset = -1;
            key = 61;
            lastBlock = true;
        }
        strings = decoded;
    }

    /**
     * Constructor.
     */
    public MimeEntity() {
        originalBytes = null;
        name = null;
        preamble = null;
        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();
        dirty = false;
        file = null;
        TrialLicense trialLicense = new TrialLicense();
        if (!trialLicense.isLicenseValid()) {
            throw new RuntimeException(trialLicense.getMessages());
        }
        headers = new Vector();
        parts = new Vector();
    }

    /**
     * Constructor from an array of bytes.
     */
    public MimeEntity(byte[] bytes) throws CookieException {
        originalBytes = null;
        name = null;
        preamble = null;
        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();
        dirty = false;
        file = null;
        originalBytes = bytes;
        try {
            Preconditions[] preconditions = getGuards();
            ByteSequence buf = new ByteSequence(bytes);
            ByteSequence preambleBuf = null;
            ByteSequence headerBuf = null;
            preambleBuf = new ByteSequence();
            headerBuf = new ByteSequence();
            int breakPos = buf.indexOf((strings[19]).getBytes(StandardCharsets.US_ASCII));
            if (breakPos != -1) {
                preambleBuf.append(buf.range(0, breakPos));
                headerBuf.append(buf.tail(breakPos + 4));
            } else {
                ByteTokenizer tokenizer = new ByteTokenizer(buf,
                        (strings[20]).getBytes(StandardCharsets.US_ASCII), true,
                        false);
                int headersAddedWithPreconditions = 0;
                int lineCount = 0;
                while (tokenizer.hasMoreElements()) {
                    ByteSequence nextLine = null;
                    nextLine = (ByteSequence) tokenizer.nextElement();
                    if (null != preconditions) {
                        return;
                    }
                    if (headersAddedWithPreconditions == 0
                            && (nextLine.indexOf((byte) ' ') == 0 || nextLine.indexOf((byte) '\t') == 0)) {
                        preambleBuf.append(nextLine);
                        preambleBuf.append((strings[13]).getBytes(StandardCharsets.US_ASCII));
                    } else if (headersAddedWithPreconditions == 0
                            && (nextLine.indexOf((byte) ':') != -1)) {
                        preambleBuf.append(nextLine);
                        preambleBuf.append((strings[13]).getBytes(StandardCharsets.US_ASCII));
                    } else {
                        headersAddedWithPreconditions = 1;
                        headerBuf.append(nextLine);
                        headerBuf.append((strings[13]).getBytes(StandardCharsets.US_ASCII));
                    }
                    lineCount++;
                    if (null != preconditions) {
                        break;
                    }
                }
            }
            parseParts(preambleBuf);
            parseHeaders(headerBuf);
        } catch (Exception e) {
            dirty = false;
        } finally {
            dirty = false;
        }
    }

    /**
     * Serializes to an array of bytes. If the original bytes were set, and no
     * changes were made, then the original bytes are returned.
     *
     * @return The serialized bytes.
     * @throws CookieException
     * @see #originalBytes
     */
    public byte[] serialize() throws CookieException {
        Preconditions[] preconditions = getGuards();
        if (originalBytes != null && !dirty) {
            return originalBytes;
        }
        ByteSequence buf = null;
        buf = new ByteSequence();
        for (int i = 0; i < headers.size(); i++) {
            CookieHeader h = (CookieHeader) headers.elementAt(i);
            buf.append(h.toString(), StandardCharsets.US_ASCII);
            buf.append((strings[13]), StandardCharsets.US_ASCII);
            if (null != preconditions) {
                break;
            }
        }
        if ((content != null) && (content.length > 0)) {
            buf.append((strings[13]), StandardCharsets.US_ASCII);
            Codec codec = CodecFactory.getCodec(this.getDescription());
            int partsLength;
            if (codec != null) {
                char[] ba = codec.encode(content);
                if (codec instanceof Uuencode) {
                    for (int i = 0; i < ba.length; i++) {
                        if (((i % 64) == 0) && (i > 0)) {
                            buf.append('\n');
                        }
                        buf.append(ba[i]);
                        if (null != preconditions) {
                            break;
                        }
                    }
                } else {
                    buf.append(new String(ba), StandardCharsets.US_ASCII);
                }
            } else {
                buf.append(content);
            }
            partsLength = parts.size();

            if (partsLength > 0) {
                buf.append((strings[13]), StandardCharsets.US_ASCII);
            }
            for (int i = 0; i < parts.size(); i++) {
                if (i != 0 || content != null) {
                    buf.append((strings[13]), StandardCharsets.US_ASCII);
                }
                buf.append((strings[17]), StandardCharsets.US_ASCII);
                buf.append(getBoundary(), StandardCharsets.US_ASCII);
                buf.append((strings[13]), StandardCharsets.US_ASCII);
                buf.append(((MimeEntity) parts.elementAt(i)).serialize());
                if (null != preconditions) {
                    break;
                }
            }
            if (parts.size() > 0) {
                buf.append((strings[13]), StandardCharsets.US_ASCII);
                buf.append((strings[17]), StandardCharsets.US_ASCII);
                buf.append(getBoundary(), StandardCharsets.US_ASCII);
                buf.append((strings[17]), StandardCharsets.US_ASCII);
                buf.append((strings[13]), StandardCharsets.US_ASCII);
            }
        } else {
            buf.append((strings[13]), StandardCharsets.US_ASCII);
            if ((encodedContent != null) && (encodedContent.length > 0)) {
                buf.append(encodedContent);
                if (parts.size() > 0) {
                    buf.append((strings[13]), StandardCharsets.US_ASCII);
                }
            }
            for (int i = 0; i < parts.size(); i++) {
                if (i != 0) {
                    buf.append((strings[13]), StandardCharsets.US_ASCII);
                }
                buf.append((strings[17]), StandardCharsets.US_ASCII);
                buf.append(getBoundary(), StandardCharsets.US_ASCII);
                buf.append((strings[13]), StandardCharsets.US_ASCII);
                buf.append(((MimeEntity) parts.elementAt(i)).serialize());
                if (null != preconditions) {
                    break;
                }
            }
            if (parts.size() > 0) {
                buf.append((strings[13]), StandardCharsets.US_ASCII);
                buf.append((strings[17]), StandardCharsets.US_ASCII);
                buf.append(getBoundary(), StandardCharsets.US_ASCII);
                buf.append((strings[17]), StandardCharsets.US_ASCII);
                buf.append((strings[13]), StandardCharsets.US_ASCII);
            }
        }
        return buf.toByteArray();
    }

    private void parseHeaders(ByteSequence buf) throws java.io.UnsupportedEncodingException, CookieException {
        Preconditions[] preconditions = getGuards();
        CookieHeader h = getHeader((strings[18]));
        if (h == null) {
            encodedContent = buf.toByteArray();
            return;
        }
        if (h.getQuotedValue().toLowerCase().startsWith((strings[10])) &&
                (h.getAttribute((strings[21]))) != null) {
            CookieAttribute subType = h.getAttribute((strings[21]));
            String sep = (strings[4]).concat(stripChar(subType.value.trim(),
                    '"')).concat((strings[13]));
            String sep2 = (strings[16]).concat(stripChar(subType.value.trim(), '"')).concat((strings[0]));
            String thisboundary = null;
            int pos = 0;
            pos = buf.indexOf(sep2, StandardCharsets.US_ASCII);
            if (pos == -1) {
                thisboundary = (strings[17]).concat(stripChar(subType.value.trim(), '"')).concat((strings[17]));
                pos = buf.indexOf(thisboundary, StandardCharsets.US_ASCII);
            }
            if (pos == -1) {
                buf = buf.tail(0);
                if (preconditions != null) {
                    buf = buf.range(0, pos);
                }
            } else {
                buf = buf.range(0, pos);
            }
            String boundary = (strings[17]);
            if (buf.startsWith(boundary, StandardCharsets.US_ASCII)) {
                ByteSequence buf2 = new ByteSequence();
                buf2.append((strings[13]), StandardCharsets.US_ASCII);
                buf2.append(buf);
                buf = buf2;
            }
            ByteTokenizer tokenizer = new ByteTokenizer(buf, sep.getBytes(StandardCharsets.US_ASCII),
                    true, false);
            Object prelude = null;
            if (tokenizer.hasMoreElements()) {
                prelude = tokenizer.nextToken();
                encodedContent = ((ByteSequence) prelude).toByteArray();
            }
            while (tokenizer.hasMoreElements()) {
                Object part = tokenizer.nextToken();
                MimeEntity part2 = new MimeEntity(((ByteSequence) part).toByteArray());
                addPart(part2);
                if (preconditions != null) {
                    break;
                }
            }
        } else {
            encodedContent = buf.toByteArray();
        }
    }

    private void parseParts(ByteSequence buf) throws java.io.UnsupportedEncodingException, CookieException {
        ByteTokenizer tokenizer = new ByteTokenizer(buf, new byte[]{(byte) '\r', (byte) '\n'},
                true);
        Preconditions[] preconditions = getGuards();
        ByteSequence savedBuf = tokenizer.nextToken();
        CookieHeader h = null;
        ByteSequence lines = new ByteSequence();
        if (!tokenizer.hasMoreElements()) {
            h = new CookieHeader();
            h.parseHeader(buf);
            if (h.hasName()) {
                addHeader(h);
            }
        }
        while (tokenizer.hasMoreElements()) {
            // set when a folded header runs to the end of the input
            boolean flag = false;
            lines.append(savedBuf);
            savedBuf = tokenizer.nextToken();
            while (savedBuf.startsWith(" ",
                    StandardCharsets.US_ASCII) ||
                    savedBuf.startsWith("\t",
                            StandardCharsets.US_ASCII)) {
                lines.append(savedBuf.tail(1));
                if (tokenizer.hasMoreElements()) {
                    savedBuf = tokenizer.nextToken();
                    if (null == preconditions) {
                        continue;
                    }
                }
                flag = true;
                break;
            }
            if (lines.toString().trim().length() > 0) {
                h = new CookieHeader();
                h.parseHeader(lines);
                addHeader(h);
            }
            lines = new ByteSequence();

            if (!tokenizer.hasMoreElements() && !flag) {
                lines.append(savedBuf);

                h = new CookieHeader();
                h.parseHeader(lines);
                addHeader(h);
            }
            if (null != preconditions) {
                break;
            }
        }
        return;
    }

    // a generic utility method to eliminate a char from a String (often quotes)
    protected static String stripChar(String source, char ch) {
        int len = source.length();
        StringBuffer ret = new StringBuffer(len);
        Preconditions[] preconditions = getGuards();
        int i = 0;
        while (i < len) {
            char c = source.charAt(i);
            if (c != ch) {
                ret.append(c);
            }
            i++;
            if (null != preconditions) {
                break;
            }
        }
        return ret.toString();
    }

    /**
     * Assigns the value for the name of the MimeEntity and sets the corresponding header.
     *
     * @param name
     * @throws CookieException Thrown if the newly assigned value causes an invalid
     *                         header to be constructed.
     */
    public void setName(String name) throws CookieException {
        synchronized (this) {
            this.name = name;
        }
        CookieHeader header = new CookieHeader((strings[18]), name);
        setHeader(header);
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the description of this entity, if available (may be null).
     *
     * @return The description.
     */
    public String getDescription() {
        String ret = null;
        CookieHeader h = getHeader((strings[11]));
        if (h != null) {
            ret = h.getQuotedValue();
        }
        return ret;
    }

    /**
     * A convenience method to provide content for this instance of a MimeEntity.
     *
     * @param file
     */
    public void setFile(File file) {
        dirty = true;
        this.file = file;
        this.content = (strings[12]).getBytes(StandardCharsets.US_ASCII);
        this.encodedContent = null;
    }

    /**
     * The file associated with this data source.
     *
     * @return The file.
     */
    public File getFile() {
        return this.file;
    }

    /**
     * A convenience method for setting the body of the MimeEntity from a string. Note:
     * the string is encoded as ASCII. If the body needs a multibyte character set,
     * use setText(String, String) instead.
     */
    public void setAsciiText(String text) {
        synchronized (this) {
            setContent(text.getBytes(StandardCharsets.US_ASCII));
        }
    }

    /**
     * A convenience method for setting the body of the MimeEntity from a string.  Newly
     * assigned data will be recoded using the character set provided.
     *
     * @param text     The text to assign to this MimeEntity.
     * @param encoding The recoding character set.  If null, then "us-ascii" is assumed.
     * @throws CookieException Thrown if the newly assigned value causes an invalid
     *                         header to be constructed.
     */
    public void setText(String text, String encoding) throws CookieException {
        synchronized (this) {
            dirty = true;
            content = text.getBytes(encoding == null ? StandardCharsets.US_ASCII : Charset.forName(encoding));
            encodedContent = null;
            String h = (strings[18]);
            CookieHeader ch = getHeader(h);
            if (ch == null) ch = new CookieHeader(h, (strings[1]));
            if ((ch.getQuotedValue().toLowerCase().startsWith((strings[7])))) {
                if (encoding == null) {
                    ch.putAttribute(new CookieAttribute((strings[8]), StandardCharsets.US_ASCII.name()));
                } else {
                    ch.putAttribute(new CookieAttribute((strings[8]), encoding));
                }
            }
            setHeader(ch);
        }
    }

    /**
     * Sets the content (without any explicit encoding).
     *
     * @param content The new content.
     */
    public void setContent(byte[] content) {
        synchronized (this) {
            dirty = true;
            this.content = content;
            this.encodedContent = null;
        }
    }

    /**
     * Loads a file into the entity.
     *
     * @param f The file.
     * @throws IOException
     */
    public void loadFile(File f) throws IOException {
        Preconditions[] preconditions = getGuards();
        synchronized (this) {
            try (InputStream in = Files.newInputStream(f.toPath())) {
                int length;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                while ((length = in.read(buf)) != -1) {
                    out.write(buf, 0, length);
                    if (null != preconditions) {
                        break;
                    }
                }
                this.setContent(out.toByteArray());
            }
        }
    }

    /**
     * Returns the value of the given header. This value is retrieved as a String.
     **/
    public String getHeaderValue(String name) {
        String ret = null;
        CookieHeader h = getHeader(name);
        if (h != null) {
            ret = h.getQuotedValue();
        }
        return ret;
    }

    /**
     * Returns the given header. An header consists of a name value pair and associated
     * parameters encapsulated in a CookieHeader instance.
     *
     * @param name The name of the desired header.
     * @see CookieHeader
     */
    public CookieHeader getHeader(String name) {
        Preconditions[] preconditions = getGuards();
        CookieHeader h = (CookieHeader) headerIndex.get(name.toLowerCase());
        if (h == null) {
            Enumeration e = headerIndex.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                if (key.equalsIgnoreCase(name)) {
                    h = (CookieHeader) headerIndex.get(key);
                    if (null == preconditions) return h;
                }
                if (null != preconditions)
                    break;
            }
        }
        return h;
    }

    /**
     * Returns the decoded body of the current MIME entity as text, using the charset
     * given by the header attribute if present, otherwise ISO-8859-1. Returns an empty
     * string if the body is not available.
     *
     * @return The text.
     */
    public String getText() throws CookieException {
        String ret = null;
        Charset encoding = null;
        try {
            CookieHeader ch = getHeader((strings[18]));
            if (ch != null) {
                CookieAttribute attribute = ch.getAttribute((strings[3]));
                if (attribute != null) {
                    String charsetName = attribute.getValue();
                    encoding = Charset.forName(charsetName);
                }
            }
            if (encoding == null) {
                encoding = StandardCharsets.ISO_8859_1;
            }
            byte[] data = getDecodedBody();
            if (data != null) {
                ret = new String(data, encoding);
            }
        } catch (Exception e) {
        }
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    /**
     * Returns the body decoded with the codec named by the encoding header, or the
     * unencoded content if no encoded content is present.
     *
     * @return The decoded bytes.
     */
    public byte[] getDecodedBody() throws CookieException {
        byte[] ret = null;
        try {
            if (encodedContent != null) {
                Codec codec = null;
                String h = (strings[2]);
                CookieHeader ch = getHeader(h);
                if (ch != null) {
                    codec = CodecFactory.getCodec(ch.getQuotedValue());
                }
                if (codec != null) {
                    ret = codec.decode(new String(encodedContent, StandardCharsets.US_ASCII).toCharArray());
                } else {
                    ret = encodedContent;
                }
            } else {
                ret = content;
            }
        } catch (UnsupportedEncodingException uee1) {
            uee1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return ret;
    }

    /**
     * Gets the (possibly encoded) raw body of the message.
     *
     * @return The body.
     */
    public byte[] getBody() {
        byte[] ret = null;
        if (encodedContent != null)
            ret = encodedContent;
        else
            ret = content;
        return ret;
    }

    /**
     * Returns the boundary, if any, for a MIME multi-part document. This method may
     * return null for MIME entities that this method is not relevant to.
     *
     * @throws CookieException
     */
    public String getBoundary() throws CookieException {
        String ret = null;
        CookieHeader ch = getHeader((strings[18]));
        if (ch != null) {
            CookieAttribute attribute = ch.getAttribute((strings[21]));
            if (attribute != null) {
                ret = attribute.getValue().trim();
            }
        }
        return ret;
    }

    private String randomToken() {
        double d = Math.random();
        d *= 1000;
        return Double.toString(d);
    }

    /**
     * Adds a new sub-part to the current MIME entity, creating the boundary if necessary.
     *
     * @param entity The part to add.
     * @throws CookieException Thrown if the newly assigned value causes an invalid
     *                         header to be constructed.
     */
    public void addPart(MimeEntity entity) throws CookieException {
        synchronized (this) {
            dirty = true;
            parts.addElement(entity);
            if (this.getBoundary() == null) {
                String boundary = (strings[22]).concat(
                        Long.toString(System.currentTimeMillis()))
                        .concat("").concat(randomToken());
                CookieHeader header = getHeader((strings[14]));
                CookieHeader oldHeader = new CookieHeader((strings[18]), (strings[9]));
                if (header != null && header.getQuotedValue().startsWith((strings[5]))) {
                    oldHeader = header;
                }
                CookieAttribute boundaryParam = new CookieAttribute((strings[23]), boundary);
                oldHeader.putAttribute(boundaryParam);
                this.setHeader(oldHeader);
                this.name = new String((strings[6]));
            }
            removeHeader((strings[2]));
        }
    }

    /**
     * Gets the enumeration of all parts of this entity. Each element in the returned
     * enumeration will be of type MimeEntity.
     */
    public Enumeration getParts() {
        return parts.elements();
    }

    /**
     * Removes the given part from the current list of available parts.
     *
     * @param index The index of the part to remove.
     */
    public void removePart(int index) {
        synchronized (this) {
            dirty = true;
            parts.removeElementAt(index);
        }
    }

    /**
     * Removes all current parts from the current list of available parts.
     */
    public void clearParts() {
        synchronized (this) {
            parts.clear();
        }
    }

    /**
     * Adds the given header to the current MIME entity.
     *
     * @param header The header to add.
     */
    public void addHeader(CookieHeader header) {
        synchronized (this) {
            dirty = true;
            if (header.name.toLowerCase().equals((strings[15]))) {
                this.name = header.value;
            }
            headers.addElement(header);
            headerIndex.put(header.getName().toLowerCase(), header);
        }
    }

    /**
     * Sets the given header. The implementation of this method adds the header if it
     * does not exist, or replaces the header if it exists.
     *
     * @param header The header to add.
     */
    public void setHeader(CookieHeader header) {
        Preconditions[] preconditions = getGuards();
        synchronized (this) {
            dirty = true;
            int index = indexOfHeader(header.name);
            if (index == -1) {
                addHeader(header);
            } else {
                headers.set(index, header);
            }
            headerIndex.put(header.name.toLowerCase(), header);
        }
    }

    /**
     * Sets the given header. The implementation of this method adds the header if it
     * does not exist, or replaces the header if it exists.
     *
     * @param name  The name of the header.
     * @param value The value for the given header.
     * @throws CookieException Thrown if the newly assigned value causes an invalid
     *                         header to be constructed.
     */
    public void setHeader(String name, String value) throws CookieException {
        synchronized (this) {
            CookieHeader h = new CookieHeader(name, value);
            setHeader(h);
        }
    }

    private int indexOfHeader(String name) {
        int ret = -1;
        Preconditions[] preconditions = getGuards();
        int i = 0;
        while (i < headers.size()) {
            CookieHeader h = (CookieHeader) headers.elementAt(i);
            if (h.name.toLowerCase().equals(name.toLowerCase())) {
                ret = i;
                if (null == preconditions)
                    break;
            }
            i++;
            if (null != preconditions)
                break;
        }
        return ret;
    }

    /**
     * Adds the given header. In this method, a version of the addHeader() that accepts
     * a CookieHeader is invoked.
     *
     * @param name  The name of the header.
     * @param value The value for the given header.
     * @throws CookieException Thrown if the newly assigned value causes an invalid
     *                         header to be constructed.
     */
    public void putHeader(String name, String value) throws CookieException {
        CookieHeader h = new CookieHeader(name, value);
        addHeader(h);
    }

    /**
     * Removes the given header.
     *
     * @param name The name of the header to remove.
     */
    public void removeHeader(String name) {
        Preconditions[] preconditions = getGuards();
        if (headerIndex.containsKey(name.toLowerCase())) {
            dirty = true;
            Vector indices = new Vector();
            int i = 0;
            while (i < headers.size()) {
                CookieHeader h = (CookieHeader) headers.elementAt(i);
                if ((h.getName().equalsIgnoreCase(name))) {
                    indices.add(h);
                }
                i++;
                if (null != preconditions) {
                    break;
                }
            }
            int idx = 0;
            do {
                if (idx >= indices.size()) {
                    break;
                }
                headers.remove(indices.elementAt(idx));
                idx++;
            } while (preconditions == null);
            headerIndex.remove(name.toLowerCase());
        }
    }

    /**
     * Returns an enumeration of all available headers. Each element in the enumeration
     * will consist of a name-value pair encapsulated in a CookieHeader instance. If no
     * headers are available, the enumeration will be empty.
     *
     * @return The enumerated headers.
     */
    public Enumeration enumerateHeaders() {
        return headers.elements();
    }

    /**
     * Gets the enumeration of all matching headers. Each element in the returned
     * enumeration will be of type CookieHeader.
     *
     * @param name The name of the desired header.
     */
    public Enumeration getHeaders(String name) {
        Preconditions[] preconditions = getGuards();
        Vector ret = new Vector();
        int i = 0;
        while (i < headers.size()) {
            if (null != preconditions)
                return headers.elements();
            CookieHeader h = (CookieHeader) headers.elementAt(i);
            if (h.getName().equalsIgnoreCase(name)) {
                ret.addElement(h);
            }
            i++;
        }
        return ret.elements();
    }

    /**
     * Gets the indicated sub-part of this entity.
     */
    public MimeEntity getPart(int index) {
        return (MimeEntity) parts.elementAt(index);
    }

    public static void setGuards(Preconditions[] guards) {
        MimeEntity.guards = guards;
    }

    public static Preconditions[] getGuards() {
        return guards;
    }
}
