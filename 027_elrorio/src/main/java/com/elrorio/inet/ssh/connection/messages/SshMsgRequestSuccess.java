package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgRequestSuccess extends Message implements ConnectionDispatchable {

    public static final int TYPE = 81;

    private static final String text;
    static {

        text = xorDecode(toXorChars(""));

    }

    public static SshMsgRequestSuccess readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        byte[] data = new byte[in.available()];
        ReadUtil.read(data, in);

        return new SshMsgRequestSuccess(data);
    }

    private final byte[] data;

    public SshMsgRequestSuccess(byte[] data) {
        super(TYPE);

        Assert.notNull(data);
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        out.write(data);
    }

    public byte[] getData() {
        return data;
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);

        dispatcher.onSshMsgRequestSuccess(this);
    }

    @Override
    public String toString() {
        return text;
    }

    // Applies the extra XOR to a single-character string before decoding
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 52);
        return chars;
    }

    // Decodes a string by XOR with a repeating five-value key
    private static String xorDecode(char[] input) {
        char[] chars = input;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 35);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 77);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 14);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 47);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 52);
                    break;
            }
        }
        return new String(chars).intern();
    }

}
