package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgIgnore extends Message implements TransportDispatchable {

    public static final int TYPE = 2;

    public static SshMsgIgnore readFrom(final InputStream in) {
        try {
            byte[] data = SshString.readValue(in);
            return new SshMsgIgnore(data);
        } catch (Exception e) {
            return new SshMsgIgnore(new byte[0]);
        }
    }

    public static Message readFrom(SshReader in) throws IOException {
        Checks.notNull(in);
        byte[] data = in.readStringAsByteArray();
        return new SshMsgIgnore(data);
    }


    private final byte[] data;


    public SshMsgIgnore(final byte[] data) {
        super(TYPE);
        Checks.notNull(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeValue(data, out);
    }

    @Override
    public void writeTo(SshWriter out) throws IOException {
        super.writeTo(out);
        out.writeString(data);
    }

    public boolean accept(TransportMessageDispatcher dispatcher) {
        return dispatcher.onSshMsgIgnore(this);
    }

    private static final String text = decode("");

    // Decodes an XOR-masked string literal.
    private static String decode(String encoded) {
        int[] keys = {87, 113, 68, 111, 13};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keys[i % 5]);
        }
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        return text;
    }
}
