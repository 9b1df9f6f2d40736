/*
 * Encrypts a file with OpenPGP into a file in the same directory, then reports the outcome on the
 * bus. The constructor copies session details, and start hands the task to the executor. run
 * resolves the target path, opens both streams, and picks a public key through the file's key
 * provider, which calls back one of the two handle methods. It then encrypts input into output and
 * deletes the original. Success fires a FileUploadEvent with the target file, and any failure
 * fires one with the original; streams are closed in finally either way. The mutable fields carry
 * state between the steps of a run and are never reset.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.PgpKeystoreRequest;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.FileSystemPaths;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.LocalFileResource;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.pgp.bc.BCPgpFactory;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.PgpFactory;
import com.elrorio.util.EventBus;
import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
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

public class FileUploadTask implements Runnable, FileKeyProvider.Handler, ServerKeyProvider.Handler {

    /**
     * Formatted with the source file's name as its only argument to name the encrypted file.
     */
    private static final String remoteFileFormat;

    /**
     * One factory shared by every task.
     */
    private static final PgpFactory pgpFactory;

    /**
     * Passed to createEncrypter to request ASCII-armored output.
     */
    private static final boolean armored = true;

    /**
     * Passed to createEncrypter to request an integrity-protected message.
     */
    private static final boolean integrityChecked = true;

    /**
     * Index 0 is the warning log message, 1 the format for a key file without an encryption key, 2
     * the format for a missing keystore alias, and 3 the logger name.
     */
    private static final String[] strings;

    private final EventBus context;
    private final TransportAddress localAddress;
    private final TransportAddress remoteAddress;
    private final String username;
    private final Account account;
    private final VirtualFileSystem fileSystem;
    private final VfsFile file;
    /**
     * Both offsets are only carried into the events; the input is always read from offset 0.
     */
    private final long startOffset;
    private final long endOffset;
    private final Map<String, Object> attributes;
    private final ExecutorService executor;

    private final Logger logger;
    /**
     * Holds the encrypted target file, set by resolveTargetFile, written by openOutput and
     * reported on success.
     */
    private VfsFile sourceFile;
    private InputStream input;
    private OutputStream output;
    /**
     * Set by one of the handle callbacks during createEncrypter.
     */
    private PGPPublicKey publicKey;

    private Encrypter encrypter;


    /**
     * The session's fields are read once here and the session itself is not kept.
     */
    public FileUploadTask(EventBus context, FileSystemSession session, VfsFile file, long rangeStart, long rangeEnd,
                          Map<String, Object> attributes, ExecutorService executor) {

        Preconditions.checkNotNull(context);
        this.context = context;

        localAddress = session.localAddress;
        remoteAddress = session.remoteAddress;
        username = session.username;
        account = session.account;
        fileSystem = session.fileSystem;

        Preconditions.checkNotNull(file);
        this.file = file;

        startOffset = rangeStart;
        endOffset = rangeEnd;

        Preconditions.checkNotNull(attributes);
        this.attributes = attributes;

        Preconditions.checkNotNull(executor);
        this.executor = executor;

        logger = Logger.getLogger(strings[3]);
    }

    @Override
    public void run() {
        // Catching Throwable makes errors as well as exceptions end up logged and reported as a
        // failed upload instead of escaping into the executor.
        try {
            openSession();
            transferFile();
            fireSuccess();
        } catch (Throwable e) {
            logFailure(e);
            fireFailure();
        } finally {
            // On success transferFile has already closed the streams, so this close matters on the
            // failure paths.
            cleanup();
        }
    }

    public void start() {
        // The returned Future is dropped; run handles every failure itself.
        executor.submit(this);
    }

    @Override
    public void handle(FileKeyProvider fileKeyProvider) throws Exception {
        // The key file is read from the same virtual file system starting at offset 0;
        // getDecoderStream accepts armored or binary key data.
        InputStream stream = fileSystem.getFile(fileKeyProvider.getFile()).getInputStream(0L);
        try {
            InputStream keyStream = PGPUtil.getDecoderStream(stream);
            Iterator<?> keyRings = new PGPPublicKeyRingCollection(keyStream).getKeyRings();
            while (keyRings.hasNext()) {

                PGPPublicKeyRing keyRing = (PGPPublicKeyRing) keyRings.next();
                Iterator<?> publicKeys = keyRing.getPublicKeys();

                while (publicKeys.hasNext()) {
                    PGPPublicKey validKey = (PGPPublicKey) publicKeys.next();
                    // The first encryption-capable key in ring order wins, and later keys are
                    // ignored.
                    if (validKey.isEncryptionKey()) {
                        publicKey = validKey;
                        return;
                    }

                }
            }

            // Reached when no ring holds an encryption key, including an empty collection.
            throw new Exception(String.format(strings[1], fileKeyProvider.getFile()));

        } finally {
            IoUtils.closeQuietly(stream);
        }
    }

    @Override
    public void handle(ServerKeyProvider serverKeyProvider) throws Exception {

        String keyAlias = serverKeyProvider.getKeyAlias();

        // The keystore is requested over the bus on every call; a null result becomes an
        // exception, so this path never leaves publicKey null for the encrypter.
        publicKey = context.send(new PgpKeystoreRequest()).getKeystore().findEncryptionKey(keyAlias);
        if (publicKey == null) {
            throw new Exception(String.format(strings[2], keyAlias));
        }
    }


    private void openSession() throws Exception {
        // The key is resolved last, so a key lookup failure happens with both streams already
        // open; the finally block closes them.
        resolveTargetFile();
        openInput();
        openOutput();
        createEncrypter();
    }

    private void transferFile() throws Exception {
        // The original is deleted only after encryption, flush and close all succeed; a failure at
        // any earlier step leaves it in place.
        encrypter.encrypt(input, output);
        output.flush();
        closeStreams();
        file.delete(true);
    }

    private void fireSuccess() {
        // Success reports the encrypted target file.
        new FileUploadEvent(context, localAddress, remoteAddress, username, account, sourceFile, startOffset, endOffset, attributes, true).fire();
    }

    private void fireFailure() {
        // Failure reports the original file, because the target may not exist or may be
        // incomplete.
        new FileUploadEvent(context, localAddress, remoteAddress, username, account, file, startOffset, endOffset, attributes, false).fire();
    }

    private void logFailure(Throwable t) {
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[0], t);
        }
    }

    private void cleanup() {
        closeStreams();
    }

    private void resolveTargetFile() throws Exception {
        String parent = FileSystemPaths.getParent(file.getPath());
        VfsFile parentReference = fileSystem.getFile(parent);
        String pgpFileName = String.format(remoteFileFormat, file.getName());
        // The target sits in the source's parent directory, under the name produced by
        // remoteFileFormat.
        sourceFile = fileSystem.getFile(parentReference.resolve(pgpFileName).getPath());
    }

    private void openInput() throws Exception {
        input = file.getInputStream(0L);
    }

    private void openOutput() throws Exception {
        output = sourceFile.getOutputStream(0L);
    }

    private void createEncrypter() throws Exception {
        resolveKeyProvider();
        // publicKey must already have been set by resolveKeyProvider for the encrypter to be built
        // with a key.
        encrypter = pgpFactory.createEncrypter(publicKey, null, "", false, armored, integrityChecked);
    }

    private void closeStreams() {
        IoUtils.closeQuietly(input);
        IoUtils.closeQuietly(output);
    }

    private void resolveKeyProvider() throws Exception {
        // A file that is not a LocalFileResource throws ClassCastException here, which run reports
        // as a failed upload.
        LocalFileResource resource = (LocalFileResource) file;
        // accept calls back into this task through one of the two handle overloads, and those set
        // publicKey.
        resource.getEncryptionSettings().getKeyProvider().accept(this);
    }

    static {
        // Decodes the XOR-obfuscated string constants; the first one is the target file name format.
        String[] decoded = new String[5];
        String[] encoded = {"", "", "", "", ""};
        for (int i = 0; i < encoded.length; i++) {
            char[] chars = encoded[i].toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 5) {
                    case 0:
                        key = 89;
                        break;
                    case 1:
                        key = 71;
                        break;
                    case 2:
                        key = 97;
                        break;
                    case 3:
                        key = 105;
                        break;
                    default:
                        key = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[i] = new String(chars).intern();
        }
        // Used by resolveTargetFile.
        remoteFileFormat = decoded[0];
        strings = new String[] {decoded[1], decoded[2], decoded[3], decoded[4]};
        // Bouncy Castle backs every encrypter created by this class.
        pgpFactory = new BCPgpFactory();
    }
}
