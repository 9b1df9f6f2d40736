/*
 * Imports an uploaded PGP public key ring for the requesting user. call validates permission and
 * the stream, decodes the stream into a PGPPublicKeyRing with PgpPublicKeyRingCodec, and stores it
 * through the inherited storeKey at the path held in decodedStrings[1]. Any failure other than a
 * validation error surfaces as a ValidationException carrying decodedStrings[0]. The input stream
 * is closed in every case, so callers must not reuse it.
 */
package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.operation.OperationException2;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.ComponentSource;
import com.elrorio.util.io.DataTools;
import com.elrorio.util.keystore.PgpPublicKeyRingCodec;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.openpgp.PGPPublicKeyRing;

public class ImportPgpPublicKeyInteractor extends KeystoreInteractor<InputStream, Void>  {

    @Override
    public Void call(InputStream inputStream, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            // Validation runs before decoding so that, for a user without permission, the key is
            // never read or stored.
            validate(inputStream, context);
            PGPPublicKeyRing keyRing = readPublicKey(inputStream);
            storePublicKey(keyRing, context);
        } catch (Validator.ValidationException e) {
            // Rethrown unchanged so validation failures keep their own message instead of the
            // generic one.
            throw e;
        }
        catch (Throwable e) {
            throw new Validator.ValidationException(decodedStrings[0]);
        } finally {
            // Runs on success too; by then the key has been fully read and stored.
            StreamUtils.closeQuietly(inputStream);
        }
        return null;
    }

    private void validate(InputStream inputStream, OperationContext context) throws Validator.ValidationException, OperationException.OperationNotAllowedException {
        PgpKeyPairValidator validator = new PgpKeyPairValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertStreamValid(inputStream);
    }

    private PGPPublicKeyRing readPublicKey(InputStream stream) throws IOException {
        // The stored bytes are re-encoded by this codec in storePublicKey, not a raw copy of the
        // upload.
        return DataTools.read(new ComponentSource(stream, null), new PgpPublicKeyRingCodec());
    }

    private void storePublicKey(PGPPublicKeyRing keyRing, OperationContext context) throws IOException, OperationException2 {
        storeKey(decodedStrings[1], keyRing, new PgpPublicKeyRingCodec(), context);
    }

    /**
     * Filled once by the static block: entry 0 is the failure message and entry 1 the storage
     * path.
     */
    private static final String[] decodedStrings;

    // Decodes the obfuscated string table.
    static {
        // Reads raw as chunks, each preceded by a length char, with the first length taken from
        // chunkLength's initial value. Each char is XORed with 108 ^ a key chosen by its position
        // mod 7, and the interned results are stored in order until index passes the end of raw.
        String[] strings = new String[2];
        int n = 0;
        String raw = "";
        int len = raw.length();
        char chunkLength = ' ';
        int index = -1;
        while (true) {
            index++;
            char[] chars = raw.substring(index, index + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 107;
                        break;
                    case 1:
                        key = 34;
                        break;
                    case 2:
                        key = 120;
                        break;
                    case 3:
                        key = 9;
                        break;
                    case 4:
                        key = 105;
                        break;
                    case 5:
                        key = 46;
                        break;
                    default:
                        key = 33;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (108 ^ key));
            }
            String currentString = new String(chars).intern();
            strings[n++] = currentString;
            if ((index += chunkLength) >= len) {
                break;
            }
            chunkLength = raw.charAt(index);
        }
        decodedStrings = strings;
    }

}
