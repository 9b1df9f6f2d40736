package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringCommandCodec implements MessageCodec {
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public String getTypeCode() {
        return strings[2];
    }

    public Class getMessageClass() {
        return StringCommand.class;
    }

    public String getName() {
        return strings[0];
    }

    public boolean isTextual() {
        return true;
    }

    public void writeMessage(Message message,
                             OutputStream out) throws IOException {

        StringCommand cmd = (StringCommand) message;
        IoUtil.writeToken(getTypeCode(), strings[1], false, false, out);
        IoUtil.writeToken(cmd.getText(), strings[1], false, true, out);
    }

    public Message readMessage(Session conn,
                               InputStream in) throws IOException {

        String type = IoUtil.readToken(in, false, strings[1]);

        if (!type.equalsIgnoreCase(getTypeCode())) {
            return null;
        }

        String text = IoUtil.readToken(in, true, strings[1]);
        return new StringCommand(conn, text);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2f;
        }
        return chars;
    }

    // Restores a masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 78;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
