package com.elrorio.inet;

import com.elrorio.inet.sftp.impl.v1.messages.Attrs;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.vfs.VfsFile;

public class FileInfoHandler
    extends AbstractCodecRegistry
    implements FileInfoRequestListener {

  // constants ------------------------------------------------------------------------------------

  private static final MessageCodec5[] handlers = {
      new FileInfoRequestCodec(), new FileInfoReplyCodec(), new StatusReplyCodec()};

  // constructors ---------------------------------------------------------------------------------

  public FileInfoHandler() {
  }

  // FileInfoRequestListener implementation ----------------------------------

  // callbacks ------------------------------------------------------------------------------------

  public void handle(ItemEvent2 item) {
    Session connection = item.getItem();
    connection.bind(DataEvent.class, this);
    registerAll(connection, handlers);
  }

  public void onFileInfoRequest(DataEvent event) {
    Session connection = event.getConnection();
    try {
      VfsFile vfsFile =
          getDirectoryContext(connection).getFile(event.getText());
      if (vfsFile.exists()) {
        sendFileInfo(connection, event.getRequestId(), vfsFile);
      }
      else {
        sendStatusOk(connection, event.getRequestId());
      }
    }
    catch (Throwable ex) {
      sendStatusError(connection, event.getRequestId());
    }
    finally {
      event.setHandled();
    }
  }

  protected void sendFileInfo(Session connection,
                              long id, VfsFile vfsFile) {
    new IdEvent(connection, id,
          new Attrs(vfsFile.asFileInfo())).send();
  }

  protected void sendStatusOk(Session connection, long id) {
    new CountRequest(connection, id, 2).send();
  }

  protected void sendStatusError(Session connection, long id) {
    new CountRequest(connection, id, 4)
        .send();
  }
}
