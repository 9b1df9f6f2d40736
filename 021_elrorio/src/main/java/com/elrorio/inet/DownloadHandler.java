package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.VirtualFile;

public class DownloadHandler extends AbstractSerializerModule implements DataCommandHandler {

    private final static MessageCodec3[] handlers = new MessageCodec3[]{
            new DataCommandCodec(),
            new ChannelOpenRequestCodec(),
            new LongIntCodec()
    };

    @Override
    public void handle(RequestEvent e) {
        Session session = e.getRequest();
        session.bind(DataCommand.class, this);
        registerAll(session, handlers);
    }

    @Override
    public void handleDownload(DataCommand e) {
        Session session = e.getSession();
        try {
            TransferStream value = (TransferStream) new Session2(session, e.getData()).execute().getResult();
            VirtualFile file = value.getFile();
            sendFileData(session, e.getRequestId(), file);
        }
        catch (Throwable t) {
            sendError(session, e.getRequestId());
        }
        finally {
            e.setHandled();
        }
    }

    protected void sendFileData(Session session, long commandId, VirtualFile file) {
        ChannelOpenRequest request = new ChannelOpenRequest(session, commandId, new FileAttributes(file.asFileInfo()));
        request.send();
    }

    protected void sendError(Session session, long commandId) {
        IndexedEvent event = new IndexedEvent(session, commandId, 4);
        event.send();
    }
}
