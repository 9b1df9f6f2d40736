package com.elrorio.inet.mft.transport.web.accounts.users;

import com.elrorio.inet.mft.PasswordPolicyException;
import com.elrorio.inet.mft.NonCompliantPasswordException;
import com.elrorio.inet.mft.transport.web.common.NonCompliantPasswordErrorFormat;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.PasswordComplianceChecker;
import com.elrorio.inet.vfs.Account;

public class PasswordValidator<T extends BaseUserMsg> extends Validator<T> {

    private static final String[] strings;

    public PasswordValidator(ViewHelper viewHelper) {
        super(viewHelper);
    }

    @Override
    public void validate(AddUserMsg message, ResponseResult result) {
        assertAdministrationAllowed(result);
        if (result.isError())
            return;

        validatePassword(message.getPassword(), result, message.getRequestContext());
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsTrue(message.getPassword().equals(message.getPasswordConfirm()), result, strings[1]);
    }

    public void validate(ChangePasswordMsg message, ResponseResult result) {
        assertOperationAllowed(message, result);
        if (result.isError())
            return;

        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsTrue(!message.getNewPassword().isEmpty(), result, strings[1]);
        com.elrorio.inet.mft.transport.web.servlet.Validator.Util.assertIsTrue(message.getNewPassword().equals(message.getPasswordConfirm()), result, strings[1]);
        if (result.isError())
            return;

        validatePassword(message.getNewPassword(), result, message.getRequestContext());
    }

    @Override
    protected void assertAdministrationAllowed(ResponseResult result) {
        Account account = helper.getAccount();
        if (account == null || account.getAdministration() == null)
            result.setErrorKey(strings[0]);
    }

    protected void assertOperationAllowed(ChangePasswordMsg message, ResponseResult result) {
        if (isAdministrationAllowed() && message.getUserId() != null && helper.findUser(message.getUserId()) == null)
            result.setErrorKey(strings[0]);
    }

    private void validatePassword(String password, ResponseResult result, RequestContext requestContext) {
        try {
            final PasswordComplianceChecker checker = new PasswordComplianceChecker(requestContext.getDomainContext(), null, password);
            checker.check();
        } catch (NonCompliantPasswordException e) {
            formatNonCompliantError(e, requestContext, result);
        } catch (PasswordPolicyException e) {
            result.setErrorKey(strings[2]);
        }
    }

    private void formatNonCompliantError(NonCompliantPasswordException e, RequestContext requestContext, ResponseResult result) {
        final NonCompliantPasswordErrorFormat passwordErrorFormat = new NonCompliantPasswordErrorFormat(requestContext.getDomainResources(), new PasswordComplianceErrorKeyResolver());
        passwordErrorFormat.format(e.getFull(), e.getLength(), e.getSymbols(), e.getLowercase(), e.getUppercase(), result);
    }

    static {
        String as[] = new String[3];
        as[0] = decodeString("");
        as[1] = decodeString("");
        as[2] = decodeString("");
        strings = as;
    }

    // Reverses the cyclic XOR applied to the string table entries.
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 84;
                    break;
                case 2:
                    key = 84;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private class PasswordComplianceErrorKeyResolver implements NonCompliantPasswordErrorFormat.ErrorKeyResolver {

        private static final String[] strings;

        PasswordComplianceErrorKeyResolver() {
        }

        @Override
        public String unknown() {
            return strings[5];
        }

        @Override
        public String nonCompliantFull() {
            return strings[7];
        }

        @Override
        public String nonCompliantLength() {
            return strings[2];
        }

        @Override
        public String nonCompliantSymbols() {
            return strings[3];
        }

        @Override
        public String symbolsNonAlphaNumeric() {
            return strings[0];
        }

        @Override
        public String symbolsNumeric() {
            return strings[1];
        }

        @Override
        public String symbolsLowercase() {
            return strings[4];
        }

        @Override
        public String symbolsUppercase() {
            return strings[6];
        }

        static {
            String as[] = new String[8];
            as[0] = decodeString("");
            as[1] = decodeString("");
            as[2] = decodeString("");
            as[3] = decodeString("");
            as[4] = decodeString("");
            as[5] = decodeString("");
            as[6] = decodeString("");
            as[7] = decodeString("");
            strings = as;
        }

        // Reverses the cyclic XOR applied to the string table entries.
        private static String decodeString(String s) {
            char[] chars = s.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 25;
                        break;
                    case 2:
                        key = 92;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 38;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            return new String(chars).intern();
        }
    }
}
