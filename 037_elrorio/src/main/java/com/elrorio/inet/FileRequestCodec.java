package com.elrorio.inet;

import com.elrorio.util.io.BooleanCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.util.io.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec implementation for {@link UploadRequest} messages.
 */
public class FileRequestCodec extends MessageCodecBase {

    private static final String typeTag = decode("");

    /**
     * @see com.elrorio.util.io.DataCodec#read(InputStream)
     */
    public Message read(InputStream source) throws IOException {
        String request = StringCodec.read(typeTag, source);
        long restartOffset = LongCodec.read(source);
        boolean compressed = BooleanCodec.read(source);
        return new UploadRequest(request, restartOffset, compressed);
    }

    /**
     * @see com.elrorio.util.io.DataCodec#write(Object, OutputStream)
     */
    public void write(Message message, OutputStream destination) throws IOException {
        UploadRequest request = (UploadRequest) message;
        StringCodec.write(request.path, typeTag, destination);
        LongCodec.write(request.offset, destination);
        BooleanCodec.write(request.compressed, destination);
    }

    // Decodes an encoded string constant.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 88;
                    break;
                case 1:
                    mask = 92;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 43;
                    break;
                default:
                    mask = 13;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
