/*
 * Models a MIME message or body part as an ordered header list, a body and a list of child parts
 * that are themselves MimeMessage objects. The byte[] constructor splits raw data into header and
 * body bytes, parses the headers first, and then uses the parsed Content-Type boundary to cut the
 * body into parts, each of which is parsed recursively. Mutators set the changed flag, and
 * getMessage returns the original bytes only while neither this message nor any nested part has
 * changed; otherwise it serializes headers, body and boundary-delimited parts again. Headers live
 * both in the headers Vector, which keeps order and duplicates, and in headerIndex, keyed by
 * lower-case name.
 */
package com.elrorio.inet.mime;

import com.elrorio.inet.util.Codec;
import com.elrorio.inet.util.CodecFactory;
import com.elrorio.inet.util.Uuencode;
import com.elrorio.util.ByteBuffer;
import com.elrorio.util.ByteBufferTokenizer;
import com.elrorio.license.LicenseValidator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//
// Mime message
//
public class MimeMessage implements MimeConstants, Serializable {

    /**
     * Body set through setBody, held unencoded; getMessage encodes it with the
     * Content-Transfer-Encoding codec when one exists, and getBodyData returns it as is.
     */
    protected byte[]     definedBody = null;
    /**
     * Body as parsed from raw data, still in its transfer encoding; for multipart content, only
     * the preamble before the first part. Every setBody clears it so that definedBody takes over.
     */
    protected byte[]     messageBody = null;
    /**
     * Raw bytes given to the byte[] constructor, returned unchanged by getMessage while nothing
     * has changed.
     */
    protected byte[]     message = null;
    protected String     contentType = null;
    protected String     characterEncoding = null;
    protected Vector     headers = new Vector();
    protected Vector     parts = new Vector();
    /**
     * Maps a lower-case header name to a header; with duplicate names it holds the one added or
     * replaced last.
     */
    protected Hashtable  headerIndex = new Hashtable();
    /**
     * Set by every mutator and cleared at the end of the byte[] constructor, so a freshly parsed
     * message counts as unchanged.
     */
    protected boolean    changed = false;
    
    
    //
    // create a mime message
    //  
    public MimeMessage() {
        // The no-argument constructor refuses to build a message when the license check fails,
        // throwing an unchecked exception that carries the validator's report.
        LicenseValidator p = new LicenseValidator();
        if( !p.checkLicense() )
             throw new RuntimeException(p.getReport());           

        headers = new Vector();
        parts = new Vector();
    }
    
    
    //
    // create a mime message
    //
    public MimeMessage(byte[] data) throws MimeException {

        message = data;
        
        try {

            ByteBuffer msg = new ByteBuffer(data);
            ByteBufferTokenizer st = null;
            ByteBuffer headers = new ByteBuffer();
            ByteBuffer body = new ByteBuffer();
            
            // With a blank line present, everything before the first CRLFCRLF is headers and
            // everything after its four bytes is body; "Subject: x\r\n\r\nhi" gives headers
            // "Subject: x" and body "hi".
            int ix = msg.indexOf("\r\n\r\n".getBytes());
            if (ix != -1) {
                headers.append(msg.getBuffer(0, ix));
                body.append(msg.getBuffer(ix+4));
            } else {
                // no blank line between headers and body: split line by line,
                // header lines contain ':' or are continuations
                st = new ByteBufferTokenizer(msg, "\r\n".getBytes(), true, false);
                boolean more = true;
                int i = 0;
                while (st.hasMoreElements()) {
                    ByteBuffer nl = (ByteBuffer) st.nextElement();
                    // While still in the header block, a line starting with space or tab is kept
                    // as a continuation, and a line containing ':' is kept as a header. The first
                    // other line sets more to false, and from then on every line goes to the body
                    // with CRLF re-added, even if it looks like a header.
                    if (more && (nl.indexOf((byte) ' ') == 0 || nl.indexOf((byte) '\t') == 0)) {
                        headers.append(nl);
                        headers.append("\r\n".getBytes());
                    } else if (more && nl.indexOf( (byte) ':' ) != -1) {
                        headers.append(nl);
                        headers.append("\r\n".getBytes());
                    } else {
                        more = false;
                        body.append(nl);
                        body.append("\r\n".getBytes());
                    }
                    i++;
                }
            }
            // Headers are parsed before the body because parseBody reads the Content-Type boundary
            // from them.
            parseHeaders(headers);
            parseBody(body);

        } catch (Exception exc) {
        } finally {
            // Any exception from parsing is dropped, keeping whatever was parsed so far; changed
            // is cleared here because addHeader and addPart set it during parsing.
            changed = false;
        }
    }


