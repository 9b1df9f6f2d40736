package com.elrorio.inet;

import com.elrorio.util.CopyUtil;
import com.elrorio.util.Debug;
import com.elrorio.util.FileUtil;
import com.elrorio.util.io.ByteArrayOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.DigestInputStream;

public class FileSender implements FileTransferTask {

    private static final String[] strings = { decode(""), decode(""), decode("") };

    private final TransferSession owner;
    private final FileInfo  info;
    private final InputStream                            source;
    private final ProgressListener                             listener;
    private File                                       sourceFile;
    private File                                       workFile;
    private InputStream                                input;
    private long                                       sizeKb;
    private byte[]                                     digest;

    private volatile boolean                           cancelled;

    public FileSender(TransferSession owner, FileInfo info, InputStream source, ProgressListener listener) {
        this.owner = owner;
        Debug.assertNotNull(info);
        this.info = info;
        Debug.assertNotNull(source);
        this.source = source;
        Debug.assertNotNull(listener);
        this.listener = listener;
    }

    public byte[] getDigest() {
        return digest;
    }

    public void sendFile() throws Exception {
        boolean r = AbstractMessageHandler.branchFlag;
        try {
            prepareFile();
            sendHeader();

            byte[] chunk = new byte[ChunkWriter.bufferLength(owner.bufferSize)];

            long totalLength = 0;
            long sentLength  = 0;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            while ((sentLength = readChunks(chunk, buffer)) > 0 && !cancelled) {
                totalLength += sentLength;
                listener.transferred(totalLength);
                if (totalLength / 1024 >= sizeKb) {
                    continue;
                }
                checkAck();
                if (r) {
                    return;
                }
                if (r) {
                    break;
                }
            }
            
            // send chunk range message
            owner.sendAndReceive(new ChunkRangeMessage(0L, totalLength));

            computeDigest();

        } finally {
            deleteTempFiles();
        }
    }

    public void cancel() {
        cancelled = true;
    }

    private void prepareFile() throws Exception {
        boolean r = AbstractMessageHandler.branchFlag;
        // Files without an envelope are sent straight from the source stream.
        files: {
            if (info.envelope() == EnvelopeFormat.NO_ENVELOPE) {
                input = source;
                sizeKb = info.size / 1024;
                if (!r) {
                    break files;
                }
            }

            sourceFile = File.createTempFile(strings[1], strings[0]);
            CopyUtil.copy(source, sourceFile);

            workFile   = File.createTempFile(strings[1], strings[0], sourceFile.getParentFile());
            File prev = sourceFile;
            File next = workFile;
            if (info.signed()) {
                owner.signer.process(prev, next);
                prev = next;
                next = (prev == sourceFile) ? workFile : sourceFile;
            }

            if (info.compression == CompressionMethod.ZLIB) {
                owner.compressor.process(prev, next);
                prev       = next;
                next       = (prev == sourceFile) ? workFile : sourceFile;
            }

            if (info.encrypted()) {
                owner.encryptor.encrypt(prev, next, info.cipherSuite);
                prev       = next;
            }

            input = new FileInputStream(prev);
            sizeKb   = prev.length() / 1024;
        }

        // wrap input stream with digest calculating input stream
        if (info.cipherSuite != CipherSuite.NO_SECURITY_SERVICES) {
            input = new DigestInputStream(input, owner.createMessageDigest(info.cipherSuite));
        }
    }

    private void sendHeader() throws Exception {
        StartFileAnswer ack = (StartFileAnswer)owner.sendAndReceive(new StartFileCommand(
                info.datasetName,
                TimestampFormat.format(info.dateTime),
                info.ticker,
                info.destination,
                info.originator,
                FileFormat.UNSTRUCTURED_BINARY_FILE,
                0,
                sizeKb,
                info.size / 1024,
                0L,
                info.securityLevel,
                info.cipherSuite,
                info.compression,
                info.envelope(),
                info.signedNotification,
                info.description
        ));
    }

    private long readChunks(byte[] chunk, ByteArrayOutputStream buffer) throws Exception {
        boolean r = AbstractMessageHandler.branchFlag;
        long totalLength = 0;
        int  readLength;
        int  nChunks = owner.chunksPerAck;
        while (nChunks > 0 && (readLength = input.read(chunk)) != -1) {
            if (readLength > 0) {
                ChunkWriter.write(chunk, 0, readLength, false, buffer.cleared());
                owner.sendMessage(new DataChunkMessage(buffer.array(), 0, buffer.count()));

                totalLength += readLength;
                if (r) {
                    break;
                }
                nChunks--;
            }
        }

        return totalLength;
    }

    private void checkAck() throws Exception {
        Message message = owner.readMessage();
        owner.checkMessage(message);

        if (message.getClass() != AckMessage.class) {
            throw new Exception(strings[2] + message);
        }
    }

    private void computeDigest() {
        digest = (input instanceof DigestInputStream)
                ? ((DigestInputStream)input).getMessageDigest().digest()
                : new byte[]{};
    }

    private void deleteTempFiles() {
        FileUtil.deleteQuietly(sourceFile);
        FileUtil.deleteQuietly(workFile);
    }

    // Strings are stored XOR-encoded and decoded once when the class loads.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
