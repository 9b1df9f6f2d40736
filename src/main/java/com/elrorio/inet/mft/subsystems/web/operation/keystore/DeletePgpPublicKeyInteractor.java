package com.elrorio.inet.mft.subsystems.web.operation.keystore;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;

public class DeletePgpPublicKeyInteractor
  extends KeystoreInteractor<Void, Void>
{
    @Override
    public Void call(Void keyPair, OperationContext context) throws OperationException, Validator.ValidationException {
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
        PgpKeyPairValidator validator = new PgpKeyPairValidator();
        validator.assertPermissionGranted(context.user);
        validator.assertFileExists(strings[2], context);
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
            int key = 113;
            boolean checkLength = length > 1;
            while (true) {
                if (!checkLength) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 107;
                            break;
                        case 1:
                            mask = 100;
                            break;
                        case 2:
                            mask = 103;
                            break;
                        case 3:
                            mask = 45;
                            break;
                        case 4:
                            mask = 4;
                            break;
                        case 5:
                            mask = 86;
                            break;
                        default:
                            mask = 110;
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