    //
    // get binary data representing the message
    //
    public byte[] getMessage() throws MimeException {
        // Cached bytes are reused only for a parsed message with no change anywhere in its part
        // tree; a message built with the no-argument constructor is always serialized.
        if (message != null && !changed && !partsChanged())
            return message;
        else {

            try {
                ByteBuffer msg = new ByteBuffer();
                int i;
                
                // append headers
                for (i = 0; i < headers.size(); i++) {
                    // Each header is written with its own toString and a CRLF, in insertion order;
                    // each branch below then adds the blank line before the body.
                    msg.append(((MimeHeader) headers.elementAt(i)).toString(), "US-ASCII");
                    msg.append("\r\n", "US-ASCII");
                }

                // A body set through setBody takes precedence over the parsed body and is encoded
                // here, while a parsed messageBody is written back exactly as received.
                if (definedBody != null && definedBody.length > 0)   {  // If using convenience methods
                    msg.append("\r\n", "US-ASCII");

                    // When no codec matches the Content-Transfer-Encoding, or the header is
                    // absent, the bytes are copied without encoding.
                    Codec codec = CodecFactory.getCodec(getContentTransferEncoding());
                    if (codec != null) {
                        char[] result = codec.encode(definedBody);
                        // uuencoded output is wrapped every 64 characters,
                        // the other codecs are left as they are
                        if (codec instanceof Uuencode) {
                            // A newline is inserted before output characters 64, 128 and so on, so
                            // a 150-character result becomes lines of 64, 64 and 22 characters.
                            for (int idx = 0; idx < result.length; idx++) {
                                if ((idx % 64 == 0) && (idx > 0))
                                    msg.append('\n');
                                msg.append(result[idx]);
                            }
                        } else {
                            msg.append(new String(result), "US-ASCII");
                        }
                    } else {
                        msg.append(definedBody);
                    }

                    if (parts.size() > 0)
                        msg.append("\r\n", "US-ASCII");

                    // In this branch the first delimiter follows two CRLFs after the body, and
                    // later ones follow one CRLF after the previous part. Each delimiter is "--",
                    // the boundary and a CRLF, followed by the part's own serialization.
                    for (i = 0; i < parts.size(); i++) {
                        if (i == 0) {
                            if (definedBody != null)
                                msg.append("\r\n", "US-ASCII");
                        }
                        else {
                            msg.append("\r\n", "US-ASCII");
                        }
                        msg.append("--", "US-ASCII");
                        msg.append(getBoundary(), "US-ASCII");
                        msg.append("\r\n", "US-ASCII");
                        msg.append(((MimeMessage) parts.elementAt(i)).getMessage());
                    }

                    // Closing delimiter: with boundary xyz this writes CRLF, "--xyz--" and CRLF.
                    if (parts.size() > 0) {
                        msg.append("\r\n", "US-ASCII");
                        msg.append("--", "US-ASCII");
                        msg.append(getBoundary(), "US-ASCII");
                        msg.append("--", "US-ASCII");
                        msg.append("\r\n", "US-ASCII");
                    }
                }
                else {
                    // append body
                    msg.append("\r\n", "US-ASCII");
                    // The parsed body, which for multipart holds the preamble, is followed by a
                    // CRLF only when parts come after it.
                    if (messageBody != null && messageBody.length > 0) {
                        msg.append(messageBody);
                        if (parts.size() > 0)
                            msg.append("\r\n", "US-ASCII");
                    }

                    // append parts
                    for (i = 0; i < parts.size(); i++) {
                        // Parts are separated by a CRLF before every delimiter except the first.
                        if (i != 0)
                            msg.append("\r\n", "US-ASCII");
                        msg.append("--", "US-ASCII");
                        msg.append(getBoundary(), "US-ASCII");
                        msg.append("\r\n", "US-ASCII");
                        msg.append(((MimeMessage) parts.elementAt(i)).getMessage());
                    }

                    if (parts.size() > 0) {
                        msg.append("\r\n", "US-ASCII");
                        msg.append("--", "US-ASCII");
                        msg.append(getBoundary(), "US-ASCII");
                        msg.append("--", "US-ASCII");
                        msg.append("\r\n", "US-ASCII");
                    }
                }
                
                return msg.toByteArray();
            } catch (UnsupportedEncodingException uee) {
                throw new MimeException("Unsupported encoding in getMessage", uee);
            }
        }
    }
    
    
    /**
     * Depth-first check of the whole part tree; returns true as soon as any nested part has its
     * changed flag set.
     */
    private boolean partsChanged() {
        for (int i = 0; i < parts.size(); i++) {
            MimeMessage part = (MimeMessage) parts.elementAt(i);
            if (part.changed || part.partsChanged())
                return true;
        }
        return false;
    }
    
