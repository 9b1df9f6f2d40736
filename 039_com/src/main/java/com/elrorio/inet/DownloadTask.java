package com.elrorio.inet;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.InputStream;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import sun.security.action.GetPropertyAction;

public class DownloadTask implements TransferTask {

    private final Destination request;
    private final ProgressListener listener;
    private InputStream input;
    private ProtectedFileStore channel;
    private long expectedLength;
    private int envelopeCount;
    private boolean finished;
    private volatile boolean cancelled;
    private int remainingBlocks;
    private final TransferSession session;

    public DownloadTask(TransferSession session, Destination request, ProgressListener listener) {
        this.session = session;
        Parameters.assertNotNull(request);
        this.request = request;
        Parameters.assertNotNull(listener);
        this.listener = listener;
    }

    /**
     * Executes the download task.
     * Opens the input stream, transfers data, and stores the computed digest.
     */
    @Override
    public void transfer() throws Exception {
        try {
            openChannel();
            fireStartEvent();
            long bytesTransferred = channel != null || request.fileFormat == FileFormat.UNSTRUCTURED_BINARY_FILE || request.fileFormat == FileFormat.TEXT_FILE ? transferThroughChannel()
                    : transferWithFormat();

            session.sendCommand(new CompletionEvent(envelopeCount, bytesTransferred));
            storeDigest();
        } finally {
            cleanup();
        }
    }

    /**
     * Requests cancellation of the download task.
     */
    @Override
    public void cancel() {
        cancelled = true;
    }

    /**
     * Opens the input stream and creates a file store if needed.
     * For enveloped files, creates a protected file store for secure transfer.
     * Also wraps the input in a digest stream if the session provides a digest.
     * 
     * @throws Exception if opening fails
     */
    private void openChannel() throws Exception {
        if (request.getEnvelopeMode() == EnvelopeMode.NO_ENVELOPE) {
            input = request.connection.getInputStream();
            expectedLength = request.length;
        } else {
            try (InputStream baseInput = request.connection.getInputStream()) {
                Path temp = Paths.get(AccessController.doPrivileged(new GetPropertyAction(propertyName)));
                CertificateFileCopier secureCopier = request.securityMode.encrypted() ? session.certificateCopier : CertificateFileCopier.PLAIN;
                Verifier verifier = request.securityMode.signed() ? session.verifier : Verifier.NONE;
                this.channel = ProtectedFileStore.create(temp, secureCopier, session.downloadCopier, verifier, request.cipherSuite, request.copyOptions);
                InputStream formatInput = request.fileFormat == FileFormat.VARIABLE_FORMAT_BINARY_FILE ? new PrefixedInputStream(baseInput, TransferSession.formatFlags) : baseInput;
                channel.importFrom(formatInput);
                input = channel.openInputStream(new OpenOption[0]);
                expectedLength = channel.getSize();
            }
        }

        MessageDigest digest = session.createDigest(request.cipherSuite);
        if (digest != null)
            input = new DigestInputStream(input, digest);
    }

    /**
     * Sends the start command with the transfer details to the session.
     * 
     * @throws Exception if sending fails
     */
    private void fireStartEvent() throws Exception {
        session.sendCommand(new NotifyMessage(request.fileName, request.fileDate, request.userData, request.destination, request.originator, request.fileFormat, request.blockSize, Sizes.toBlockCount(expectedLength),
                Sizes.toBlockCount(request.length), 0L, request.securityMode, request.cipherSuite, request.copyOptions, request.getEnvelopeMode(), request.signedNotification, request.description));
    }

    /**
     * Transfers the input as raw chunks.
     * Used for enveloped files and for unstructured binary or text files.
     * 
     * @return the total number of bytes transferred
     * @throws Exception if transfer fails
     */
    private long transferThroughChannel() throws Exception {
        byte[] fileBuffer = new byte[ChunkCodec.maxPayloadSize(session.bufferSize)];
        ByteArrayOutputStream chunkBuffer = new ByteArrayOutputStream();

        long totalRead = 0;
        remainingBlocks = session.windowSize;
        while (!finished && !cancelled) {
            long read = readChunk(fileBuffer, chunkBuffer, totalRead);
            totalRead += read;
            listener.onProgress(totalRead);

            if (finished)
                continue;

            if (remainingBlocks <= 0)
                expectAck();
        }

        return totalRead;
    }

