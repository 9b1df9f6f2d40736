package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.KeyManagerRequest;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.operation.ClientSession2;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.LocalVfsEntry;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.decryption.PgpFactoryImpl;
import com.elrorio.util.EventContext;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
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

    private static final String DEFAULT_TARGET;
    private static final PgpFactory pgpFactory;
    private static final boolean ENCRYPT_ENABLED = true;
    private static final boolean VERIFY_ENABLED = true;

    private final EventContext eventContext;
    private final TransportAddress source;
    private final TransportAddress destination;
    private final String login;
    private final Account account;
    private final VirtualFileSystem fileSystem;
    private final VirtualFile sourceFile;
    private final long startTime;
    private final long endTime;
    private final Map<String, Object> attributes;
    private final ExecutorService executor;
    private final Logger logger;

    private VirtualFile targetFile;
    private InputStream inputStream;
    private OutputStream outputStream;
    private PGPPublicKey publicKey;
    private Encrypter encrypter;

    private static final String[] STRINGS;

    static {
        // Decodes the obfuscated string table
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '\u0016';
        int position = -1;
        int key = 105;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 77;
                        break;
                    default:
                        mask = 96;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '5';
            position = -1;
            key = 63;
            lastBlock = true;
        }
        STRINGS = decoded;
        DEFAULT_TARGET = STRINGS[3];
        pgpFactory = new PgpFactoryImpl();
    }

    public PgpUploadTask(EventContext eventContext, ClientSession2 session, VirtualFile file, long startTime, long endTime, Map<String, Object> attributes, ExecutorService executor) {
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        source = session.localAddress;
        destination = session.remoteAddress;
        login = session.name;
        account = session.account;
        fileSystem = session.rootFolder;
        Parameters.assertNotNull(file);
        sourceFile = file;
        this.startTime = startTime;
        this.endTime = endTime;
        Parameters.assertNotNull(attributes);
        this.attributes = attributes;
        Parameters.assertNotNull(executor);
        this.executor = executor;
        this.logger = Logger.getLogger(STRINGS[2]);
    }

    @Override
    public void run() {
        try {
            prepare();
            encryptStream();
            postUploadEvent();
        } catch (Throwable e) {
            logError(e);
            postFailureEvent();
        } finally {
            finish();
        }
    }

    public void start() {
        executor.submit(this);
    }

    @Override
    public PgpUploadTask handle(FileKeyProvider provider) throws Exception {
        VirtualFile file = fileSystem.getFile(provider.getFile());
        InputStream inputStream = file.openInputStream(0L);
        try {
            InputStream decoderStream = PGPUtil.getDecoderStream(inputStream);
            PGPPublicKeyRingCollection pgPublicKeyRings = new PGPPublicKeyRingCollection(decoderStream, new JcaKeyFingerprintCalculator());
            Iterator<PGPPublicKeyRing> iterator = pgPublicKeyRings.getKeyRings();
            while (iterator.hasNext()) {
                PGPPublicKeyRing pgPublicKeyRing = iterator.next();
                Iterator<PGPPublicKey> publicKeys = pgPublicKeyRing.getPublicKeys();
                while (publicKeys.hasNext()) {
                    PGPPublicKey key = publicKeys.next();
                    if (key.isEncryptionKey()) {
                        publicKey = key;
                        return this;
                    }
                }
            }
            throw new Exception(String.format(STRINGS[1], provider.getFile()));
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public PgpUploadTask handle(ServerKeyProvider provider) throws Exception {
        String alias = provider.getKeyAlias();
        try {
            publicKey = eventContext.post(new KeyManagerRequest()).getKeyManager().findEncryptionKey(alias);

            if (publicKey == null) {
                throw new Exception(String.format(STRINGS[4], alias));
            }
        } catch (Exception e) {
            throw unwrap(e);
        }
        return this;
    }

    private void prepare() throws Exception {
        resolveTargetFile();
        openInput();
        openOutput();
        createEncrypter();
    }

    private void encryptStream() throws Exception {
        encrypter.encrypt(inputStream, sourceFile.getSize(), outputStream, sourceFile.getName());
        outputStream.flush();
        closeStreams();
        sourceFile.setHidden(true);
    }

    private void postUploadEvent() {
        eventContext.post(
                new FileUploadEvent(
                        eventContext.getName(),
                        source,
                        destination,
                        login,
                        account,
                        targetFile,
                        startTime,
                        endTime,
                        attributes,
                        true));
    }

    private void postFailureEvent() {
        eventContext.post(
                new FileUploadEvent(
                        eventContext.getName(),
                        source,
                        destination,
                        login,
                        account,
                        sourceFile,
                        startTime,
                        endTime,
                        attributes,
                        false));
    }

    private void logError(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, STRINGS[0], e);
        }
    }

    private void finish() {
        closeStreams();
    }

    private void resolveTargetFile() throws Exception {
        String path = PathUtils.normalize(sourceFile.getPath());
        VirtualFile parent = fileSystem.getFile(path);
        targetFile = fileSystem.getFile(parent.resolve(String.format(STRINGS[5], sourceFile.getName())).getPath());
    }

    private void openInput() throws Exception {
        inputStream = sourceFile.openInputStream(0L);
    }

    private void openOutput() throws Exception {
        outputStream = targetFile.openOutputStream(0L, true);
    }

    private void createEncrypter() throws Exception {
        acceptKeyProvider();
        encrypter = pgpFactory.createEncrypter(publicKey, null, "", false, ENCRYPT_ENABLED, VERIFY_ENABLED);
    }

    private void closeStreams() {
        StreamUtils.closeQuietly(inputStream);
        StreamUtils.closeQuietly(outputStream);
    }

    private void acceptKeyProvider() throws Exception {
        ((LocalVfsEntry) sourceFile).getPgpSettings().getKeyProvider().accept(this);
    }

    private static Exception unwrap(Exception e) {
        return e;
    }
}
