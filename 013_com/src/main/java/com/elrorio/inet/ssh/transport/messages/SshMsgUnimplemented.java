/*
 * Models the unimplemented transport message, type 3, whose only payload is one uint32 number. It
 * is read from a raw stream or an SshReader and written back after the superclass's part, and read
 * errors propagate as IOException.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUnimplemented extends Message {

    public static final int TYPE = 3;

    /**
     * Held as a long because a uint32 can exceed Integer.MAX_VALUE; for example, 4294967295 fits
     * only in a long.
     */
    private final long messageNo;

    public static SshMsgUnimplemented readFrom(InputStream in) throws IOException {
        Assert.notNull(in);
        long messageNo = SshUint32.readLongFrom(in);
        return new SshMsgUnimplemented(messageNo);
    }

    public static Message readFrom(SshReader sshReader) throws IOException {
        Assert.notNull(sshReader);
        long messageNo = sshReader.readUint32();
        return new SshMsgUnimplemented(messageNo);
    }

    /**
     * The number is stored without any range check, so callers must keep it within what a uint32
     * can hold.
     */
    public SshMsgUnimplemented(long messageNo) {
        super(TYPE);
        this.messageNo = messageNo;
    }

    public long getMessageNo() {
        return messageNo;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshUint32.writeLongTo(messageNo, out);
    }

    public void writeTo(SshWriter sshWriter) throws IOException {
        super.writeTo(sshWriter);
        sshWriter.writeUint32(messageNo);
    }

    public String toString() {
        return "SSH_MSG_UNIMPLEMENTED, message #: " + messageNo;
    }

}
