/*
 * Handles DataEvent2 on a session. On a connection event the handler binds itself for that event
 * type and registers its codecs. The event data is sent as a LookupEvent whose result must be a
 * RemoteFileStream, and that stream's file attributes go back under the request id. Any throwable,
 * including a failed cast of the result, produces a SlotEvent with status 4 instead.
 */
package com.elrorio.inet;

import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.vfs.VirtualFile;

public class FileUploadHandler extends AbstractProtocol implements ChannelDataHandler {

    public void handle(ConnectionEvent3 event) {
        Session session = event.getSession();
        session.bind(DataEvent2.class, this);
        registerAll(session, HANDLERS);
    }

    public void handleUpload(DataEvent2 event) {
        Session session = event.getSession();
        try {
            LookupEvent macro = new LookupEvent(session, event.getData());
            RemoteFileStream stream = (RemoteFileStream) macro.send().getResult();
            VirtualFile file = stream.getFile();
            sendUploadSuccess(session, event.getRequestId(), file);
        } catch (Throwable e) {
            sendUploadFailure(session, event.getRequestId());
        } finally {
            // Runs after either reply, so the event is marked handled even when sending the reply
            // throws.
            event.setHandled();
        }
    }

    protected void sendUploadSuccess(Session session, long transferId, VirtualFile file) {
        new LongTargetCommand(session, transferId, new Attrs(file.asFileInfo())).send();
    }

    protected void sendUploadFailure(Session session, long currentId) {
        new SlotEvent(session, currentId, 4).send();
    }

    private static final PacketCodec[] HANDLERS = {
            new LongBytesCodec(),
            new SizeCodec(),
            new DateCodec()
    };

}
