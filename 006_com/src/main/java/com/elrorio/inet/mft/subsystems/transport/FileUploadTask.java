/*
 * Encrypts an uploaded virtual file with an OpenPGP public key and writes the result to a file in
 * the same directory. It runs as a Runnable on the executor it is given. The run method follows a
 * fixed sequence: resolve the target, open the source input and the target output, get the key,
 * build the encrypter, encrypt, then post a FileUploadEvent. The key comes from the source file's
 * key provider, which is passed this task as its handler. The two handle methods set
 * encryptionKey, either from a key ring file in the virtual file system or from a key service
 * found through the event context.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mft.KeyServiceLookup;
import com.elrorio.inet.mft.operation.UserSession;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.inet.vfs.VirtualFileSystem;
import com.elrorio.inet.vfs.LocalFile;
import com.elrorio.inet.vfs.VfsPaths;
import com.elrorio.pgp.Encrypter;
import com.elrorio.pgp.bc.BCPgpFactory;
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

/**
 * The mutable fields are filled in order by prepare and read by the later steps, so each step
 * depends on the ones before it.
 */
public class FileUploadTask implements Runnable, FileKeyProvider.Handler, ServerKeyProvider.Handler
    {

    private final EventContext eventContext;
    private final TransportAddress clientAddress;
    private final TransportAddress serverAddress;
    private final String userName;
    private final Account account;
    private final VirtualFileSystem fileSystem;
    private final VirtualFile file;
    private final long startTime;
    private final long endTime;
    private final Map<String, Object> attributes;
    private final ExecutorService executor;
    private final Logger logger;

    private VirtualFile targetFile;
    private InputStream input;
    private OutputStream output;
    private PGPPublicKey encryptionKey;
    private Encrypter encrypter;

    /**
     * Copies the session's addresses, user name, account and file system at construction. The
     * event context, file, attributes and executor are checked for null, but userSession is
     * dereferenced without a check. When shared flags are present, the static shared value on
     * WrappedConnection is set to an empty string, and handle(FileKeyProvider) reads that value.
     */
    public FileUploadTask(EventContext eventContext, final UserSession userSession, VirtualFile
        file, long startTime, long endTime, Map<String, Object> attributes, ExecutorService
        executor) {
        Parameters.assertNotNull(eventContext);
        this.eventContext = eventContext;
        this.clientAddress = userSession.clientAddress;
        this.serverAddress = userSession.serverAddress;
        this.userName = userSession.userName;
        this.account = userSession.account;
        this.fileSystem = userSession.fileSystem;
        Parameters.assertNotNull(file);
        this.file = file;
        this.startTime = startTime;
        this.endTime = endTime;
        Parameters.assertNotNull(attributes);
        this.attributes = attributes;
        Parameters.assertNotNull(executor);
        this.executor = executor;
        logger = Logger.getLogger(strings[3]);
        if (Parameters.getSharedFlags() != null) {
            WrappedConnection.setSharedValue("");
        }
        }

    @Override
    public void run() {
        // The order matters: encryptAndStore needs the streams and encrypter from prepare, and
        // postSuccess reports targetFile, which only resolveTarget sets. Any Throwable, including
        // Errors, is logged and reported as a failed upload. finish closes the streams again even
        // after encryptAndStore has closed them.
        try {
            prepare();
            encryptAndStore();
            postSuccess();
            } catch (Throwable e) {
                logFailure(e);
                postFailure();
            } finally {
                finish();
            }
    }

    /**
     * The Future returned by submit is discarded, so the outcome is visible only through the
     * posted events and the log.
     */
    public void start() {
        executor.submit(this);
    }

    @Override
    public FileUploadTask handle(FileKeyProvider keyProvider) throws Exception {
        VirtualFile file = fileSystem.getFile(keyProvider.getFile());
        String sharedValue = WrappedConnection.getSharedValue();
        InputStream bin = file.openInputStream(0);
        try {
            PGPPublicKeyRingCollection rings = new PGPPublicKeyRingCollection(PGPUtil
                .getDecoderStream(bin), new JcaKeyFingerprintCalculator());
            Iterator ringIterator = rings.getKeyRings();
            // a non-null shared value changes how the key rings are walked
            ringLoop:
            while (true) {
                // This is re-read on each pass of ringLoop. So continue ringLoop after a ring with
                // no encryption key moves to the next ring, and an exhausted iterator skips
                // keyLoop and reaches the throw.
                boolean hasNext = ringIterator.hasNext();
                keyLoop:
                while (hasNext) {
                    PGPPublicKeyRing ring = (PGPPublicKeyRing) ringIterator.next();
                    Iterator keyIterator = ring.getPublicKeys();
                    while (keyIterator.hasNext()) {
                        PGPPublicKey key = (PGPPublicKey) keyIterator.next();
                        // hasNext doubles as the found flag. It turns false when a key is not for
                        // encryption, which is why ringLoop recomputes it from the ring iterator
                        // before going on.
                        hasNext = key.isEncryptionKey();
                        if (sharedValue != null) {
                            continue keyLoop;
                        }
                        if (hasNext) {
                            encryptionKey = key;
                            return this;
                        }
                        if (sharedValue != null) {
                            Parameters.setSharedFlags(new int[5]);
                            break;
                        }
                    }
                    if (sharedValue == null) {
                        continue ringLoop;
                    }
                    break;
                }
                throw new Exception(String.format(strings[0], keyProvider.getFile()));
            }
        } finally {
            // Closes the key file stream on a successful return and on every exception, including
            // the not-found one.
            StreamUtils.closeQuietly(bin);
            }
    }

    @Override
    public FileUploadTask handle(ServerKeyProvider keyProvider) throws Exception {
        String alias = keyProvider.getKeyAlias();
        try {
            KeyServiceLookup keyServiceLookup = eventContext.post(new KeyServiceLookup());
            encryptionKey = keyServiceLookup.getKeyService().findEncryptionKey(alias);
            if (encryptionKey == null) {
                throw new Exception(String.format(strings[1], alias));
                }
        } catch (Exception e) {
            throw passThrough(e);
        }
        return this;
    }

    /**
     * openOutput needs targetFile from resolveTarget, and initEncrypter needs the key that the
     * provider dispatch sets. If any step throws, the later steps do not run.
     */
    private void prepare() throws Exception {
        resolveTarget();
        openInput();
        openOutput();
        initEncrypter();
    }

    /**
     * Passes the source size and name to the encrypter along with both streams. The output is
     * flushed and both streams are closed before setAccess(true, true) is called on the source
     * file.
     */
    private void encryptAndStore() throws Exception {
        encrypter.encrypt(input, file.getSize(), output, file.getName());
        output.flush();
        closeStreams();
        file.setAccess(true, true);
    }

    /**
     * Success reports targetFile, the encrypted copy. postFailure reports the source file instead,
     * because a failure in resolveTarget leaves targetFile null.
     */
    private void postSuccess() {
        eventContext.post(new FileUploadEvent(eventContext.getName(), clientAddress, serverAddress,
            userName, account, targetFile, "", startTime, endTime, attributes, true));
    }

    private void postFailure() {
        eventContext.post(new FileUploadEvent(eventContext.getName(), clientAddress, serverAddress,
            userName, account, file, "", startTime, endTime, attributes, false));
    }

    private void logFailure(Throwable e) {
        // The guard skips building the log record when WARNING is filtered out.
        if (logger.isLoggable(Level.WARNING)) {
            logger.log(Level.WARNING, strings[2], e);
        }
    }

    private void finish() {
        closeStreams();
    }

    /**
     * Formats strings[4] with the source file's name and resolves that name inside the source's
     * parent directory. It then fetches the result again from fileSystem by URL, so the output
     * file comes from the same file system as the source.
     */
    private void resolveTarget() throws Exception {
        String directoryUrl = VfsPaths.getParentUrl(file.getUrl());
        VirtualFile directory = fileSystem.getFile(directoryUrl);
        String name = String.format(strings[4], file.getName());
        VirtualFile target = directory.resolve(name);
        targetFile = fileSystem.getFile(target.getUrl());
    }

    private void openInput() throws Exception {
        input = file.openInputStream(0);
    }

    private void openOutput() throws Exception {
        output = targetFile.openOutputStream(0, true);
    }

    private void initEncrypter() throws Exception {
        acceptKeyProvider();
        // acceptKeyProvider must run first, because the handle method it triggers is what sets
        // encryptionKey.
        encrypter = BCPgpFactory.defaultFactory().createEncrypter(encryptionKey, null, "", true, true, true);
    }

    private void closeStreams() {
        StreamUtils.closeQuietly(input);
        StreamUtils.closeQuietly(output);
    }

    /**
     * Casts file to LocalFile to reach its settings. Any other VirtualFile type makes prepare
     * throw ClassCastException, which run reports as a failed upload.
     */
    private void acceptKeyProvider() throws Exception {
        ((LocalFile) file).getSettings().getKeyProvider().accept(this);
    }

    /**
     * Returns its argument unchanged, typed as Exception.
     */
    private static Exception passThrough(Exception e) {
        Throwable result = e;
        return (Exception) result;
    }

    private static final String[] strings;

    // decodes the two packed string tables, chunk by chunk
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '%';
        int seed = 4;
        boolean secondPart = false;
        int offset = -1;
        // Each chunk of packed has every char XORed with seed ^ mask, where mask cycles through
        // seven values by index mod 7. The char after a chunk gives the next chunk's length. When
        // the first table runs out, the second is read with its own seed and starting length, and
        // the decoded entries fill strings in order.
        while (true) {
            // offset starts at -1, so the first chunk begins at 0. After each chunk, offset points
            // at the length char, and this increment moves past it to the chunk's first char.
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 30;
                        break;
                    case 1:
                        mask = 96;
                        break;
                    case 2:
                        mask = 97;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 109;
                        break;
                }
                // For example, index 8 gives 8 % 7 = 1, so mask is 96, and in the first table the
                // char is XORed with 4 ^ 96 = 100.
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
            } else if (!secondPart) {
                packed = "";
                packedLength = "".length();
                chunkLength = '#';
                offset = -1;
                seed = 58;
                secondPart = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    }
