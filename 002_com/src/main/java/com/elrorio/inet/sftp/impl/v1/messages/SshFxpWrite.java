/*
 * Describes an SSH_FXP_WRITE request: a request id, a file handle, a byte offset and the data to
 * write. Handle and data are checked for null, and offset must be zero or more. The shorter
 * constructor takes the id from getId(session), and accept passes the message to a Handler.
 */
package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.sftp.impl.common.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpWrite extends SshFxp {

    private final byte[] handle;
    private final long offset;
    private final byte[] data;


    public SshFxpWrite(
        final Session session,
        final long id,
        final byte[] handle,
        final long offset,
        final byte[] data) {
        super(session, id);

        Assert.notNull(handle);
        this.handle = handle;

        // Offset 0 passes this check, while -1 fails it with the message bad offset.
        Assert.greaterOrEqual(offset, 0L, "bad offset");
        this.offset = offset;

        Assert.notNull(data);
        this.data = data;
    }


    public SshFxpWrite(
        final Session session,
        final byte[] handle,
        final long offset,
        final byte[] data) {
        this(session, getId(session), handle, offset, data);
    }


    public byte[] getHandle() {
        return handle;
    }


    public long getOffset() {
        return offset;
    }


    public byte[] getData() {
        return data;
    }


    public String getName() {
        return "SSH_FXP_WRITE";
    }


    /**
     * The handle is printed in full as hex. The data is printed from index 0 only over a length
     * chosen by adjustSize(data.length), while data_length still reports the full size. The
     * trailing ... is appended every time, even when that length covers all of the data.
     */
    public String getParametersString() {
        return new StringBuffer()
            .append("id=")
            .append(id)
            .append("; handle=")
            .append(HexFormat.formatData(handle))
            .append("; offset=")
            .append(offset)
            .append("; data_length=")
            .append(data.length)
            .append("; data=")
            .append(HexFormat.formatData(data, 0, adjustSize(data.length)))
            .append("...").toString();
    }


    protected void accept(final EventHandler handler) {
        ((Handler) handler).handle(this);
    }


    public interface Handler extends EventHandler {
        void handle(SshFxpWrite message);
    }
}
