package com.elrorio.inet.mft;

import com.elrorio.inet.AcknowledgementMessage;
import com.elrorio.inet.DataMessage;
import com.elrorio.inet.DataMessageHandler;
import com.elrorio.inet.DataWriter;
import com.elrorio.inet.EndMessageHandler;
import com.elrorio.inet.Message2;
import com.elrorio.inet.ReasonCode;
import com.elrorio.inet.TransferDescriptor;
import com.elrorio.inet.TransferEndMessage;
import com.elrorio.inet.TransferErrorMessage;
import com.elrorio.inet.TransferSettings;
import com.elrorio.inet.TransferSuccessMessage;
import com.elrorio.inet.mft.operation.TransferSession;
import com.elrorio.util.IoUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.OutputStream;
import java.nio.file.Path;

class FileTransferHandler extends SessionEventListener implements DataMessageHandler, EndMessageHandler {

   private final TransferDescriptor sizeFact;

   private final TransferSettings settings;

   private final Path localPath;

   private final OutputStream output;

   private final int limit;

   private final TransferSession operation;

   private int pendingCount;

   private Throwable failure;

   final MftSession owner;

   private static final String rejectReason;

   static {
      // Decodes the text sent with the rejection message.
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 7) {
            case 0:
               key = 11;
               break;
            case 1:
               key = 11;
               break;
            case 2:
               key = 105;
               break;
            case 3:
               key = 6;
               break;
            case 4:
               key = 12;
               break;
            case 5:
               key = 97;
               break;
            default:
               key = 99;
               break;
         }
         chars[i] = (char) (chars[i] ^ (66 ^ key));
      }
      rejectReason = new String(chars).intern();
   }

   private FileTransferHandler(MftSession owner, TransferDescriptor sizeFact, TransferSettings settings,
         Path localPath, OutputStream output, int limit, TransferSession
            operation) {
      super(owner, null);
      this.owner = owner;
      this.sizeFact = sizeFact;
      this.settings = settings;
      this.localPath = localPath;
      this.output = output;
      this.limit = limit;
      this.operation = operation;
   }

   FileTransferHandler(MftSession owner, TransferDescriptor sizeFact, TransferSettings settings,
         Path localPath, OutputStream output, int limit, TransferSession
            operation, AccessMarker marker) {
      this(owner, sizeFact, settings, localPath, output, limit, operation);
   }

   @Override
   public void handleChunk(DataMessage message, MessageConnection<Message2> connection) {
      try {
         try {
            if (failure == null) {
               DataWriter.write(message.data, null, output);
            }
         } catch (Throwable t) {
            throw unwrap(t);
         }
         acknowledge(connection);
      } catch (Throwable t) {
         owner.handleError(t);
         failure = t;
      }
   }

   // Sends an acknowledgement whenever the pending counter runs down to zero, then restarts it at the limit.
   private void acknowledge(MessageConnection<Message2> connection) {
      if (--pendingCount == 0) {
         owner.sendMessage(new AcknowledgementMessage(), connection);
         pendingCount = limit;
      }
   }

   @Override
   public void handleStart(TransferEndMessage message, MessageConnection<Message2> connection) {
      int[] signature = MessageFolder.getXorKey();
      IoUtils.closeQuietly(output);

      if (failure != null) {
         reject(connection);
         return;
      }

      TransferSession session = owner.getSession(connection);
      owner.auditLog.write(sizeFact, connection.localAddress(),
            connection.remoteAddress(), "", session.account.getLogin(),
            session.clientId);

      owner.transferRecorder.record(owner.contextId, owner.getSession(connection).userContext, sizeFact, operation.clientId, settings, localPath, operation.attributes);

      owner.sendMessage(new TransferSuccessMessage(false), connection);
      if (signature == null) {
         reject(connection);
         return;
      }

      owner.finishOperation(connection, operation);
      owner.releaseConnection(connection);
   }

   private void reject(MessageConnection<Message2> connection) {
      owner.sendMessage(new TransferErrorMessage(ReasonCode.UNSPECIFIED_REASON,
            rejectReason), connection);
      owner.finishOperation(connection, operation);
      owner.releaseConnection(connection);
   }

   @Override
   public void onOpen(MessageConnection<Message2> connection) {
      IoUtils.closeQuietly(output);
   }

   private static Throwable unwrap(Throwable t) {
      return t;
   }

}
