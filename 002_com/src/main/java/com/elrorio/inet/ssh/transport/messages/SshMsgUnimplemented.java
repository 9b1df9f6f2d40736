/*
 * Represents the unimplemented-message reply (type 3), whose payload is a single uint32,
 * messageNo. Both readFrom variants read that one value and wrap it, and both writeTo variants
 * emit the Message part followed by it.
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
     * Kept as a long so the full unsigned 32-bit range fits; 4294967295 stays positive instead of
     * becoming -1 as it would in an int.
     */
    private final long messageNo;


    public  static SshMsgUnimplemented readFrom(InputStream in) throws IOException {
        Assert.notNull(in);

        long messageNo = SshUint32.readLongFrom(in);

        SshMsgUnimplemented result = new SshMsgUnimplemented(messageNo);

        return result;
    }

    public  static Message readFrom(final SshReader in)
            throws IOException {
        Assert.notNull(in);

        long messageNo = in.readUint32();

        SshMsgUnimplemented result = new SshMsgUnimplemented(messageNo);

        return result;
    }



    /**
     * No range check is made here; the value goes unchanged to the uint32 writers.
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

    public void writeTo(final SshWriter out) throws IOException {
        super.writeTo(out);
        out.writeUint32(messageNo);
    }

    public String toString() {
        return "SSH_MSG_UNIMPLEMENTED" +
            ", message #: " + messageNo;
    }
}
