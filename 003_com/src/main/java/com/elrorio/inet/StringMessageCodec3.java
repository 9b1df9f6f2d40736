package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.events.Event2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringMessageCodec3
implements CommandCodec {
    private static final String[] strings;

    @Override
    public String getTag() {
        return strings[2];
    }

    @Override
    public Class getMessageClass() {
        return TextMessage.class;
    }

    @Override
    public String getDescription() {
        return strings[1];
    }

    @Override
    public boolean isTextual() {
        return true;
    }

    @Override
    public void write(Message event, OutputStream out) throws IOException {
        TextMessage inner = (TextMessage)event;
        Lexeme.writeValue(this.getTag(), strings[0], false, false, out);
        Lexeme.writeValue(inner.getText(), strings[0], false, true, out);
    }

    @Override
    public Event2 read(Connection2 connection, InputStream in) throws IOException {
        String header = Lexeme.readValue(in, false, strings[0]);
        if (!header.equalsIgnoreCase(this.getTag())) {
            return null;
        }
        String message = Lexeme.readValue(in, true, strings[0]);
        return new TextMessage(connection, message);
    }

    static {
        String[] stringArray = new String[3];
        stringArray[0] = StringMessageCodec3.decrypt(StringMessageCodec3.toChars(""));
        stringArray[1] = StringMessageCodec3.decrypt(StringMessageCodec3.toChars(""));
        stringArray[2] = StringMessageCodec3.decrypt(StringMessageCodec3.toChars(""));
        strings = stringArray;
    }

    private static char[] toChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 58);
        }
        return cArray;
    }

    // XORs each character with a key cycling over five values
    private static String decrypt(char[] cArray) {
        for (int n = 0; n < cArray.length; ++n) {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 92;
                    break;
                }
                case 1: {
                    key = 67;
                    break;
                }
                case 2: {
                    key = 41;
                    break;
                }
                case 3: {
                    key = 43;
                    break;
                }
                default: {
                    key = 58;
                    break;
                }
            }
            cArray[n] = (char)(cArray[n] ^ key);
        }
        return new String(cArray).intern();
    }
}
