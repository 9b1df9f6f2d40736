/*
 * Answers status, upload, delete and rename requests that arrive on a server connection, using the
 * shared server object for contexts, replies, logging and file access. Uploads have any invalid
 * destination characters rejected, then go one of three ways: forwarded to another node, received
 * as a virtual file, or stored as a regular file after security checks, target resolution and an
 * output stream chain are set up. Failures from any upload branch come back up to handleUpload,
 * which turns them into one reply each. Delete and rename requests are forwarded, logged or
 * carried out after a signature check, and always end with an acknowledgement. Error and log texts
 * come from a message table built once in the static initializer.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.AckResponse;
import com.elrorio.inet.AlgorithmType;
import com.elrorio.inet.CertificateStore;
import com.elrorio.inet.CipherSettings;
import com.elrorio.inet.Decryptor;
import com.elrorio.inet.DeleteRequest;
import com.elrorio.inet.DeleteRequestHandler;
import com.elrorio.inet.EnvelopeDecoder;
import com.elrorio.inet.EnvelopeType;
import com.elrorio.inet.ErrorCode2;
import com.elrorio.inet.ErrorResponse;
import com.elrorio.inet.FileFormat;
import com.elrorio.inet.Message2;
import com.elrorio.inet.ProgressMessage;
import com.elrorio.inet.ProtocolErrorCode;
import com.elrorio.inet.RenameRequest;
import com.elrorio.inet.RenameRequestHandler;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.SignatureVerifier;
import com.elrorio.inet.StatusRequest;
import com.elrorio.inet.StatusRequestHandler;
import com.elrorio.inet.TransferRequest;
import com.elrorio.inet.TransferRequestHandler;
import com.elrorio.inet.TransferSettings;
import com.elrorio.inet.mft.operation.InvalidFileNameException;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.operation.OperationDeniedException;
import com.elrorio.inet.mft.operation.OperationFailedException;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.IoUtils;
import com.elrorio.util.net.connection.MessageConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import com.elrorio.filetransfer.FileTransferException;

class InboundRequestHandler extends AbstractRequestHandler implements StatusRequestHandler, TransferRequestHandler, DeleteRequestHandler, RenameRequestHandler {
   final MftServer server;
   /**
    * Fixed table of 26 texts used by index: error descriptions for replies and exceptions, plus
    * format strings at 8, 15, 17, 19, 21 and 25 that take a single argument.
    */
   private static final String[] messages;

   /**
    * Hands the superclass a null ServerSwitchMaps, so this handler passes none of its own to the
    * base class.
    */
   private InboundRequestHandler(MftServer server) {
      super(server, (ServerSwitchMaps)null);
      this.server = server;
   }

   @Override
   public void handleStatusRequest(StatusRequest request, MessageConnection<Message2> connection) {
      MftServer.sendStatus(this.server, connection);
   }

   @Override
   public void handleUpload(TransferRequest request, MessageConnection<Message2> connection) {
      // Read once per request; when it is null, each branch that completes an upload returns at
      // once, and when it is non-null, control falls through to the later branches.
      String[] markers = RuntimeFlags.current();

      try {
         // Runs before anything else, so a destination with rejected characters gets a protocol
         // error and no context is built and nothing is received.
         this.checkForInvalidCharacters(request.destination);
         OperationContext2 context = MftServer.contextFor(this.server, connection);
         // Any destination other than this server's own node name counts as remote, and it is
         // forwarded only if the caller's context permits forwarding.
         if (this.isRemoteDestination(request.destination)) {
            this.checkForwardingAllowed(context);
            this.forwardUpload(request, connection);
            if (markers == null) {
               return;
            }
         }

         // The file name alone decides whether FileFormat treats the upload as a virtual file;
         // every other local upload takes the regular file path below.
         if (this.isSupportedFormat(request.fileName)) {
            this.uploadVirtualFile(request, connection);
            if (markers == null) {
               return;
            }
         }

         this.uploadFile(request, connection);
      } catch (ProtocolViolationException e) {
         // Protocol violations are the only failure answered with a protocol error rather than an
         // ErrorResponse.
         MftServer.sendProtocolError(this.server, e.reason, e.description, connection);
      } catch (FileTransferException e) {
         // FileTransferException carries its own code and description to the client; the catches
         // below replace the exception text with fixed codes and messages.
         MftServer.logError(this.server, e);
         MftServer.send(this.server, new ErrorResponse(e.code, false, e.description), connection);
      } catch (InvalidFileNameException e) {
         MftServer.logError(this.server, e);
         MftServer.send(this.server, new ErrorResponse(ErrorCode2.INVALID_FILENAME, false, messages[12]), connection);
      } catch (OperationDeniedException e) {
         MftServer.logError(this.server, e);
         MftServer.send(this.server, new ErrorResponse(ErrorCode2.UNSPECIFIED_REASON, false, messages[5]), connection);
      } catch (OperationFailedException e) {
         MftServer.logError(this.server, e);
         MftServer.send(this.server, new ErrorResponse(ErrorCode2.UNSPECIFIED_REASON, false, messages[2]), connection);
      } catch (Throwable e) {
         // Catches everything else, including NoSuchAlgorithmException from digestFor, and answers
         // with UNSPECIFIED_REASON and messages[16].
         MftServer.logError(this.server, e);
         MftServer.send(this.server, new ErrorResponse(ErrorCode2.UNSPECIFIED_REASON, false, messages[16]), connection);
      }
   }

   @Override
   public void handleDeleteRequest(DeleteRequest request, MessageConnection<Message2> connection) {
      OperationContext2 context = MftServer.contextFor(this.server, connection);
      String[] markers = RuntimeFlags.current();
      // Same node-name test as uploads: any destination other than the local node name is remote.
      boolean remote = this.isRemoteDestination(request.destination);
      // Every path out of this block ends at the acknowledgement below, so the client gets an
      // AckResponse whether the delete was forwarded, refused or carried out.
      done: {
         if (remote) {
            if (context.forwardingAllowed) {
               // Recorded before forwarding, using the connection addresses and the caller's login
               // and session id.
               this.server.recordForwardedDelete(request, connection.localAddress(), connection.remoteAddress(), context.user.getLogin(), context.sessionId);
               this.server.forwarder.forward(request.destination, request);
               if (markers == null) {
                  break done;
               }
            }

            // Reached for a remote delete when forwarding is not allowed, and also after a forward
            // when markers is non-null.
            MftServer.logInfo(this.server, String.format(messages[19], request));
            if (markers == null) {
               break done;
            }
         }

         // A request with no signature passes this check, so only signed requests can be turned
         // away here.
         if (this.isDeleteSignatureValid(request, context)) {
            this.server.processDelete(request, connection.localAddress(), connection.remoteAddress(), context.user.getLogin(), context.sessionId);
            if (markers != null) {
               MftServer.logInfo(this.server, String.format(messages[8], request));
            }
         } else {
            MftServer.logInfo(this.server, String.format(messages[8], request));
         }
      }

      // Sent even when the delete was only logged, so the client cannot tell a refused request
      // from a processed one by this reply.
      MftServer.send(this.server, new AckResponse(), connection);
   }

   @Override
   public void handleRenameRequest(RenameRequest request, MessageConnection<Message2> connection) {
      OperationContext2 context = MftServer.contextFor(this.server, connection);
      String[] markers = RuntimeFlags.current();
      boolean remote = this.isRemoteDestination(request.destination);
      // Same structure as the delete handler, with rename record, process and log messages in
      // place of the delete ones.
      done: {
         if (remote) {
            if (context.forwardingAllowed) {
               this.server.recordForwardedRename(request, connection.localAddress(), connection.remoteAddress(), context.user.getLogin(), context.sessionId);
               this.server.forwarder.forward(request.destination, request);
               if (markers == null) {
                  break done;
               }
            }

            MftServer.logInfo(this.server, String.format(messages[15], request));
            if (markers == null) {
               break done;
            }
         }

         if (this.isRenameSignatureValid(request, context)) {
            this.server.processRename(request, connection.localAddress(), connection.remoteAddress(), context.user.getLogin(), context.sessionId);
            if (markers != null) {
               MftServer.logInfo(this.server, String.format(messages[21], request));
            }
         } else {
            MftServer.logInfo(this.server, String.format(messages[21], request));
         }
      }

      MftServer.send(this.server, new AckResponse(), connection);
   }

   /**
    * Throws a ProtocolViolationException if the value contains any of the listed character
    * sequences; handleUpload answers it with sendProtocolError.
    */
   private void checkForInvalidCharacters(String value) throws ProtocolViolationException {
      if (value.contains("") || value.contains("") || value.contains("")) {
         throw new ProtocolViolationException(ProtocolErrorCode.COMMAND_CONTAINED_INVALID_DATA, messages[0], null);
      }
   }

   private boolean isSupportedFormat(String fileName) {
      return FileFormat.supports(fileName);
   }

   private boolean isRemoteDestination(String destination) {
      return !this.server.localNodeName.equals(destination);
   }

   /**
    * Reported with INVALID_FILENAME, so to the client a disallowed virtual file looks like a bad
    * file name.
    */
   private void checkVirtualFilesAllowed(OperationContext2 context) throws Exception {
      if (!context.virtualFilesAllowed) {
         throw new FileTransferException(ErrorCode2.INVALID_FILENAME, messages[7], null);
      }
   }

   private void checkForwardingAllowed(OperationContext2 context) throws Exception {
      if (!context.forwardingAllowed) {
         throw new FileTransferException(ErrorCode2.INVALID_DESTINATION, messages[22], null);
      }
   }

   /**
    * Only the unstructured binary record format is accepted; any other format fails with
    * STORAGE_RECORD_FORMAT_NOT_SUPPORTED.
    */
   private void checkRecordFormat(FileFormat format) throws FileTransferException {
      if (format != FileFormat.UNSTRUCTURED_BINARY_FILE) {
         throw new FileTransferException(ErrorCode2.STORAGE_RECORD_FORMAT_NOT_SUPPORTED, messages[9], null);
      }
   }

   /**
    * Security level is checked before cipher settings, so a request wrong in both is reported as
    * ENCRYPTED_FILE_NOT_ALLOWED.
    */
   private void checkNoSecurity(SecurityLevel level, CipherSettings cipher) throws FileTransferException {
      if (level != SecurityLevel.NO_SECURITY_SERVICES) {
         throw new FileTransferException(ErrorCode2.ENCRYPTED_FILE_NOT_ALLOWED, messages[24], null);
      } else if (cipher != CipherSettings.NO_SECURITY_SERVICES) {
         throw new FileTransferException(ErrorCode2.CIPHER_NOT_SUPPORTED, messages[14], null);
      }
   }

   private void checkNoCompression(AlgorithmType compression) throws FileTransferException {
      if (compression != AlgorithmType.NO_COMPRESSION) {
         throw new FileTransferException(ErrorCode2.COMPRESSION_NOT_ALLOWED, messages[3], null);
      }
   }

   /**
    * Checks run in a fixed order and the first failure wins: a server requiring encryption that
    * receives an unencrypted, unsigned file reports UNENCRYPTED_FILE_NOT_ALLOWED even if signing
    * is also required. Encrypted files need decryption keys in the context, signed files need
    * verification keys, and a requested receipt needs a receipt key.
    */
   private void checkSecurity(SecurityLevel level, boolean receiptRequested, OperationContext2 context) throws FileTransferException {
      if (this.server.requireEncryptedFiles && !level.encrypted()) {
         throw new FileTransferException(ErrorCode2.UNENCRYPTED_FILE_NOT_ALLOWED, messages[10], null);
      } else if (level.encrypted() && !ArrayUtils.isNotEmpty(context.decryptionKeys)) {
         throw new FileTransferException(ErrorCode2.ENCRYPTED_FILE_NOT_ALLOWED, messages[20], null);
      } else if (this.server.requireSignedFiles && !level.signed()) {
         throw new FileTransferException(ErrorCode2.UNSIGNED_FILE_NOT_ALLOWED, messages[23], null);
      } else if (level.signed() && !ArrayUtils.isNotEmpty(context.verificationKeys)) {
         throw new FileTransferException(ErrorCode2.SIGNED_FILE_NOT_ALLOWED, messages[11], null);
      } else {
         if (receiptRequested && context.receiptKey == null) {
            throw new FileTransferException(ErrorCode2.UNSPECIFIED_REASON, messages[18], null);
         }
      }
   }

   /**
    * Buffers the incoming data in a temp file under the server's temp directory before
    * receiveForForwarding sends it on, and uses the context of the connection rather than of the
    * originator.
    */
   private void forwardUpload(TransferRequest request, MessageConnection<Message2> connection) throws Exception {
      TransferSettings settings = MftServer.settingsFor(this.server, request);
      Path tempFile = Files.createTempFile(this.server.tempDirectory, messages[6], messages[13]);
      OutputStream stream = Files.newOutputStream(tempFile);

      try {
         MftServer.sendProgress(this.server, new ProgressMessage(0L), connection);
         MftServer.receiveForForwarding(this.server, connection, settings, request, tempFile, stream, MftServer.contextFor(this.server, connection));
      } catch (Exception e) {
         // Only closes the stream on failure; unlike the other upload paths it does not call
         // abortUpload, and the exception is rethrown for handleUpload to report.
         IoUtils.closeQuietly(stream);
         throw e;
      }
   }

   private void uploadVirtualFile(TransferRequest request, MessageConnection<Message2> connection) throws Exception {
      // The context is built for the request's originator id, not only the connection, so
      // permissions checked below belong to that originator.
      OperationContext2 context = MftServer.contextForOriginator(this.server, connection, request.originatorId);
      OutputStream stream = null;

      try {
         this.checkVirtualFilesAllowed(context);
         TransferSettings settings = MftServer.settingsFor(this.server, request);
         // Virtual files must arrive unstructured, uncompressed and without any security services;
         // each check throws before a temp file is created.
         this.checkRecordFormat(settings.recordFormat);
         this.checkNoCompression(settings.compression);
         this.checkNoSecurity(settings.securityLevel, settings.cipherSettings);
         FileFormat format = FileFormat.typeFor(request.fileName);
         Path tempFile = Files.createTempFile(this.server.tempDirectory, messages[1], messages[4]);
         stream = Files.newOutputStream(tempFile);
         MftServer.sendProgress(this.server, new ProgressMessage(0L), connection);
         MftServer.receiveVirtualFile(this.server, connection, settings, format, stream, tempFile, context);
      } catch (Exception e) {
         // On any failure the server is told to abort the upload and any opened stream is closed
         // before the exception goes back to handleUpload.
         MftServer.abortUpload(this.server, connection, context);
         IoUtils.closeQuietly(stream);
         throw e;
      }
   }

   private void uploadFile(TransferRequest request, MessageConnection<Message2> connection) throws Exception {
      OperationContext2 context = MftServer.contextForOriginator(this.server, connection, request.originatorId);
      OutputStream stream = null;

      try {
         TransferSettings settings = MftServer.settingsFor(this.server, request);
         // Runs before the target is resolved, so a security rejection leaves no file created or
         // opened.
         this.checkSecurity(settings.securityLevel, request.receiptRequested, context);
         // May return the existing file, a suffixed name or throw, depending on the server's
         // existing-file policy.
         VirtualFile target = this.resolveTarget(context, request.fileName, request.alternateSuffix);
         EnvelopeDecoder decoder = this.createEnvelopeDecoder(settings, request);
         // An empty hash algorithm name gives no digest; otherwise the stream is wrapped so every
         // written byte is also hashed.
         MessageDigest digest = this.digestFor(settings.cipherSettings);

         OutputStream targetStream;
         // With a CMS envelope the decoder owns the output and the target file is passed to
         // receiveFile separately; without one, the target is opened directly.
         if (decoder != null) {
            targetStream = decoder.openOutputStream(new OpenOption[0]);
         } else {
            targetStream = this.server.fileService.openOutputStream(context, target, 0L, true, true);
         }

         stream = targetStream;
         if (digest != null) {
            stream = new DigestOutputStream(stream, digest);
         }

         MftServer.sendProgress(this.server, new ProgressMessage(0L), connection);
         // Called after the zero progress message is sent and the output stream is opened, just
         // before receiving starts.
         this.server.fileService.prepareUpload(context, target);
         MftServer.receiveFile(this.server, connection, settings, target, decoder, stream, context);
      } catch (Exception e) {
         // Aborts and closes whatever part of the stream chain was built, then rethrows so
         // handleUpload picks the reply.
         MftServer.abortUpload(this.server, connection, context);
         IoUtils.closeQuietly(stream);
         throw e;
      }
   }

   /**
    * Returns a file that does not exist yet as is; an existing file is handled by the server's
    * existingFileAction through the ServerSwitchMaps lookup.
    */
   private VirtualFile resolveTarget(OperationContext2 context, String fileName, String suffix) throws Exception {
      VirtualFile file = this.server.fileService.resolve(context, fileName);
      if (!file.exists()) {
         return file;
      }

      // Decides what to do when the target file already exists.
      switch (ServerSwitchMaps.fileAction[this.server.existingFileAction.ordinal()]) {
         // Case 1 refuses the upload with messages[17] and the file's path.
         case 1:
            throw new Exception(String.format(messages[17], file.getPath()));
         case 2:
            // Case 2 returns the existing file itself, so the upload writes to it.
            return file;
         case 3:
            // Case 3 appends the request's suffix to the name, for example "report.dat" with ".1"
            // becomes "report.dat.1"; that name is returned without checking whether it already
            // exists.
            return this.server.fileService.resolve(context, fileName + suffix);
         default:
            break;
      }

      // Reached for any action that maps to no handled case, and fails with messages[25] and the
      // path.
      throw new Exception(String.format(messages[25], file.getPath()));
   }

   private EnvelopeDecoder createEnvelopeDecoder(TransferSettings settings, TransferRequest request) throws FileTransferException, IOException {
      // Only CMS envelopes get a decoder; any other envelope type returns null and the raw data
      // goes straight to the target.
      if (MftServer.envelopeTypeFor(this.server, request) != EnvelopeType.CMS_ENVELOPE) {
         return null;
      } else {
         Path tempDirectory = this.server.tempDirectory;
         // The real decryptor and signature verifier are used only when the security level says
         // encrypted or signed; otherwise the NONE variants are passed.
         Decryptor decryptor = settings.securityLevel.encrypted() ? this.server.decryptor : Decryptor.NONE;
         CertificateStore certificates = this.server.certificateStore;
         SignatureVerifier verifier = settings.securityLevel.signed() ? this.server.signatureVerifier : SignatureVerifier.NONE;
         return EnvelopeDecoder.create(tempDirectory, decryptor, certificates, verifier, settings.cipherSettings, settings.compression);
      }
   }

   private MessageDigest digestFor(CipherSettings cipher) throws Exception {
      // An unknown algorithm name makes MessageDigest.getInstance throw NoSuchAlgorithmException,
      // which uploadFile aborts on and rethrows.
      return cipher.hashAlgorithm.isEmpty() ? null : MessageDigest.getInstance(cipher.hashAlgorithm);
   }

   private boolean isDeleteSignatureValid(DeleteRequest request, OperationContext2 context) {
      // A missing or empty signature is treated as valid and the request is processed.
      if (!ArrayUtils.isNotEmpty(request.signature)) {
         return true;
      } else {
         try {
            this.server.requestVerifier.verifyDelete(request, context.trustedKeys);
            return true;
         } catch (Exception e) {
            // Any exception from verification counts as an invalid signature, so the caller logs
            // the request and still acknowledges it.
            return false;
         }
      }
   }

   private boolean isRenameSignatureValid(RenameRequest request, OperationContext2 context) {
      if (!ArrayUtils.isNotEmpty(request.signature)) {
         return true;
      } else {
         try {
            this.server.requestVerifier.verifyRename(request, context.trustedKeys);
            return true;
         } catch (Exception e) {
            return false;
         }
      }
   }

   // Lets the server reach the private constructor.
   InboundRequestHandler(MftServer server, ServerSwitchMaps marker) {
      // The marker argument is ignored; it only selects this overload.
      this(server);
   }

   static {
      // Decodes the message table from two encoded segments.
      String[] decoded = new String[26];
      // count is the next free slot in the table, position the current index into data, and
      // partLength the length of the entry about to be read.
      int count = 0;
      String data = "";
      int dataLength = data.length();
      int partLength = '\u0015';
      int key = 124;
      boolean secondSegment = false;
      int position = -1;

      while (true) {
         position++;
         // Reading starts one past the length character, so each entry occupies the partLength
         // characters after it.
         char[] chars = data.substring(position, position + partLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 30;
                  break;
               case 1:
                  mask = 108;
                  break;
               case 2:
                  mask = 54;
                  break;
               case 3:
                  mask = 108;
                  break;
               case 4:
                  mask = 92;
                  break;
               case 5:
                  mask = 40;
                  break;
               default:
                  mask = 54;
                  break;
            }

            // The mask cycles by index mod 7 and is combined with the segment key: index 8 falls
            // in case 1, so with the first key it is XORed with 124 ^ 108.
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
         } while (index < chars.length);

         // Entries are stored in reading order, so the table index of a text is its position
         // across both segments.
         decoded[count++] = new String(chars).intern();
         position += partLength;
         // The character right after an entry holds the length of the next one while data remains.
         if (position < dataLength) {
            partLength = data.charAt(position);
         } else if (!secondSegment) {
            // When the first segment runs out, the loop switches to the second with a new key and
            // initial length, and resets position to -1 so the next increment lands on 0.
            data = "";
            dataLength = "".length();
            partLength = '.';
            key = 112;
            secondSegment = true;
            position = -1;
         } else {
            break;
         }
      }

      // Assigned once, when the class is initialised, before any handler method can read the
      // table.
      messages = decoded;
   }
}
