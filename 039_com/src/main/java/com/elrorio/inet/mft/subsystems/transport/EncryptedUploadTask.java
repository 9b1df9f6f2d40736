package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.PgpKeystoreEvent;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalVfsEntry;
import com.elrorio.inet.vfs.Policy;
import com.elrorio.inet.vfs.VfsEntry;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.crypto.DefaultPgpFactory;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;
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

public class EncryptedUploadTask implements Runnable, FileKeyProvider.Handler, ServerKeyProvider.Handler {

    private static final String alias;
    private static final PgpFactory pgpFactory;
    private static final boolean armored = true;
    private static final boolean integrityCheck = true;
    private static final String[] strings;

    private final EventContext eventContext;
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final String connectionId;
    private final Account account;
    private final Policy vfsRoot;
    private final VfsEntry sourceFile;
    private final long startTime;
    private final long endTime;
    private final Map<String, Object> attributes;
    private final ExecutorService executor;
    private final Logger logger;

    private VfsEntry targetFile;
    private InputStream inputStream;
    private OutputStream outputStream;
    private PGPPublicKey publicKey;
    private Encrypter encrypter;

    static {
        String[] decoded = new String[6];
        int count = decodeStrings(decoded, 0, "", '\u0006', 91);
        decodeStrings(decoded, count, "", '%', 12);
        strings = decoded;
        alias = strings[2];
        pgpFactory = new DefaultPgpFactory();
    }

    public EncryptedUploadTask(EventContext eventContext, OperationContext2 operationContext,
                               VfsEntry sourceFile, long startTime, long endTime, Map<String, Object> attributes, ExecutorService executor) {
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;

        localAddress = operationContext.localAddress;
        remoteAddress = operationContext.remoteAddress;
        connectionId = operationContext.connectionId;
        account = operationContext.account;
        vfsRoot = operationContext.policy;

        Parameters.assertNotNull(sourceFile);
        this.sourceFile = sourceFile;

        this.startTime = startTime;
        this.endTime = endTime;

        Parameters.assertNotNull(attributes);
        this.attributes = attributes;
        Parameters.assertNotNull(executor);
        this.executor = executor;
        logger = Logger.getLogger(strings[1]);
    }

    @Override
    public void run() {
        try {
            prepare();
            encryptAndWrite();
            notifySuccess();
        } catch ( Throwable e ) {
            logFailure(e);
            notifyFailure();
        }
        finally {
            cleanup();
        }
    }

    public void start() {
        executor.submit(this);
    }


    @Override
    public EncryptedUploadTask handle(FileKeyProvider fileKeyProvider) throws Exception {
        VfsEntry keyFile = vfsRoot.getEntry(fileKeyProvider.getFile());
        InputStream keyStream = keyFile.openInputStream(0L);

        try {
            InputStream decodedKeyStream = PGPUtil.getDecoderStream(keyStream);
            PGPPublicKeyRingCollection keyRingCollection = new PGPPublicKeyRingCollection(decodedKeyStream, new JcaKeyFingerprintCalculator());
            Iterator keyRings = keyRingCollection.getKeyRings();

            while (keyRings.hasNext()) {
                PGPPublicKeyRing ring = (PGPPublicKeyRing) keyRings.next();
                Iterator keys = ring.getPublicKeys();
                while (keys.hasNext()) {
                    PGPPublicKey key = (PGPPublicKey) keys.next();
                    if (key.isEncryptionKey()) {
                        publicKey = key;
                        return this;
                    }
                }
            }
            throw new Exception(String.format(strings[4],fileKeyProvider.getFile()));
        } finally {
            IoUtils.closeQuietly(keyStream);
        }
    }

    @Override
    public EncryptedUploadTask handle(ServerKeyProvider serverKeyProvider) throws Exception {
        String keyAlias = serverKeyProvider.getKeyAlias();
        try {
            publicKey = eventContext.post(new PgpKeystoreEvent()).getKeystore().findEncryptionKey(keyAlias);
            if (publicKey == null) {
                throw new Exception(String.format(strings[3],keyAlias));
            }
            return this;
        } catch (Exception e) {
            throw wrapException(e);
        }
    }

    private void prepare() throws Exception {
        resolveTargetFile();
        openSource();
        openTarget();
        initEncrypter();
    }

    private void encryptAndWrite() throws Exception {
        encrypter.encrypt(inputStream, sourceFile.getSize(), outputStream, sourceFile.getName());
        outputStream.flush();
        closeStreams();
        sourceFile.delete(true);
    }

    private void notifySuccess() {
        eventContext.post(new FileUploadEvent(
                eventContext.getName(),
                localAddress,
                remoteAddress,
                connectionId,
                account,
                targetFile,
                startTime,
                endTime,
                attributes,
                true
        ));
    }

    private void notifyFailure() {
        eventContext.post(new FileUploadEvent(
                eventContext.getName(),
                localAddress,
                remoteAddress,
                connectionId,
                account,
                sourceFile,
                startTime,
                endTime,
                attributes,
                false
        ));
    }

    private void logFailure(Throwable e) {
        if ( logger.isLoggable(Level.WARNING) ) {
            logger.log(Level.WARNING, strings[5], e);
        }
    }

    private void cleanup() {
        closeStreams();
    }

    private void resolveTargetFile() throws Exception {
        String path = VfsPaths.parent(sourceFile.getPath());
        VfsEntry dir = vfsRoot.getEntry(path);
        String name = String.format(strings[0], sourceFile.getName());
        targetFile = vfsRoot.getEntry(dir.resolve(name).getPath());
    }

    private void openSource() throws Exception {
        inputStream = sourceFile.openInputStream(0L);
    }

    private void openTarget() throws Exception {
        outputStream = targetFile.openOutputStream(0L, true);
    }

    private void initEncrypter() throws Exception {
            visitKeyProvider();
            encrypter = pgpFactory.createEncrypter(publicKey, null, "", false, armored, integrityCheck);
    }

    private void closeStreams() {
        IoUtils.closeQuietly(inputStream);
        IoUtils.closeQuietly(outputStream);
    }

    private void visitKeyProvider() throws Exception {
        ( (LocalVfsEntry) sourceFile ).getEncryption().getKeyProvider().accept(this);
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    /**
     * Decodes a length-prefixed, XOR-masked string table into the target array,
     * starting at the given position. Returns the next free position.
     */
    private static int decodeStrings(String[] target, int count, String data, int firstLength, int key) {
        int[] mask = {122, 10, 53, 43, 118, 18, 111};
        int start = 0;
        int length = firstLength;
        while (true) {
            char[] chars = data.substring(start, start + length).toCharArray();
            int index = 0;
            do {
                chars[index] ^= key ^ mask[index % 7];
                index++;
            } while (index < chars.length);
            target[count++] = new String(chars).intern();
            start += length;
            if (start >= data.length()) {
                return count;
            }
            length = data.charAt(start++);
        }
    }
}
