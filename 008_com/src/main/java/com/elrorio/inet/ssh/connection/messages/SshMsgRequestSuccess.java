package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgRequestSuccess extends Message implements ConnectionDispatchable {

    public static final int TYPE = 81;

    private final byte[] data;

    public static SshMsgRequestSuccess readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        byte[] data = new byte[in.available()];
        ReadUtil.read(data, in);
        return new SshMsgRequestSuccess(data);
    }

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
        return strings;
    }
    private static final String strings = decode(decode(""));

    private static char[] decode(String _string) {
        char[] string = _string.toCharArray();
        if (string.length < 2) {
            string[0] ^= (char) (123 & 0x000000ff);
        }
        return string;
    }

    private static String decode(char[] string) {
        int cap = string.length;
        for (int i = 0; cap > i; ++i) {
            char _char = string[i];
            switch (i % 5) {
                case 0: {
                    _char ^= (char) (11 & 0x000000ff);
                    break;
                }
                case 1: {
                    _char ^= (char) (68 & 0x000000ff);
                    break;
                }
                case 2: {
                    _char ^= (char) (62 & 0x000000ff);
                    break;
                }
                case 3: {
                    _char ^= (char) (104 & 0x000000ff);
                    break;
                }
                default: {
                    _char ^= (char) (123 & 0x000000ff);
                }
            }
            string[i] = _char;
        }
        return new String(string).intern();
    }
}
