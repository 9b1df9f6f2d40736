package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.AccountTemplate;

public class UserTemplateValidator implements Validator {
    private static final String[] messages;

    public void assertPermissionGranted(User user) throws OperationException.OperationNotAllowedException {
        if (user.role().allows(User.Permission.USER_CONTROL)) return;
        if (user.role().allows(User.Permission.USER_NON_OWNED_CONTROL)) return;
        throw new OperationException.OperationNotAllowedException();
    }

    public void assertTemplateValid(String template, User executor) throws OperationException, Validator.ValidationException {
        Validator.Util.assertStringValid(template, messages[0]);
        for (AccountTemplate accountTemplate : executor.accountTemplates()) {
            if (accountTemplate.getName().equals(template)) {
                return;
            }
        }
        Validator.Util.fail(messages[1]);
    }

    // Decodes the packed string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\u0017';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int mask;
                switch (position % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 43;
                        break;
                    case 4:
                        mask = 71;
                        break;
                    case 5:
                        mask = 18;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (70 ^ mask));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        messages = decoded;
    }
}