    //
    // parse binary data array
    //

    private void parseBody(ByteBuffer bb) 
        throws UnsupportedEncodingException, MimeException {
            
        // Without a Content-Type header, or with a type that is not multipart or has no boundary,
        // the whole body becomes messageBody and no parts are created.
        MimeHeader h = getHeader("Content-Type");

        if (h == null) {
            // this message is text/plain
            messageBody = bb.toByteArray(); 
        } else {

            // The type test ignores case through toLowerCase; the boundary is trimmed and stripped
            // of double quotes before use.
            if (h.getValue().toLowerCase().startsWith("multipart") &&
                h.getAttribute("boundary") != null) {

                MimeHeaderAttr ma = h.getAttribute("boundary");                
                // With boundary xyz the part delimiter is "\r\n--xyz\r\n".
                String boundaryStringPre = "\r\n--" + removeChar(ma.value.trim(), '"') + "\r\n";

                // The closing delimiter is searched first with its leading CRLF and then without
                // it. If neither is found the whole body is tokenized; otherwise everything from
                // the closing delimiter onward is discarded.
                int boundaryEndIndex = bb.indexOf("\r\n--" + removeChar(ma.value.trim(), '"') + "--",
                                                  "US-ASCII");
                if(boundaryEndIndex == -1) {
                    boundaryEndIndex = bb.indexOf("--" + removeChar(ma.value.trim(), '"') + "--",
                                                  "US-ASCII");
                }
                ByteBuffer bbtemp = null;
                if(boundaryEndIndex == -1) {
                    bbtemp = bb.getBuffer(0);
                } else {
                    bbtemp = bb.getBuffer(0,
                                          boundaryEndIndex);
                }
                
                // A body that opens directly with "--" gets a CRLF prepended so its first
                // delimiter matches the CRLF-prefixed pattern.
                if(bbtemp.startsWith("--", "US-ASCII")) {
                    ByteBuffer newBuf = new ByteBuffer();
                    newBuf.append("\r\n", "US-ASCII");
                    newBuf.append(bbtemp);
                    bbtemp = newBuf;
                }
                ByteBufferTokenizer st = new ByteBufferTokenizer(bbtemp,
                                                                 boundaryStringPre.getBytes("US-ASCII"), 
                                                                 true, 
                                                                 false);
 
                ByteBuffer part = null;
                MimeMessage mm = null;
                
                // The first token is kept as messageBody, the preamble before the first part.
                if(st.hasMoreElements()) {
                    messageBody = st.nextToken().toByteArray();
                }

                // Each remaining token is parsed as a full message of its own; addPart also
                // removes this message's Content-Transfer-Encoding header as a side effect.
                while (st.hasMoreElements()) {
                    part = st.nextToken();
                    mm = new MimeMessage(part.toByteArray());
                    
                    // append the part
                    addPart(mm);
                }
            } else {
                messageBody = bb.toByteArray(); 
            }
        }
    }
    
    
    //
    // parse binary data representing headers
    //
    private void parseHeaders(ByteBuffer bb) 
        throws UnsupportedEncodingException, MimeException {
            
        // Lines split on CRLF. A line starting with a space or tab continues the previous one and
        // is appended with its leading whitespace kept.
        byte[] odel = { '\r', '\n' };
        ByteBufferTokenizer st = new ByteBufferTokenizer(bb, odel, true);
        ByteBuffer nl = st.nextToken();
        ByteBuffer hb = new ByteBuffer();
        
        // With only a single token, the whole buffer is parsed as one header and added only when
        // MimeHeader reports it valid.
        if (st.hasMoreElements() == false) {
            MimeHeader mh = new MimeHeader();
            mh.parse(bb);
            if (mh.isValid()) {
                addHeader(mh);
            }
        }

        // Each pass starts a header from nl, the line read ahead in the previous pass, and then
        // reads the next line to test for continuation.
        while (st.hasMoreElements()) {
            hb.append(nl);

            boolean done = false;

            nl = st.nextToken();
            // Continuation lines are joined without the CRLF between them; done records that input
            // ended inside a continuation, so the tail branch below does not parse the last line
            // twice.
            while (nl.startsWith(" ", "US-ASCII") || 
                   nl.startsWith("\t", "US-ASCII")) {
                hb.append(nl);

                if (st.hasMoreElements() == false) {
                    done = true;
                    break;
                }

                nl = st.nextToken();
            }
            
            // dont add the empty string for a header
            if (hb.toString().trim().length() > 0) {
                MimeHeader mh = new MimeHeader();
                mh.parse(hb);
                addHeader(mh);            
            }

            hb = new ByteBuffer();

            // When input ends right after a line that is not a continuation, that line is the last
            // header and is parsed here; for "A: 1\r\n B\r\nC: 2" the loop adds "A: 1 B" above and
            // "C: 2" here.
            if (st.hasMoreElements() == false && done == false) {
                hb.append(nl);
                MimeHeader mh = new MimeHeader();
                mh.parse(hb);
                addHeader(mh);
            }
        }
    }
    
