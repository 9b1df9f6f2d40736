package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.AccountTemplate;

public class UserTemplateValidator implements Validator {

    private static final String[] messages;

    static {
        // decodes the length-prefixed, XOR-masked message table
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char chunkLength = '\u0017';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 121;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (80 ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }

    public void assertPermissionGranted(User operator) throws OperationException.OperationNotAllowedException {
        if (operator.role().allows(User.Permission.USER_CONTROL)) {
            return;
        } else if (operator.role().allows(User.Permission.USER_NON_OWNED_CONTROL)) {
            return;
        }
        throw new OperationException.OperationNotAllowedException();
    }

    public void assertTemplateValid(String templateName, User operator) throws OperationException, ValidationException {
        Validator.Util.assertStringValid(templateName, messages[1]);

        for (AccountTemplate template : operator.accountTemplates()) {
            if (template.getName().equals(templateName)) {
                return;
            }
        }

        Validator.Util.fail(messages[0]);
    }
}
