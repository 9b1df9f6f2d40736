package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

/**
 * Handles outbound file transfers.
 * <p>Receives data packets from the session and writes them to the local target.</p>
 */
public class OutboundTransfer implements Transfer {

    private final TransferMessage config;
    private final ProgressListener callback;
    private volatile boolean cancelled;
    final TransferSession session;

    /**
     * Construct and initialize
     *
     * @param session an <code>TransferSession</code> object
     * @param config file send configuration
     * @param callback callback for file transfer progress
     */
    public OutboundTransfer(TransferSession session, TransferMessage config, ProgressListener callback) {
        this.session = session;
        this.config = config;
        this.callback = callback;
    }

    /**
     * Execute this Transfer
     *
     * @throws Exception when something unexpected occurs.
     */
    @Override
    public void execute() throws Exception {
        try {
            FileTarget file;
            if (config.envelopeType() == SingleStringMessage.CMS_ENVELOPE) {
                Path local = session.localPath;
                KeyedFileCopier copier = config.protection.encrypted() ? session.keyedCopier : KeyedFileCopier.PLAIN;
                CompressedFileCopier compressor = session.compressedCopier;
                Verifier2 verifier = config.protection.signed() ? session.verifier : Verifier2.DEFAULT;
                file = FileTarget.create(local, copier, compressor, verifier, config.securityMode, config.keyPairs);
            } else {
                file = null;
            }

            session.publish(new CounterRecord(0L));

            MessageDigest digest = createDigest(config.securityMode);
            Message4 message;
            try (OutputStream output = openOutput(file, digest)) {
                int available = session.window;
                while (true) {
                    message = session.receive();
                    // any non-data message or a cancellation ends the data phase
                    if (!(message instanceof BytesPacket) || cancelled) {
                        break;
                    }
                    byte[] bytes = ((BytesPacket) message).data;
                    ChunkedCodec.writeChunks(bytes, null, output);
                    if (--available == 0) {
                        session.publish(new AckPacket());
                        available = session.window;
                    }
                }
                config.digest = digestBytes(output);
            }
            session.send(message);

            if (message instanceof LongPairPacket) {
                writeFile(file);
                session.publish(new BooleanPacket(false));
            } else if (cancelled) {
                session.publish(new EventRecord(Message2.UNSPECIFIED_REASON, cancelReason));
            }
        } catch (Exception e) {
            throw ServiceException.wrap(e);
        }
    }

    /**
     * Cancel this Transfer
     */
    @Override
    public void cancel() {
        cancelled = true;
    }

    private OutputStream openOutput(FileTarget file, MessageDigest digest) throws IOException {
        OutputStream output = file != null ? file.openOutput(new OpenOption[0]) : config.connection.getOutputStream();
        return digest != null ? new DigestOutputStream(output, digest) : output;
    }

    private MessageDigest createDigest(SecurityLevel mode) throws Exception {
        return !mode.hashAlgorithm.isEmpty() ? MessageDigest.getInstance(mode.hashAlgorithm) : null;
    }

    private void writeFile(FileTarget file) throws Exception {
        if (file == null) return;

        try (OutputStream dest = config.connection.getOutputStream()) {
            OutputStream output = config.format == StringResponse.VARIABLE_FORMAT_BINARY_FILE
                    ? new PrefixedRecordOutputStream(dest, TransferSession.recordDelimiter)
                    : dest;
            file.writeTo(output);
        }
        file.close();
    }

    private byte[] digestBytes(OutputStream output) {
        return (output instanceof DigestOutputStream)
                ? ((DigestOutputStream) output).getMessageDigest().digest()
                : new byte[0];
    }

    private static final String cancelReason = "";
}
