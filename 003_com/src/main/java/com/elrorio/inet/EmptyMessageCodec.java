package com.elrorio.inet;

import com.elrorio.inet.events.CommandCodec;
import com.elrorio.inet.ftp.common.commands.Lexeme;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.events.Event2;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EmptyMessageCodec
implements CommandCodec {
    private static final String[] strings;

    @Override
    public String getTag() {
        return strings[3];
    }

    @Override
    public Class getMessageClass() {
        return EmptyMessage.class;
    }

    @Override
    public String getDescription() {
        return strings[2];
    }

    @Override
    public boolean isTextual() {
        return false;
    }

    @Override
    public void write(Message event, OutputStream out) throws IOException {
        Assert.areEqual(event.getClass(), this.getMessageClass(), strings[0]);
        Lexeme.writeValue(this.getTag(), strings[1], false, false, out);
    }

    @Override
    public Event2 read(Connection2 connection, InputStream in) throws IOException {
        String header = Lexeme.readValue(in, false, strings[1]);
        if (!header.equalsIgnoreCase(this.getTag())) {
            return null;
        }
        return new EmptyMessage(connection);
    }

    static {
        String[] stringArray = new String[4];
        stringArray[0] = EmptyMessageCodec.decrypt(EmptyMessageCodec.toChars(""));
        stringArray[1] = EmptyMessageCodec.decrypt(EmptyMessageCodec.toChars(""));
        stringArray[2] = EmptyMessageCodec.decrypt(EmptyMessageCodec.toChars(""));
        stringArray[3] = EmptyMessageCodec.decrypt(EmptyMessageCodec.toChars(""));
        strings = stringArray;
    }

    private static char[] toChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length < 2) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 99);
        }
        return cArray;
    }

    // XORs each character with a key cycling over five values
    private static String decrypt(char[] cArray) {
        for (int n = 0; n < cArray.length; ++n) {
            int key;
            switch (n % 5) {
                case 0: {
                    key = 43;
                    break;
                }
                case 1: {
                    key = 106;
                    break;
                }
                case 2: {
                    key = 124;
                    break;
                }
                case 3: {
                    key = 90;
                    break;
                }
                default: {
                    key = 99;
                    break;
                }
            }
            cArray[n] = (char)(cArray[n] ^ key);
        }
        return new String(cArray).intern();
    }
}
