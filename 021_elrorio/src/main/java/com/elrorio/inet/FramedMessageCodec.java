package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.message.Message;
import com.elrorio.inet.message.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * {@link MessageCodec} implementation for
 * {@link ValidatedTextCommand ValidatedTextCommand} messages.
 */
public final class FramedMessageCodec implements MessageCodec {
    private static final String[] strings = new String[]{
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars("")),
            xorDecodeToString(toXorChars(""))
    };

    public String getTypeName() {
        return strings[0];
    }

    public Class getValueType() {
        return ValidatedTextCommand.class;
    }

    public String getDescription() {
        return strings[1];
    }

    public boolean isBinary() {
        return false;
    }

    public void write(Message message, OutputStream os) throws IOException {
        ValidatedTextCommand cmd = (ValidatedTextCommand) message;
        IoUtil.writeToken(getTypeName(), strings[2], false, false, os);
        IoUtil.writeToken(cmd.getText(), strings[2], false, true, os);
    }

    public Message read(Session originator, InputStream is) throws IOException {
        String type = IoUtil.readToken(is, false, strings[2]);
        if (!type.equalsIgnoreCase(getTypeName()))
            return null;

        String text = IoUtil.readToken(is, true, strings[2]);
        return new ValidatedTextCommand(originator, text);
    }

    // Decodes the XOR-obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    private static String xorDecodeToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 126;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