    /**
     * Returns target with every occurrence of remove dropped and the remaining characters kept in
     * order; removing '"' from a quoted "a b" gives a b.
     */
    protected static String removeChar(String target, char remove) {
        int i = 0;
        int length = target.length();
        
        StringBuffer sb = new StringBuffer(length);
        
        while(i < length) {
            char c = target.charAt(i);
            
            if(c != remove) {
                sb.append(c);
            }
            
            i++;
        }
        
        return sb.toString();
    }
    
    //
    // set named body
    //
    public void setContentType(String type) throws MimeException 
    {
        synchronized (this) 
        {         
            contentType = type;
        }
        
        // The header is rebuilt from type alone and replaces the first Content-Type header, or is
        // appended, so attributes held on the old header object are not carried over.
        addReplaceHeader(new MimeHeader("Content-Type", type));
    }


    //
    // get named body
    //
    public String getContentType() 
    {
         // Returns the field that setContentType, addHeader, addReplaceHeader and addPart keep in
         // step; null when no Content-Type has been set or parsed.
         return contentType;
    }
    
    
    //
    // get body transfer encoding
    //
    public String getContentTransferEncoding() 
    {
        String type = null;

        // Returns null when the message has no Content-Transfer-Encoding header.
        MimeHeader h = getHeader("Content-Transfer-Encoding");
        if (h != null)
            type = h.getValue();

        return type;
    }


