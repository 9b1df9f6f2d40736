package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.util.ReadUtil;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgRequestSuccess extends Message implements ConnectionDispatchable {
    public static final int TYPE = 81;

    private final byte data[];
    private static final String encodedStrings = decodeString(decodeChars(""));

    public static SshMsgRequestSuccess readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        byte[] data = new byte[in.available()];
        ReadUtil.read(data, in);

        return new SshMsgRequestSuccess(data);
    }

    /**
     * Constructs new instance of SshMsgRequestSuccess with given value.
     *
     * @param data additional information
     */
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

    /**
     * Returns additional information
     */
    public byte[] getData() {
        return data;
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgRequestSuccess(this);
    }

    @Override
    public String toString() {
        return encodedStrings.toString();
    }

    private static char[] decodeChars(String value) {
        char[] str = value.toCharArray();
        if (str.length < 2)
            str[0] ^= 0x27;
        return str;
    }

    private static String decodeString(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            char c = str[i];
            str[i] = (char) (c ^ (
                    (i % 5 == 0 ? 0x47 :
                            i % 5 == 1 ? 0x5a :
                                    i % 5 == 2 ? 0x7b :
                                            i % 5 == 3 ? 0x21 :
                                                    0x27)
            ));
        }
        return new String(str).intern();
    }

}
