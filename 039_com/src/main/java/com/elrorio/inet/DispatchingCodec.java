package com.elrorio.inet;

import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class DispatchingCodec extends AbstractPacketCodec {

    private static final int defaultId = 0;
    private final Map<Integer, CodecRegistration> codecsById = new HashMap();
    private final Map<Class, CodecRegistration> codecsByClass = new HashMap();
    private static final String[] messages;
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u001a';
        int position = -1;
        // length-prefixed segments, each XOR-encoded with a position-dependent key
        while (true) {
            position++;
            char[] cs = packed.substring(position, position + segmentLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 54;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 27;
                        break;
                    case 4:
                        key = 3;
                        break;
                    case 5:
                        key = 72;
                        break;
                    default:
                        key = 56;
                        break;
                }
                cs[i] = (char) (cs[i] ^ (72 ^ key));
                i++;
            } while (i < cs.length);
            decoded[index++] = new String(cs).intern();
            position += segmentLength;
            if (position >= packedLength) {
                break;
            }
            segmentLength = packed.charAt(position);
        }
        messages = decoded;
    }

    public DispatchingCodec(CodecRegistration ... codecRegistrationArray) {
        this.register(codecRegistrationArray);
    }

    public DispatchingCodec register(CodecRegistration ... codecRegistrationArray) {
        for (CodecRegistration codecRegistration : codecRegistrationArray) {
            this.codecsById.put(codecRegistration.id, codecRegistration);
            this.codecsByClass.put(codecRegistration.type, codecRegistration);
        }
        return this;
    }

    @Override
    public Message3 read(InputStream inputStream) throws IOException {
        int n = 0xFF & ByteCodec.readValue(inputStream);
        this.checkVersion(n);
        int n2 = 0xFF & ByteCodec.readValue(inputStream);
        n = 0xFF & ByteCodec.readValue(inputStream);
        return this.findById(n2).codec.read(inputStream);
    }

    @Override
    public void write(Message3 message3, OutputStream outputStream) throws IOException {
        DispatchedMessage dispatchedMessage = (DispatchedMessage)((Object)message3);
        ByteCodec.writeValue((byte)5, outputStream);
        CodecRegistration codecRegistration = this.findByClass(dispatchedMessage);
        ByteCodec.writeValue((byte)codecRegistration.id, outputStream);
        ByteCodec.writeValue((byte)0, outputStream);
        codecRegistration.codec.write(dispatchedMessage, outputStream);
    }

    private CodecRegistration findById(int n) throws IOException {
        CodecRegistration codecRegistration = this.codecsById.get(n);
        try {
            if (null == codecRegistration) {
                throw new IOException(messages[0] + n);
            }
            return codecRegistration;
        }
        catch (IOException iOException) {
            throw (IOException) DispatchingCodec.passThrough(iOException);
        }
    }

    private CodecRegistration findByClass(DispatchedMessage dispatchedMessage) {
        CodecRegistration codecRegistration = this.codecsByClass.get(dispatchedMessage.getClass());
        try {
            if (null == codecRegistration) {
                throw new IllegalArgumentException(messages[1] + dispatchedMessage.getClass());
            }
            return codecRegistration;
        }
        catch (IllegalArgumentException illegalArgumentException) {
            throw (IllegalArgumentException) DispatchingCodec.passThrough(illegalArgumentException);
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }
}
