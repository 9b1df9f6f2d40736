package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides serialization for {@link com.elrorio.inet.NotifyMessage}.
 */
public final class NotifyEventCodec implements CommandCodec {
    /**
     * Text constants.
     */
    private static final String labels[] = {
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars("")),
            decode(toKeyChars(""))
    };

//----------------------------------------------------------------------------
// EventCodec Interface.
//----------------------------------------------------------------------------

    /**
     * @see CommandCodec#getTag()
     */
    public String getTag() {
        return labels[3];
    }

    /**
     * @see CommandCodec#getMessageClass()
     */
    public Class getMessageClass() {
        return NotifyMessage.class;
    }

    /**
     * @see CommandCodec#getDescription()
     */
    public String getDescription() {
        return labels[0];
    }

    /**
     * @see CommandCodec#isTextual()
     */
    public boolean isTextual() {
        return false;
    }

    /**
     * @see CommandCodec#write(Message, OutputStream)
     */
    public void write(Message event, OutputStream os) throws IOException {
        Assert.areEqual(event.getClass(), getClass(), labels[1]);
        Lexeme.writeValue(getTag(), labels[2], false, false, os);
    }

    /**
     * @see CommandCodec#read(Connection2, InputStream)
     */
    public Message read(Connection2 connection, InputStream is) throws IOException {
        String typeStr = Lexeme.readValue(is, false, labels[2]);
        if (!typeStr.equalsIgnoreCase(getTag()))
            return null;
        return new NotifyMessage(connection);
    }

    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 99;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 8;
                    break;
                case 1:
                    xor = 62;
                    break;
                case 2:
                    xor = 45;
                    break;
                case 3:
                    xor = 83;
                    break;
                default:
                    xor = 99;
                    break;
            }
            chars[i] = (char) (ch ^ xor);
        }
        return new String(chars).intern();
    }
}
