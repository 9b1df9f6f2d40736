package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.GeneratePgpKeyPairRequest;
import com.elrorio.util.Callables;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.keystore.PgpKeyRingFactory;
import com.elrorio.util.keystore.PgpKeyRings;

import java.io.IOException;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class GeneratePgpKeyPairInteractor extends KeystoreInteractor<GeneratePgpKeyPairRequest, byte[]> {

    private static final String[] messages = decode("", '\r', 93, new int[] { 78, 17, 54, 21, 20, 13, 86 }, 2);

    @Override
    public byte[] call(GeneratePgpKeyPairRequest value, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(value, context);
            return (byte[]) Callables.call(() -> {
                PGPSecretKeyRing keyRing = generateKeyPair(value);
                storeKey(
                        messages[0],
                        PgpKeyRings.toPublicKeyRing(keyRing), PgpKeyRings.publicKeyRingWriter(), context);
                return formatPrivateKey(value, keyRing);
            });
        } catch (Validator.ValidationException e1) {
            throw e1;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(GeneratePgpKeyPairRequest request, OperationContext context) throws OperationException.OperationNotAllowedException, Validator.ValidationException {
        PgpKeyPairValidator validator = new PgpKeyPairValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertKeyDataValid(request);
        validator.assertRealNameValid(request);
        validator.assertEmailValid(request);
        validator.assertAliasNotExists(keyAliasFor(request), context);
    }

    public String keyAliasFor(GeneratePgpKeyPairRequest request) {
        return request.email.isEmpty() ? request.realName : String.format(messages[1], request.realName, request.email);
    }

    private PGPSecretKeyRing generateKeyPair(GeneratePgpKeyPairRequest request) throws Exception {
        return PgpKeyRingFactory.ringFor(
                request.keyType.name(),
                request.keyLength,
                request.keyCurve,
                keyAliasFor(request),
                request.periodDays
        );
    }

    private byte[] formatPrivateKey(GeneratePgpKeyPairRequest request, PGPSecretKeyRing keyRing) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        PgpKeyRings.secretKeyRingWriter(request.filePassword).write(keyRing, stream);
        return stream.toByteArray();
    }

    // the encoded text holds length-prefixed segments, each masked with a rotating XOR key
    private static String[] decode(String encoded, int firstLength, int seed, int[] key, int count) {
        String[] result = new String[count];
        int index = 0;
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = encoded.substring(position, position + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (seed ^ key[j % 7]));
            }
            result[index++] = new String(chars).intern();
            position += length;
            if (position < encoded.length()) {
                length = encoded.charAt(position);
                position++;
            } else {
                return result;
            }
        }
    }
}
