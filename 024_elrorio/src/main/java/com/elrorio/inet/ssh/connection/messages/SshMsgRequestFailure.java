package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgRequestFailure extends Message implements ConnectionDispatchable {
    public static final int TYPE = 82;
    private static final String encodedStrings = decodeString(decodeChars(""));

    public static SshMsgRequestFailure readFrom(InputStream in) {
        Assert.notNull(in);
        return new SshMsgRequestFailure();
    }

    /**
     * Constructs new instance of SshMsgRequestFailure.
     */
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
        return encodedStrings.toString();
    }

    private static char[] decodeChars(String value) {
        char[] str = value.toCharArray();
        if (str.length < 2)
            str[0] ^= 0x61;
        return str;
    }

    private static String decodeString(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            char c = str[i];
            str[i] = (char) (c ^ (
                    (i % 5 == 0 ? 0x65 :
                            i % 5 == 1 ? 0x5e :
                                    i % 5 == 2 ? 0x5b :
                                            i % 5 == 3 ? 0x5c :
                                                    0x61)
            ));
        }
        return new String(str).intern();
    }

}
