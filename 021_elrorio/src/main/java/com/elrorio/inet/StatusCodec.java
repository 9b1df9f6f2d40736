package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.MessageCodec;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec implementation for {@link StatusQueryCommand}.
 */
public final class StatusCodec implements MessageCodec {

    public String getName() {
        return labels[3];
    }

    public Class getMessageClass() {
        return StatusQueryCommand.class;
    }

    public String getDescription() {
        return labels[0];
    }

    public boolean isEvent() {
        return false;
    }

    public void write(Message message, OutputStream stream) throws IOException {
        Assert.areEqual(message.getClass(), getClass(), labels[1]);
        Lexeme.writeValue(getName(), labels[2], false, false, stream);
    }

    public Message read(Session connection, InputStream stream) throws IOException {
        String messageName = Lexeme.readValue(stream, false, labels[2]);
        if (!messageName.equalsIgnoreCase(getName())) {
            return null;
        }
        return new StatusQueryCommand(connection);
    }

    private static final String[] labels = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    // String constants are stored XOR-encoded and decoded on class load.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x34;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 116;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
