package com.elrorio.inet;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.OpenOption;
import java.security.DigestOutputStream;
import java.security.MessageDigest;

public class EnvelopeUploadTask implements TransferTask {
    private final TransferRequest request;
    private final TransferProgressListener progress;
    private volatile boolean cancelled;
    final TransferSession owner;
    private static final String reasonMessage;

    // Decodes the stored reason text
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 76;
                    break;
                case 3:
                    key = 35;
                    break;
                case 4:
                    key = 70;
                    break;
                case 5:
                    key = 50;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (58 ^ key));
        }
        reasonMessage = new String(chars).intern();
    }

    public EnvelopeUploadTask(TransferSession session, TransferRequest upRequest, TransferProgressListener loggable) {
        owner = session;
        request = upRequest;
        progress = loggable;
    }

    @Override
    public void execute() throws Exception {
        try {
            Envelope envelopeToUpload = null;
            if (request.envelopeType() == EnvelopeType.CMS_ENVELOPE) {
                EnvelopeEncryptor encrypt = request.securityLevel.encrypted() ? owner.encryptor : EnvelopeEncryptor.NONE;
                EnvelopeSigner sign = request.securityLevel.signed() ? owner.signer : EnvelopeSigner.NONE;
                envelopeToUpload = Envelope.forWriting(owner.envelopeDirectory, encrypt, owner.compressor, sign,
                        request.cipherSuite, request.compression);
            }
            owner.sendCommand(new StartFilePositiveAnswer(0L));

            Command message;
            try (OutputStream outStream = createOutputStream(envelopeToUpload, createDigest(request.cipherSuite))) {
                int blocks = owner.credit;
                while ((message = owner.receive()) instanceof DataCommand && !cancelled) {
                    DataBufferCodec.decode(((DataCommand) message).data, null, outStream);
                    if (--blocks == 0) {
                        owner.sendCommand(new CreditCommand());
                        blocks = owner.credit;
                    }
                }
                request.hash = computeDigest(outStream);
            }
            owner.handleCommand(message);
            if (message instanceof EndFileCommand) {
                writeContent(envelopeToUpload);
                owner.sendCommand(new EndFilePositiveAnswer(false));
            } else if (cancelled) {
                owner.sendCommand(new EndFileNegativeAnswer(AnswerReason.UNSPECIFIED_REASON, reasonMessage));
            }
        } catch (Exception e) {
            throw ExceptionMapper.map(e);
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private OutputStream createOutputStream(Envelope envelopeToUpload, MessageDigest digest) throws IOException {
        OutputStream outStream = envelopeToUpload != null
                ? envelopeToUpload.newOutputStream(new OpenOption[0])
                : request.file.getOutputStream();
        return digest != null
                ? new DigestOutputStream(outStream, digest)
                : outStream;
    }

    private MessageDigest createDigest(CipherSuite envelopeInfo) throws Exception {
        if (!envelopeInfo.hashAlgorithm.isEmpty()) {
            return MessageDigest.getInstance(envelopeInfo.hashAlgorithm);
        } else {
            return null;
        }
    }

    private void writeContent(Envelope envelopeToUpload) throws Exception {
        if (envelopeToUpload == null) {
            return;
        }

        try (OutputStream outputStream = request.file.getOutputStream()) {
            OutputStream output = request.format == FileFormat.VARIABLE_FORMAT_BINARY_FILE
                    ? new VariableFormatOutputStream(outputStream, TransferSession.VARIABLE_RECORD_FORMAT)
                    : outputStream;
            envelopeToUpload.writeTo(output);
        }

        envelopeToUpload.dispose();
    }

    private byte[] computeDigest(OutputStream outputStream) {
        if (!(outputStream instanceof DigestOutputStream)) {
            return new byte[0];
        }

        final DigestOutputStream digested = (DigestOutputStream) outputStream;
        return digested.getMessageDigest().digest();
    }
}
