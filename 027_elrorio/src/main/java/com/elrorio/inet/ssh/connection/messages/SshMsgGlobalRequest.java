package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshBoolean;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgGlobalRequest extends Message implements ConnectionDispatchable {

    public static final int TYPE = 80;

    private static final String[] strings;
    static {
        strings = new String[4];

        strings[0] = xorDecode(toXorChars(""));
        strings[1] = xorDecode(toXorChars(""));
        strings[2] = xorDecode(toXorChars(""));
        strings[3] = xorDecode(toXorChars(""));
    }

    public static SshMsgGlobalRequest readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        String name = new String(SshString.readValue(in), strings[0]);
        boolean wantReply = SshBoolean.readBooleanFrom(in);

        byte[] data = new byte[in.available()];
        ReadUtil.read(data, in);
        return new SshMsgGlobalRequest(name, wantReply, data);
    }

    private final String name;
    private final boolean wantReply;
    private final byte[] data;

    public SshMsgGlobalRequest(String name, boolean wantReply, byte[] data) {
        super(TYPE);

        Assert.notNull(name);
        this.name = name;
        this.wantReply = wantReply;
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);

        SshString.writeValue(name.getBytes(strings[0]), out);
        SshBoolean.writeBooleanTo(wantReply, out);
        out.write(data);
    }

    public String getName() {
        return name;
    }

    public boolean wantReply() {
        return wantReply;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(strings[3]);
        buffer.append(strings[1] + name);
        buffer.append(strings[2] + wantReply);

        return buffer.toString();
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);

        dispatcher.onSshMsgGlobalRequest(this);
    }

    // Applies the extra XOR to a single-character string before decoding
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char) (chars[0] ^ 80);
        return chars;
    }

    // Decodes a string by XOR with a repeating five-value key
    private static String xorDecode(char[] input) {
        char[] chars = input;
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 14);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 94);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 8);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 62);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 80);
                    break;
            }
        }
        return new String(chars).intern();
    }

}
