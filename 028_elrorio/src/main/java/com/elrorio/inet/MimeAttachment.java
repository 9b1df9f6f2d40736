package com.elrorio.inet;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import javax.activation.MimeType;
import javax.activation.MimeTypeParseException;
import javax.activation.MimetypesFileTypeMap;

public class MimeAttachment extends MimePart {
    private String fileName;
    private String encoding;

    private static final String[] stringTable;

    public MimeAttachment(File file, String encoding) throws IOException, ChainedException {
        this.fileName = file.getName();
        this.encoding = encoding;

        try (InputStream is = Files.newInputStream(file.toPath())) {
            DataInputStream dis = new DataInputStream(is);
            byte[] data = new byte[(int)file.length()];
            dis.readFully(data);
            dis.close();
            initialize(data);
        }
    }

    public MimeAttachment(File file) throws IOException, ChainedException {
        this(file, stringTable[12]);
    }

    public MimeAttachment(String fileName, byte[] data, String encoding) throws ChainedException {
        this.fileName = fileName;
        this.encoding = encoding;

        initialize(data);
    }

    public MimeAttachment(String fileName, byte[] data) throws ChainedException {
        this(fileName, data, stringTable[5]);
    }

    public MimeAttachment(byte[] data) throws ChainedException {
        initialize(data);
    }

    public MimeAttachment(MimePart mimePart) throws ChainedException {
        super(mimePart.serialize());
    }

    private void initialize(byte[] data) throws ChainedException {
        MimetypesFileTypeMap map = new MimetypesFileTypeMap();

        String mimeType = null;
        if (fileName != null) {
            mimeType = map.getContentType(fileName);
        }
        if (mimeType == null) {
            mimeType = stringTable[1];
        }
        setContentType(mimeType);

        ParameterizedHeader contentType = new ParameterizedHeader(stringTable[10], stringTable[8]);
        if (fileName != null) {
            contentType.addParameter(new HeaderParameter(stringTable[13], fileName, encoding));
        }
        setHeader(contentType);

        setRawContent(data);
    }

    @Override
    public String getContentType() {
        return super.getContentType();
    }

    @Override
    public void setContentType(String contentTypeStr) throws ChainedException {
        ParameterizedHeader contentType;
        // the companion header depends on the base type of the given content type
        try {
            MimeType contentTypeObj = new MimeType(contentTypeStr);
            if (contentTypeObj.getBaseType() != null && contentTypeObj.getBaseType().equalsIgnoreCase(stringTable[14])) {
                contentType = new ParameterizedHeader(stringTable[3], stringTable[0]);
            } else {
                contentType = new ParameterizedHeader(stringTable[3], stringTable[4]);
            }
        } catch (javax.activation.MimeTypeParseException ex) {
            contentType = new ParameterizedHeader(stringTable[3], stringTable[2]);
        }
        setHeader(contentType);
        super.setContentType(contentTypeStr);
    }

    public String getTypeHeaderValue() {
        ParameterizedHeader contentType = getHeader(stringTable[3]);
        if (contentType == null) { return null; }
        return contentType.getQuotedValue();
    }

    public void setTypeHeaderValue(String contentTypeStr) throws ChainedException {
        ParameterizedHeader contentType;

        contentType = new ParameterizedHeader(stringTable[3], contentTypeStr);
        setHeader(contentType);
    }

    public String getFileName() {
        String fileName = null;

        try {
            ParameterizedHeader contentDisposition = getHeader(stringTable[15]);
            HeaderParameter parameter = null;
            if (contentDisposition != null) {
                parameter = contentDisposition.getParameter(stringTable[17]);
            }
            if (parameter != null) {
                fileName = parameter.getValue();
            } else {
                ParameterizedHeader metaData = getHeader(stringTable[16]);
                if (metaData != null) {
                    parameter = metaData.getParameter(stringTable[9]);
                    if (parameter != null) {
                        fileName = parameter.getValue();
                    }
                }
                if ((fileName == null) && (contentDisposition.value.equals(stringTable[11]))) {
                    contentDisposition = getHeader(stringTable[6]);
                    if (contentDisposition != null) {
                        fileName = contentDisposition.getQuotedValue();
                    }
                }
            }
        } catch (Exception ex) {
            // ignore
        }

        return fileName;
    }

    public byte[] getData() throws Exception {
        return getDecodedContent();
    }

    // decodes the string table from the packed data chunks
    static {
        String[] table = new String[18];
        int index = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0004';
        int position = -1;
        outer: while (true) {
            int key = 10;
            position++;
            String chunk = data.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                int mode = stage;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int offset = 0;
                int limit = charCount;
                char[] buffer = chars;
                int chunkKey = key;
                int decoded;
                if (charCount <= 1) {
                    decoded = 0;
                } else {
                    decoded = 1;
                }
                while (true) {
                    if (decoded != 0) {
                        if (limit <= offset) {
                            String value = new String(buffer).intern();
                            switch (mode) {
                                case 0:
                                    table[index++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        break;
                                    }
                                    stringTable = table;
                                    break outer;
                                default:
                                    table[index++] = value;
                                    if ((position += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(position);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\f';
                                    position = -1;
                                    break;
                            }
                            key = 1;
                            position++;
                            chunk = data.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        decoded = 0;
                        continue;
                    }
                    int mask = chunkKey;
                    char[] target = buffer;
                    int at = offset;
                    while (true) {
                        char current = target[at];
                        int salt;
                        switch (offset % 7) {
                            case 0:
                                salt = 82;
                                break;
                            case 1:
                                salt = 82;
                                break;
                            case 2:
                                salt = 2;
                                break;
                            case 3:
                                salt = 51;
                                break;
                            case 4:
                                salt = 117;
                                break;
                            case 5:
                                salt = 61;
                                break;
                            default:
                                salt = 39;
                                break;
                        }
                        target[at] = (char) (current ^ (mask ^ salt));
                        offset++;
                        if (chunkKey != 0) {
                            decoded = 1;
                            break;
                        }
                        mask = chunkKey;
                        target = buffer;
                        at = chunkKey;
                    }
                }
            }
        }
    }
}
