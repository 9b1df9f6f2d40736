package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class DeleteSshPublicKeyInteractor extends KeystoreInteractor<Void, Void> {

    private static final String[] messages = decode("", '#', 10, new int[] { 24, 70, 70, 94, 37, 52, 92 }, 3);

    @Override
    public Void call(Void value, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);
            String alias = messages[2];
            deleteKey(alias, context);
            return null;
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new Validator.ValidationException(messages[0]);
        }
    }

    private void validate(OperationContext context) throws OperationException, Validator.ValidationException {
        SshKeyPairValidator validator = new SshKeyPairValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertFileExists(messages[1], context);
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
