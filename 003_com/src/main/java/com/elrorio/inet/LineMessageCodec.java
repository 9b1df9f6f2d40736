package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LineMessageCodec extends AbstractMessageCodec {

    //~ Static fields/initializers ---------------------------------------------------------------------------------

    private static final byte PREFIX  = (byte) 2;

    private static final String CHARSET = decode(prepare(""));

    //~ Methods ----------------------------------------------------------------------------------------------------

    @Override
    public byte getId() {
        return PREFIX;
    }

    @Override
    public Class getMessageClass() {
        return LineMessage.class;
    }

    @Override
    public Message read(InputStream in) throws IOException {
        String line = readLine(in);

        return new LineMessage(line);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        checkType(message);

        byte[] data = ((LineMessage) message).getText().getBytes(LineMessageCodec.CHARSET);
        byte[] requestData = new byte[data.length + 1 + 1];
        requestData[0] = PREFIX;
        System.arraycopy(data, 0, requestData, 1, data.length);
        requestData[requestData.length - 1] = 10;
        out.write(requestData);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x30;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = buffer;
            int index = i;
            char c = target[index];
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 3;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 48;
                    break;
            }
            target[index] = (char) (c ^ key);
        }
        return new String(buffer).intern();
    }
}