    //
    // set body
    //
    public void setBody(String body) 
    {
        synchronized (this) 
        {
            // The string is converted with the platform default charset, and the Content-Type
            // header is left untouched, unlike the overload that takes a charset.
            setBody(body.getBytes());
        }
    }


    //
    // set body using the given character set
    //
    public void setBody(String body, String charset) throws MimeException {
        synchronized (this) 
        {
            changed = true;

            // copy body to byte array

            try {
                // copy the data
                definedBody = charset == null ? body.getBytes("us-ascii") : body.getBytes(charset);
                // Clearing the parsed body makes getBodyData and getMessage use the new
                // definedBody.
                messageBody = null;
            } catch (UnsupportedEncodingException uee) {
                throw new MimeException("character encoding " + charset + " not supported", uee);
            }

            // modify (or add) the Content-Type

            MimeHeader h = getHeader("Content-Type");
            // A message without Content-Type gets text/plain; a charset attribute, us-ascii when
            // charset is null, is added only when the type starts with "text".
            if (h == null)
                h = new MimeHeader("Content-Type", "text/plain");
 
            if (h.getValue().toLowerCase().startsWith("text")) {
                if (charset == null) {
                    h.addAttribute(new MimeHeaderAttr("charset", "us-ascii"));
                } else {
                    h.addAttribute(new MimeHeaderAttr("charset", charset));
                }
            }

            addReplaceHeader(h);
        }
    }
    
    public void setBody(byte[] body) {
        synchronized (this) 
        {
            changed = true;
            // The caller's array is stored without copying, so later changes to it show through;
            // messageBody is cleared so this body takes precedence.
            definedBody = body;
            messageBody = null;
        }
    }


    //
    // set binary body
    //
    public void setBody(File file) throws IOException {

        synchronized (this)
        {
            // Reads the whole file into memory in 1024-byte chunks before handing it to
            // setBody(byte[]); the finally block closes the stream even when reading fails.
            FileInputStream fis = new FileInputStream(file);
            try 
            {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                byte[] buffer = new byte[1024];
                int i = 0;

                while ((i = fis.read(buffer)) != -1)
                    baos.write(buffer, 0, i);

                setBody(baos.toByteArray());
            }
            catch (IOException ioe) 
            {
                throw ioe;
            }
            finally 
            {
                fis.close();
            }
        }
    }


    //
    // get header
    //
    public String getHeaderValue(String type) {
        String value = null;

        MimeHeader h = getHeader(type);
        if (h != null)
            value = h.getValue();

        return value;
    }


    //
    // get header
    //
    public MimeHeader getHeader(String type) {

        // A direct lookup by the lower-case name is tried first; the key scan after it compares
        // ignoring case and leaves null when nothing matches.
        MimeHeader h = (MimeHeader) headerIndex.get(type.toLowerCase());
        if (h == null)
        {
            Enumeration enumValue = headerIndex.keys();

            while (enumValue.hasMoreElements())
            {
                String key = (String) enumValue.nextElement();

                if (key.equalsIgnoreCase(type))
                {
                    h = (MimeHeader) headerIndex.get(key);
                    break;
                }
            }
        }
        
        return h;
    }


    //
    // get body of message
    //
    public String getBody() throws MimeException 
    {
        String body = null;
        byte[] data = null;
        
        try 
        {
            String charset = null;
            
            MimeHeader h = getHeader("Content-Type");
            if (h != null) 
            {
                MimeHeaderAttr ma = h.getAttribute("charset");
                if (ma != null) 
                {
                    charset = ma.getValue();
                }
            }
            
            if (charset == null) 
            {
                // Without a charset attribute the body is decoded as ISO-8859-1.
                charset = "iso-8859-1";
            }
            
            data = getBodyData();
            if(data != null) 
            {
                // data is null when there is neither a parsed nor a set body, and body then stays
                // null.
                body = new String(data, charset);
            }
        }
        catch (UnsupportedEncodingException e)  
        {
            // unknown charset: fall back to the platform default
            body = new String(data);
        }
        catch (Exception e)  // any error should be treated as empty body, empty body is not a fatal error for the parser
        {
            // do nothing
        }
        
        // Any other failure, or a missing body, yields an empty string, so the result is never
        // null.
        if(body == null) {
            body = "";
        }
        
        return body;
    }
    

