package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.api.GeneratePgpKeyPairRequest;
import com.elrorio.util.SecurityProviders;
import com.elrorio.util.io.ByteArrayOutputStream;
import com.elrorio.util.keystore.PgpKeyRingGenerator;
import com.elrorio.util.keystore.PgpKeyRings;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.bouncycastle.openpgp.PGPSecretKeyRing;

public class GeneratePgpKeyPairInteractor
  extends KeystoreInteractor<GeneratePgpKeyPairRequest, byte[]>
{
    @Override
    public byte[] call(GeneratePgpKeyPairRequest keyPair, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(keyPair, context);
            return SecurityProviders.callPrivileged(new Callable<byte[]>() {
                @Override
                public byte[] call() throws Exception {
                    PGPSecretKeyRing secretKeyRing = generateKeyPair(keyPair);
                    storePublicKey(secretKeyRing, context);
                    return formatPrivateKey(keyPair, secretKeyRing);
                }
            });
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Throwable e) {
            throw OperationException.wrap(e);
        }
    }

    private void validate(GeneratePgpKeyPairRequest keyPair, OperationContext context) throws OperationException.OperationNotAllowedException, Validator.ValidationException {
        PgpKeyPairValidator validator = new PgpKeyPairValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertKeyTypeValid(keyPair);
        validator.assertKeyLengthValid(keyPair);
        validator.assertRealNameValid(keyPair);
        validator.assertEmailValid(keyPair);
        validator.assertAliasNotExists(keyAliasFor(keyPair), context);
    }

    private PGPSecretKeyRing generateKeyPair(GeneratePgpKeyPairRequest keyPair) throws Exception {
        return PgpKeyRingGenerator.ringFor(keyPair.keyType.name().toLowerCase(), keyPair.keyLength, keyAliasFor(keyPair));
    }

    public String keyAliasFor(GeneratePgpKeyPairRequest keyPair) {
        return !keyPair.email.isEmpty() ? String.format(strings[0], new Object[]{keyPair.realName, keyPair.email}) : keyPair.realName;
    }

    private void storePublicKey(PGPSecretKeyRing secretKeyRing, OperationContext context) throws Exception {
        storeKey(strings[1], PgpKeyRings.toPublicKeyRing(secretKeyRing), PgpKeyRings.publicKeyRingWriter(), context);
    }

    private byte[] formatPrivateKey(GeneratePgpKeyPairRequest keyPair, PGPSecretKeyRing secretKeyRing) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PgpKeyRings.secretKeyRingWriter(keyPair.filePassword).write(secretKeyRing, out);
        return out.toByteArray();
    }

    private static final String[] strings;

    // decodes the packed string constants
    static {
        String[] values = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0007';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int length = chars.length;
            int index = 0;
            int key = 55;
            boolean checkLength = length > 1;
            while (true) {
                if (!checkLength) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 123;
                            break;
                        case 1:
                            mask = 93;
                            break;
                        case 2:
                            mask = 2;
                            break;
                        case 3:
                            mask = 122;
                            break;
                        case 4:
                            mask = 75;
                            break;
                        case 5:
                            mask = 7;
                            break;
                        default:
                            mask = 18;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                    checkLength = true;
                    continue;
                }
                if (length <= index) {
                    break;
                }
                checkLength = false;
            }
            values[count++] = new String(chars).intern();
            if ((offset += segmentLength) < packedLength) {
                segmentLength = packed.charAt(offset);
                continue;
            }
            strings = values;
            break;
        }
    }
}
