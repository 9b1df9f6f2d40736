package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ByteMessageCodec extends MessageSerializer {

    private static final byte TYPE_BYTE = 'E';
    private static final NoOpOk INSTANCE = new NoOpOk();

    @Override
    public byte getTypeCode() {
        return TYPE_BYTE;
    }

    @Override
    public Class getMessageClass() {
        return NoOpOk.class;
    }

    // the type byte must be followed by a line feed
    @Override
    public ProtocolMarker read(InputStream in) throws IOException {
        int i = in.read();
        if(i != -1 && i == 0xa) {
            return INSTANCE;
        } else {
            throw new IOException(strings);
        }
    }

    @Override
    public void write(ProtocolMarker message, OutputStream out) throws IOException {
        checkType(message);
        byte[] data = new byte[]{TYPE_BYTE, 0xa};
        out.write(data);
    }

    // XOR-decodes an obfuscated string constant
    private static String xorDecode(char[] item2) {
        char[] array = item2;
        int start = 0;
        int end = array.length;
        while(end > start) {
            array[start] = (char) (array[start] ^ (start % 5 == 0 ? '8' : (start % 5 == 1 ? '1' : (start % 5 == 2 ? 31 : (start % 5 == 3 ? 'y' : 'P')))));
            start++;
        }
        return new String(array).intern();
    }

    private static char[] toCharsForDecode(String str) {
        char[] chars = str.toCharArray();
        if(chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 'P');
        }
        return chars;
    }

    private static final String strings = xorDecode(toCharsForDecode(""));
}
