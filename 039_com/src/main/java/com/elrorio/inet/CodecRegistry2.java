package com.elrorio.inet;

import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRegistry2 {

    private final Map<Class, CodecDescriptor> codecsByClass = new HashMap();
    private final Map<Class, CodecDescriptor> codecsBySupportedClass = new HashMap();
    private static final String[] messages;
    static {
        String[] decoded = new String[2];
        int index = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u001e';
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
                        key = 101;
                        break;
                    case 1:
                        key = 108;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 71;
                        break;
                    case 4:
                        key = 88;
                        break;
                    case 5:
                        key = 75;
                        break;
                    default:
                        key = 97;
                        break;
                }
                cs[i] = (char) (cs[i] ^ (3 ^ key));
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

    public CodecRegistry2(CodecDescriptor ... codecDescriptorArray) {
        this.register(codecDescriptorArray);
    }

    public CodecRegistry2 register(CodecDescriptor ... codecDescriptorArray) {
        for (CodecDescriptor codecDescriptor : codecDescriptorArray) {
            this.codecsByClass.put(codecDescriptor.type, codecDescriptor);
            Class[] classArray = codecDescriptor.messageTypes;
            int n = classArray.length;
            int n2 = 0;
            do {
                if (n2 >= n) break;
                Class class_ = classArray[n2];
                this.codecsBySupportedClass.put(class_, codecDescriptor);
                ++n2;
            }
            while (true);
        }
        return this;
    }

    public Message3 decode(Class class_, InputStream inputStream) throws IOException {
        return this.findCodec(class_).codec.read(inputStream);
    }

    public void encode(Message3 message3, OutputStream outputStream) throws IOException {
        CodecDescriptor codecDescriptor = this.findCodecFor(message3);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        codecDescriptor.codec.write(message3, byteArrayOutputStream);
        outputStream.write(byteArrayOutputStream.buffer(), 0, byteArrayOutputStream.position());
        outputStream.flush();
    }

    private CodecDescriptor findCodec(Class class_) throws IOException {
        CodecDescriptor codecDescriptor = this.codecsByClass.get(class_);
        try {
            if (null == codecDescriptor) {
                throw new IOException(String.format(messages[0], class_));
            }
            return codecDescriptor;
        }
        catch (IOException iOException) {
            throw (IOException) CodecRegistry2.passThrough(iOException);
        }
    }

    private CodecDescriptor findCodecFor(Message3 message3) {
        CodecDescriptor codecDescriptor = this.codecsBySupportedClass.get(message3.getClass());
        try {
            if (null == codecDescriptor) {
                throw new IllegalArgumentException(String.format(messages[1], message3.getClass()));
            }
            return codecDescriptor;
        }
        catch (IllegalArgumentException illegalArgumentException) {
            throw (IllegalArgumentException) CodecRegistry2.passThrough(illegalArgumentException);
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }
}
