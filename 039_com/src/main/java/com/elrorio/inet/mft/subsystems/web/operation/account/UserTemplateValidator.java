package com.elrorio.inet.mft.subsystems.web.operation.account;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.AccountTemplate;

public class UserTemplateValidator implements Validator {
    private static final String[] messages;

    static {
        // decodes length-prefixed, XOR-masked message chunks
        String[] decoded = new String[2];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        int chunkLength = '\u0017';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] = (char) (chars[i] ^ (102 ^ mask(i)));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= encodedLength) {
                break;
            }
            chunkLength = encoded.charAt(offset);
        }
        messages = decoded;
    }

    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 99;
            case 1:
                return 119;
            case 2:
                return 90;
            case 3:
                return 19;
            case 4:
                return 40;
            case 5:
                return 11;
            default:
                return 101;
        }
    }

    public void assertPermissionGranted(User currentUser)
        throws OperationException.OperationNotAllowedException {
        if (currentUser.role().allows(User.Permission.USER_CONTROL) || currentUser.role().allows(User.Permission.USER_NON_OWNED_CONTROL)) {
            return;
        }
        throw new OperationException.OperationNotAllowedException();
    }

    public void assertTemplateValid(String accountTemplateName, User currentUser) throws OperationException, ValidationException {
        Util.assertStringValid(accountTemplateName, messages[0]);

        for (AccountTemplate template : currentUser.accountTemplates()){
            if (template.getName().equals(accountTemplateName)) {
                return;
            }
        }
        Util.fail(messages[1]);
    }
}
