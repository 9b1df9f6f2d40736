package com.elrorio.inet;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class MimeBodyPart extends MimeEntity {

    private static final int[] MASK = {26, 52, 90, 67, 123, 24, 69};
    private static final String[] STRINGS;

    static {
        String[] table = new String[18];
        int count = decode("", '\n', 90, table, 0);
        decode("", '\u0019', 43, table, count);
        STRINGS = table;
    }

    private String fileName;
    private String encoding;

    public MimeBodyPart(File file, String encoding) throws IOException, CookieException {
        fileName = file.getName();
        this.encoding = encoding;
        try (InputStream stream = Files.newInputStream(file.toPath())) {
            DataInputStream input = new DataInputStream(stream);
            byte[] bytes = new byte[(int) file.length()];
            input.readFully(bytes);
            input.close();

            init(bytes);
        }
    }

    public MimeBodyPart(File file) throws IOException, CookieException {
        this(file, STRINGS[6]);
    }

    public MimeBodyPart(String fileName, byte[] content, String encoding) throws CookieException {
        this.fileName = new String(fileName);
        this.encoding = encoding;

        init(content);
    }

    public MimeBodyPart(String fileName, byte[] content) throws CookieException {
        this(fileName, content, STRINGS[12]);
    }

    public MimeBodyPart(byte[] content) throws CookieException {
        init(content);
    }

    public MimeBodyPart(MimeEntity data) throws CookieException {
        super(data.serialize());
    }

    // Decodes one run of length-prefixed chunks into the table and returns the next free slot.
    private static int decode(String data, int firstLength, int key, String[] table, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            char[] chars = data.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++)
                chars[i] = (char) (chars[i] ^ (key ^ MASK[i % 7]));
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length())
                return count;
            length = data.charAt(pos);
            pos++;
        }
    }

    private void init(byte[] content) throws CookieException {
        MimetypesFileTypeMap typeMap = new MimetypesFileTypeMap();
        String type = null;
        if (fileName != null)
            type = typeMap.getContentType(fileName);
        if (type == null)
            type = STRINGS[8];
        setName(type);

        CookieHeader disposition = new CookieHeader(STRINGS[13], STRINGS[0]);

        if (fileName != null)
            disposition.putAttribute(new CookieAttribute(STRINGS[2], fileName, encoding));

        setHeader(disposition);
        setContent(content);
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public void setName(String contentType) throws CookieException {
        try {
            MimeType mtype = new MimeType(contentType);
            String base = mtype.getBaseType();
            CookieHeader contentTypeHeader;
            if (base != null && base.equalsIgnoreCase(STRINGS[14]))
                contentTypeHeader = new CookieHeader(STRINGS[11], STRINGS[10]);
            else
                contentTypeHeader = new CookieHeader(STRINGS[11], STRINGS[5]);
            setHeader(contentTypeHeader);

        } catch (MimeTypeParseException ex) {
            setHeader(new CookieHeader(STRINGS[11], STRINGS[9]));
        }

        super.setName(contentType);
    }

    public String getContentId() {
        CookieHeader id = getHeader(STRINGS[16]);
        if (id == null)
            return null;
        return id.getQuotedValue();
    }

    public void setContentType(String contentType) throws CookieException {
        setHeader(new CookieHeader(STRINGS[11], contentType));
    }

    public String getAttachmentName() {

        try {
            String name = null;
            CookieHeader disposition = getHeader(STRINGS[4]);
            CookieAttribute attr = null;

            if (disposition != null)
                attr = disposition.getAttribute(STRINGS[17]);

            if (attr != null)
                name = attr.getValue();
            else {
                CookieHeader dtype = getHeader(STRINGS[1]);
                if (dtype != null) {
                    attr = dtype.getAttribute(STRINGS[7]);
                    if (attr != null)
                        name = attr.getValue();
                }

                if (name == null && disposition.value.equals(STRINGS[3])) {
                    disposition = getHeader(STRINGS[15]);
                    if (disposition != null)
                        name = disposition.getQuotedValue();
                }
            }

            return name;
        } catch (Exception e) {
            return null;
        }
    }

    public byte[] getContentBytes() throws Exception {
        return getDecodedBody();
    }

}
