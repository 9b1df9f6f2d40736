package com.elrorio.inet;

import com.elrorio.util.StringTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DataLineCodec extends AbstractMessageCodec {

    private static final byte typeCode = 'D';
    private static final String prefix = decodeString("");
    private static final String charset2 = decodeString("");
    
    @Override
    public byte getId() {
        return typeCode;
    }

    @Override
    public Class getMessageClass() {
        return DataLineMessage.class;
    }

    @Override
    public Message read(InputStream source) throws IOException {
        String string = readLine(source);

        String [] parts = StringTools.split(string, " ", false);

        return new DataLineMessage(parts[2]);
    }

    @Override
    public void write(Message message, OutputStream sink) throws IOException {
        checkType(message);

        final StringBuffer buf = new StringBuffer();
        buf.append('D');
        buf.append(prefix);
        buf.append(" ");
        buf.append(0);
        buf.append(" ");
        buf.append(((DataLineMessage) message).getValue());
        buf.append('\n');

        sink.write(buf.toString().getBytes(charset2));
    }
    
    private static String decodeString(String string) {
        final char [] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ '}');
        }
        for (char i = 0, length = (char) chars.length; i < length; i++) {
            chars[i] = (char) (chars[i] ^ keyChar(i % 5));
        }
        return new String(chars).intern();
    }
    
    private static char keyChar(int i) {
        switch (i) {
            case 0:
                return ' ';
            case 1:
                return 'o';
            case 2:
                return (char) 0x0F;
            case 3:
                return (char) 0x18;
        }
        return '}';
    }
}
