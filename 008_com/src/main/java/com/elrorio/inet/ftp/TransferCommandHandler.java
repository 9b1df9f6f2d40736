package com.elrorio.inet.ftp;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.ftp.command.CommandCodec;
import com.elrorio.inet.ftp.tls.RestOffsetAttributes;
import com.elrorio.inet.ftp.tls.TransferDirection;
import com.elrorio.inet.vfs.ClientSession;
import com.elrorio.inet.vfs.VfsNotFoundException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileStore;
import com.elrorio.util.IOTools;
import com.elrorio.util.event.EventContext;

import java.io.InputStream;
import java.io.OutputStream;

public class TransferCommandHandler extends FtpHandlerBase implements
    SourceEventHandler, SingleArgEventHandler, PositionMessageHandler, ValidatedStringCommandHandler,
    FileCommandHandler, DeleteCommandHandler, NoArgMessageHandler {

  protected final static CommandCodec[] commandCodecs = {
      new ChannelCommandCodec(),
      new LongCodec2(),
      new StringArgCommandCodecB(),
      new FileCommandCodec(),
      new TransferCommandCodec()
  };

  private static final String notFoundMessage = decodeString(decodeChars(""));

  public TransferCommandHandler(VirtualFileStore vfs) {
    super(vfs);
  }

  public void handle(SourceEvent evt) {
    ConnectionContext ctx = evt.getSource();
    registerCommands(ctx);
    bindEvents(ctx);
  }

  public void handleRetrieve(SingleArgEvent event) {
    ConnectionContext ctx = event.getContext();
    OutputStream out = null;
    try {
      ClientSession session = getSession((EventContext) ctx);
      requireSession(session);
      VirtualFile file = vfs.getFile(session, event.getPath());
      long restOffset = file.getSize();
      out = vfs.openOutputToFile(session, file, restOffset);
      TransferTask transferTask = startRequest(ctx,
          TransferDirection.CLIENT_SERVER, file.getPath());
      transferTask.startUpload(out, new TransferResponder(vfs,
          session, ctx, file, transferTask, false));
    } catch (AuthException e) {
      sendMessageById(ctx, 530);
    } catch (Throwable e) {
      IOTools.close(out);
      sendMessageById(ctx, 450);
    } finally {
      RestOffsetAttributes.setRestOffset(0L, ctx);
      event.setHandled();
    }
  }

  public void handleRestart(PositionMessage event) {
    ConnectionContext ctx = event.getContext();
    try {
      requireSessionFor(ctx);
      RestOffsetAttributes.setRestOffset(event.getPosition(), ctx);
      sendMessageById(ctx, 350);
    } catch (AuthException e) {
      sendMessageById(ctx, 530);
    } finally {
      event.setHandled();
    }
  }

  public void handleStore(ValidatedStringCommand event) {
    ConnectionContext ctx = event.getContext();
    InputStream in = null;
    try {
      ClientSession session = getSession((EventContext) ctx);
      requireSession(session);
      VirtualFile file = vfs.getFile(session, event.getValue());
      long restOffset = RestOffsetAttributes.getRestOffset(ctx);
      in = vfs.openInputFromFile(session, file, restOffset);
      TransferTask transferTask = startRequest(ctx,
          TransferDirection.SERVER_CLIENT, file.getPath());
      transferTask.startDownload(in, new TransferListener(vfs,
          session, ctx, file, transferTask));
    } catch (AuthException e) {
      sendMessageById(ctx, 530);
    } catch (VfsNotFoundException e) {
      sendReply(ctx, 450, notFoundMessage);
    } catch (Throwable e) {
      IOTools.close(in);
      sendMessageById(ctx, 450);
    } finally {
      RestOffsetAttributes.setRestOffset(0L, ctx);
      event.setHandled();
    }
  }

  public void handleAppend(FileCommand event) {
    ConnectionContext ctx = event.getContext();
    OutputStream out = null;
    try {
      ClientSession session = getSession((EventContext) ctx);
      requireSession(session);
      VirtualFile file = vfs.getFile(session, event.getPath());
      long restOffset = RestOffsetAttributes.getRestOffset(ctx);
      out = vfs.openOutputToFile(session, file, restOffset);
      TransferTask transferTask = startRequest(ctx,
          TransferDirection.CLIENT_SERVER, file.getPath());
      transferTask.startUpload(out, new TransferResponder(vfs,
          session, ctx, file, transferTask, false));
    } catch (AuthException e) {
      sendMessageById(ctx, 530);
    } catch (Throwable e) {
      IOTools.close(out);
      sendMessageById(ctx, 450);
    } finally {
      RestOffsetAttributes.setRestOffset(0L, ctx);
      event.setHandled();
    }
  }

  public void handleStoreUnique(DeleteCommand event) {
    ConnectionContext ctx = event.getContext();
    OutputStream out = null;
    try {
      ClientSession session = getSession((EventContext) ctx);
      requireSession(session);
      VirtualFile file = vfs.resolveFile(
          session,
          session.transferState.getWorkingDirectory().getPath(),
          event.getPath());
      out = vfs.openOutputToFile(session, file, 0L);
      TransferTask transferTask = startRequest(ctx,
          TransferDirection.CLIENT_SERVER, file.getPath());
      transferTask.startUpload(out, new TransferResponder(vfs,
          session, ctx, file, transferTask, true));
    } catch (AuthException e) {
      sendMessageById(ctx, 530);
    } catch (Throwable e) {
      IOTools.close(out);
      sendMessageById(ctx, 450);
    } finally {
      RestOffsetAttributes.setRestOffset(0L, ctx);
      event.setHandled();
    }
  }

  public void handleAbort(NoArgMessage event) {
    ConnectionContext ctx = event.getContext();
    RestOffsetAttributes.setRestOffset(0L, ctx);
  }

  protected void registerCommands(ConnectionContext ctx) {
    enqueueRequests(ctx, commandCodecs);
  }

  protected void bindEvents(ConnectionContext ctx) {
    ctx.bind(SingleArgEvent.class, this);
    ctx.bind(PositionMessage.class, this);
    ctx.bind(ValidatedStringCommand.class, this);
    ctx.bind(FileCommand.class, this);
    ctx.bind(DeleteCommand.class, this);
    ctx.bind(NoArgMessage.class, this);
  }

  private static char[] decodeChars(String encoded) {
    char[] chars = encoded.toCharArray();
    // single-character strings carry an extra mask
    if (chars.length < 2) {
      chars[0] ^= 0x52;
    }
    return chars;
  }
  
  // XOR with a repeating five-value key
  private static String decodeString(char[] encoded) {
    for (int i = 0; i < encoded.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 15;
          break;
        case 1:
          key = 4;
          break;
        case 2:
          key = 28;
          break;
        case 3:
          key = 34;
          break;
        default:
          key = 82;
          break;
      }
      encoded[i] = (char) (encoded[i] ^ key);
    }
    return new String(encoded).intern();
  }
}
