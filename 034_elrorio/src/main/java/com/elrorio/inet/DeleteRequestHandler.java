package com.elrorio.inet;

import com.elrorio.inet.vfs.DirectoryDeleteEvent;
import com.elrorio.inet.vfs.FlagEvent;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.event.PermissionException;

public class DeleteRequestHandler extends AbstractProtocol implements DeleteRequestVisitor {

    private static final Codec2[] codecs;

    static {
        codecs = new Codec2[]{new DeleteRequestCodec(), new DateCodec()};
    }

    public DeleteRequestHandler() {
        super();
    }

    public void handle(final ConnectionEvent3 connectionEvent3) {
        final Session session = connectionEvent3.getSession();
        session.bind(DeleteRequest.class, this);
        registerAll(session, DeleteRequestHandler.codecs);
    }

    public void handleDelete(final DeleteRequest request) {
        final Session session = request.getSession();
        try {
            final VirtualFile file = this.getVfsRoot(session).getFile(request.getPath());
            if (file.isDirectory()) {
                this.deleteDirectory(session, file);
                file.delete(false);
                this.sendResult(session, request.getRequestId());
                new FlagEvent(session, this.getAccount(session), file, true, true).dispatch();
            } else {
                this.sendError(session, request.getRequestId(), null);
            }
        } catch (Throwable t) {
            this.sendError(session, request.getRequestId(), t);
        } finally {
            request.setHandled();
        }
    }

    protected void deleteDirectory(final Session session, final VirtualFile virtualFile) throws PermissionException {
        new DirectoryDeleteEvent(session, this.getAccount(session), virtualFile).dispatch();
    }

    protected void sendResult(final Session session, final long requestId) {
        new SlotEvent(session, requestId, 0).send();
    }

    protected void sendError(final Session session, final long requestId, final Throwable t) {
        if (t instanceof HandleException) {
            new SlotEvent(session, requestId, 3).send();
        } else {
            new SlotEvent(session, requestId, 4).send();
        }
    }
}
