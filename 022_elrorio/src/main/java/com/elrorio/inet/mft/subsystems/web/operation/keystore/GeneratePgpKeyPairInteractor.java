package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.GeneratePgpKeyPairRequest;
import com.elrorio.util.CallableExecutor;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.keystore.PgpKeyRingGenerator;
import com.elrorio.util.keystore.PgpKeyRings;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class GeneratePgpKeyPairInteractor extends KeystoreInteractor<GeneratePgpKeyPairRequest, byte[]> {

    private static final String[] strings;

    // Decodes the encoded string table used below.
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 56;
                        break;
                    case 1:
                        mask = 72;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 37;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 1;
                        break;
                    default:
                        mask = 23;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (74 ^ mask));
                k++;
            } while (k < chars.length);
            decoded[index++] = new String(chars).intern();
            if ((position += chunkLength) >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        strings = decoded;
    }

    @Override
    public byte[] call(final GeneratePgpKeyPairRequest request, final OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(request, context);
            return (byte[]) CallableExecutor.execute(new Callable<byte[]>() {
                @Override
                public byte[] call() throws Exception {
                    PGPSecretKeyRing ring = generateKeyPair(request);
                    storePublicKey(ring, context);
                    return formatPrivateKey(request, ring);
                }
            });
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(GeneratePgpKeyPairRequest request, OperationContext context)
            throws OperationException.OperationNotAllowedException, Validator.ValidationException {
        PgpKeyPairValidator validator = new PgpKeyPairValidator();

        validator.assertPermissionGranted(context.user);
        validator.assertKeyTypeValid(request);
        validator.assertKeyLengthValid(request);
        validator.assertRealNameValid(request);
        validator.assertEmailValid(request);
        validator.assertAliasNotExists(keyAliasFor(request), context);
    }

    public String keyAliasFor(GeneratePgpKeyPairRequest request) {
        return !request.email.isEmpty() ? String.format(strings[0], request.realName, request.email) : request.realName;
    }

    private PGPSecretKeyRing generateKeyPair(GeneratePgpKeyPairRequest request) throws Exception {
        return PgpKeyRingGenerator.ringFor(request.keyType.name(), request.keyLength, keyAliasFor(request));
    }

    private void storePublicKey(PGPSecretKeyRing ring, OperationContext context) throws Exception {
        storeKey(strings[1], PgpKeyRings.toPublicKeyRing(ring), PgpKeyRings.publicKeyRingWriter(), context);
    }

    private byte[] formatPrivateKey(GeneratePgpKeyPairRequest request, PGPSecretKeyRing ring) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PgpKeyRings.secretKeyRingWriter(request.filePassword).write(ring, out);
        return out.bytes();
    }
}
