package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.StreamCloser;
import com.elrorio.util.io.ByteArrayInputStream;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.InputStream;
import java.nio.file.OpenOption;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class EnvelopeDownloadTask implements TransferTask {
    private final TransferRequest request;
    private final TransferProgressListener progress;
    private InputStream input;
    private Envelope transferFile;
    private int remainingBlocks;
    private boolean finished;
    private int chunkCount;
    private long expectedLength;
    private volatile boolean cancelled;
    final TransferSession owner;

    public EnvelopeDownloadTask(TransferSession session, TransferRequest request, TransferProgressListener loggable) {
        owner = session;
        Parameters.assertNotNull(request);
        this.request = request;
        Parameters.assertNotNull(loggable);
        this.progress = loggable;
    }

    @Override
    public void execute() throws Exception {
        try {
            openInput();
            postStartEvent();
            long bytesRead = transferFile != null || request.format == FileFormat.UNSTRUCTURED_BINARY_FILE || request.format == FileFormat.TEXT_FILE
                    ? readRaw()
                    : readWithFormat();
            owner.sendFileCommand(new EndFileCommand(chunkCount, bytesRead));
            storeDigest();
        } finally {
            closeResources();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private void openInput() throws Exception {
        if (request.envelopeType() == EnvelopeType.NO_ENVELOPE) {
            input = request.file.getInputStream();
            expectedLength = request.fileSize;
        } else {
            try (InputStream inStream = request.file.getInputStream()) {
                EnvelopeDecryptor decrypt = request.securityLevel.encrypted() ? owner.decryptor : EnvelopeDecryptor.NONE;
                EnvelopeVerifier verify = request.securityLevel.signed() ? owner.verifier : EnvelopeVerifier.NONE;
                transferFile = Envelope.forReading(owner.envelopeDirectory, decrypt, owner.decompressor, verify,
                        request.cipherSuite, request.compression);
                InputStream envelopeStream = request.format == FileFormat.VARIABLE_FORMAT_BINARY_FILE
                        ? new VariableFormatInputStream(inStream, TransferSession.VARIABLE_RECORD_FORMAT)
                        : inStream;
                transferFile.readFrom(envelopeStream);
                input = transferFile.newInputStream(new OpenOption[0]);
                expectedLength = transferFile.size();
            }
        }
        MessageDigest digest = owner.createMessageDigest(request.cipherSuite);
        if (digest != null) {
            input = new DigestInputStream(input, digest);
        }
    }

    private void postStartEvent() throws Exception {
        final long numberOfSourceBytes = expectedLength;
        final long numberOfTargetBytes = request.fileSize;
        final long startingRemoteRestart = 0L;
        owner.sendFileCommand(new StartFileCommand(request.datasetName, request.dateTime, request.userData,
                request.destination, request.originator,
                request.format, request.maxRecordSize,
                FileSizes.of(numberOfSourceBytes), FileSizes.of(numberOfTargetBytes),
                startingRemoteRestart, request.securityLevel, request.cipherSuite, request.compression, request.envelopeType(),
                request.signedReceipt, request.description));
    }

    private long readRaw() throws Exception {
        byte[] buffer = new byte[DataBufferCodec.maxDataLength(owner.bufferSize)];
        ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
        long totalBytes = 0;
        remainingBlocks = owner.credit;
        while (!finished && !cancelled) {
            totalBytes += readAndSendChunk(buffer, bufferStream, totalBytes);
            progress.bytesTransferred(totalBytes);
            if (!finished && remainingBlocks <= 0) {
                checkResponse();
            }
        }
        return totalBytes;
    }

    private long readAndSendChunk(byte[] buffer, ByteArrayOutputStream out, long offset) throws Exception {
        long numberOfSourceBytes = 0;
        while (!finished && remainingBlocks > 0) {
            int read = input.read(buffer);
            if (read > 0) {
                finished = input.available() == 0 && (expectedLength <= (offset + numberOfSourceBytes + read));
                DataBufferCodec.encode(buffer, 0, read, finished, out.reset());
                owner.sendCommand(new DataCommand(out.buffer(), 0, out.position()));
                --remainingBlocks;
                numberOfSourceBytes += read;
            } else {
                if (read == -1) {
                    finished = true;
                    DataBufferCodec.encode(buffer, 0, 0, true, out.reset());
                    owner.sendCommand(new DataCommand(out.buffer(), 0, out.position()));
                    --remainingBlocks;
                    break;
                }
            }
        }
        return numberOfSourceBytes;
    }

    private long readWithFormat() throws Exception {
        InputStream variableInput = request.format == FileFormat.VARIABLE_FORMAT_BINARY_FILE
                ? new VariableRecordInputStream(input, TransferSession.VARIABLE_RECORD_FORMAT, 99999)
                : new FixedRecordInputStream(input, request.maxRecordSize);
        byte[] buffer = new byte[99999];
        long numberOfSourceBytes = 0;
        byte[] blockBuffer = new byte[DataBufferCodec.maxDataLength(owner.bufferSize)];
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        remainingBlocks = owner.credit;

        int toBeSend;
        while ((toBeSend = variableInput.read(buffer)) != -1 && !cancelled) {
            chunkCount++;
            finished = false;
            int overallSent = 0;

            if (remainingBlocks <= 0) {
                checkResponse();
            }
            while (!finished && !cancelled) {
                InputStream chunkInput = new ByteArrayInputStream(buffer, overallSent, toBeSend);
                long sent = transferChunk(chunkInput, blockBuffer, out);
                numberOfSourceBytes += sent;
                overallSent += sent;
                toBeSend -= sent;
                progress.bytesTransferred(numberOfSourceBytes);
                if (!finished && remainingBlocks <= 0) {
                    checkResponse();
                }
            }
        }
        return numberOfSourceBytes;
    }

    private long transferChunk(InputStream in, byte[] blockBuffer, ByteArrayOutputStream out) throws Exception {
        long numberOfSourceBytes = 0;
        while (!finished && remainingBlocks > 0) {
            int bytesRead = in.read(blockBuffer);
            if (bytesRead > 0) {
                finished = in.available() == 0;

                DataBufferCodec.encode(blockBuffer, 0, bytesRead, finished, out.reset());
                owner.sendCommand(new DataCommand(out.buffer(), 0, out.position()));
                --remainingBlocks;
                numberOfSourceBytes += bytesRead;
            } else {
                if (!finished && bytesRead == -1) {
                    finished = true;
                    DataBufferCodec.encode(blockBuffer, 0, 0, true, out.reset());
                    owner.sendCommand(new DataCommand(out.buffer(), 0, out.position()));
                    --remainingBlocks;
                    break;
                }
            }
        }
        return numberOfSourceBytes;
    }

    private void checkResponse() throws Exception {
        Command message = owner.receive();
        owner.handleCommand(message);
        if (message.getClass() != CreditCommand.class) {
            throw new UnexpectedCommandException(message, null);
        }
        remainingBlocks = owner.credit;
    }

    private void storeDigest() {
        request.hash = input instanceof DigestInputStream
                ? ((DigestInputStream) input).getMessageDigest().digest()
                : new byte[0];
    }

    private void closeResources() {
        StreamCloser.close(input);
        if (transferFile != null) {
            transferFile.dispose();
        }
    }
}
