package com.elrorio.inet.mime;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/**
 * This class represents a single MIME message, including headers, attachments, and body text for
 * a single file.
 */
public class MimeFile extends MimeMessage {
    private String fileName;
    private String encoding;
    private static final String[] strings = {decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars("")), decodeString(stringToChars("")),
            decodeString(stringToChars("")), decodeString(stringToChars(""))};

    /**
     * This constructor can be used to associate a local binary file with this MIME message.
     */
    public MimeFile(File file, String encoding) throws IOException, MimeException {
        super();

        fileName = file.getName();
        this.encoding = encoding;

        DataInputStream is = new DataInputStream(new FileInputStream(file));
        byte[] data = new byte[(int) file.length()];
        is.readFully(data);
        is.close();

        initialize(data);
    }

    /**
     * This constructor can be used to associate a local binary file with this MIME message, using
     * the default encoding.
     */
    public MimeFile(File file) throws IOException, MimeException {
        this(file, strings[0]);
    }

    /**
     * This constructor can be used to associate in-memory file data with this MIME message.
     */
    public MimeFile(String filename, byte[] file, String encoding) throws MimeException {
        super();
        fileName = new String(filename);
        this.encoding = encoding;
        initialize(file);
    }

    /**
     * This constructor can be used to associate in-memory file data with this MIME message, using
     * the default encoding.
     */
    public MimeFile(String filename, byte[] file) throws MimeException {
        this(filename, file, strings[0]);
    }

    /**
     * Creates a new instance of the MimeFile class with the given content and no file name.
     */
    public MimeFile(byte[] message) throws MimeException {
        super();
        initialize(message);
    }

    /**
     * Accepts a MimeMessage as a source and converts to MimeFile type message.
     */
    public MimeFile(MimeMessage m) throws MimeException {
        super(m.serialize());
    }

    private void initialize(byte[] data) throws MimeException {
        MimetypesFileTypeMap map = new MimetypesFileTypeMap();
        String ct = null;

        if (fileName != null) {
            ct = map.getContentType(fileName);
        }
        if (ct == null) {
            ct = strings[2];
        }

        setContentType(ct);

        MimeHeader cd = new MimeHeader(strings[4], strings[3]);
        if (fileName != null) {
            cd.putField(new MimeHeaderField(strings[1], fileName, encoding));
        }

        setHeader(cd);
        setContent(data);
    }

    @Override
    public String getContentType2() {
        return super.getContentType2();
    }

    @Override
    public void setContentType(String contenttype) throws MimeException {
        MimeHeader ccte;

        // Pick the header value from the base type of the given content type
        //
        try {
            String basetype = new MimeType(contenttype).getBaseType();
            if ((basetype != null) && (basetype.equalsIgnoreCase(strings[5]))) {
                ccte = new MimeHeader(strings[6], strings[8]);
            } else {
                ccte = new MimeHeader(strings[6], strings[7]);
            }
        } catch (MimeTypeParseException px) {
            ccte = new MimeHeader(strings[6], strings[7]);
        }
        setHeader(ccte);
        super.setContentType(contenttype);
    }

    public String getMimeType() {
        MimeHeader te = getHeader(strings[6]);
        if (te == null) {
            return null;
        }
        return te.getQuotedValue();
    }

    public void setMimeType(String encoding) throws MimeException {
        setHeader(new MimeHeader(strings[6], encoding));
    }

    /**
     * Returns the binary filename for the attachment associated with the MIME message, if one is
     * defined.
     */
    public String getAttachmentName() {
        String name = null;

        try {
            MimeHeader cd = getHeader(strings[4]);
            MimeHeaderField nhf = null;

            if (cd != null) {
                nhf = cd.getField(strings[1]);
            }

            if (nhf != null) {
                name = nhf.getQuotedValue();
            } else {
                // Fall back to a field of another header
                //
                MimeHeader fallback = getHeader(strings[12]);
                if (fallback != null) {
                    nhf = fallback.getField(strings[11]);
                    if (nhf != null) {
                        name = nhf.getQuotedValue();
                    }
                }

                // Fall back to a third header when the first header has the expected value
                //
                if (name == null) {
                    if (cd.value.equals(strings[10])) {
                        fallback = getHeader(strings[9]);
                        if (fallback != null) {
                            name = fallback.getQuotedValue();
                        }
                    }
                }
            }
        } catch (Exception px) {
            // NOTE: Ignore, no filename (which is legal for MIME)
        }

        return name;
    }

    /**
     * Returns the decoded byte content for the attachment associated with the MIME message, if one
     * is defined.
     */
    public byte[] getDecodedBytes() throws Exception {
        return getDecodedContent();
    }

    private static char[] stringToChars(String str) {
        char[] chars = (str).toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x67);
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int i = 0, j = chars.length;
        while (i < j) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 101 : (i % 5 == 1 ? 85 : (i % 5 == 2 ? 51 : (i % 5 == 3 ? 66 : 103)))));
            i++;
        }
        return new String(chars).intern();
    }
}
