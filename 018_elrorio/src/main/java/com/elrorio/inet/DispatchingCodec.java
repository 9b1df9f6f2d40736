package com.elrorio.inet;

import com.elrorio.inet.util.Codec;

import com.elrorio.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Codec which selects codec based on packet payload.
 */
public class DispatchingCodec extends AbstractPacketCodec {

    private final Map<Integer, CodecEntry> byCode = new HashMap<Integer, CodecEntry>();
    private final Map<Class, CodecEntry> byType = new HashMap<Class, CodecEntry>();
    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int index = 0;
        String s = "";
        int length = s.length();
        int pos = -1;
        char chunk = '\u0015';
        do {
            pos++;
            String part = s.substring(pos, pos + chunk);
            decoded[index++] = decodeString(93, toKeyChars(part));
            pos += chunk;
            if (pos >= length) {
                break;
            }
            chunk = s.charAt(pos);
        } while (true);
        strings = decoded;
    }

    public DispatchingCodec(CodecEntry... entries) {
        register(entries);
    }

    public DispatchingCodec register(CodecEntry... entries) {
        for (CodecEntry entry : entries) {
            byCode.put(entry.code, entry);
            byType.put(entry.payloadType, entry);
        }

        return this;
    }

    @Override
    public CapabilityFlags read(InputStream input) throws IOException {
        int status = ByteCodec.readByte(input) & 0xFF;
        checkStatus(status);
        int code = ByteCodec.readByte(input) & 0xFF;
        int reserved = ByteCodec.readByte(input) & 0xFF;

        return lookupCode(code)
            .codec
            .read(input);
    }

    @Override
    public void write(CapabilityFlags param, OutputStream output) throws IOException {
        InetEndpoint endpoint = (InetEndpoint) param;
        ByteCodec.writeByte((byte) 5, output);

        CodecEntry entry = lookupByClass(endpoint);
        ByteCodec.writeByte((byte) entry.code, output);

        int reserved = 0;
        ByteCodec.writeByte((byte) reserved, output);

        entry.codec.write(endpoint, output);
    }

    private CodecEntry lookupCode(int code) throws IOException {
        CodecEntry entry = byCode.get(code);
        if (entry == null) {
            throw new IOException(strings[1] + code);
        }

        return entry;
    }

    private CodecEntry lookupByClass(InetEndpoint endpoint) {
        CodecEntry entry = byType.get(endpoint.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(strings[0] + endpoint.getClass());
        }

        return entry;
    }

    private static char[] toKeyChars(String str) {
        char[] data = str.toCharArray();
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 0x6d);
        }
        return data;
    }

    private static String decodeString(int key, char[] data) {
        for (int i = 0, length = data.length; i < length; i++) {
            data[i] ^= key ^ switch (i % 7) {
                case 0:
                    yield 35;
                case 1:
                    yield 8;
                case 2:
                    yield 86;
                case 3:
                    yield 123;
                case 4:
                    yield 46;
                case 5:
                    yield 66;
                default:
                    yield 109;
            };
        }
        return new String(data).intern();
    }

}
