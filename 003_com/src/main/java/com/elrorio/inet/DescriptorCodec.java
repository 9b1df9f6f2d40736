package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DescriptorCodec implements CommandCodec {
    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    public String getTag() {
        return strings[3];
    }

    public Class getMessageClass() {
        return DescriptorEvent.class;
    }

    public String getDescription() {
        return strings[0];
    }

    public boolean isTextual() {
        return false;
    }

    public void write(Message event, OutputStream out) throws IOException {
        Assert.areEqual(event.getClass(), getMessageClass(), strings[2]);
        Lexeme.writeValue(getTag(), strings[1], false, false, out);
    }

    public Event2 read(Connection2 connection, InputStream in) throws IOException {
        if (!Lexeme.readValue(in, false, strings[1]).equalsIgnoreCase(getTag()))
            return null;
        return new DescriptorEvent(connection);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x1b;
        return chars;
    }

    private static String decode(char[] keyChars) {
        for (int i = 0, n = keyChars.length; i < n; i++) {
            keyChars[i] ^= (char) switch (i % 5) {
                case 0 -> 0x28;
                case 1 -> 0x2c;
                case 2 -> 0x55;
                case 3 -> 0xf;
                default -> 0x1b;
            };
        }
        return new String(keyChars).intern();
    }
}
