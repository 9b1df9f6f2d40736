/*
 * Shared base for keystore interactors that write a key object to a file in the virtual file
 * system or remove one. storeKey resolves the target through the context's operation service and,
 * when that file is not writable, may create a directory first. It then streams the key through
 * the given DataWriter and flushes, closing the stream even on failure. SSH_KEY_PATH and
 * PGP_KEY_PATH are fixed when the class loads, so subclasses can use them as storage targets.
 */
package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.vfs.PathUtils;
import com.elrorio.inet.vfs.VirtualFile;
import com.elrorio.util.Parameters;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;

abstract class KeystoreInteractor<V, R> implements Interactor<V, R> {

    /**
     * Both paths are assigned exactly once, from the first and second entries built by the static
     * block.
     */
    protected static final String SSH_KEY_PATH;
    protected static final String PGP_KEY_PATH;


    /**
     * The type parameter ties the key object to a writer able to encode it. For example, the PGP
     * import passes a PGPPublicKeyRing with PgpPublicKeyRingCodec.
     */
    protected <K> void storeKey(String keyPath, K keyPair, DataWriter<K> writer, OperationContext context) throws OperationException2, IOException {
        GenerateSshKeyPairInteractor.getParameters();
        OutputStream outputStream = null;
        try {
            VirtualFile virtualFile = context.operationService.getFile(context.operationContext, keyPath);
            // When the target is not writable, the file at PathUtils.normalize(keyPath) is looked
            // up. If that is also not writable, a directory is created from its normalized path
            // and file name.
            if (!virtualFile.canWrite()) {
                VirtualFile parent = context.operationService.getFile(context.operationContext, PathUtils.normalize(keyPath));
                try {
                    if (!parent.canWrite()) {
                        context.operationService.createDirectory(context.operationContext, PathUtils.normalize(parent.getPath()), PathUtils.getFileName(parent.getPath()));
                    }
                } catch (OperationException2 closeIOException) {
                    // unwrapOperationException returns its argument unchanged, so
                    // directory-creation failures propagate as the original OperationException2.
                    throw unwrapOperationException(closeIOException);
                }
            }
            // The stream is opened on the VirtualFile resolved before any directory creation, not
            // on a fresh lookup.
            outputStream = virtualFile.openOutputStream(0L, true);
            writer.write(keyPair, outputStream);
            // Flushing before the finally matters because closeQuietly hides close errors, and
            // buffered key bytes could otherwise be lost silently.
            outputStream.flush();
        } finally {
            StreamUtils.closeQuietly(outputStream);
        }
        if (Parameters.getFlags() != null) {
            GenerateSshKeyPairInteractor.setParameters(new Parameters[2]);
        }
    }

    protected void deleteKey(String keyPath, OperationContext context) throws OperationException2 {
        // Resolves the file by path and passes it to removeFile; errors from either call propagate
        // as OperationException2.
        context.operationService.removeFile(context.operationContext, context.operationService.getFile(context.operationContext, keyPath));
    }

    private static OperationException2 unwrapOperationException(OperationException2 th) {
        return th;
    }

    // Decodes the obfuscated key paths.
    static {
        // Uses the same chunk scheme as the import's string table, with each char XORed with 29 ^
        // a position key that cycles every 7. The first result becomes SSH_KEY_PATH and the second
        // PGP_KEY_PATH.
        String[] strings = new String[2];
        int n = 0;
        String raw = "";
        int len = raw.length();
        char chunkLength = '\r';
        int index = -1;
        while (true) {
            index++;
            char[] chars = raw.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 61;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 14;
                        break;
                    case 4:
                        key = 54;
                        break;
                    case 5:
                        key = 117;
                        break;
                    default:
                        key = 33;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (29 ^ key));
            }
            String currentString = new String(chars).intern();
            strings[n++] = currentString;
            if ((index += chunkLength) >= len) {
                break;
            }
            chunkLength = raw.charAt(index);
        }
        SSH_KEY_PATH = strings[0];
        PGP_KEY_PATH = strings[1];
    }

}
