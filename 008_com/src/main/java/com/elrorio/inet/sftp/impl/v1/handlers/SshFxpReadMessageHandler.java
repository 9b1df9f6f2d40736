/*
 * Serves SFTP read requests against a handle returned by an earlier open. The handle is looked up
 * on the connection through SftpSessionParameters.getOperation, cast to FileOperation, and asked
 * for data at the requested offset and length; the bytes go back in a data message, while a null
 * result is reported as end of file.
 */
package com.elrorio.inet.sftp.impl.v1.handlers;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.PayloadEvent;
import com.elrorio.inet.sftp.impl.FileOperation;
import com.elrorio.inet.sftp.impl.SftpSessionParameters;
import com.elrorio.inet.sftp.impl.SshFxpAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpDataAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpReadAssembler;
import com.elrorio.inet.sftp.impl.v1.assemblers.SshFxpStatusAssembler;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpData;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpRead;
import com.elrorio.inet.sftp.impl.v1.messages.SshFxpStatus;
import com.elrorio.inet.vfs.RemoteFileSystem;

public class SshFxpReadMessageHandler extends AbstractSshFxpHandler implements SshFxpRead.Handler {

    /**
     * Assemblers for the read request and its two reply kinds, data or status.
     */
    private static final SshFxpAssembler[] assemblers = new SshFxpAssembler[]{
            new SshFxpReadAssembler(),
            new SshFxpDataAssembler(),
            new SshFxpStatusAssembler()
    };

    public SshFxpReadMessageHandler(RemoteFileSystem fs) {
        super(fs);
    }

    public void handle(PayloadEvent event) {
        ConnectionContext cx = event.getPayload();
        cx.bind(SshFxpRead.class, this);
        setAssemblers(cx, assemblers);
    }


    public void handle(SshFxpRead message) {
        ConnectionContext cx = message.getConnectionContext();
        try {
            FileOperation fo = (FileOperation) SftpSessionParameters.getOperation(message.getHandle(), cx);
            byte[] data = fo.readData(message.getOffset(), message.getLength());
            // Null from readData is the end-of-file signal; an empty array is not treated as such
            // and is sent as a data message with no bytes.
            if (data != null) sendDataMessage(cx, message.getId(), data);
            else sendEOFMessage(cx, message.getId());
        } catch (Throwable x) {
            // Every error, whether from the lookup, the cast or the read, gets the same failure
            // status; the exception itself is not passed on.
            sendErrorMessage(cx, message.getId());
        } finally {
            message.setHandled();
        }
    }

    protected void sendDataMessage(ConnectionContext cx, long id, byte[] data) {
        new SshFxpData(cx, id, data).send();
    }

    protected void sendEOFMessage(ConnectionContext cx, long id) {
        // SSH_FX_EOF
        new SshFxpStatus(cx, id, 1).send();
    }

    protected void sendErrorMessage(ConnectionContext cx, long id) {
        // SSH_FX_FAILURE
        new SshFxpStatus(cx, id, 4).send();
    }

}
