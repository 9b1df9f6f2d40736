/*
 * Carries a message of any type this layer does not model. It keeps the payload bytes as given so
 * writeTo can forward them unchanged after the Message part, and it routes the message to the
 * dispatcher's unknown-message handler.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.OutputStream;

public class SshMsgUnknown extends Message 
    implements TransportDispatchable {
    
    private final byte[] data;

    public SshMsgUnknown(int type, final byte[] data) {
        super(type);
        Assert.notNull(data);
        // The array is kept by reference, so later changes by the caller show up in getData and in
        // written output.
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        out.write(data);
    }

    public void writeTo(final SshWriter out) throws IOException {
        super.writeTo(out);
        out.write(data);
    }

    public boolean accept(final TransportMessageDispatcher dispatcher) {
        return dispatcher.onSshMsgUnknown(this);
    }

    public String toString() {
        return "Unknown message, type: " + type;
    }
}
