package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.filetransfer.FileKeyProvider;
import com.elrorio.inet.filetransfer.ServerKeyProvider;
import com.elrorio.inet.filetransfer.KeyStoreCommand;
import com.elrorio.inet.mft.operation.OperationContext2;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.MountRegistry;
import com.elrorio.inet.vfs.LocalVirtualFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.pgp.provider.BcPgpFactory;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.EventBus;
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

/**
 * An asynchronous task that encrypts a virtual file with a PGP public key
 * and writes the result to a new file in the same folder.
 * <p/>
 * The public key is taken from the key provider of the source file.
 * <p/>
 * Triggers:
 * <blockquote>
 * <xmp>
 * {@link com.elrorio.inet.mft.transport.events.FileUploadEvent}
 * </xmp>
 * </blockquote>
 */
public class UploadTask implements Runnable,
        FileKeyProvider.Handler, ServerKeyProvider.Handler {

    private static final String[] strings;
    private static final String defaultLabel;
    private static final boolean encryptOutput = true;
    private static final boolean trackProgress = true;
    private static final PgpFactory pgpFactory;

    private final EventBus eventBus;
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final String userName;
    private final Account account;
    private final MountRegistry virtualFileSystem;
    private final VirtualFile sourceFile;
    private final long offset;
    private final long length;
    private final Map<String, Object> attributes;
    private final ExecutorService executor;
    private final Logger logger;

    private VirtualFile targetFile;
    private InputStream inputStream;
    private OutputStream outputStream;
    private PGPPublicKey publicKey;
    private Encrypter encrypter;


    public UploadTask(EventBus eventBus, OperationContext2 context, VirtualFile source,
                      long offset, long length, Map<String, Object> attributes, ExecutorService executor) {

        Parameters.assertNotNull(eventBus);
        this.eventBus = eventBus;
        this.localAddress = context.localAddress;
        this.remoteAddress = context.remoteAddress;
        this.userName = context.userName;
        this.account = context.account;
        this.virtualFileSystem = context.fileSystem;

        Parameters.assertNotNull(source);
        this.sourceFile = source;

        this.offset = offset;
        this.length = length;

        Parameters.assertNotNull(attributes);
        this.attributes = attributes;

        Parameters.assertNotNull(executor);
        this.executor = executor;
        this.logger = Logger.getLogger(strings[0]);
    }


    @Override
    public void run() {
        try {
            prepare();
            transfer();
            notifySuccess();
        } catch (Throwable e) {
            logFailure(e);
            notifyFailure();
            return;
        } finally {
            cleanup();
        }
    }


    public void start() {
        executor.submit(this);
    }


    @Override
    public UploadTask handle(FileKeyProvider keyProvider) throws Exception {
        VirtualFile keyFile = virtualFileSystem.getFile(keyProvider.getFile());
        boolean enabled = CommandEventListener.isEnabled();
        InputStream keyStream = keyFile.getInputStream(0);
        try {
            InputStream decodedKeyStream = PGPUtil.getDecoderStream(keyStream);
            Iterator keyIter = new PGPPublicKeyRingCollection(
                    decodedKeyStream, new JcaKeyFingerprintCalculator()).getKeyRings();
            // uses the first encryption key found in the key file
            rings:
            while (true) {
                boolean hasNext = keyIter.hasNext();
                keys:
                while (hasNext) {
                    Iterator keyRingIter = ((PGPPublicKeyRing) keyIter.next()).getPublicKeys();
                    while (keyRingIter.hasNext()) {
                        PGPPublicKey key = (PGPPublicKey) keyRingIter.next();
                        hasNext = key.isEncryptionKey();
                        if (!enabled) {
                            continue keys;
                        }
                        if (hasNext) {
                            publicKey = key;
                            return this;
                        }
                        if (!enabled) {
                            break;
                        }
                    }
                    if (enabled) {
                        continue rings;
                    }
                    break;
                }
                throw new Exception(String.format(strings[5], keyProvider.getFile()));
            }
        } finally {
            StreamUtils.closeQuietly(keyStream);
        }
    }


    @Override
    public UploadTask handle(ServerKeyProvider keyProvider) throws Exception {
        String keyAlias = keyProvider.getKeyAlias();
        try {
            publicKey = eventBus.dispatchCommand(new KeyStoreCommand()).getKeyStore().findEncryptionKey(keyAlias);
            if (publicKey == null) {
                throw new Exception(String.format(strings[4], keyAlias));
            }
        } catch (Exception e) {
            throw asException(e);
        }
        return this;
    }


    private void prepare() throws Exception {
        resolveTargetFile();
        openInput();
        openOutput();
        initEncrypter();
    }


    private void transfer() throws Exception {
        VirtualFile lvf = sourceFile;
        encrypter.encrypt(inputStream, lvf.getSize(), outputStream, lvf.getName());
        outputStream.flush();
        closeStreams();
        lvf.delete(true);
    }


    private void notifySuccess() {
        eventBus.dispatch(new FileUploadEvent(
                eventBus.getName(), localAddress, remoteAddress, userName, account,
                targetFile, offset, length, attributes, true));
    }


    private void notifyFailure() {
        eventBus.dispatch(new FileUploadEvent(
                eventBus.getName(), localAddress, remoteAddress, userName, account,
                sourceFile, offset, length, attributes, false));
    }


    private void logFailure(Throwable e) {
        if (logger.isLoggable(Level.WARNING)) logger.log(Level.WARNING, strings[3], e);
    }


    private void cleanup() {
        closeStreams();
    }


    private void resolveTargetFile() throws Exception {
        String targetPath = VfsPaths.parent(sourceFile.getPath());
        VirtualFile targetDir = virtualFileSystem.getFile(targetPath);
        String targetName = sourceFile.getName();
        targetName = String.format(strings[1], targetName);
        String actualTargetPath = targetDir.getChild(targetName).getPath();
        targetFile = virtualFileSystem.getFile(actualTargetPath);
    }


    private void openInput() throws Exception {
        inputStream = sourceFile.getInputStream(0);
    }


    private void openOutput() throws Exception {
        outputStream = targetFile.getOutputStream(0, true);
    }


    private void initEncrypter() throws Exception {
        acceptKeyProvider();
        encrypter = pgpFactory.createEncrypter(
                publicKey, null, "", false, encryptOutput, trackProgress);
    }


    private void closeStreams() {
        StreamUtils.closeQuietly(inputStream);
        StreamUtils.closeQuietly(outputStream);
    }


    private void acceptKeyProvider() throws Exception {
        ((LocalVirtualFile) sourceFile).getEncryptionSettings().getKeyProvider().accept(this);
    }


    private static Exception asException(Exception e) {
        return e;
    }



    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
            .length();
        int chunkLength = '(';
        int position = -1;
        int seed = 107;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 124;
                        break;
                    default:
                        mask = 102;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // the remaining strings follow in a second block with another seed
            encoded = "";
            encodedLength = ""
                .length();
            chunkLength = '5';
            position = -1;
            seed = 10;
            lastPart = true;
        }
        strings = decoded;
        defaultLabel = strings[2];
        pgpFactory = new BcPgpFactory();
    }

}
