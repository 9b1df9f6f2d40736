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
    private static final String[] STRINGS;

    public MimeAttachment(File path, String encoding) throws IOException, HeaderException {
        this.fileName = path.getName();
        this.encoding = encoding;
        try (InputStream stream = Files.newInputStream(path.toPath())) {
            DataInputStream in = new DataInputStream(stream);
            byte[] data = new byte[(int) path.length()];
            in.readFully(data);
            in.close();
            initialize(data);
        }
    }

    public MimeAttachment(File path) throws IOException, HeaderException {
        this(path, STRINGS[13]);
    }

    public MimeAttachment(String fileName, byte[] data, String encoding) throws HeaderException {
        this.fileName = new String(fileName);
        this.encoding = encoding;
        initialize(data);
    }

    public MimeAttachment(String fileName, byte[] data) throws HeaderException {
        this(fileName, data, STRINGS[16]);
    }

    public MimeAttachment(byte[] data) throws HeaderException {
        initialize(data);
    }

    public MimeAttachment(MimePart part) throws HeaderException {
        super(part.toBytes());
    }

    private void initialize(byte[] data) throws HeaderException {
        MimetypesFileTypeMap mf = new MimetypesFileTypeMap();
        String contentType = null;
        if (fileName != null)
            contentType = mf.getContentType(fileName);
        if (contentType == null)
            contentType = STRINGS[9];
        MimeHeader header = null;
        setContentType(contentType);
        header = new MimeHeader(STRINGS[10], STRINGS[17]);
        if (fileName != null) {
            NameValuePair nvp = new NameValuePair(STRINGS[4], fileName, encoding);
            header.addField(nvp);
        }
        setHeader(header);
        setBody(data);
    }

    @Override
    public String getContentType() {
        return super.getContentType();
    }

    @Override
    public void setContentType(String contentType) throws HeaderException {
        MimeHeader dispHeader = null;
        try {
            MimeType mime = new MimeType(contentType);
            String base = mime.getBaseType();
            if (base != null && base.equalsIgnoreCase(STRINGS[7])) {
                dispHeader = new MimeHeader(STRINGS[3], STRINGS[6]);
            } else {
                dispHeader = new MimeHeader(STRINGS[14], STRINGS[0]);
            }
        } catch (MimeTypeParseException ex) {
            dispHeader = new MimeHeader(STRINGS[14], STRINGS[5]);
        }
        setHeader(dispHeader);
        super.setContentType(contentType);
    }

    public String getContentId() {
        MimeHeader contentIdHeader = getHeader(STRINGS[14]);
        if (contentIdHeader == null)
            return null;
        else
            return contentIdHeader.getQuotedValue();
    }

    public void setContentId(String contentId) throws HeaderException {
        MimeHeader contentIdHeader = new MimeHeader(STRINGS[14], contentId);
        setHeader(contentIdHeader);
    }

    public String getFileName() {
        String name = null;
        try {
            MimeHeader disp = getHeader(STRINGS[15]);
            NameValuePair nvp = null;
            if (disp != null)
                nvp = disp.getField(STRINGS[11]);
            if (nvp != null)
                name = nvp.getQuotedValue();
            else {
                MimeHeader type = getHeader(STRINGS[1]);
                if (null != type) {
                    nvp = type.getField(STRINGS[12]);
                    if (nvp != null)
                        name = nvp.getQuotedValue();
                }
                if ((name == null) && disp.value.equals(STRINGS[2])) {
                    MimeHeader d = getHeader(STRINGS[8]);
                    if (d != null)
                        name = d.getQuotedValue();
                }
            }
        } catch (Exception ex) {
        }
        return name;
    }

    public byte[] getContent() throws Exception {
        return getDecodedBody();
    }

    // Decodes the class's string table.
    static {
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        outer: while (true) {
            int key = 120;
            offset++;
            String chunk = data.substring(offset, offset + chunkLength);
            int part = -1;
            while (true) {
                int currentPart = part;
                char[] buffer = chunk.toCharArray();
                int charCount = buffer.length;
                int index = 0;
                int chunkKey = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        if (charCount <= index) {
                            String value = new String(buffer).intern();
                            switch (currentPart) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        break;
                                    }
                                    STRINGS = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\b';
                                    offset = -1;
                                    break;
                            }
                            key = 108;
                            offset++;
                            chunk = data.substring(offset, offset + chunkLength);
                            part = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int xorKey = chunkKey;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char original = target[position];
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 6;
                                break;
                            case 1:
                                mask = 35;
                                break;
                            case 2:
                                mask = 57;
                                break;
                            case 3:
                                mask = 54;
                                break;
                            case 4:
                                mask = 104;
                                break;
                            case 5:
                                mask = 109;
                                break;
                            default:
                                mask = 85;
                                break;
                        }
                        target[position] = (char) (original ^ (xorKey ^ mask));
                        index++;
                        if (chunkKey != 0) {
                            decoding = 1;
                            break;
                        }
                        xorKey = chunkKey;
                        target = buffer;
                        position = chunkKey;
                    }
                }
            }
        }
    }
}
