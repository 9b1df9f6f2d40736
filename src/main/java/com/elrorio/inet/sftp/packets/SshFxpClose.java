/*
 * Represents close-handle packet type 4, which holds one opaque handle as bytes. readFrom builds
 * it from a stream that starts at the id. writeTo appends the handle after the SftpPacket output.
 * accept hands the packet to a PacketDispatcher.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpClose extends SftpPacket implements Dispatchable {

    public static final int TYPE = 4;
    private final byte[] handle;

    /**
     * The handle is read as a length-prefixed byte string, and the private constructor then
     * attaches the id.
     */
    public static SftpPacket readFrom(InputStream in) throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte[] handle = SshString.readByteArrayFrom(in);
        SftpPacket result = new SshFxpClose(id, handle);
        return result;
    }

    /**
     * Used only by readFrom. It delegates to the public constructor for the type and null check,
     * then sets the id.
     */
    private SshFxpClose(long id, byte[] handle) {
        this(handle);
        setId(id);
    }

    public SshFxpClose(byte[] handle) {
        super(TYPE);
        Assert.notNull(handle);
        this.handle = handle;
    }

    public byte[] getHandle() {
        return handle;
    }

    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(out);
        SshString.writeByteArrayTo(handle, out);
    }

    /**
     * Double dispatch: returns whatever the dispatcher's onSshFxpClose returns for this packet.
     */
    public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
        Assert.notNull(dispatcher);
        return dispatcher.onSshFxpClose(this);
    }

    public String toString() {
        StringBuffer buf = new StringBuffer("SSH_FXP_CLOSE");
        buf.append(", handle: ");
        // Bytes print as signed decimals separated by single spaces, so a handle of {1, -2} gives
        // "SSH_FXP_CLOSE, handle: 1 -2".
        for (int i = 0; i < handle.length; i++) {
            buf.append(handle[i]);
            if (i < handle.length - 1) {
                buf.append(' ');
            }
        }
        return buf.toString();
    }
}
