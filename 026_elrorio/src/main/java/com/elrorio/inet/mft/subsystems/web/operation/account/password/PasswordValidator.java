package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.Account;

public class PasswordValidator implements Validator {

    private static final int[] XOR_TABLE = {75, 94, 68, 94, 21, 39, 26};
    private static final String[] MESSAGES = new String[5];

    static {
        int count = unpack("", 43, 13, MESSAGES, 0);
        unpack("", 36, 31, MESSAGES, count);
    }

    public void assertPermissionGranted(User user, String username, boolean resetAllowed) throws ValidationException {
        User.Role role = user.role();
        if (user.username().equals(username)) {
            Validator.Util.assertIsTrue(role.allows(User.Permission.PERSONAL_PASSWORD_CONTROL), MESSAGES[2], user.username());
            if (!resetAllowed) {
                return;
            }
            Validator.Util.assertIsTrue(role.allows(User.Permission.USER_CONTROL) ||
                    role.allows(User.Permission.USER_NON_OWNED_CONTROL), MESSAGES[2]);
        } else {
            Validator.Util.assertIsTrue(role.allows(User.Permission.USER_CONTROL) ||
                    role.allows(User.Permission.USER_NON_OWNED_CONTROL), MESSAGES[3]);
        }
    }

    public void assertCurrentPasswordProvided(String currentPassword, String username, OperationContext context) throws ValidationException {
        if (context.user.username().equals(username)) {
            Validator.Util.assertNotNull(currentPassword, MESSAGES[4]);
        }
    }

    public void assertPasswordCompliant(String password, String domain, OperationContext ctx) throws ValidationException {
        assertPasswordCompliant(password, domain, null, ctx, new PasswordComplianceMessages.AccountMessages());
    }

    public void assertPasswordCompliant(String password, String domain, OperationContext ctx, PasswordComplianceFormat.Messages messages) throws ValidationException {
        assertPasswordCompliant(password, domain, null, ctx, messages);
    }

    public void assertPasswordCompliant(String password, String domain, Account currentAccount, OperationContext ctx) throws ValidationException {
        assertPasswordCompliant(password, domain, currentAccount, ctx, new PasswordComplianceMessages.AccountMessages());
    }

    public void assertPasswordCompliant(String password, String domain, Account currentAccount, OperationContext ctx, PasswordComplianceFormat.Messages messages) throws ValidationException {
        try {
            ctx.server.passwordPolicies.forDomain(domain).checkPassword(currentAccount, password);
        } catch (Throwable e) {
            throw validationException(e, messages);
        }
    }

    public void assertUsernameCompliant(String username, String domain, OperationContext ctx) throws ValidationException {
        try {
            ctx.server.passwordPolicies.forDomain(domain).checkUsername(username);
        } catch (Throwable e) {
            throw validationException(e, new PasswordComplianceMessages.AccountMessages());
        }
    }

    public void assertPasswordChangeAllowed(User currentUser, String domain, Account userAccount, OperationContext ctx) throws ValidationException {
        assertPasswordChangeAllowed(currentUser, domain, userAccount, ctx, new PasswordComplianceMessages.AccountMessages());
    }

    public void assertPasswordChangeAllowed(User currentUser, String domain, Account userAccount, OperationContext ctx, PasswordComplianceFormat.Messages messages) throws ValidationException {
        if (userAccount.getLogin().equals(currentUser.username())) {
            Validator.Util.assertIsTrue(currentUser.role().allows(User.Permission.PERSONAL_PASSWORD_CONTROL), MESSAGES[0]);
        } else {
            Validator.Util.assertIsTrue(currentUser.role().allows(User.Permission.USER_PASSWORD_CONTROL), MESSAGES[1]);
        }
        try {
            ctx.server.passwordPolicies.forDomain(domain).checkPasswordChange(userAccount);
        } catch (Throwable throwable) {
            throw validationException(throwable, messages);
        }
    }

    /**
     * Format password compliance failures
     */
    private ValidationException validationException(final Throwable cause, final PasswordComplianceFormat.Messages messages) {

        final PasswordComplianceFormat<ValidationException> passwordComplianceFormat =
                new DefaultPasswordComplianceFormat<>((format, arguments) -> new ValidationException(format, arguments));

        return passwordComplianceFormat.format(cause, messages);
    }

    // Splits an encoded table of segments (each followed by the next segment's length) into target.
    private static int unpack(String packed, int length, int key, String[] target, int index) {
        int position = 0;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position++);
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ XOR_TABLE[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
