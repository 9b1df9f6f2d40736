package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.KeyManagerRequest;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.operation.ServerOperationContext;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystem2;
import com.elrorio.inet.vfs.LocalVfsFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.bc.BCPgpFactory;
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

/**
 * Can only be applied to {@link LocalVfsFile}.
 */
public class PgpUploadTask implements Runnable, FileKeyProvider.Handler, ServerKeyProvider.Handler {
    private final EventContext context;
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final String fileName;
    private final Account account;
    private final VirtualFileSystem folder;
    private final FileSystem2 sourceFile;
    private final long offset;
    private final long size;
    private final Map<String, Object> properties;
    private final ExecutorService executor;

    private final Logger logger;
    private FileSystem2 remoteFile;
    private InputStream input;
    private OutputStream output;
    private PGPPublicKey publicKey;
    private Encrypter encrypter;

    public PgpUploadTask(final EventContext context, final ServerOperationContext operationContext,
                         final FileSystem2 sourceFile, final long offset, final long size,
                         final Map<String, Object> properties, final ExecutorService executor) {
        Parameters.assertNotNull(context);
        this.context = context;
        this.localAddress = operationContext.localAddress;
        this.remoteAddress = operationContext.remoteAddress;
        this.fileName = operationContext.sessionId;
        this.account = operationContext.account;
        this.folder = operationContext.fileSystem;

        Parameters.assertNotNull(sourceFile);
        this.sourceFile = sourceFile;
        this.offset = offset;
        this.size = size;

        Parameters.assertNotNull(properties);
        this.properties = properties;
        Parameters.assertNotNull(executor);
        this.executor = executor;
        this.logger = Logger.getLogger(messages[0]);
    }

    @Override
    public void run() {
        try {
            initialize();
            encrypt();
            postSuccess();
        } catch (Throwable t) {
            logFailure(t);
            postFailure();
        } finally {
            release();
        }
    }

    public void start() {
        executor.submit(this);
    }

    @Override
    public PgpUploadTask handle(final FileKeyProvider provider) throws Exception {
        final FileSystem2 pgpKeyFile = folder.getFile(provider.getFile());
        final InputStream stream = pgpKeyFile.getInputStream(0);
        try {
            final InputStream decoderStream = PGPUtil.getDecoderStream(stream);
            final PGPPublicKeyRingCollection pgpPublicKeyRingCollection =
                    new PGPPublicKeyRingCollection(decoderStream, new JcaKeyFingerprintCalculator());
            Iterator<PGPPublicKeyRing> iterator = pgpPublicKeyRingCollection.getKeyRings();
            while (iterator.hasNext()) {
                final Iterator<PGPPublicKey> publicKeys = iterator.next().getPublicKeys();
                while (publicKeys.hasNext()) {
                    final PGPPublicKey current = publicKeys.next();
                    if (current.isEncryptionKey()) {
                        publicKey = current;
                        return this;
                    }
                }
            }

            throw new Exception(String.format(messages[3], provider.getFile()));
        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

    @Override
    public PgpUploadTask handle(final ServerKeyProvider provider) throws Exception {
        final String keyAlias = provider.getKeyAlias();
        try {
            publicKey = context.post(new KeyManagerRequest()).getKeyManager().findEncryptionKey(keyAlias);

            if (publicKey == null) {
                throw new Exception(String.format(messages[4], keyAlias));
            }

            return this;
        } catch (Exception e) {
            throw unwrap(e);
        }
    }

    private void initialize() throws Exception {
        resolveRemoteFile();
        openInput();
        openOutput();
        createEncrypter2();
    }

    private void encrypt() throws Exception {
        encrypter.encrypt(input, sourceFile.getLastModified(), output, sourceFile.getName());
        output.flush();
        closeStreams();

        sourceFile.delete(true, true);
    }

    private void postSuccess() {
        context.post(new FileUploadEvent(
                context.getName(), localAddress, remoteAddress, fileName, account, remoteFile, "", offset, size,
                properties, true
        ));
    }

    private void postFailure() {
        context.post(new FileUploadEvent(
                context.getName(), localAddress, remoteAddress, fileName, account, sourceFile, "", offset, size,
                properties, false
        ));
    }

    private void logFailure(final Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, messages[2], t);
        }
    }

    private void release() {
        closeStreams();
    }

    private void resolveRemoteFile() throws Exception {
        final String basePath = VfsPaths.parent(sourceFile.getPath());
        final FileSystem2 parent = folder.getFile(basePath);
        this.remoteFile = folder.getFile(parent.getChild(String.format(messages[1], sourceFile.getName())).getPath());
    }

    private void openInput() throws Exception {
        this.input = sourceFile.getInputStream(0);
    }

    private void openOutput() throws Exception {
        this.output = remoteFile.getOutputStream(0, true);
    }

    private void createEncrypter2() throws Exception {
        registerKeyProvider();
        final Encrypter encrypter =
                BCPgpFactory.defaultFactory().createEncrypter(publicKey, null, "", true, true, true);
        this.encrypter = encrypter;
    }

    private void closeStreams() {
        IoUtils.closeQuietly(input);
        IoUtils.closeQuietly(output);
    }

    private void registerKeyProvider() throws Exception {
        ((LocalVfsFile) sourceFile).getEncryptionSettings().getKeyProvider().accept(this);
    }

    private static Exception unwrap(Exception ex) {
        return ex;
    }

    private static final String[] messages;

    static {
        String[] result = new String[5];
        int count = decode("", '#', 121, result, 0);
        decode("", '%', 48, result, count);
        messages = result;
    }

    /**
     * Decodes the length-prefixed segments of data into target, starting at index,
     * and returns the next free index.
     */
    private static int decode(String data, int firstLength, int key, String[] target, int index) {
        int length = firstLength;
        int start = 0;
        while (true) {
            char[] chars = data.substring(start, start + length).toCharArray();
            for (int position = 0; position < chars.length; position++) {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
            }
            target[index++] = new String(chars).intern();
            start += length;
            if (start >= data.length()) {
                return index;
            }
            length = data.charAt(start);
            start++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 34;
            case 1:
                return 9;
            case 2:
                return 68;
            case 3:
                return 68;
            case 4:
                return 18;
            case 5:
                return 101;
            default:
                return 46;
        }
    }
}
