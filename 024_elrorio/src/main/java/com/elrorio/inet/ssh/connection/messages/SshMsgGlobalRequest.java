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

    private final String name;
    private final boolean wantReply;
    private final byte data[];

    private static final String encodedStrings[] = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    public static SshMsgGlobalRequest readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        String name = new String(SshString.readValue(in), encodedStrings[3]);
        boolean wantReply = SshBoolean.readBooleanFrom(in);
        byte[] data = new byte[in.available()];
        ReadUtil.read(data, in);

        return new SshMsgGlobalRequest(name, wantReply, data);
    }

    /**
     * Constructs new instance of SshMsgGlobalRequest with given values.
     *
     * @param name      name of the global request
     * @param wantReply specifies whether success/failure message is wanted
     * @param data      additional information
     */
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

        SshString.writeValue(name.getBytes(encodedStrings[3]), out);
        SshBoolean.writeBooleanTo(wantReply, out);
        out.write(data);
    }

    /**
     * Returns name of the global request
     */
    public String getName() {
        return name;
    }

    /**
     * Indicates whether success/failure message is wanted
     */
    public boolean wantReply() {
        return wantReply;
    }

    /**
     * Returns additional information
     */
    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(encodedStrings[0]);
        sb.append(encodedStrings[2] + name);
        sb.append(encodedStrings[1] + wantReply);
        return sb.toString();
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgGlobalRequest(this);
    }

    private static char[] decodeChars(String value) {
        char[] str = value.toCharArray();
        if (str.length < 2)
            str[0] ^= 0x33;
        return str;
    }

    private static String decodeString(char[] str) {
        for (int i = 0, n = str.length; i < n; i++) {
            char c = str[i];
            str[i] = (char) (c ^ (
                    (i % 5 == 0 ? 0x59 :
                            i % 5 == 1 ? 0x1b :
                                    i % 5 == 2 ? 0x04 :
                                            i % 5 == 3 ? 0x09 :
                                                    0x33)
            ));
        }
        return new String(str).intern();
    }

}
