package com.elrorio.inet;

import com.elrorio.inet.mime.MimeException;
import com.elrorio.inet.mime.MimeHeader;
import com.elrorio.inet.mime.MimeHeaderAttr;
import com.elrorio.inet.mime.MimeMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class MultipartMessage extends HttpRequestMessage {
    public static final String VALUE;
    private static final String[] STRINGS;
    private boolean fileAttached = false;

    public MultipartMessage(String url) throws MessageException {
        super(url, STRINGS[10]);
        try {
            this.setContentType(STRINGS[11]);
        }
        catch (MimeException mimeException) {
            throw new MessageException(mimeException.getMessage(), mimeException);
        }
    }

    @Override
    public void addParameter(String name, String value) {
        try {
            MimeMessage mimeMessage = new MimeMessage();
            MimeHeader mimeHeader = new MimeHeader(STRINGS[8], STRINGS[9]);
            mimeHeader.setFolding(false);
            if (name.length() > 0) {
                mimeHeader.addAttribute(new MimeHeaderAttr(STRINGS[5], "" + name + ""));
            }
            mimeMessage.addReplaceHeader(mimeHeader);
            mimeMessage.setBody(value);
            this.addPart(mimeMessage);
        }
        catch (MimeException mimeException) {
        }
        catch (MessageException messageException) {
            messageException.printStackTrace();
        }
    }

    @Override
    public void addParameter(NameValuePair nameValuePair) {
        this.addParameter(nameValuePair.getName(), nameValuePair.getValue());
    }

    public boolean remove() {
        return this.fileAttached;
    }

    public void attachFile(String name, String fileName, File file) throws MessageException {
        this.fileAttached = true;
        MimeMessage mimeMessage = null;
        try {
            mimeMessage = new MimeMessage();
            MimeHeader mimeHeader = new MimeHeader(STRINGS[8], STRINGS[9]);
            mimeHeader.setFolding(false);
            if (name.length() > 0) {
                mimeHeader.addAttribute(new MimeHeaderAttr(STRINGS[5], "" + name + ""));
            }
            mimeHeader.addAttribute(new MimeHeaderAttr(STRINGS[0], fileName.length() == 0 ? "" + file.getName() + "" : "" + fileName + ""));
            mimeMessage.addReplaceHeader(mimeHeader);
            String type = new MimetypesFileTypeMap().getContentType(file.getName());
            if (type == null) {
                type = STRINGS[6];
            }
            mimeMessage.addReplaceHeader(new MimeHeader(STRINGS[3], type));
            MimeType mimeType = new MimeType(type);
            String primaryType = mimeType.getPrimaryType();
            headers: {
                if (primaryType != null && primaryType.equals(STRINGS[1])) {
                    mimeMessage.addReplaceHeader(new MimeHeader(STRINGS[7], STRINGS[2]));
                    if (HttpRequestMessage.controlFlag == 0) {
                        break headers;
                    }
                }
                mimeMessage.addReplaceHeader(new MimeHeader(STRINGS[7], STRINGS[4]));
            }
        }
        catch (MimeTypeParseException mimeTypeParseException) {
            try {
                mimeMessage.addReplaceHeader(new MimeHeader(STRINGS[7], STRINGS[2]));
            }
            catch (MimeException mimeException) {
                throw new MessageException(mimeException.getMessage(), mimeException);
            }
        }
        catch (Exception exception) {
            throw new MessageException(exception.getMessage(), exception);
        }
        mimeMessage.setBodyAsFile(file);
        this.addPart(mimeMessage);
    }

    public void attachFileContent(String name, String fileName, File file) throws MessageException {
        int flag = HttpRequestMessage.controlFlag;
        this.fileAttached = false;
        MimeMessage mimeMessage = null;
        byte[] body = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            byte[] buffer = new byte[2048];
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int read = 0;
            while ((read = fileInputStream.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                if (flag != 0) break;
            }
            body = output.toByteArray();
            mimeMessage = new MimeMessage();
            MimeHeader mimeHeader = new MimeHeader(STRINGS[8], STRINGS[9]);
            mimeHeader.setFolding(false);
            if (name.length() > 0) {
                mimeHeader.addAttribute(new MimeHeaderAttr(STRINGS[5], "" + name + ""));
            }
            mimeHeader.addAttribute(new MimeHeaderAttr(STRINGS[0], fileName.length() == 0 ? "" + file.getName() + "" : "" + fileName + ""));
            mimeMessage.addReplaceHeader(mimeHeader);
            String type = new MimetypesFileTypeMap().getContentType(file.getName());
            if (type == null) {
                type = STRINGS[6];
            }
            mimeMessage.addReplaceHeader(new MimeHeader(STRINGS[3], type));
            MimeType mimeType = new MimeType(type);
            String primaryType = mimeType.getPrimaryType();
            headers: {
                if (primaryType != null && primaryType.equals(STRINGS[1])) {
                    mimeMessage.addReplaceHeader(new MimeHeader(STRINGS[7], STRINGS[2]));
                    if (flag == 0) {
                        break headers;
                    }
                }
                mimeMessage.addReplaceHeader(new MimeHeader(STRINGS[7], STRINGS[4]));
            }
        }
        catch (MimeTypeParseException mimeTypeParseException) {
            try {
                mimeMessage.addReplaceHeader(new MimeHeader(STRINGS[7], STRINGS[2]));
            }
            catch (MimeException mimeException) {
                throw new MessageException(mimeException.getMessage(), mimeException);
            }
        }
        catch (Exception exception) {
            throw new MessageException(exception.getMessage(), exception);
        }
        finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                }
                catch (IOException iOException) {}
            }
        }
        mimeMessage.setBody(body);
        this.addPart(mimeMessage);
    }

    public void attachBytes(String name, String fileName, byte[] data) throws MessageException {
        this.fileAttached = false;
        MimeMessage mimeMessage = null;
        try {
            mimeMessage = new MimeMessage();
            MimeHeader mimeHeader = new MimeHeader(STRINGS[8], STRINGS[9]);
            mimeHeader.setFolding(false);
            if (name.length() > 0) {
                mimeHeader.addAttribute(new MimeHeaderAttr(STRINGS[5], "" + name + ""));
            }
            mimeHeader.addAttribute(new MimeHeaderAttr(STRINGS[0], "" + fileName + ""));
            mimeMessage.addReplaceHeader(mimeHeader);
            String type = new MimetypesFileTypeMap().getContentType(fileName);
            if (type == null) {
                type = STRINGS[6];
            }
            mimeMessage.addReplaceHeader(new MimeHeader(STRINGS[3], type));
            MimeType mimeType = new MimeType(type);
            String primaryType = mimeType.getPrimaryType();
            headers: {
                if (primaryType != null && primaryType.equals(STRINGS[1])) {
                    mimeMessage.addReplaceHeader(new MimeHeader(STRINGS[7], STRINGS[2]));
                    if (HttpRequestMessage.controlFlag == 0) {
                        break headers;
                    }
                }
                mimeMessage.addReplaceHeader(new MimeHeader(STRINGS[7], STRINGS[4]));
            }
        }
        catch (MimeTypeParseException mimeTypeParseException) {
            try {
                mimeMessage.addReplaceHeader(new MimeHeader(STRINGS[7], STRINGS[2]));
            }
            catch (MimeException mimeException) {
                throw new MessageException(mimeException.getMessage(), mimeException);
            }
        }
        catch (Exception exception) {
            throw new MessageException(exception.getMessage(), exception);
        }
        mimeMessage.setBody(data);
        this.addPart(mimeMessage);
    }

    private void addPart(MimeMessage mimeMessage) throws MessageException {
        synchronized (this) {
            try {
                this.parts.addElement(mimeMessage);
                if (this.getBoundary() == null) {
                    String value = new String(STRINGS[13]) + Long.toString(System.currentTimeMillis());
                    MimeHeader mimeHeader = new MimeHeader(STRINGS[3], STRINGS[11]);
                    mimeHeader.addAttribute(new MimeHeaderAttr(STRINGS[12], value));
                    this.addReplaceHeader(mimeHeader);
                    this.contentType = new String(STRINGS[11]);
                }
            }
            catch (MimeException mimeException) {
                throw new MessageException(mimeException.getMessage(), mimeException);
            }
        }
    }

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 6);
        }
        return chars;
    }

    // XOR-decodes an entry of the string table with a five-character key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int position = index++;
            chars[position] = (char)(chars[position] ^ switch (position % 5) {
                case 0: {
                    yield 101;
                }
                case 1: {
                    yield 106;
                }
                case 2: {
                    yield 97;
                }
                case 3: {
                    yield 123;
                }
                default: {
                    yield 6;
                }
            });
        }
        return new String(chars).intern();
    }

    static {
        String[] strings = new String[14];
        VALUE = MultipartMessage.decodeString(MultipartMessage.stringToChars(""));
        strings[0] = MultipartMessage.decodeString(MultipartMessage.stringToChars(""));
        strings[1] = MultipartMessage.decodeString(MultipartMessage.stringToChars(""));
        strings[2] = MultipartMessage.decodeString(MultipartMessage.stringToChars(""));
        strings[3] = MultipartMessage.decodeString(MultipartMessage.stringToChars(""));
        strings[4] = MultipartMessage.decodeString(MultipartMessage.stringToChars(""));
        strings[5] = MultipartMessage.decodeString(MultipartMessage.stringToChars(""));
        strings[6] = MultipartMessage.decodeString(MultipartMessage.stringToChars(""));
        strings[7] = MultipartMessage.decodeString(MultipartMessage.stringToChars(""));
        strings[8] = MultipartMessage.decodeString(MultipartMessage.stringToChars(""));
        strings[9] = MultipartMessage.decodeString(MultipartMessage.stringToChars(""));
        strings[10] = MultipartMessage.decodeString(MultipartMessage.stringToChars(""));
        strings[11] = MultipartMessage.decodeString(MultipartMessage.stringToChars(""));
        strings[12] = MultipartMessage.decodeString(MultipartMessage.stringToChars(""));
        strings[13] = MultipartMessage.decodeString(MultipartMessage.stringToChars(""));
        STRINGS = strings;
    }
}
