package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.InputStream;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.security.DigestInputStream;
import java.security.MessageDigest;

/**
 * Handles inbound file transfers.
 * <p>Reads the local source and publishes it to the session as data packets.</p>
 */
public class InboundTransfer implements Transfer {

    private final TransferMessage config;
    private final ProgressListener callback;
    private FileTarget target;
    private InputStream input;
    private int chunkCount;
    private long length;
    private volatile boolean cancelled;
    private int blocksLeft;
    private boolean endOfData;
    final TransferSession session;

    public InboundTransfer(TransferSession session, TransferMessage config, ProgressListener callback) {
        this.session = session;
        Parameters.assertNotNull(config);
        this.config = config;
        Parameters.assertNotNull(callback);
        this.callback = callback;
    }

    @Override
    public void execute() throws Exception {
        try {
            openInput();
            sendHeader();
            long bytesRead;
            if (target != null || config.format == StringResponse.UNSTRUCTURED_BINARY_FILE || config.format == StringResponse.TEXT_FILE) {
                bytesRead = readAll();
            } else {
                bytesRead = readFiltered();
            }
            session.publishControl(new LongPairPacket(chunkCount, bytesRead));
            storeDigest();
        } finally {
            closeAll();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private void openInput() throws Exception {
        final InputStream connectionStream;
        if (config.envelopeType() == SingleStringMessage.NO_ENVELOPE) {
            connectionStream = config.connection.getInputStream();
            input = connectionStream;
            length = config.expectedLength;
        } else {
            try (InputStream ins = config.connection.getInputStream()) {
                connectionStream = ins;
                Path local = session.localPath;
                CertifiedFileCopier copier = config.protection.encrypted() ? session.certifiedCopier : CertifiedFileCopier.PLAIN;
                FileCopier compressor = session.fileCopier;
                FileSigner signer = config.protection.signed() ? session.signer : FileSigner.DEFAULT;
                target = FileTarget.create(local, copier, compressor, signer, config.securityMode, config.keyPairs);
                final InputStream stream = config.format == StringResponse.VARIABLE_FORMAT_BINARY_FILE
                        ? new PrefixedRecordInputStream(connectionStream, TransferSession.recordDelimiter)
                        : connectionStream;
                target.readFrom(stream);
                input = target.openInput(new OpenOption[0]);
                length = target.size();
            }
        }
        MessageDigest digest = session.createDigest(config.securityMode);
        if (digest != null) input = new DigestInputStream(input, digest);
    }

    private void sendHeader() throws Exception {
        Connection2 message = new Connection2(
                config.remoteHost, config.remotePort, config.timeout,
                config.localName,
                config.mode, config.format, config.flag,
                SizeValue.of(length),
                SizeValue.of(config.expectedLength),
                0L,
                config.protection, config.securityMode, config.keyPairs,
                config.envelopeType(),
                config.retries, config.maxLength);
        session.publishControl(message);
    }

    private long readAll() throws Exception {
        byte[] nonChunkedBytes = new byte[ChunkedCodec.payloadSize(session.blockSize)];
        ByteArrayOutputStream chunkedOutputStream = new ByteArrayOutputStream();
        long bytesRead = 0;
        blocksLeft = session.window;
        while (!endOfData && !cancelled) {
            bytesRead += readChunk(nonChunkedBytes, chunkedOutputStream, bytesRead);
            callback.progress(bytesRead);
            if (!endOfData && blocksLeft <= 0) {
                awaitAck();
            }
        }
        return bytesRead;
    }

    private long readChunk(byte[] nonChunkedBytes, ByteArrayOutputStream chunkedOutputStream, long bytesRead) throws Exception {
        long bytesInChunk = 0;
        while (!endOfData && blocksLeft > 0) {
            int count = input.read(nonChunkedBytes);
            if (count > 0) {
                boolean isLast = input.available() == 0 && length <= (bytesRead + bytesInChunk + count);
                endOfData = isLast;
                ChunkedCodec.writeFrame(nonChunkedBytes, 0, count, endOfData, chunkedOutputStream.reset());
                session.publish(new BytesPacket(chunkedOutputStream.buffer(), 0, chunkedOutputStream.position()));
                blocksLeft -= 1;
                bytesInChunk += count;
            } else if (count == -1) {
                endOfData = true;
                ChunkedCodec.writeFrame(nonChunkedBytes, 0, 0, endOfData, chunkedOutputStream.reset());
                session.publish(new BytesPacket(chunkedOutputStream.buffer(), 0, chunkedOutputStream.position()));
                blocksLeft -= 1;
            }
        }
        return bytesInChunk;
    }

    // Reads the input record by record, sending each record as its own sequence of frames.
    private long readFiltered() throws Exception {
        InputStream filteredInput = this.config.format == StringResponse.VARIABLE_FORMAT_BINARY_FILE
                ? new RecordInputStream(input, TransferSession.recordDelimiter, 99999)
                : new LineInputStream(input, this.config.flag);
        byte[] recordBuffer = new byte[99999];
        byte[] nonChunkedBytes = new byte[ChunkedCodec.payloadSize(session.blockSize)];
        ByteArrayOutputStream chunkedOutputStream = new ByteArrayOutputStream();
        long bytesRead = 0;
        blocksLeft = session.window;

        int bytesInBuffer = filteredInput.read(recordBuffer);
        while (bytesInBuffer != -1 && !cancelled) {
            int recordOffset = 0;
            chunkCount++;
            endOfData = false;

            if (blocksLeft <= 0) {
                awaitAck();
            }

            while (!endOfData && !cancelled) {
                long bytesReadInChunk = readChunkFrom(new ByteArrayInputStream(recordBuffer, recordOffset, bytesInBuffer), nonChunkedBytes, chunkedOutputStream);

                bytesRead += bytesReadInChunk;
                bytesInBuffer -= bytesReadInChunk;
                recordOffset += bytesReadInChunk;

                callback.progress(bytesRead);

                if (!endOfData && blocksLeft <= 0) {
                    awaitAck();
                }
            }
            bytesInBuffer = filteredInput.read(recordBuffer);
        }
        return bytesRead;
    }

    private long readChunkFrom(InputStream from, byte[] nonChunkedBytes, ByteArrayOutputStream chunkedOutputStream) throws Exception {
        long bytesInChunk = 0;
        while (!endOfData && blocksLeft > 0) {
            int count = from.read(nonChunkedBytes);
            if (count > 0) {
                endOfData = from.available() == 0;
                ChunkedCodec.writeFrame(nonChunkedBytes, 0, count, endOfData, chunkedOutputStream.reset());
                session.publish(new BytesPacket(chunkedOutputStream.buffer(), 0, chunkedOutputStream.position()));
                blocksLeft -= 1;
                bytesInChunk += count;
            } else if (count == -1 && !endOfData) {
                endOfData = true;
                ChunkedCodec.writeFrame(nonChunkedBytes, 0, 0, endOfData, chunkedOutputStream.reset());
                session.publish(new BytesPacket(chunkedOutputStream.buffer(), 0, chunkedOutputStream.position()));
                blocksLeft -= 1;
            }
        }
        return bytesInChunk;
    }

    private void awaitAck() throws Exception {
        Message4 ack = session.receive();
        session.send(ack);
        if (ack.getClass() == AckPacket.class) {
            blocksLeft = session.window;
        } else {
            throw new UnexpectedMessageException(ack, null);
        }
    }

    private void storeDigest() {
        config.digest = (input instanceof DigestInputStream)
                ? ((DigestInputStream) input).getMessageDigest().digest()
                : new byte[0];
    }

    private void closeAll() {
        StreamUtils.closeQuietly(input);
        if (target != null) {
            target.close();
        }
    }
}
