package com.elrorio.inet;

import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LengthCommandCodec extends AbstractMessageCodec {

    private static final byte COMMAND_CODE = 67;
    private static final String commandPrefix = encode(decode(""));

    private static final String strings = encode(decode(""));

    @Override
    public byte getId() {
        return 67;
    }

    @Override
    public Class getMessageClass() {
        return SizedName.class;
    }

    @Override
    public Message read(InputStream is) throws IOException {
        String line = readLine(is);

        String[] tokens = StringTools.split(line, " ", false);
        return new SizedName(tokens[2], Long.parseLong(tokens[1]));
    }

    @Override
    public void write(Message msg, OutputStream os) throws IOException {
        int counterA = lastFlag;

        checkType(msg);
        StringBuffer buffer = new StringBuffer();
        buffer.append('C');
        buffer.append(commandPrefix);
        buffer.append(' ');
        buffer.append(((SizedName) msg).getSize());
        buffer.append(' ');
        buffer.append(((SizedName) msg).getName());
        buffer.append('\n');
        os.write(buffer.toString().getBytes(strings));
        if (AbstractEvent.flag) {
            counterA++;
            lastFlag = counterA;
        }
    }

    private static char[] decode(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 51);
        return chars;
    }

    // XOR-decodes a string constant
    private static String encode(char[] str) {
        char[] chars = str;
        int len = chars.length;
        for (int idx = 0; len > idx; idx++) {
            chars[idx] = (char) (chars[idx] ^ (idx % 5 == 0 ? 24 : idx % 5 == 1 ? ' ' : idx % 5 == 2 ? '^' : idx % 5 == 3 ? 'y' : '3'));
        }
        return new String(chars).intern();
    }
}
