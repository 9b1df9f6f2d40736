package com.elrorio.inet;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class FilePart extends MimeEntity {

    private String charset;
    private String fileName;
    private static final String[] strings3;

    public FilePart(File file) throws IOException, SessionException {
        this(file, strings3[16]);
    }

    public FilePart(File file, String charset) throws IOException, SessionException {
        fileName = file.getName();
        this.charset = charset;
        try (InputStream in = Files.newInputStream(file.toPath())) {
            DataInputStream dis = new DataInputStream(in);
            byte[] bytes = new byte[(int) file.length()];
            dis.readFully(bytes);
            dis.close();
            initFromBytes(bytes);
        }
    }

    public FilePart(byte bytes[]) throws SessionException {
        this.initFromBytes(bytes);
    }

    public FilePart(String fileName, byte bytes[]) throws SessionException {
        this(fileName, bytes, strings3[11]);
    }

    public FilePart(String fileName, byte bytes[], String charset) throws SessionException {
        this.fileName = new String(fileName);
        this.charset = charset;
        this.initFromBytes(bytes);
    }

    public FilePart(MimeEntity entity) throws SessionException {
        super(entity.toBytes());
    }

    private void initFromBytes(byte bytes[]) throws SessionException {
        MimetypesFileTypeMap map = new MimetypesFileTypeMap();
        String mimeType = null;
        if (fileName != null)
            mimeType = map.getContentType(fileName);
        if (mimeType == null)
            mimeType = strings3[13];
        this.setName(mimeType);
        MimeHeader mimeHeader = new MimeHeader(strings3[15], strings3[14]);
        if (fileName != null) {
            MimeParameter nameParam = new MimeParameter(strings3[9], fileName, charset);
            mimeHeader.addParameter(nameParam);
        }
        this.putHeader(mimeHeader);
        this.setBytes(bytes);
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public void setName(String s) throws SessionException {
        MimeHeader mimeheader = null;
        MimeType type = null;
        try {
            type = new MimeType(s);
            String baseType;
            if ((baseType = type.getBaseType()) != null && baseType.equalsIgnoreCase(strings3[3]))
                mimeheader = new MimeHeader(strings3[8], strings3[0]);
            else
                mimeheader = new MimeHeader(strings3[5], strings3[12]);
        } catch (MimeTypeParseException e) {
            mimeheader = new MimeHeader(strings3[5], strings3[7]);
        }

        this.putHeader(mimeheader);

        super.setName(s);
    }

    public String getMimeType() {
        MimeHeader mimeheader = this.getHeader(strings3[5]);
        return mimeheader == null ? null : mimeheader.getQuotedValue();
    }

    public void setContentType(String s) throws SessionException {
        MimeHeader mimeheader = new MimeHeader(strings3[5], s);
        this.putHeader(mimeheader);
    }

    public String getFileName() {
        String fileName = null;
        try {
            MimeParameter mimeparameter = null;
            MimeHeader mimeheader = this.getHeader(strings3[4]);
            if (mimeheader != null)
                mimeparameter = mimeheader.getParameter(strings3[10]);
            if (mimeparameter != null) {
                fileName = mimeparameter.getQuotedValue();
            } else {
                MimeHeader secondHeader = this.getHeader(strings3[17]);
                if (secondHeader != null) {
                    MimeParameter secondParameter = secondHeader.getParameter(strings3[6]);
                    if (secondParameter != null)
                        fileName = secondParameter.getQuotedValue();
                }
                if (fileName == null && mimeheader.value.equals(strings3[2])) {
                    MimeHeader thirdHeader = this.getHeader(strings3[1]);
                    if (thirdHeader != null)
                        fileName = thirdHeader.getQuotedValue();
                }
            }
        } catch (Exception e) {
        }
        return fileName;
    }

    public byte[] getBytes2() throws Exception {
        return getDecodedBytes();
    }

    // strings are stored XOR-encoded in two blocks of length-prefixed chunks
    static {
        String[] decryptedStrings = new String[18];
        int currentIndex = 0;

        String data = "";
        int limit = "".length();
        char mode = '\u0004';
        int index = -1;
        int seed = 27;
        boolean secondBlock = false;

        while (true) {
            index++;
            char[] targetChars = data.substring(index, index + mode).toCharArray();
            int j = 0;
            do {
                int key;
                switch (j % 7) {
                    case 0:
                        key = 126;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 67;
                        break;
                    case 3:
                        key = 65;
                        break;
                    case 4:
                        key = 90;
                        break;
                    case 5:
                        key = 116;
                        break;
                    default:
                        key = 34;
                        break;
                }
                targetChars[j] = (char) (targetChars[j] ^ (seed ^ key));
                j++;
            } while (j < targetChars.length);
            decryptedStrings[currentIndex++] = new String(targetChars).intern();

            if ((index += mode) < limit) {
                mode = data.charAt(index);
            } else if (!secondBlock) {
                data = "";
                limit = "".length();
                mode = '\b';
                index = -1;
                seed = 116;
                secondBlock = true;
            } else {
                break;
            }
        }

        strings3 = decryptedStrings;
    }

}
