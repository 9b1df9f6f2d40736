package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.MessageCodec;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CommandCodec2 implements MessageCodec {

    private static final String[] strings = new String[4];

    public String getVerb() {
        return strings[2];
    }

    public Class getMessageClass() {
        return ParameterlessCommand.class;
    }

    public String getDescription() {
        return strings[3];
    }

    public boolean isPersistent() {
        return false;
    }

    public void writeMessage(Message message, OutputStream stream) throws IOException {
        Assert.areEqual(message.getClass(), getClass(), strings[1]);
        IoUtil.writeCommand(getVerb(), strings[0], false, false, stream);
    }

    public Message readMessage(Session session, InputStream stream) throws IOException {
        String command = IoUtil.readCommand(stream, false, strings[0]);
        if (!command.equalsIgnoreCase(getVerb())) {
            return null;
        }
        return new ParameterlessCommand(session);
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        return chars;
    }

    private static String decodeString(char[] data) {
        char[] chars = data;
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= switch (i % 5) {
                case 0 -> 51;
                case 1 -> 4;
                case 2 -> 5;
                case 3 -> 93;
                default -> 105;
            };
        }
        return new String(chars).intern();
    }

    static {
        strings[0] = decodeString(toXorChars(""));
        strings[1] = decodeString(toXorChars(""));
        strings[2] = decodeString(toXorChars(""));
        strings[3] = decodeString(toXorChars(""));
    }
}
