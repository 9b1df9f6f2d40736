package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

public class UploadTask implements TransferTask {

    private final Destination request;
    private final ProgressListener listener;
    private volatile boolean cancelled;
    private final TransferSession session;

    public UploadTask(TransferSession session, Destination request, ProgressListener listener) {
        this.session = session;
        this.request = request;
        this.listener = listener;
    }

    /**
     * Executes the upload task.
     * Receives chunked file data from the session and writes it to the local output.
     */
    @Override
    public void transfer() throws Exception {
        try {
            ProtectedFileStore envelope = null;
            if ((request.getEnvelopeMode() == EnvelopeMode.CMS_ENVELOPE)) {
                Path tempPath = session.tempPath;
                SecureFileCopier secureCopier = request.securityMode.encrypted() ? session.secureCopier : SecureFileCopier.NONE;
                envelope = ProtectedFileStore.create(tempPath, secureCopier, session.uploadCopier, request.securityMode.signed() ? session.protector : Protector.NONE, request.cipherSuite, request.copyOptions);
            }

            session.send(new CounterValue(0L));
            Message message;
            try (OutputStream output = openOutputStream(envelope, createDigest(request.cipherSuite))) {
                int blocksAvailable = session.windowSize;
                while ((message = session.receiveMessage()) instanceof DataEvent) {
                    DataEvent event = (DataEvent) message;
                    if (cancelled)
                        break;
                    ChunkCodec.decode(event.data, null, output);
                    blocksAvailable--;
                    if (blocksAvailable == 0) {
                        session.send(new AckEvent());
                        blocksAvailable = session.windowSize;
                    }
                }
                request.digest = getDigestBytes(output);
            }
            session.handleMessage(message);

            boolean complete = (message instanceof CompletionEvent);
            if (complete) {
                writeEnvelope(envelope);
                session.send(new BooleanRecord(false));
            } else if (cancelled) {
                session.send(new ErrorEvent(ErrorReason.UNSPECIFIED_REASON, errorMessage));
            }
        } catch (java.lang.Exception e) {
            throw ServiceFailure.wrap(e);
        }
    }

    /**
     * Requests cancellation of the upload task.
     */
    @Override
    public void cancel() {
        cancelled = true;
    }

    /**
     * Opens an OutputStream for writing file data.
     * Uses protected file store or direct connection output.
     * 
     * @param envelope  the protected file store (may be null)
     * @param digest    the MessageDigest for computing hash (may be null)
     * @return the OutputStream for writing
     * @throws IOException if stream opening fails
     */
    private OutputStream openOutputStream(ProtectedFileStore envelope, MessageDigest digest) throws IOException {
        OutputStream output = envelope != null ? envelope.openOutputStream(new OpenOption[0]) : request.connection.getOutputStream();
        return digest != null ? new DigestOutputStream(output, digest) : output;
    }

    /**
     * Creates a MessageDigest based on the cipher suite configuration.
     * 
     * @param cipherSuite the cipher suite selections
     * @return the MessageDigest, or null if no hash algorithm configured
     * @throws Exception if digest algorithm not found
     */
    private MessageDigest createDigest(CipherSuiteSelection cipherSuite) throws Exception {
        return !cipherSuite.hashAlgorithm.isEmpty() ? MessageDigest.getInstance(cipherSuite.hashAlgorithm) : null;
    }

    /**
     * Writes the protected file store envelope to the connection.
     * Applies formatting if needed for variable format binary files.
     * 
     * @param envelope the protected file store to write
     * @throws Exception if writing fails
     */
    private void writeEnvelope(ProtectedFileStore envelope) throws Exception {
        if (envelope == null)
            return;

        try (OutputStream output = request.connection.getOutputStream()) {
            OutputStream formatOutput = request.fileFormat == FileFormat.VARIABLE_FORMAT_BINARY_FILE ? new FormatOutputStream(output, TransferSession.formatFlags) : output;
            envelope.exportTo(formatOutput);
        }
        envelope.delete();
    }

    /**
     * Extracts the digest bytes from the output stream.
     * 
     * @param outputStream the output stream (may be DigestOutputStream)
     * @return the digest bytes, or empty array if no digest
     */
    private byte[] getDigestBytes(OutputStream outputStream) {
        return outputStream instanceof DigestOutputStream ? ((DigestOutputStream) outputStream).getMessageDigest().digest() : new byte[0];
    }

    private static final String errorMessage = "".intern();

}
