package com.elrorio.inet;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.VirtualFile;

public class FileInfoHandler extends AbstractSerializerModule implements DataEventHandler {

    private static final MessageCodec3[] handlers = new MessageCodec3[]{
            new DataEventCodec(),
            new ChannelOpenRequestCodec(),
            new LongIntCodec()
    };

    @Override
    public void handle(RequestEvent e) {
        Session session = e.getRequest();
        session.bind(DataEvent.class, this);
        registerAll(session, handlers);
    }

    @Override
    public void handleFileInfo(DataEvent e) {
        Session session = e.getSession();
        try {
            VirtualFile file = getVirtualFileSystem(session).resolve(e.getText());
            if (file.exists()) {
                sendFileInfo(session, e.getRequestId(), file);
            } else {
                sendNotFound(session, e.getRequestId());
            }
        }
        catch (Throwable t) {
            sendFailure(session, e.getRequestId());
        }
        finally {
            e.setHandled();
        }
    }

    protected void sendFileInfo(Session session, long commandId, VirtualFile file) {
        ChannelOpenRequest response = new ChannelOpenRequest(session, commandId, new FileAttributes(file.asFileInfo()));
        response.send();
    }

    protected void sendNotFound(Session session, long commandId) {
        IndexedEvent response = new IndexedEvent(session, commandId, 2);
        response.send();
    }

    protected void sendFailure(Session session, long commandId) {
        IndexedEvent response = new IndexedEvent(session, commandId, 4);
        response.send();
    }
}
