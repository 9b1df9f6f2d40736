package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class DeleteSshPublicKeyInteractor extends KeystoreInteractor<Void, Void> {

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
                        key = 66;
                        break;
                    case 1:
                        key = 29;
                        break;
                    case 2:
                        key = 47;
                        break;
                    case 3:
                        key = 85;
                        break;
                    case 4:
                        key = 53;
                        break;
                    case 5:
                        key = 39;
                        break;
                    default:
                        key = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (68 ^ key));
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
            throw new Validator.ValidationException(strings[1]);
        }
    }

    private void validate(OperationContext context) throws OperationException, Validator.ValidationException {
        SshKeyPairValidator validator = new SshKeyPairValidator();

        validator.assertPermissionGranted(context.user);
        validator.assertFileExists(strings[2], context);
    }

}
