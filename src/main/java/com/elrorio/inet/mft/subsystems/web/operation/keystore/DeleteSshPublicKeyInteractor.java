package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class DeleteSshPublicKeyInteractor
  extends KeystoreInteractor<Void, Void>
{
    @Override
    public Void call(Void useless, OperationContext context) throws OperationException, Validator.ValidationException {
        try {
            validate(context);
            deleteKey(strings[1], context);
            return null;
        } catch (Validator.ValidationException e) {
            throw e;
        } catch (Exception e) {
            throw new Validator.ValidationException(strings[2]);
        }
    }

    private void validate(OperationContext c) throws OperationException, Validator.ValidationException {
        SshKeyPairValidator validator = new SshKeyPairValidator();
        validator.assertPermissionGranted(c.user);
        validator.assertFileExists(strings[0], c);
    }

    private static final String[] strings;

    // decodes the packed string constants
    static {
        String[] values = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\r';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
            int length = chars.length;
            int index = 0;
            int key = 94;
            boolean checkLength = length > 1;
            while (true) {
                if (!checkLength) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 58;
                            break;
                        case 1:
                            mask = 7;
                            break;
                        case 2:
                            mask = 54;
                            break;
                        case 3:
                            mask = 67;
                            break;
                        case 4:
                            mask = 8;
                            break;
                        case 5:
                            mask = 111;
                            break;
                        default:
                            mask = 121;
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
