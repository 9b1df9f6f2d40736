package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.util.Checks;
import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUnimplemented extends Message {

    public static final int TYPE = 3;


    public static SshMsgUnimplemented readFrom(final InputStream in) throws IOException {
        Checks.notNull(in);
        long messageNo = SshUint32.readLongFrom(in);
        return new SshMsgUnimplemented(messageNo);
    }

    public static Message readFrom(SshReader in) throws IOException {
        Checks.notNull(in);
        long messageNo = in.readUint32();
        return new SshMsgUnimplemented(messageNo);
    }


    private final long messageNo;


    public SshMsgUnimplemented(final long messageNo) {
        super(TYPE);
        this.messageNo = messageNo;
    }


    public long getMessageNo() {
        return messageNo;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(messageNo, out);
    }

    @Override
    public void writeTo(SshWriter out) throws IOException {
        super.writeTo(out);
        out.writeUint32(messageNo);
    }


    private static final String text = decode("");

    // Decodes an XOR-masked string literal.
    private static String decode(String encoded) {
        int[] keys = {63, 69, 112, 51, 77};
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ keys[i % 5]);
        }
        return new String(chars).intern();
    }

    @Override
    public String toString() {
        return text + messageNo;
    }
}
