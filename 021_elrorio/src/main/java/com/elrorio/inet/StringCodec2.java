package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.messages.MessageCodec;
import com.elrorio.inet.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StringCodec2 implements MessageCodec {

    private static final String labels[] = {decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    public StringCodec2() {
    }

    public String getTag() {
        return labels[1];
    }

    public Class getMessageClass() {
        return com.elrorio.inet.TextMessage.class;
    }

    public String getName() {
        return labels[0];
    }

    public boolean isTextual() {
        return true;
    }

    public void write(Message obj, OutputStream outputstream)
            throws IOException {
        TextMessage s = (TextMessage) obj;
        StringIo.writeToken(getTag(), labels[2], false, false, outputstream);
        StringIo.writeToken(s.getText(), labels[2], false, true, outputstream);
    }

    public Message read(Session session, InputStream inputstream)
            throws IOException {
        String cmd = StringIo.readToken(inputstream, false, labels[2]);
        if (!cmd.equalsIgnoreCase(getTag())) {
            return null;
        } else {
            String s = StringIo.readToken(inputstream, true, labels[2]);
            return new TextMessage(session, s);
        }
    }

    private static char[] decodeChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 'i';
        }
        return ac;
    }

    // XOR key cycles through five values
    private static String decodeString(char ac[]) {
        int j = ac.length;
        for (int i = 0; j > i; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 21;
                    break;

                case 1:
                    k = 10;
                    break;

                case 2:
                    k = 96;
                    break;

                case 3:
                    k = 117;
                    break;

                default:
                    k = 105;
                    break;
            }
            ac[i] = (char) (ac[i] ^ k);
        }

        return (new String(ac)).intern();
    }
}