    //
    // get body of message as byte array
    //
    public byte[] getBodyData() throws MimeException 
    {
        byte[] data = null;
        
        try 
        {
            // A parsed body is decoded with the codec named by Content-Transfer-Encoding, reading
            // it as US-ASCII characters. A body set through setBody is returned as stored because
            // it is encoded only on output.
            if (messageBody != null) 
            {
                // body content was encoded, check for type
                Codec c = null;
                
                MimeHeader h = getHeader("Content-Transfer-Encoding");
                if (h != null) 
                {
                    c = CodecFactory.getCodec(h.getValue());
                }
                
                if (c != null) 
                {
                    // yes, content was encoded, decode it then return
                    data = c.decode(new String(messageBody, "US-ASCII").toCharArray());                
                } 
                else 
                {
                    // no, the content was not encoded, just return it
                    data = messageBody;
                }
            } 
            else 
            {
                // no, the content was not encoded, just return it
                data = this.definedBody;
            }
            
        } 
        catch (UnsupportedEncodingException e) 
        {
            // the string-to-byte-array conversion should work
            e.printStackTrace();
        }
        catch (Exception e) 
        {
            // errors during decoding are only printed, no exceptions
            e.printStackTrace();
        }
        
        // May return null when no body exists or when decoding threw, since exceptions here are
        // only printed.
        return data;
    }
    
