package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceRequest extends Message {

    public static final int TYPE = 5;


    public static SshMsgServiceRequest readFrom(final InputStream in) throws IOException {
        Checks.notNull(in);
        String serviceName = new String(SshString.readValue(in), texts[0]);
        return new SshMsgServiceRequest(serviceName);
    }

    public static Message readFrom(SshReader in) throws IOException {
        Checks.notNull(in);
        String serviceName = in.readString();
        return new SshMsgServiceRequest(serviceName);
    }


    private final String serviceName;


    public SshMsgServiceRequest(final String serviceName) {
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
        int[] keys = {126, 57, 15, 67, 2};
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
