package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serializes {@link StringMessage} events.
 */
public final class StringEventCodec implements CommandCodec {
//----------------------------------------------------------------------------
// Constants.
//----------------------------------------------------------------------------

    /**
     * Text constants.
     */
    private static final String[] labels = { decode(toKeyChars("")), decode(toKeyChars("")), decode(toKeyChars("")) };

//----------------------------------------------------------------------------
// EventCodec Interface.
//----------------------------------------------------------------------------

    /**
     * @see CommandCodec#getTag()
     */
    public String getTag() {
        return labels[2];
    }

    /**
     * @see CommandCodec#getMessageClass()
     */
    public Class getMessageClass() {
        return StringMessage.class;
    }

    /**
     * @see CommandCodec#getDescription()
     */
    public String getDescription() {
        return labels[1];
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
        StringMessage textEvent = (StringMessage) event;
        Lexeme.writeValue(getTag(), labels[0], false, false, os);
        Lexeme.writeValue(textEvent.getValue(), labels[0], false, true, os);
    }

    /**
     * @see CommandCodec#read(Connection2, InputStream)
     */
    public Message read(Connection2 connection, InputStream is) throws IOException {
        String command = Lexeme.readValue(is, false, labels[0]);
        if (!command.equalsIgnoreCase(getTag()))
            return null;
        String value = Lexeme.readValue(is, true, labels[0]);
        return new StringMessage(connection, value);
    }

    private static char[] toKeyChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 16;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int xor;
            switch (i % 5) {
                case 0:
                    xor = 108;
                    break;
                case 1:
                    xor = 110;
                    break;
                case 2:
                    xor = 74;
                    break;
                case 3:
                    xor = 100;
                    break;
                default:
                    xor = 16;
                    break;
            }
            chars[i] = (char) (ch ^ xor);
        }
        return new String(chars).intern();
    }
}
