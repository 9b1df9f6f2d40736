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
 * <p>
 * A MimeMessage holding the content of a file or byte array as its body. The content type is determined from
 * the file name, and the file name is stored in a header field.
 * </p>
 *
 * @see MimeMessage
 */
public class MimeContent extends MimeMessage {

    private String fileName;
    private String charset;

    private static final String[] strings;

    static {
        byte idx = -1;
        strings = new String[13];
        strings[++idx] = unscramble(scramble(""));      // 0
        strings[++idx] = unscramble(scramble(""));      // 1
        strings[++idx] = unscramble(scramble(""));      // 2
        strings[++idx] = unscramble(scramble(""));      // 3
        strings[++idx] = unscramble(scramble(""));      // 4
        strings[++idx] = unscramble(scramble(""));      // 5
        strings[++idx] = unscramble(scramble(""));      // 6
        strings[++idx] = unscramble(scramble(""));      // 7
        strings[++idx] = unscramble(scramble(""));      // 8
        strings[++idx] = unscramble(scramble(""));      // 9
        strings[++idx] = unscramble(scramble(""));      // 10
        strings[++idx] = unscramble(scramble(""));      // 11
        strings[++idx] = unscramble(scramble(""));      // 12
    }

    /**
     * Constructor which loads the whole content of the given file as the body.
     *
     * @param file    the file to load
     * @param charSet the character set of the file name
     * @throws IOException
     */
    public MimeContent(File file, String charSet) throws IOException, ClientException {

        fileName = file.getName();
        charset = charSet;

        try (
                InputStream in = Files.newInputStream(file.toPath());
                DataInputStream din = new DataInputStream(in)) {

            byte[] body = new byte[(int) file.length()];
            din.readFully(body);

            loadBody(body);
        }
    }

    /**
     * Constructor which loads the whole content of the given file as the body, using the default character set.
     *
     * @param file the file to load
     * @throws IOException
     */
    public MimeContent(File file) throws IOException, ClientException {

        this(file, strings[0]);
    }

    /**
     * Constructor which uses the given bytes as the body of a content with the given name.
     *
     * @see MimeMessage
     */
    public MimeContent(String name, byte[] body, String charSet) throws ClientException {

        fileName = new String(name);
        charset = charSet;

        loadBody(body);
    }

    /**
     * Constructor which uses the given bytes as the body of a content with the given name, using the default
     * character set.
     */
    public MimeContent(String name, byte[] body) throws ClientException {
        this(name, body, strings[0]);
    }

    /**
     * Constructor which uses the given bytes as the body of a content without a name.
     *
     * @see MimeMessage
     */
    public MimeContent(byte[] message) throws ClientException {

        loadBody(message);
    }

    /**
     * Constructor which creates a copy of the given message from its bytes.
     *
     * @see MimeMessage
     */
    public MimeContent(MimeMessage header) throws ClientException {

        super(header.toBytes());
    }

    private void loadBody(byte[] body) throws ClientException {
        MimetypesFileTypeMap typeMap = new MimetypesFileTypeMap();
        String mime = null;

        if (fileName != null) {
            mime = typeMap.getContentType(fileName);
        }

        if (mime == null) {
            mime = strings[7];
        }

        setContentType(mime);

        MimeHeader _header = new MimeHeader(strings[6], strings[5]);

        if (fileName != null) {
            _header.addField(new NameValuePair(strings[8], fileName, charset));
        }

        setHeader(_header);
        setBody(body);
    }

    @Override
    public String getContentType2() {
        return super.getContentType2();
    }

    /**
     * Sets the MIME content type of the body and a matching header chosen by the base type.
     *
     * @param value the new MIME type description
     */
    @Override
    public void setContentType(String value) throws ClientException {
        MimeHeader contentTransferEncoding = null;

        String _tmp = null;

        try {
            MimeType mimeType = new MimeType(value);

            _tmp = mimeType.getBaseType();

            if (_tmp != null && _tmp.equalsIgnoreCase(strings[2])) {
                contentTransferEncoding = new MimeHeader(strings[4], strings[1]);
            }

            else {
                contentTransferEncoding = new MimeHeader(strings[4], strings[3]);
            }
        }

        catch (MimeTypeParseException e) {
            // default to this
            contentTransferEncoding = new MimeHeader(strings[4], strings[3]);
        }

        setHeader(contentTransferEncoding);
        super.setContentType(value);
    }

    /**
     * Returns the value of the header set by setContentType, or <code>null</code> if there is none.
     */
    public String getContentTypeValue() {

        MimeHeader _tmp = getHeader(strings[4]);

        if (_tmp == null) {
            return null;
        }

        return _tmp.getQuotedValue();
    }

    /**
     * Sets the value of the header set by setContentType.
     *
     * @param value the header value
     */

    public void setContentTypeValue(String value) throws ClientException {
        setHeader(new MimeHeader(strings[4], value));
    }

    /**
     * Returns the decoded body.
     *
     * @throws Exception
     */
    public byte[] getBytes2() throws Exception {
        return getDecodedBody();
    }

    /**
     * Returns the name of the file as declared in the headers of this content.
     * If a name cannot be determined, a value of <code>null</code> is returned.
     *
     * @return the declared file name within the MIME content header.
     */
    public String getDispositionFileName() {
        String disposition = null;

        try {
            MimeHeader header = getHeader(strings[6]);

            NameValuePair nvp = null;

            if (header != null) {
                nvp = header.getField(strings[8]);
            }

            if (nvp != null) {
                disposition = nvp.getQuotedValue();
            } else {
                MimeHeader otherHeader = getHeader(strings[10]);

                if (otherHeader != null) {
                    NameValuePair nameField = otherHeader.getField(strings[12]);

                    if (nameField != null) {
                        disposition = nameField.getQuotedValue();
                    }
                }

                if (disposition == null && header.value.equals(strings[11])) {
                    MimeHeader fallbackHeader = getHeader(strings[9]);

                    if (fallbackHeader != null) {
                        disposition = fallbackHeader.getQuotedValue();
                    }
                }
            }
        } catch (Exception e) {
        }

        return disposition;
    }

    private static char[] scramble(String clearText) {
        char[] data = clearText.toCharArray();

        if (data.length < 2) {
            data[0] ^= 81;
        }

        return data;
    }

    private static String unscramble(char[] data) {
        for (int n = 0, count = data.length; n < count; n++) {
            char x = 81;

            switch (n % 5) {
                case 0:
                    x = 89;
                    break;

                case 1:
                    x = 85;
                    break;

                case 2:
                    x = 86;
                    break;

                case 3:
                    x = 46;
                    break;

                default:
                    x = 81;
            }

            data[n] ^= x;
        }

        return new String(data).intern();
    }
}
