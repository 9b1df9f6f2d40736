package com.elrorio.inet.mime;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class Attachment extends MimeMessage {

    private static final String[] strings;

    // Decodes the string table: two encoded blocks, each entry preceded by its length character.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String[] blocks = {"", ""};
        char[] firstLengths = {(char) 25, '\b'};
        int[] blockKeys = {91, 20};
        for (int block = 0; block < blocks.length; block++) {
            String data = blocks[block];
            char length = firstLengths[block];
            int pos = -1;
            while (true) {
                pos++;
                decoded[count++] = decode(data.substring(pos, pos + length), blockKeys[block]);
                pos += length;
                if (pos >= data.length()) {
                    break;
                }
                length = data.charAt(pos);
            }
        }
        strings = decoded;
    }

    private static String decode(String segment, int key) {
        int[] masks = {52, 86, 102, 90, 33, 59, 31};
        char[] chars = segment.toCharArray();
        int i = 0;
        do {
            chars[i] ^= key ^ masks[i % 7];
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private String contentType;
    private String charset;

    public Attachment(File aFile, String aCharset) throws IOException, MimeException {
        contentType = aFile.getName();
        charset = aCharset;
        try (InputStream is = Files.newInputStream(aFile.toPath())) {
            DataInputStream dataInputStream = new DataInputStream(is);
            byte[] fileBytes = new byte[(int) aFile.length()];
            dataInputStream.readFully(fileBytes);
            dataInputStream.close();
            applyContent(fileBytes);
        }
    }

    public Attachment(File aFile) throws IOException, MimeException {
        this(aFile, strings[16]);
    }

    public Attachment(String aContentType, byte[] aContent, String aCharset) throws MimeException {
        contentType = new String(aContentType);
        charset = aCharset;
        applyContent(aContent);
    }

    public Attachment(String contentType, byte[] content) throws MimeException {
        this(contentType, content, strings[7]);
    }

    public Attachment(byte[] aContent) throws MimeException {
        applyContent(aContent);
    }

    public Attachment(MimeMessage aMsg) throws MimeException {
        super(aMsg.getMessage());
    }

    private void applyContent(byte[] aContent) throws MimeException {
        MimetypesFileTypeMap fileTypeMap = new MimetypesFileTypeMap();
        String contentType = null;
        if (this.contentType != null) {
            contentType = fileTypeMap.getContentType(this.contentType);
        }
        if (contentType == null) {
            contentType = strings[1];
        }
        setContentType(contentType);

        MimeHeader mimeHeader = new MimeHeader(strings[17], strings[14]);
        if (this.contentType != null) {
            mimeHeader.addAttribute(new MimeHeaderAttr(strings[13], this.contentType, charset));
        }
        addReplaceHeader(mimeHeader);
        setBody(aContent);
    }

    @Override
    public String getContentType() {
        return super.getContentType();
    }

    @Override
    public void setContentType(String aContentType) throws MimeException {
        MimeHeader mimeHeader;
        try {
            String baseType = new MimeType(aContentType).getBaseType();
            if (baseType == null || !baseType.equalsIgnoreCase(strings[6])) {
                mimeHeader = new MimeHeader(strings[2], strings[4]);
            } else {
                mimeHeader = new MimeHeader(strings[2], strings[5]);
            }
        } catch (MimeTypeParseException e) {
            mimeHeader = new MimeHeader(strings[2], strings[10]);
        }
        addReplaceHeader(mimeHeader);
        super.setContentType(aContentType);
    }

    public String getContentEncoding() {
        MimeHeader mimeHeader;

        mimeHeader = getHeader(strings[2]);
        if (mimeHeader == null) {
            return null;
        }
        return mimeHeader.getValue();
    }

    public void setContentEncoding(String aEncoding) throws MimeException {
        MimeHeader mimeHeader = new MimeHeader(strings[0], aEncoding);
        addReplaceHeader(mimeHeader);
    }

    public String getFilename() {

        MimeHeader mimeHeader;
        MimeHeader fallbackHeader;
        MimeHeaderAttr dispositionFilename;

        String filename = null;

        try {
            mimeHeader = getHeader(strings[11]);
            if (mimeHeader != null) {
                dispositionFilename = mimeHeader.getAttribute(strings[3]);
                if (dispositionFilename != null) {
                    filename = dispositionFilename.getValue();
                    return filename;
                }
            }
            fallbackHeader = getHeader(strings[12]);
            if (fallbackHeader != null) {
                dispositionFilename = fallbackHeader.getAttribute(strings[9]);
                if (dispositionFilename != null) {
                    filename = dispositionFilename.getValue();
                }
            }

            if (filename != null) {
                return filename;
            }
            if (!mimeHeader.value.equals(strings[15])) {
                return filename;
            }

            mimeHeader = getHeader(strings[8]);
            if (mimeHeader != null) {
                filename = mimeHeader.getValue();
            }
        } catch (Exception ex) {
            // a missing or malformed header leaves the filename as found so far
        }

        return filename;
    }


    public byte[] getFileData() throws Exception {
        return getBodyData();
    }

}
