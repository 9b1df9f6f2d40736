package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.Account;

public class PasswordValidator implements Validator {

    private static final int[] MESSAGE_KEY = {6, 1, 28, 60, 10, 22, 91};
    private static final String[] MESSAGES;

    static {
        String[] messages = new String[5];
        int count = decodeMessages("", '+', 111, messages, 0);
        decodeMessages("", '$', 9, messages, count);
        MESSAGES = messages;
    }

    // Unpacks XOR-masked segments; each segment after the first is preceded by its length character.
    private static int decodeMessages(String packed, int firstLength, int seed, String[] target, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            char[] chars = packed.substring(position, position + length).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (seed ^ MESSAGE_KEY[index % 7]));
            }
            target[count++] = new String(chars).intern();
            position += length;
            if (position >= packed.length()) {
                return count;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    public void assertPermissionGranted(User user, String resetPrivilege, boolean resetAllUserPasswords) throws ValidationException {
        User.Role role = user.role();
        if (user.username().equals(resetPrivilege)) {
            Util.assertIsTrue(role.allows(User.Permission.PERSONAL_PASSWORD_CONTROL),
                    MESSAGES[1], user.username());
            if (!resetAllUserPasswords) {
                return;
            }

            Util.assertIsTrue(role.allows(User.Permission.USER_CONTROL) || role.allows(User.Permission.USER_NON_OWNED_CONTROL),
                    MESSAGES[0]);
            return;
        }

        Util.assertIsTrue(role.allows(User.Permission.USER_CONTROL) || role.allows(User.Permission.USER_NON_OWNED_CONTROL),
                MESSAGES[2]);
    }

    public void assertCurrentPasswordProvided(String resetPassword, String resetPrivilege, OperationContext context) throws ValidationException {
        if (context.user.username().equals(resetPrivilege)) {
            Util.assertNotNull(resetPassword, MESSAGES[4]);
        }
    }

    public void assertPasswordCompliant(String password, String domainName, OperationContext context) throws ValidationException {
        assertPasswordCompliant(password, domainName, null, context, new PasswordComplianceMessages.AccountMessages());
    }

    public void assertPasswordCompliant(String password, String domainName, OperationContext context, PasswordComplianceFormat.Messages messageOverrides) throws ValidationException {
        assertPasswordCompliant(password, domainName, null, context, messageOverrides);
    }

    public void assertPasswordCompliant(String password, String domainName, Account account, OperationContext context) throws ValidationException {
        assertPasswordCompliant(password, domainName, account, context, new PasswordComplianceMessages.AccountMessages());
    }

    public void assertPasswordCompliant(String password, String domainName, Account account, OperationContext context, PasswordComplianceFormat.Messages messageOverrides) throws ValidationException {
        try {
            context.server.passwordPolicies.forDomain(domainName).checkPassword(account, password);
        } catch (Throwable t) {
            throw validationException(t, messageOverrides);
        }
    }

    public void assertUsernameCompliant(String username, String domainName, OperationContext context) throws ValidationException {
        try {
            context.server.passwordPolicies.forDomain(domainName).checkUsername(username);
        } catch (Throwable t) {
            throw validationException(t, new PasswordComplianceMessages.AccountMessages());
        }
    }

    public void assertPasswordChangeAllowed(User modifier, String domainName, Account account, OperationContext context) throws ValidationException {
        assertPasswordChangeAllowed(modifier, domainName, account, context, new PasswordComplianceMessages.AccountMessages());
    }

    public void assertPasswordChangeAllowed(User modifier, String domainName, Account account, OperationContext context, PasswordComplianceFormat.Messages messageOverrides) throws ValidationException {
        if (account.getLogin().equals(modifier.username())) {
            Util.assertIsTrue(modifier.role().allows(User.Permission.PERSONAL_PASSWORD_CONTROL),
                    MESSAGES[0]);
        } else {
            Util.assertIsTrue(modifier.role().allows(User.Permission.USER_PASSWORD_CONTROL),
                    MESSAGES[3]);
        }

        try {
            context.server.passwordPolicies.forDomain(domainName).checkPasswordChange(account);
        } catch (Throwable t) {
            throw validationException(t, messageOverrides);
        }
    }

    private ValidationException validationException(Throwable t, PasswordComplianceFormat.Messages messageOverrides) {
        return new DefaultPasswordComplianceFormat<ValidationException>(ValidationException::new)
                .format(t, messageOverrides);
    }
}
