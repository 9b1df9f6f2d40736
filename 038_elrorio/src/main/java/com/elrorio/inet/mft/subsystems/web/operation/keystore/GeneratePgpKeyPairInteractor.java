package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.GeneratePgpKeyPairRequest;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.keystore.PgpKeyCodec;
import com.elrorio.util.keystore.PgpKeyRingFactory;

import java.io.IOException;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class GeneratePgpKeyPairInteractor extends KeystoreInteractor<GeneratePgpKeyPairRequest, byte[]> {

    private static final String[] strings;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // each character is XORed with a seed and a key that cycles every seven positions
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 14;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 52;
                        break;
                    case 4:
                        key = 44;
                        break;
                    case 5:
                        key = 32;
                        break;
                    default:
                        key = 57;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (25 ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        strings = decoded;
    }

    @Override
    public byte[] call(GeneratePgpKeyPairRequest request, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(request, context);

            return (byte[]) SecurityProviders.execute(() -> {
                PGPSecretKeyRing keyring = generateKeyPair(request);

                storeKey(strings[1], PgpKeyCodec.encode(keyring), PgpKeyCodec.format(), context);

                return formatPrivateKey(request, keyring);
            });
        } catch (Validator.ValidationException e1) {
            throw e1;
        } catch (Throwable throwable) {
            throw OperationException.wrap(throwable);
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
        return request.email.isEmpty() ? request.realName : String.format(strings[0], request.realName, request.email);
    }

    private PGPSecretKeyRing generateKeyPair(GeneratePgpKeyPairRequest request)
            throws Exception {
        String algorithm = request.keyType.name();

        return PgpKeyRingFactory.ringFor(algorithm, request.keyLength, request.keyCurve, keyAliasFor(request), request.periodDays);
    }

    private byte[] formatPrivateKey(GeneratePgpKeyPairRequest request, PGPSecretKeyRing keyring) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        PgpKeyCodec.writerFor(request.filePassword).write(keyring, outputStream);

        return outputStream.toByteArray();
    }

}
