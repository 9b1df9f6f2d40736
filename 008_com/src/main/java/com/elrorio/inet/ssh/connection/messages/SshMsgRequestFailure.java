package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgRequestFailure extends Message implements ConnectionDispatchable {

    public static final int TYPE = 82;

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
        return strings;
    }
    private static final String strings = decode(decode(""));

    private static char[] decode(String _string) {
        char[] string = _string.toCharArray();
        if (string.length < 2) {
            string[0] ^= (char) (46 & 0x000000ff);
        }
        return string;
    }

    private static String decode(char[] string) {
        int cap = string.length;
        for (int i = 0; cap > i; ++i) {
            char _char = string[i];
            switch (i % 5) {
                case 0: {
                    _char ^= (char) (57 & 0x000000ff);
                    break;
                }
                case 1: {
                    _char ^= (char) (6 & 0x000000ff);
                    break;
                }
                case 2: {
                    _char ^= (char) (78 & 0x000000ff);
                    break;
                }
                case 3: {
                    _char ^= (char) (26 & 0x000000ff);
                    break;
                }
                default: {
                    _char ^= (char) (46 & 0x000000ff);
                }
            }
            string[i] = _char;
        }
        return new String(string).intern();
    }
}
