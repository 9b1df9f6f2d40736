/*
 * Wraps a transport message whose type has no dedicated class. The type number goes to the
 * superclass, and the rest of the payload is kept as raw bytes and written back unchanged after
 * the superclass's part.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class SshMsgUnknown extends Message implements TransportDispatchable {

    private final byte[] data;

    public SshMsgUnknown(int type, byte[] data) {
        super(type);
        Assert.notNull(data);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        out.write(data);
    }

    public void writeTo(SshWriter sshWriter) throws IOException {
        super.writeTo(sshWriter);
        sshWriter.write(data);
    }

    /**
     * Visitor dispatch: passes this message to the dispatcher's unknown-message handler and
     * returns the boolean that handler gives.
     */
    public boolean accept(TransportMessageDispatcher visitor) {
        return visitor.onSshMsgUnknown(this);
    }

    public String toString() {
        return "Unknown message, type: " + type;
    }

}
