package com.elrorio.inet.codec;

import com.elrorio.inet.message.Message2;
import com.elrorio.inet.message.UnknownMessage2;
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

public class TypeRoutingCodec implements DataCodec<Message2> {
    private final Map<Integer, CodecEntry> codecsByCode = new HashMap<>();
    private final Map<Class              , CodecEntry> codecsByType = new HashMap<>();

    public TypeRoutingCodec(CodecEntry... entryArr) {
        register(entryArr);
    }

    public TypeRoutingCodec register(CodecEntry... entryArr) {
        for (CodecEntry entry : entryArr) {
            codecsByCode.put(entry.code, entry);
            codecsByType.put(entry.type, entry);
        }
        return this;
    }

    @Override
    public Message2 read(InputStream in) throws IOException {
        byte[] rawMsg = IntByteArrayCodec.readBigEndianValue(in);
        ByteArrayInputStream msgInput = new ByteArrayInputStream(rawMsg);
        int code = ByteCodec.readValue(msgInput) & 0xff;
        CodecEntry codecEntry = findByCode(code);
        return (codecEntry == null) ? new UnknownMessage2(code, rawMsg) :
                                      codecEntry.codec.read(msgInput);
    }

    @Override
    public void write(Message2 m, OutputStream out) throws IOException {
        CodecEntry codecEntry = findByMessage(m);
        ByteArrayOutputStream msgOutput = new ByteArrayOutputStream();
        ByteCodec.writeValue((byte) codecEntry.code, msgOutput);
        codecEntry.codec.write(m, msgOutput);
        IntByteArrayCodec.writeBigEndianValue(msgOutput.buffer(), 0, msgOutput.position(), out);
        out.flush();
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append(labels[1]).append(codecsByCode)
                .append(labels[0]).append(codecsByType)
                .append('}')
                .toString();
    }

    private CodecEntry findByCode(int code) {return codecsByCode.get(code);}

    private CodecEntry findByMessage(Message2 m) {
        CodecEntry codecEntry = codecsByType.get(m.getClass());
        if (codecEntry == null) throw new IllegalArgumentException(String.format(labels[2], m.getClass()));
        return codecEntry;
    }

    private static final String[] labels;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char segmentLength = '\u0011';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int index = 0;
            // each character is XORed with 97 and a key cycling over seven values
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 70;
                        break;
                    case 1:
                        key = 125;
                        break;
                    case 2:
                        key = 121;
                        break;
                    case 3:
                        key = 40;
                        break;
                    case 4:
                        key = 80;
                        break;
                    case 5:
                        key = 112;
                        break;
                    default:
                        key = 76;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (97 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // the character after each segment holds the length of the next one
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        labels = decoded;
    }
}
