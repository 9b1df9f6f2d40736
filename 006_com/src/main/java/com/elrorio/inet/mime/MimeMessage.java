package com.elrorio.inet.mime;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteAccumulator;
import com.elrorio.util.ByteTokenizer;
import com.elrorio.util.LicenseChecker;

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

import static java.nio.charset.StandardCharsets.US_ASCII;

/**
 * MIME message made of headers, a body and nested parts.
 *
 * @see MimeException
 * @see Codec
 */
public class MimeMessage implements Serializable {

    private static final String[] STRINGS;

    // decodes the string table
    static {
        String[] table = new String[24];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char segmentLength = '\f';
        int pos = -1;
        int key = 113;
        boolean lastBlock = false;
        setReady(true);
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 17;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 39;
                        break;
                    default:
                        mask = 117;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            segmentLength = '\u0004';
            pos = -1;
            key = 7;
            lastBlock = true;
        }
        STRINGS = table;
    }

    /**
     * protected member variables
     */
    protected byte[] definedBody = null;

    /**
     * protected member variables
     */
    protected byte[] messageBody = null;

    /**
     * protected member variables
     */
    protected byte[] message = null;

    /**
     * protected member variables
     */
    protected String contentType, characterEncoding;

    /**
     * protected member variables
     */
    protected Vector headers;

    /**
     * protected member variables
     */
    protected Vector parts;

    /**
     * protected member variables
     */
    protected Hashtable headerIndex;

    /**
     * Flag that denotes that MimeParts have been changed
     */
    protected boolean changed = false;

    /**
     * Associated file for mime part content
     */
    private File bodyFile = null;

    /**
     * Class constructors
     */
    public MimeMessage() {
        LicenseChecker checker = new LicenseChecker();
        if (!checker.isValid()) {
            throw new RuntimeException(checker.getMessage());
        }
        contentType = null;
        characterEncoding = null;
        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();
    }

    /**
     * Class constructors
     */
    public MimeMessage(byte[] in) throws MimeException {
        contentType = null;
        characterEncoding = null;
        headers = new Vector();
        parts = new Vector();
        headerIndex = new Hashtable();
        message = in;
        try {
            int end;
            ByteAccumulator msgBuffer = new ByteAccumulator(in);
            ByteAccumulator headerBuffer = new ByteAccumulator();
            ByteAccumulator bodyBuffer = new ByteAccumulator();
            //cuts off headers
            end = msgBuffer.indexOf(STRINGS[1].getBytes(US_ASCII));
            if (end != -1) {
                headerBuffer.append(msgBuffer.slice(0, end));
                bodyBuffer.append(msgBuffer.slice(end + 4));
            } else {
                ByteTokenizer parts = new ByteTokenizer(msgBuffer, STRINGS[8].getBytes(US_ASCII), true, false);

                int firstRead = 0;
                int index = 0;

                while (parts.hasMoreElements()) {
                    ByteAccumulator line = (ByteAccumulator) parts.nextElement();
                    if ((firstRead == 0) && ((line.indexOf((byte) ' ') == 0) || (line.indexOf((byte) '\t') == 0))) {
                        headerBuffer.append(line);
                        headerBuffer.append(STRINGS[13].getBytes(US_ASCII));
                    } else if ((firstRead == 0) && (line.indexOf((byte) ':') != -1)) {
                        headerBuffer.append(line);
                        headerBuffer.append(STRINGS[13].getBytes(US_ASCII));
                    } else {
                        firstRead = 1;
                        bodyBuffer.append(line);
                        bodyBuffer.append(STRINGS[13].getBytes(US_ASCII));
                    }
                    index++;
                }
            }
            parseHeaders(headerBuffer);
            parseBody(bodyBuffer);
        } catch (Exception dnse) {
            // a malformed message keeps whatever was parsed so far
        } finally {
            changed = false;
        }
    }

    public byte[] getMessage() throws MimeException {
        if ((message == null) || changed) {
            ByteAccumulator bout = new ByteAccumulator();
            for (int i = 0; i < headers.size(); i++) {
                MimeHeader mh = (MimeHeader) headers.elementAt(i);
                bout.append(mh.toString(), US_ASCII);
                bout.append(STRINGS[13], US_ASCII);
            }
            if (definedBody != null && definedBody.length > 0) {
                bout.append(STRINGS[13], US_ASCII);

                char[] encoded = null;

                Codec cdc = CodecFactory.getCodec(getContentTransferEncoding());
                if (cdc != null) {
                    encoded = cdc.encode(definedBody);
                    if (cdc instanceof Uuencode) {
                        for (int k = 0; k < encoded.length; k++) {
                            if (k % 64 == 0 && k > 0) {
                                bout.append('\n');
                            }
                            bout.append(encoded[k]);
                        }
                    } else {
                        bout.append(new String(encoded), US_ASCII);
                    }
                } else {
                    bout.append(definedBody);
                }

                if (parts.size() > 0) {
                    bout.append(STRINGS[13], US_ASCII);
                }

                for (int i = 0; i < parts.size(); i++) {
                    if (i != 0) {
                        bout.append(STRINGS[13], US_ASCII);
                    } else if (definedBody != null) {
                        bout.append(STRINGS[13], US_ASCII);
                    }
                    bout.append(STRINGS[7], US_ASCII);
                    bout.append(getBoundary(), US_ASCII);
                    bout.append(STRINGS[13], US_ASCII);
                    MimeMessage part = (MimeMessage) parts.elementAt(i);
                    bout.append(part.getMessage());
                }

                if (parts.size() > 0) {
                    bout.append(STRINGS[13], US_ASCII);
                    bout.append(STRINGS[3], US_ASCII);
                    bout.append(getBoundary(), US_ASCII);
                    bout.append(STRINGS[3], US_ASCII);
                    bout.append(STRINGS[13], US_ASCII);
                }
            } else {
                bout.append(STRINGS[13], US_ASCII);

                if (messageBody != null && messageBody.length > 0) {
                    bout.append(messageBody);
                    if (parts.size() > 0) {
                        bout.append(STRINGS[13], US_ASCII);
                    }
                }
                for (int i = 0; i < parts.size(); i++) {
                    if (i != 0) {
                        bout.append(STRINGS[13], US_ASCII);
                    }
                    bout.append(STRINGS[3], US_ASCII);
                    bout.append(getBoundary(), US_ASCII);
                    bout.append(STRINGS[13], US_ASCII);
                    MimeMessage part = (MimeMessage) parts.elementAt(i);
                    bout.append(part.getMessage());
                }
                if (parts.size() > 0) {
                    bout.append(STRINGS[13], US_ASCII);
                    bout.append(STRINGS[3], US_ASCII);
                    bout.append(getBoundary(), US_ASCII);
                    bout.append(STRINGS[3], US_ASCII);
                    bout.append(STRINGS[13], US_ASCII);
                }
            }
            return bout.toByteArray();
        }
        return message;
    }

    private void parseBody(ByteAccumulator abuffer) throws UnsupportedEncodingException, MimeException {
        ByteAccumulator bb = abuffer;
        MimeHeader mh = getHeader(STRINGS[20]);
        if (mh == null) {
            messageBody = bb.toByteArray();
            return;
        }

        if (mh.getValue().toLowerCase().startsWith(STRINGS[16])) {
            if (mh.getAttribute(STRINGS[5]) != null) {
                MimeHeaderAttr mha = mh.getAttribute(STRINGS[5]);
                String delimiter = STRINGS[15] + removeChar(mha.value.trim(), '"') + STRINGS[13];
                int pos;

                // trim buffer
                pos = bb.indexOf(STRINGS[22] + removeChar(mha.value.trim(), '"') + STRINGS[3], US_ASCII);
                if (pos == -1) {
                    pos = bb.indexOf(STRINGS[3] + removeChar(mha.value.trim(), '"') + STRINGS[3], US_ASCII);
                }
                if (pos == -1) {
                    abuffer = (abuffer).slice(0);
                } else {
                    abuffer = (abuffer).slice(0, pos);
                }
                if (abuffer.startsWith(STRINGS[3], US_ASCII)) {
                    ByteAccumulator dd = new ByteAccumulator();
                    dd.append(STRINGS[13], US_ASCII);
                    dd.append(abuffer);
                    abuffer = dd;
                }

                // tokenize with the delimiter
                ByteTokenizer tokz = new ByteTokenizer(abuffer, delimiter.getBytes(US_ASCII), true, false);
                ByteAccumulator bufHolder = null;
                if (tokz.hasMoreElements()) {
                    bufHolder = (ByteAccumulator) tokz.nextToken();
                    // preamble; no recursion
                    messageBody = bufHolder.toByteArray();
                }

                // recurse each element
                while (tokz.hasMoreElements()) {
                    bufHolder = (ByteAccumulator) tokz.nextToken();

                    MimeMessage temp = new MimeMessage(bufHolder.toByteArray());
                    addPart(temp);
                }
                return;
            }
        }
        messageBody = bb.toByteArray();
    }

    private void parseHeaders(ByteAccumulator abuffer) throws UnsupportedEncodingException, MimeException {
        ByteAccumulator tempBBuffer;
        byte[] token_ = new byte[]{13, 10};

        boolean multiLine = true;
        ByteTokenizer btkz = new ByteTokenizer(abuffer, token_, true);
        ByteAccumulator lineBuffer = btkz.nextToken();

        tempBBuffer = new ByteAccumulator();

        if (!btkz.hasMoreElements()) {
            MimeHeader mh = new MimeHeader();
            mh.parse(abuffer);
            if (mh.isValid()) {
                addHeader(mh);
            }
        }

        while (btkz.hasMoreElements()) {
            multiLine = false;
            tempBBuffer.append(lineBuffer);
            lineBuffer = (ByteAccumulator) btkz.nextToken();

            while (lineBuffer.startsWith(" ", US_ASCII) || lineBuffer.startsWith("\t", US_ASCII)) {
                tempBBuffer.append(lineBuffer.slice(1));
                if (btkz.hasMoreElements()) {
                    lineBuffer = (ByteAccumulator) btkz.nextToken();
                } else {
                    multiLine = true;
                    break;
                }
            }

            if (tempBBuffer.toString().trim().length() > 0) {
                MimeHeader mh = new MimeHeader();
                mh.parse(tempBBuffer);
                addHeader(mh);
            }
            tempBBuffer = new ByteAccumulator();

            if (!btkz.hasMoreElements() && !multiLine) {
                tempBBuffer.append(lineBuffer);
                // create mime header
                MimeHeader mh = new MimeHeader();
                mh.parse(tempBBuffer);
                addHeader(mh);
            }
        }
    }

    protected static String removeChar(String inStr, char chr) {
        int slen = inStr.length();
        StringBuffer duff = new StringBuffer(slen);
        for (int i = 0; i < slen; i++) {
            char c = inStr.charAt(i);
            if (c != chr) {
                duff.append(c);
            }
        }
        inStr = duff.toString();
        return inStr;
    }

    /**
     * Sets the content type for this part
     *
     * @param cType content type identifier
     * @throws MimeException thrown when an error occurrs
     */
    public void setContentType(String cType) throws MimeException {
        this.contentType = cType;
        MimeHeader mh = new MimeHeader(STRINGS[20], cType);
        addReplaceHeader(mh);
    }

    /**
     * Gets the content type header
     *
     * @return content type
     */
    public String getContentType() {
        return contentType;
    }

    public String getContentTransferEncoding() {
        String encoding = null;
        MimeHeader mh = getHeader(STRINGS[17]);
        if (mh != null) {
            encoding = mh.getValue();
        }
        return encoding;
    }

    /**
     * Sets the body for this part from file
     *
     * @param bodyFile file holding the body
     */
    public void setBodyAsFile(File bodyFile) {
        changed = true;
        this.bodyFile = bodyFile;
        definedBody = STRINGS[14].getBytes(US_ASCII);
        this.messageBody = null;
    }

    /**
     * Returns file for this part content
     *
     * @return file
     */
    public File getBodyAsFile() {
        return bodyFile;
    }

    /**
     * Sets the body for this part
     *
     * @param abody body
     */
    public void setBody(String abody) {
        setBody(abody.getBytes(US_ASCII));
    }

    /**
     * Sets the body for this part
     *
     * @param abody body
     * @throws MimeException thrown when an error occurrs
     */
    public void setBody(String abody, String charset) throws MimeException {
        changed = true;
        Charset cs = Charset.forName(charset);
        definedBody = abody.getBytes(cs);
        this.messageBody = null;
        MimeHeader mh = getHeader(STRINGS[0]);
        if (mh == null) {
            mh = new MimeHeader(STRINGS[20], STRINGS[19]);
        }
        if (mh.getValue().toLowerCase().startsWith(STRINGS[6])) {
            if (charset != null) {
                mh.addAttribute(new MimeHeaderAttr(STRINGS[18], charset));
            } else {
                mh.addAttribute(new MimeHeaderAttr(STRINGS[9], StandardCharsets.US_ASCII.name()));
            }
        }
        addReplaceHeader(mh);
    }

    /**
     * Sets the body for this part
     *
     * @param abody body
     */
    public void setBody(byte[] abody) {
        changed = true;
        this.definedBody = abody;
        this.messageBody = null;
    }

    /**
     * Sets the body for this part from file
     *
     * @param f file
     * @throws IOException if an error occured while reading file
     */
    public void setBody(File f) throws IOException {
        try (InputStream stream = Files.newInputStream(f.toPath())) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int n;
            while ((n = stream.read(buff)) != -1) {
                bos.write(buff, 0, n);
            }
            setBody(bos.toByteArray());
        }
    }

    /**
     * Retrieves the value of specific header
     *
     * @param hdr header name
     * @return header value
     */
    public String getHeaderValue(String hdr) {
        String retVal = null;
        MimeHeader mh = getHeader(hdr);
        if (mh != null) {
            retVal = mh.getValue();
        }
        return retVal;
    }

    /**
     * Retrieves a specific header
     *
     * @param headerName header name
     * @return header
     */
    public MimeHeader getHeader(String headerName) {
        MimeHeader mh = null;
        if ((mh = (MimeHeader) headerIndex.get(headerName.toLowerCase())) == null) {
            for (Enumeration e = headerIndex.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                if (key.equalsIgnoreCase(headerName)) {
                    mh = (MimeHeader) headerIndex.get(key);
                    break;
                }
            }
        }
        return mh;
    }

    /**
     * Returns mime part body
     *
     * @return body
     * @throws MimeException thrown when an error occurrs
     */
    public String getBody() throws MimeException {
        String body = null;
        try {
            Charset charset = null;
            MimeHeader remote = getHeader(STRINGS[20]);
            if (remote != null) {
                MimeHeaderAttr mha = remote.getAttribute(STRINGS[18]);
                if (mha != null) {
                    charset = Charset.forName(mha.getValue());
                }
            }
            if (charset == null) {
                charset = StandardCharsets.ISO_8859_1;
            }
            byte[] data = getBodyData();
            if (data != null) {
                body = new String(data, charset);
            }
        } catch (Exception ignore) {
        }
        if (body == null) {
            body = "";
        }
        return body;
    }

    /**
     * Returns mime part body as a byte array
     *
     * @return decoded body
     */
    public byte[] getBodyData() throws MimeException {
        byte[] data = null;
        try {
            if (messageBody != null) {
                //check if codec defined
                Codec cdc = null;
                MimeHeader mh = getHeader(STRINGS[23]);
                if (mh != null) {
                    cdc = CodecFactory.getCodec(mh.getValue());
                }
                if (cdc != null) {
                    data = cdc.decode(new String(messageBody, US_ASCII).toCharArray());
                } else {
                    data = messageBody;
                }
            } else {
                data = definedBody;
            }
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Retuns RAW body data
     *
     * @return body data
     */
    public byte[] getRawBodyData() {
        byte[] data = null;
        if (messageBody != null) {
            data = messageBody;
        } else {
            data = definedBody;
        }
        return data;
    }

    /**
     * Returns the boundary for this object
     *
     * @return object boundary
     * @throws MimeException thrown when an error occurrs
     */
    public String getBoundary() throws MimeException {
        String boundary = null;
        MimeHeader mh = getHeader(STRINGS[20]);
        if (mh != null) {
            MimeHeaderAttr mha = mh.getAttribute(STRINGS[21]);
            if (mha != null) {
                boundary = mha.getValue().trim();
            }
        }
        return boundary;
    }

    private String generateBoundary() {
        SecureRandom r = new SecureRandom();
        double db = r.nextDouble();
        db *= 1000;
        return Double.toString(db);
    }

    /**
     * Adds a MIME part
     *
     * @param mime mime part to add
     * @throws MimeException thrown when an error occurrs
     */
    public void addPart(MimeMessage mime) throws MimeException {
        changed = true;
        parts.addElement(mime);
        if (getBoundary() == null) {
            String boundary = STRINGS[12] + (Long.toString(System.currentTimeMillis())) + "" + generateBoundary();

            MimeHeader mh = getHeader(STRINGS[20]);
            MimeHeader newMh = new MimeHeader(STRINGS[20], STRINGS[2]);
            if (mh != null && mh.getValue().startsWith(STRINGS[10])) {
                newMh = mh;
            }
            MimeHeaderAttr attr = new MimeHeaderAttr(STRINGS[5], boundary);

            newMh.addAttribute(attr);
            addReplaceHeader(newMh);

            this.contentType = STRINGS[11];
        }
        removeHeader(STRINGS[17]);
    }

    /**
     * Returns the inclusive parts for this part
     *
     * @return inclusive parts
     */
    public Enumeration getParts() {
        return parts.elements();
    }

    /**
     * Removes a specified part
     *
     * @param partNum part number
     */
    public void removePart(int partNum) {
        changed = true;
        parts.removeElementAt(partNum);
    }

    /*
     * Removes all parts
     */
    public void removeParts() {
        changed = true;
        parts.clear();
    }

    /**
     * Adds a header to the object
     *
     * @param mh mime header
     */
    public void addHeader(MimeHeader mh) {
        changed = true;
        if (mh.name.toLowerCase().equals(STRINGS[4])) {
            this.contentType = mh.value;
        }
        headers.addElement(mh);
        headerIndex.put(mh.getName().toLowerCase(), mh);
    }

    /**
     * Replace/Add header
     *
     * @param mh mime header
     */
    public void addReplaceHeader(MimeHeader mh) {
        changed = true;
        int index = indexOfHeader(mh.name);
        if (index == -1) {
            addHeader(mh);
        } else {
            headers.set(index, mh);
        }
        headerIndex.put(mh.name.toLowerCase(), mh);
    }

    /**
     * Replaces/Adds a new header to this message
     *
     * @param aKey   header name
     * @param aValue header value
     * @throws MimeException thrown when an error occurrs
     */
    public void addReplaceHeader(String aKey, String aValue) throws MimeException {
        addReplaceHeader(new MimeHeader(aKey, aValue));
    }

    private int indexOfHeader(String key) {
        int index = -1;
        for (int i = 0; i < headers.size(); i++) {
            MimeHeader mh = (MimeHeader) headers.elementAt(i);
            if (mh.name.equalsIgnoreCase(key)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Add a new header to this message
     *
     * @param aKey   header name
     * @param aValue header value
     * @throws MimeException
     */
    public void addHeader(String aKey, String aValue) throws MimeException {
        addHeader(new MimeHeader(aKey, aValue));
    }

    /**
     * Removes a header
     *
     * @param key Key to remove
     */
    public void removeHeader(String key) {
        if (headerIndex.containsKey(key.toLowerCase())) {
            changed = true;
            Vector vkeys = new Vector();
            for (int i = 0; i < headers.size(); i++) {
                MimeHeader mh = (MimeHeader) headers.elementAt(i);
                if (mh.getName().equalsIgnoreCase(key)) {
                    vkeys.add(mh);
                }
            }
            for (int i = 0; i < vkeys.size(); i++) {
                headers.remove(vkeys.elementAt(i));
            }
        }
    }

    /**
     * Returns an enumeration of MimeHeaders
     *
     * @return mime headers
     */
    public Enumeration getHeaders() {
        return headers.elements();
    }

    /**
     * Returns an enumeration of Mime headers specified by name
     *
     * @param name mime header name
     * @return mime headers
     */
    public Enumeration getHeaders(String name) {
        Vector v = new Vector();
        for (int i = 0; i < headers.size(); i++) {
            MimeHeader mh = (MimeHeader) headers.elementAt(i);
            if (mh.getName().equalsIgnoreCase(name)) {
                v.addElement(mh);
            }
        }
        return v.elements();
    }

    /**
     * Returns a part specified by index
     *
     * @param index part index
     * @return mime part
     */
    public MimeMessage getPart(int index) {
        return (MimeMessage) parts.elementAt(index);
    }

    private static boolean ready;

    public static void setReady(boolean ready) {
        MimeMessage.ready = ready;
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isNotReady() {
        return !isReady();
    }

}