    /**
     * Picks the body the same way as getBodyData but applies no transfer decoding.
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


    //
    // get boundary string
    //
    public String getBoundary() throws MimeException 
    {
        String boundary = null;
        MimeHeader h = getHeader("Content-Type");
        if (h != null) 
        {
            MimeHeaderAttr ma = h.getAttribute("boundary");
            if (ma != null) 
            {
                // getValue has already removed quotes and decoded encoded words; null is returned
                // when there is no Content-Type header or no boundary attribute.
                boundary = ma.getValue().trim();
            }
        }
        
        return boundary;
    }
    
    private String getRandomString() 
    {
        // A decimal string for a random value in [0, 1000), which keeps generated boundaries
        // distinct within the same millisecond.
        return Double.toString(1000.0 * Math.random());
    }
    
    //
    // add a child part to this message
    //
    public void addPart(MimeMessage mm) throws MimeException 
    {
        synchronized (this) 
        {
            changed = true;
            parts.addElement(mm);
            
            // A boundary is generated only when none exists: "___BoUnDaRy_" plus the current time
            // in milliseconds, a dot and a random number.
            if (getBoundary() == null) 
            {
                String boundaryuid = new String("___BoUnDaRy_") + Long.toString(System.currentTimeMillis())
                                     + "." + getRandomString();
                
                MimeHeader h = getHeader("Content-Type");
                MimeHeader newHeader = new MimeHeader("Content-Type", "multipart/mixed");
                if(h != null) 
                {
                    // An existing Content-Type is reused and given the boundary attribute only
                    // when its value starts with lower-case "multipart"; any other type is
                    // replaced by a new multipart/mixed header.
                    if(h.getValue().startsWith("multipart")) 
                    {
                        newHeader = h;
                    }
                }
                
                // add content type
                newHeader.addAttribute(new MimeHeaderAttr("boundary", boundaryuid));
                addReplaceHeader(newHeader);
                contentType = newHeader.getValue();
            }
            
            // remove content-encoding if we have a part
            removeHeader("Content-Transfer-Encoding");
        }
    }


    //
    // fetch parts
    //
    public Enumeration getParts() {
        // The enumeration walks the live parts Vector, not a copy.
        return parts.elements();
    }
    
    
    //
    // remove part at index
    //
    public void removePart(final int n) 
    {
        synchronized (this)
        {
            changed = true;
            // An index outside the parts list makes Vector throw ArrayIndexOutOfBoundsException.
            parts.removeElementAt(n);
        }
    }
    
    
    //
    // remove all parts
    //
    public void removeParts() 
    {
        synchronized (this) 
        {
            changed = true;
            parts.clear();
        }
    }
    
    
    //
    // add a specific header
    //
    public void addHeader(MimeHeader mh) 
    {
        synchronized (this)
        {
            changed = true;
            // Duplicate names are allowed: headers keeps every copy in order, while headerIndex
            // and, for Content-Type, contentType follow the latest one.
            if (mh.name.toLowerCase().equals("content-type"))
                contentType = mh.value;
            headers.addElement(mh);
            headerIndex.put(mh.getName().toLowerCase(), mh);
        }
    }


    //
    // add a specific header
    //
    public void addReplaceHeader(MimeHeader mh) 
    {
        synchronized (this) 
        {
            changed = true;
            // Only the first header whose name matches, ignoring case, is replaced; later
            // duplicates stay in the list while headerIndex points at the new header.
            int i = getHeaderIndex(mh.name);
            if (i == -1)
                addHeader(mh);
            else {
                headers.set(i, mh);
                if (mh.name.toLowerCase().equals("content-type"))
                    contentType = mh.value;
            }
            
            headerIndex.put(mh.name.toLowerCase(), mh);
        }
    }


    //
    // Add or replaces a specific header
    //
    public void addReplaceHeader(String headerName, String headerValue) throws MimeException 
    {
        synchronized (this) 
        {
            MimeHeader h = new MimeHeader(headerName, headerValue);
            addReplaceHeader(h);
        }
    }

    
    /**
     * Returns the position of the first header whose name equals type ignoring case, or -1 when
     * there is none.
     */
    private int getHeaderIndex(final String type) 
    {
        int index = -1;
        
        for (int i = 0; i < headers.size(); i++) 
        {
            if ((((MimeHeader)headers.elementAt(i)).name.toLowerCase()).equals(type.toLowerCase())) 
            {
                index = i;
                break;
            }
        }
        
        return index;
    }

    
    //
    // add a headers
    //
    public void addHeader(final String headerName, final String headerValue) throws MimeException 
    {
        MimeHeader h = new MimeHeader(headerName, headerValue);
        addHeader(h);
    }
    
    
    //
    // remove a header
    //
    public void removeHeader(final String type)
    {
        // Does nothing when the index has no entry for the name. Otherwise matching headers are
        // collected first and then removed, so the scan does not skip elements while the list
        // shrinks.
        if (headerIndex.containsKey(type.toLowerCase()))
        {
            changed = true;
            Vector headerKeys = new Vector();

            for (int x = 0; x < headers.size(); x++)
            {
                MimeHeader next = ((MimeHeader) headers.elementAt(x));
                if (next.getName().equalsIgnoreCase(type))
                    headerKeys.add(next);
            }

            for (int x = 0; x < headerKeys.size(); x++)
                headers.remove(headerKeys.elementAt(x));

            headerIndex.remove(type.toLowerCase());
        }
    }
    
    
    //
    // get headers 
    //
    public Enumeration getHeaders() {
        // The enumeration walks the live headers Vector, not a copy.
        return headers.elements();
    }
    

    //
    // get header with name type
    //
    public Enumeration getHeaders(String type) {
        // Collects matching headers, in their original order, into a new Vector, so later header
        // changes do not affect the returned enumeration.
        Vector newHeaders = new Vector();
        for (int x = 0; x < headers.size(); x++){
            MimeHeader next = ((MimeHeader) headers.elementAt(x));
            if (next.getName().equalsIgnoreCase(type))
                newHeaders.addElement(next);
        }

        return newHeaders.elements();
    }


    //
    // get a child part
    //
    public MimeMessage getPart(int n) {
        // As with removePart, an index out of range throws ArrayIndexOutOfBoundsException.
        return (MimeMessage) parts.elementAt(n);
    }
}
