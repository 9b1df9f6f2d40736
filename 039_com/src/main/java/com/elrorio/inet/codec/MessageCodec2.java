package com.elrorio.inet.codec;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.RawMessage;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;
import com.elrorio.util.io.primitive.IntByteArrayCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class MessageCodec2 implements DataCodec<Message> {

    //~ Instance fields ------------------------------------------------------------------------------------------------

    private final Map<Integer, CodecEntry> codecsByCode = new HashMap<Integer, CodecEntry>();
    private final Map<Class, CodecEntry> codecsByType = new HashMap<Class, CodecEntry>();

    //~ Static fields/initializers -------------------------------------------------------------------------------------

    private static final String[] texts = decodeAll("", 17);

    //~ Constructors ---------------------------------------------------------------------------------------------------

    public MessageCodec2(CodecEntry... entries) {
        register(entries);
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    public MessageCodec2 register(CodecEntry... entries) {
        for (CodecEntry entry : entries) {
            codecsByCode.put(entry.code, entry);
            codecsByType.put(entry.type, entry);
        }
        return this;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        byte[] data = IntByteArrayCodec.readBigEndianValue(in);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);

        int code = ByteCodec.readValue(byteIn) & 0xFF;
        CodecEntry entry = findByCode(code);

        return (entry == null) ? new RawMessage(code, data) : entry.codec.read(byteIn);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        CodecEntry entry = findByType(message);
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();

        ByteCodec.writeValue((byte) entry.code, byteOut);
        entry.codec.write(message, byteOut);

        IntByteArrayCodec.writeBigEndianValue(byteOut.buffer(), 0, byteOut.position(), out);
        out.flush();
    }

    @Override
    public String toString() {
        return texts[2] + codecsByCode + texts[0] + codecsByType + '}';
    }

    private CodecEntry findByCode(int code) {
        return codecsByCode.get(code);
    }

    private CodecEntry findByType(Message message) {
        CodecEntry entry = codecsByType.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(String.format(texts[1], message.getClass()));
        }
        return entry;
    }

    // splits the packed, length-prefixed text constants and decodes each one
    private static String[] decodeAll(String packed, int firstLength) {
        String[] result = new String[3];
        int count = 0;
        int length = packed.length();
        int segmentLength = firstLength;
        int index = -1;
        while (true) {
            index++;
            result[count++] = decode(packed.substring(index, index + segmentLength));
            if ((index += segmentLength) >= length) {
                return result;
            }
            segmentLength = packed.charAt(index);
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 7) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 62;
                    break;
                case 4:
                    key = 26;
                    break;
                case 5:
                    key = 41;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (82 ^ key));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

}
