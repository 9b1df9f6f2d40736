/*
 * Answers file status requests on a session. On a connection event the handler binds itself for
 * PayloadEvent and registers three packet codecs. The payload text is resolved against the
 * session's virtual file root. An existing file gets an attribute reply built from its file info,
 * a missing file gets a SlotEvent with status 2, and any throwable gets a SlotEvent with status 4.
 */
package com.elrorio.inet;

import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.vfs.VirtualFile;

public class FileStatusHandler extends AbstractProtocol implements VfsEventHandler {

  public void handle(ConnectionEvent3 event) {
    Session session = event.getSession();
    session.bind(PayloadEvent.class, this);
    registerAll(session, HANDLERS);
  }

  public void handleChange(PayloadEvent event) {
    Session session = event.getSession();
    // The catch also covers a send that fails while replying found or missing, so that failure is
    // followed by a status 4 reply.
    try {
      VirtualFile file = getVfsRoot(session).resolve(event.getPayloadText());
      if (file.exists()) {
        sendStatusFound(session, event.getRequestId(), file);
      } else {
        sendStatusMissing(session, event.getRequestId());
      }
    } catch (Throwable e) {
      sendStatusError(session, event.getRequestId());
    } finally {
      // Runs after every outcome, including an error reply that itself throws, so the event is
      // always marked handled.
      event.setHandled();
    }
  }

  protected void sendStatusFound(Session session, long transferId, VirtualFile file) {
    new LongTargetCommand(session, transferId, new Attrs(file.asFileInfo())).send();
  }

  protected void sendStatusMissing(Session session, long transferId) {
    new SlotEvent(session, transferId, 2).send();
  }

  protected void sendStatusError(Session session, long transferId) {
    new SlotEvent(session, transferId, 4).send();
  }

  private static final PacketCodec[] HANDLERS = {
          new StatusCodec(),
          new SizeCodec(),
          new DateCodec()
  };

}
