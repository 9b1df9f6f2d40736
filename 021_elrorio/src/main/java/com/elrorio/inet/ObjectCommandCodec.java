package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.MessageCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ObjectCommandCodec implements MessageCodec {
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public String getTypeCode() {
        return strings[0];
    }

    public Class getMessageClass() {
        return ObjectCommand.class;
    }

    public String getName() {
        return strings[1];
    }

    public boolean isTextual() {
        return false;
    }

    public void writeMessage(Message message,
                             OutputStream out) throws IOException {

        ObjectCommand cmd = (ObjectCommand) message;
        IoUtil.writeToken(getTypeCode(), strings[2], false, false, out);

        String text = AddressCodec.encode(cmd.getTarget());
        IoUtil.writeToken(text, strings[2], false, true, out);
    }

    public Message readMessage(Session conn,
                               InputStream in) throws IOException {

        String type = IoUtil.readToken(in, false, strings[2]);

        if (!type.equalsIgnoreCase(getTypeCode())) {
            return null;
        }

        String text = IoUtil.readToken(in, true, strings[2]);
        Address t = AddressCodec.decode(text);
        return new ObjectCommand(conn, t);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x24;
        }
        return chars;
    }

    // Restores a masked string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 116;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 36;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
