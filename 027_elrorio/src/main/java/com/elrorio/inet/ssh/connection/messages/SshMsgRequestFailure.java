package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgRequestFailure extends Message implements ConnectionDispatchable {

    public static final int TYPE = 82;

    private static final String text;
    static {

        text = xorDecode(toXorChars(""));
    }

    public static SshMsgRequestFailure readFrom(InputStream in) {
        Assert.notNull(in);

        return new SshMsgRequestFailure();
    }

    public SshMsgRequestFailure() {
        super(TYPE);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);

        dispatcher.onSsgMsgRequestFailure(this);
    }

    @Override
    public String toString() {
        return text;
    }

    // Applies the extra XOR to a single-character string before decoding
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 19);
        return chars;
    }

    // Decodes a string by XOR with a repeating five-value key
    private static String xorDecode(char[] input) {
        char[] chars = input;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 38);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 75);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 19);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 40);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 19);
                    break;
            }
        }
        return new String(chars).intern();
    }

}
