package com.elrorio.inet;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

/**
 * Creates a MIME-encoded part for a message
 */

public class AttachmentPart extends MimeMessage {
    private String fileName;
    private String fieldName;

    /**
     * Constructs a MIME-encoded content part (MIME-message)
     *
     * @param file a file object
     * @param fName attachment field name
     * @exception IOException raised if an I/O error occurs
     * @exception InetIoException raised if an I/O error occurs while encoding the message
     */
    public AttachmentPart(File file, String fName) throws IOException,
            InetIoException {
        MimeMessage.getContext();

        fileName = file.getName();
        fieldName = fName;

        try (InputStream in = Files.newInputStream(file.toPath())) {
            DataInputStream fin = new DataInputStream(in);
            byte[] data = new byte[(int) file.length()];
            fin.readFully(data);
            fin.close();
            setContent(data);
        }
    }

    /**
     * Constructs a MIME-encoded content part (MIME-message)
     *
     * @param file a file object
     * @exception IOException raised if an I/O error occurs
     * @exception InetIoException raised if an I/O error occurs while encoding the message
     */
    public AttachmentPart(File file) throws IOException, InetIoException {
        this(file, literals4[6]);
    }

    /**
     * Constructs a MIME-encoded content part (MIME-message)
     *
     * @param fName file name
     * @param markup attachment markup
     * @param fieldName attachment field name
     * @exception InetIoException raised if an I/O error occurs while encoding the content part
     */
    public AttachmentPart(String fName, byte[] markup, String fieldName) throws
            InetIoException {
        fileName = new String(fName);
        this.fieldName = fieldName;
        setContent(markup);
    }

    /**
     * Constructs a MIME-encoded content part (MIME-message)
     *
     * @param fName file name
     * @param markup attachment markup
     * @exception InetIoException raised if an I/O error occurs while encoding the content part
     */
    public AttachmentPart(String fName, byte[] markup) throws InetIoException {
        this(fName, markup, literals4[4]);
    }

    /**
     * Constructs a MIME-encoded content part (MIME-message)
     *
     * @param markup attachment markup
     * @exception InetIoException raised if an I/O error occurs while encoding the content part
     */
    public AttachmentPart(byte[] markup) throws InetIoException {
        setContent(markup);
    }

    /**
     * Constructs a MIME-encoded content part (MIME-message)
     *
     * @param msg attachment to be encoded
     * @exception InetIoException raised if an I/O error occurs while encoding the content part
     */
    public AttachmentPart(MimeMessage msg) throws InetIoException {
        super(msg.toBytes());
    }

    private void setContent(byte[] markup) throws InetIoException {
        String contType = null;

        MimetypesFileTypeMap mp = new MimetypesFileTypeMap();

        if (fileName != null) {
            contType = mp.getContentType(fileName);
        }

        if (contType == null) {
            contType = literals4[10];
        }

        this.setContentType(contType);

        MessageHeader mstHeader = new MessageHeader(literals4[3],
                literals4[0]);

        if (fileName != null) {
            mstHeader.addField(new NameValuePair(literals4[5], fileName, fieldName));
        }

        setHeader(mstHeader);
        setBody(markup);
    }

    @Override
    public String getContentType2() {
        return super.getContentType2();
    }

    /**
     * Sets content type
     *
     * @param type MIME content type
     * @exception InetIoException raised if an I/O error occurs while accessing the content part
     */
    @Override
    public void setContentType(String type) throws InetIoException {
        MessageHeader mh = null;

        try {
            MimeType mt = new MimeType(type);

            if ((mt.getBaseType() != null) &&
                    mt.getBaseType().equalsIgnoreCase(literals4[17])) {
                mh = new MessageHeader(literals4[7], literals4[15]);
            } else {
                mh = new MessageHeader(literals4[7], literals4[1]);
            }
        } catch (MimeTypeParseException ex) {
            mh = new MessageHeader(literals4[7], literals4[16]);
        }

        setHeader(mh);
        super.setContentType(type);
    }

    public String getContentId() {
        MessageHeader mh = getHeader(literals4[11]);

        if (mh == null) {
            return null;
        }

        return mh.getQuotedValue();
    }

    /**
     * Sets the header that setContentType derives from the content type
     *
     * @param contentType header value
     * @exception InetIoException raised if an I/O error occurs while accessing the content part
     */
    public void setRawContentType(String contentType) throws InetIoException {
        MessageHeader mh = new MessageHeader(literals4[7], contentType);

        setHeader(mh);
    }

    /**
     * Returns the file name found in the part's headers, or null
     *
     * @return file name
     */
    public String getFileName2() {
        String result = null;

        try {
            MessageHeader mh = getHeader(literals4[14]);
            NameValuePair nv = null;

            if (mh != null) {
                nv = mh.getField(literals4[8]);
            }

            if (nv != null) {
                result = nv.getQuotedValue();
            } else {
                MessageHeader tempHeader = getHeader(literals4[12]);

                if (tempHeader != null) {
                    NameValuePair nvp = tempHeader.getField(literals4[9]);

                    if (nvp != null) {
                        result = nvp.getQuotedValue();
                    }
                }

                if ((result == null) && mh.value.equals(literals4[2])) {
                    tempHeader = getHeader(literals4[13]);

                    if (tempHeader != null) {
                        result = tempHeader.getQuotedValue();
                    }
                }
            }
        } catch (Exception iex) {
        }

        return result;
    }

    /**
     * Returns decoded content
     *
     * @return byte buffer
     * @exception Exception raised if an I/O error occurs
     */
    public byte[] getData() throws Exception {
        return getDecodedBody();
    }

    private static char[] unmaskChars(String s) {
        char[] cs = s.toCharArray();

        if (cs.length < 2) {
            cs[0] ^= 0x6b;
        }

        return cs;
    }

    private static String unmaskString(int i, char[] cs) {

        for (int j = 0; j < cs.length; j++) {
            cs[j] ^= i ^ (j % 7 == 2 ? 91 : (j % 7 == 3 ? 27 : (j % 7 == 0 ? 2 : (j % 7 == 5 ? 79 : (j % 7 == 4 ? 79 : (j % 7 == 6 ? 107 : 23))))));
        }

        return new String(cs).intern();
    }

    private static final String[] literals4;

    // Two packed tables: the first is unmasked with key 120, the second with key 86
    static {
        String[] tl = new String[18];
        int v = 0;
        String s = "";
        int sl = "".length();
        int cl = 10;
        int k = -1;

        outer:
        while (true) {
            int t = 120;
            k++;
            String str = s.substring(k, k + cl);
            int round = -1;

            while (true) {
                String ts = unmaskString(t, unmaskChars(str));

                switch (round) {
                    case 0:
                        tl[v++] = ts;
                        k += cl;
                        if (k < sl) {
                            cl = s.charAt(k);
                            break;
                        }
                        literals4 = tl;
                        break outer;
                    default:
                        tl[v++] = ts;
                        k += cl;
                        if (k < sl) {
                            cl = s.charAt(k);
                            continue outer;
                        }
                        s = "";
                        sl = "".length();
                        cl = 6;
                        k = -1;
                        break;
                }

                t = 86;
                k++;
                str = s.substring(k, k + cl);
                round = 0;
            }
        }
    }
}