    /**
     * Reads chunks of data from the input stream and sends them to the session
     * until the window is used up or the input is finished.
     * Marks the last chunk.
     * 
     * @param fileBuffer   the buffer to read file data into
     * @param chunkBuffer  the buffer to write chunk data into
     * @param totalRead    the total bytes read so far
     * @return the number of bytes read in this call
     * @throws Exception if reading fails
     */
    private long readChunk(byte[] fileBuffer, ByteArrayOutputStream chunkBuffer, long totalRead) throws Exception {
        long totalReadInChunk = 0;
        while (!finished && remainingBlocks > 0) {
            int read = input.read(fileBuffer);
            if (read > 0) {
                finished = input.available() == 0 && expectedLength <= totalRead + totalReadInChunk + read;
                ChunkCodec.encode(fileBuffer, 0, read, finished, chunkBuffer.reset());
                session.send(new DataEvent(chunkBuffer.buffer(), 0, chunkBuffer.position()));
                remainingBlocks--;
                totalReadInChunk += read;
                continue;
            }

            if (read == -1) {
                finished = true;
                ChunkCodec.encode(fileBuffer, 0, 0, finished, chunkBuffer.reset());
                session.send(new DataEvent(chunkBuffer.buffer(), 0, chunkBuffer.position()));
                remainingBlocks--;
            }
        }
        return totalReadInChunk;
    }

    /**
     * Transfers data record by record with format processing (fixed length or variable format).
     * Used when there is no file store and the file is neither unstructured binary nor text.
     * 
     * @return the total number of bytes transferred
     * @throws Exception if transfer fails
     */
    private long transferWithFormat() throws Exception {
        InputStream baseInput = request.fileFormat == FileFormat.VARIABLE_FORMAT_BINARY_FILE ? new BufferedFormatStream(input, TransferSession.formatFlags, 99999) : new FixedLengthInputStream(input, request.blockSize);
        byte[] fileBuffer = new byte[99999];
        byte[] chunkBuffer = new byte[ChunkCodec.maxPayloadSize(session.bufferSize)];
        ByteArrayOutputStream chunkBuffer2 = new ByteArrayOutputStream();

        long totalRead = 0;
        remainingBlocks = session.windowSize;
        int read;
        while ((read = baseInput.read(fileBuffer)) != -1 && !cancelled) {
            int remainingBytes = read;
            envelopeCount++;
            finished = false;
            if (remainingBlocks <= 0)
                expectAck();

            int bytesProcessed = 0;
            while (!finished && !cancelled) {
                InputStream formatInput = new ByteArrayInputStream(fileBuffer, bytesProcessed, remainingBytes);
                long progressInBatch = emitChunks(formatInput, chunkBuffer, chunkBuffer2);
                totalRead += progressInBatch;
                bytesProcessed = (int) (bytesProcessed + progressInBatch);
                remainingBytes = (int) (remainingBytes - progressInBatch);
                listener.onProgress(totalRead);
                if (!finished && !(remainingBlocks > 0))
                    expectAck();
            }
        }

        return totalRead;
    }

    /**
     * Emits chunks of data from one record.
     * Sends data events with proper chunk encoding.
     * 
     * @param formatInput  the stream over the record to send
     * @param fileBuffer   the buffer to read file data into
     * @param chunkBuffer  the buffer to write chunk data into
     * @return the number of bytes emitted in this batch
     * @throws Exception if emission fails
     */
    private long emitChunks(InputStream formatInput, byte[] fileBuffer, ByteArrayOutputStream chunkBuffer) throws Exception {
        long totalRead;
        totalRead = 0;
        while (!finished && remainingBlocks > 0) {
            int read = formatInput.read(fileBuffer);
            if (read > 0) {
                finished = formatInput.available() == 0;
                ChunkCodec.encode(fileBuffer, 0, read, finished, chunkBuffer.reset());
                session.send(new DataEvent(chunkBuffer.buffer(), 0, chunkBuffer.position()));
                remainingBlocks--;
                totalRead += read;
                continue;
            }

            if (!finished && read == -1) {
                finished = true;
                ChunkCodec.encode(fileBuffer, 0, 0, finished, chunkBuffer.reset());
                session.send(new DataEvent(chunkBuffer.buffer(), 0, chunkBuffer.position()));
                remainingBlocks--;
            }
        }
        return totalRead;
    }

    /**
     * Waits for an AckEvent from the session.
     * Handles flow control for the transfer window.
     * 
     * @throws UnexpectedEventException if the event is not an AckEvent
     * @throws Exception                if receiving the message fails
     */
    private void expectAck() throws Exception {
        Message message = session.receiveMessage();
        session.handleMessage(message);
        if (message.getClass() != AckEvent.class)
            throw new UnexpectedEventException(message, null);
        remainingBlocks = session.windowSize;
    }

    /**
     * Stores the computed digest in the request if applicable.
     * Retrieves the MessageDigest from the DigestInputStream and stores the digest bytes.
     */
    private void storeDigest() {
        request.digest = input instanceof DigestInputStream ? ((DigestInputStream) input).getMessageDigest().digest() : new byte[0];
    }

    /**
     * Cleans up the input stream and temporary file.
     * Closes the input stream and deletes the file channel if it exists.
     */
    private void cleanup() {
        IoUtils.closeQuietly(input);
        if (channel != null)
            channel.delete();
    }

    private static final String propertyName = "".intern();

}
