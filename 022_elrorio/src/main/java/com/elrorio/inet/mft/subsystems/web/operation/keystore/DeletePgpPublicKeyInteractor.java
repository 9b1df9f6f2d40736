package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class DeletePgpPublicKeyInteractor extends KeystoreInteractor<Void, Void> {

    private static final String[] strings;

    // Decodes the encoded string table used below.
    static {
        String[] decoded = new String[3];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = ' ';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 11;
                        break;
                    case 2:
                        mask = 127;
                        break;
                    case 3:
                        mask = 41;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 64;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (14 ^ mask));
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
    public Void call(Void ignored, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);
            deleteKey(strings[2], context);
            return null;
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new Validator.ValidationException(strings[0]);
        }
    }

    private void validate(OperationContext context) throws OperationException, Validator.ValidationException {
        PgpKeyPairValidator validator = new PgpKeyPairValidator();

        validator.assertPermissionGranted(context.user);
        validator.assertFileExists(strings[1], context);
    }
}
