package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.GetUserPreferencesEvent;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.operation.OperationSession;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.EncryptedFile;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.util.EventContext;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Parameters;
import com.elrorio.util.net.TransportAddress;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;

public class PgpUploadTask implements Runnable, FileKeyProvider.Handler, ServerKeyProvider.Handler {

    private static final String[] messages;

    // Decodes the packed message strings.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '%';
        int offset = -1;
        int key = 11;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 53;
                        break;
                    case 1:
                        mask = 8;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 4;
                        break;
                    case 4:
                        mask = 2;
                        break;
                    case 5:
                        mask = 116;
                        break;
                    default:
                        mask = 101;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            offset = -1;
            key = 89;
            secondPart = true;
        }
        messages = decoded;
    }

    private final EventContext eventContext;

    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final String userName;
    private final Account account;
    private final VirtualFileSystem fileSystem;
    private final VirtualFile sourceFile;
    private final long startTime;
    private final long endTime;
    private final Map<String, Object> attributes;
    private final ExecutorService executor;

    private final Logger logger;

    private VirtualFile destinationFile;
    private InputStream inputStream;
    private OutputStream outputStream;
    private PGPPublicKey publicKey;
    private Encrypter encrypter;

    public PgpUploadTask(EventContext eventContext, OperationSession opSession, VirtualFile sourceFile, long startTime, long endTime, Map<String, Object> attributes, ExecutorService executor) {
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;

        localAddress = opSession.localAddress;
        remoteAddress = opSession.remoteAddress;
        userName = opSession.userName;
        account = opSession.account;
        fileSystem = opSession.fileSystem;

        Parameters.assertNotNull(sourceFile);
        this.sourceFile = sourceFile;

        this.startTime = startTime;
        this.endTime = endTime;

        Parameters.assertNotNull(attributes);
        this.attributes = attributes;

        Parameters.assertNotNull(executor);
        this.executor = executor;

        this.logger = Logger.getLogger(messages[1]);
    }

    @Override
    public void run() {
        try {
            initialize();
            encryptAndTransfer();
            postSuccessEvent();
        } catch(Throwable e) {
            logFailure(e);
            postFailureEvent();
        } finally {
            cleanup();
        }
    }

    public void start() {
        executor.submit(this);
    }

    @Override
    public PgpUploadTask handle(FileKeyProvider fileKeyProvider) throws Exception {
        VirtualFile keyFile = fileSystem.getFile(fileKeyProvider.getFile());
        InputStream inputStream = keyFile.getInputStream(0L);
        try {
            InputStream decoderStream = PGPUtil.getDecoderStream(inputStream);
            PGPPublicKeyRingCollection keyRingCollection = new PGPPublicKeyRingCollection(decoderStream, new JcaKeyFingerprintCalculator());
            boolean found = false;

            Iterator keyRingIterator = keyRingCollection.getKeyRings();
            keyRings: while (keyRingIterator.hasNext()) {
                PGPPublicKeyRing keyRing = (PGPPublicKeyRing) keyRingIterator.next();

                Iterator iterator = keyRing.getPublicKeys();
                while (iterator.hasNext()) {
                    PGPPublicKey publicKey = (PGPPublicKey) iterator.next();
                    if (publicKey.isEncryptionKey()) {
                        this.publicKey = publicKey;
                        found = true;
                        break keyRings;
                    }
                }


            }
            if (!found) {
                throw new Exception(String.format(messages[0], fileKeyProvider.getFile()));
            }
        } finally {
            IoUtils.closeQuietly(inputStream);
        }

        return this;
    }

    @Override
    public PgpUploadTask handle(ServerKeyProvider serverKeyProvider) throws Exception {
        String keyAlias = serverKeyProvider.getKeyAlias();
        try {
            this.publicKey = eventContext.post(new GetUserPreferencesEvent()).getPreferences().findEncryptionKey(keyAlias);
            if (this.publicKey == null) {
                throw new Exception(String.format(messages[4], keyAlias));
            }

        } catch(Exception e) {
            throw unwrap(e);
        }

        return this;
    }

    private void initialize() throws Exception {
        resolveDestination();
        openInput();
        openOutput();
        createEncrypter();
    }

    private void encryptAndTransfer() throws Exception {
        encrypter.encrypt(inputStream, sourceFile.getSize(), outputStream, sourceFile.getName());
        outputStream.flush();
        closeStreams();
        sourceFile.delete(true , true);
    }

    private void postSuccessEvent() {
        FileUploadEvent fue = new FileUploadEvent(
                eventContext.getName(),
                localAddress,
                remoteAddress,
                userName,
                account,
                destinationFile,
                "",
                startTime,
                endTime,
                attributes,
                true
        );
        eventContext.post(fue);
    }

    private void postFailureEvent() {
        FileUploadEvent fue = new FileUploadEvent(
                eventContext.getName(),
                localAddress,
                remoteAddress,
                userName,
                account,
                sourceFile,
                "",
                startTime,
                endTime,
                attributes,
                false
        );
        eventContext.post(fue);
    }

    private void logFailure(Throwable ee) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2], ee);
        }
    }

    private void cleanup() {
        closeStreams();
    }

    private void resolveDestination() throws Exception {
        String destinationPath = PathUtils.normalize(sourceFile.getPath());
        VirtualFile destinationDirectory = fileSystem.getFile(destinationPath);
        destinationFile = fileSystem.getFile(destinationDirectory.getChild(String.format(messages[3], sourceFile.getName())).getPath());
    }

    private void openInput() throws Exception {
        inputStream = sourceFile.getInputStream(0L);
    }

    private void openOutput() throws Exception {
        outputStream = destinationFile.getOutputStream(0L, true);
    }

    private void createEncrypter() throws Exception {
        acceptKeyProvider();
        encrypter = BCPgpFactory.defaultFactory().createEncrypter(publicKey, null, "", true, true, true);
    }

    private void closeStreams() {
        IoUtils.closeQuietly(inputStream);
        IoUtils.closeQuietly(outputStream);
    }

    private void acceptKeyProvider() throws Exception {
        ((EncryptedFile) sourceFile).getEncryptionSettings().getKeyProvider().accept(this);
    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}
