package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class DeletePgpPublicKeyInteractor extends KeystoreInteractor<Void, Void> {

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\r';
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
                        key = 25;
                        break;
                    case 1:
                        key = 67;
                        break;
                    case 2:
                        key = 111;
                        break;
                    case 3:
                        key = 58;
                        break;
                    case 4:
                        key = 13;
                        break;
                    case 5:
                        key = 16;
                        break;
                    default:
                        key = 58;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (125 ^ key));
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
    public Void call(Void domain, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);
            deleteKey(strings[0], context);

            return null;
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new Validator.ValidationException(strings[2]);
        }
    }

    private void validate(OperationContext context) throws OperationException, Validator.ValidationException {
        PgpKeyPairValidator validator = new PgpKeyPairValidator();

        validator.assertPermissionGranted(context.user);
        validator.assertFileExists(strings[1], context);
    }

}
