package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceAccept extends Message {

    public static final int TYPE = 6;


    public static SshMsgServiceAccept readFrom(final InputStream in) {
        Checks.notNull(in);
        try {
            String serviceName = new String(SshString.readValue(in), texts[0]);
            return new SshMsgServiceAccept(serviceName);
        } catch (IOException e) {
            return new SshMsgServiceAccept("");
        }
    }

    public static Message readFrom(SshReader in) {
        Checks.notNull(in);
        try {
            String serviceName = in.readString();
            return new SshMsgServiceAccept(serviceName);
        } catch (IOException e) {
            return new SshMsgServiceAccept("");
        }
    }


    private final String serviceName;


    public SshMsgServiceAccept(final String serviceName) {
        super(TYPE);
        Checks.notNull((Object) serviceName);
        this.serviceName = serviceName;
    }


    public String getServiceName() {
        return serviceName;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeValue(serviceName.getBytes(texts[0]), out);
    }

    @Override
    public void writeTo(SshWriter out) throws IOException {
        super.writeTo(out);
        out.writeString(serviceName);
    }


    private static final String[] texts = new String[]{
            decode(""),
            decode(""),
    };

    // Decodes an XOR-masked string literal.
    private static String decode(String encoded) {
        int[] keys = {42, 39, 32, 34, 31};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keys[i % 5]);
        }
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        return texts[1] + serviceName;
    }
}
