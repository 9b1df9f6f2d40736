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
    private final boolean replyWanted;
    private final byte[] data;

    public static SshMsgGlobalRequest readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        String remoteRequestName = new String(SshString.readValue(in), strings[0]);
        boolean wantReply = SshBoolean.readBooleanFrom(in);
        byte[] global = new byte[in.available()];
        ReadUtil.read(global, in);
        return new SshMsgGlobalRequest(remoteRequestName, wantReply, global);
    }

    public SshMsgGlobalRequest(String name, boolean replyWanted, byte[] data) {
        super(TYPE);
        Assert.notNull(name);

        this.name = name;
        this.replyWanted = replyWanted;
        this.data = data;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeValue(name.getBytes(strings[0]), out);
        SshBoolean.writeBooleanTo(replyWanted, out);
        out.write(data);
    }

    public String getName() {
        return name;
    }

    public boolean wantReply() {
        return replyWanted;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(strings[2]);
        buffer.append(strings[1] + name);
        buffer.append(strings[3] + replyWanted);
        return buffer.toString();
    }

    public void accept(ConnectionMessageDispatcher dispatcher) {
        Assert.notNull(dispatcher);
        dispatcher.onSshMsgGlobalRequest(this);
    }
    private static final String[] strings;

    static {
        strings = new String[]{
            decode(decode("")),
            decode(decode("")),
            decode(decode("")),
            decode(decode(""))};

    }

    private static char[] decode(String _string) {
        char[] string = _string.toCharArray();
        if (string.length < 2) {
            string[0] ^= (char) (90 & 0x000000ff);
        }
        return string;
    }

    private static String decode(char[] string) {
        int cap = string.length;
        for (int i = 0; cap > i; ++i) {
            char _char = string[i];
            switch (i % 5) {
                case 0: {
                    _char ^= (char) (9 & 0x000000ff);
                    break;
                }
                case 1: {
                    _char ^= (char) (23 & 0x000000ff);
                    break;
                }
                case 2: {
                    _char ^= (char) (105 & 0x000000ff);
                    break;
                }
                case 3: {
                    _char ^= (char) (89 & 0x000000ff);
                    break;
                }
                default: {
                    _char ^= (char) (90 & 0x000000ff);
                }
            }
            string[i] = _char;
        }
        return new String(string).intern();
    }
}
