package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Parameters;

public class PasswordValidator implements Validator {
    public void assertPermissionGranted(User user, String username, boolean isPermitted) throws ValidationException {
        boolean enablementCheck = isPermitted;
        Parameters[] params = Challenge.getParameters();
        User.Role role = user.role();
        if (user.username().equals(username)) {
            Validator.Util.assertIsTrue(role.allows(User.Permission.PERSONAL_PASSWORD_CONTROL), strings[4], user.username());
            if (!enablementCheck) {
                return;
            }
            Validator.Util.assertIsTrue(role.allows(User.Permission.USER_CONTROL) || role.allows(User.Permission.USER_NON_OWNED_CONTROL), strings[4]);
            if (params == null) {
                return;
            }
        }
        Validator.Util.assertIsTrue(role.allows(User.Permission.USER_CONTROL) || role.allows(User.Permission.USER_NON_OWNED_CONTROL), strings[1]);
    }

    public void assertCurrentPasswordProvided(String currentPassword, String username, OperationContext context) throws ValidationException {
        if (context.user.username().equals(username)) {
            Validator.Util.assertNotNull(currentPassword, strings[0]);
        }
    }

    public void assertPasswordCompliant(String password, String domain, OperationContext context) throws ValidationException {
        assertPasswordCompliant(password, domain, null, context, new PasswordComplianceMessages.AccountMessages());
    }

    public void assertPasswordCompliant(String password, String domain, OperationContext context, PasswordComplianceFormat.Messages messages) throws ValidationException {
        assertPasswordCompliant(password, domain, null, context, messages);
    }

    public void assertPasswordCompliant(String password, String domain, Account associatedAccount, OperationContext context) throws ValidationException {
        assertPasswordCompliant(password, domain, associatedAccount, context, new PasswordComplianceMessages.AccountMessages());
    }

    public void assertPasswordCompliant(String password, String domain, Account associatedAccount, OperationContext context, PasswordComplianceFormat.Messages messages) throws ValidationException {
        try {
            context.server.passwordPolicies.forDomain(domain).assertPasswordCompliant(associatedAccount, password);
        } catch (Throwable t) {
            throw validationException(t, messages);
        }
    }

    public void assertUsernameCompliant(String username, String domain, OperationContext context) throws ValidationException {
        try {
            context.server.passwordPolicies.forDomain(domain).assertUsernameCompliant(username);
        } catch (Throwable t) {
            throw validationException(t, new PasswordComplianceMessages.AccountMessages());
        }
    }

    public void assertPasswordChangeAllowed(User accessingUser, String domain, Account account, OperationContext context) throws ValidationException {
        assertPasswordChangeAllowed(accessingUser, domain, account, context, new PasswordComplianceMessages.AccountMessages());
    }

    public void assertPasswordChangeAllowed(User accessingUser, String domain, Account account, OperationContext context, PasswordComplianceFormat.Messages messages) throws ValidationException {
        Parameters[] params = Challenge.getParameters();
        boolean checkUserPasswordControl = true;
        if (account.getLogin().equals(accessingUser.username())) {
            Validator.Util.assertIsTrue(accessingUser.role().allows(User.Permission.PERSONAL_PASSWORD_CONTROL), strings[2]);
            checkUserPasswordControl = params != null;
        }
        if (checkUserPasswordControl) {
            Validator.Util.assertIsTrue(accessingUser.role().allows(User.Permission.USER_PASSWORD_CONTROL), strings[3]);
        }
        try {
            context.server.passwordPolicies.forDomain(domain).assertPasswordChangeAllowed(account);
        } catch (Throwable t) {
            throw validationException(t, messages);
        }
    }

    private ValidationException validationException(Throwable t, PasswordComplianceFormat.Messages messages) {
        return (ValidationException) new DefaultPasswordComplianceFormat<>((String message, Object... objects) -> new ValidationException(message, objects)).format(t, messages);
    }

    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '#';
        int position = -1;
        int key = 122;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 7;
                        break;
                    case 1:
                        mask = 67;
                        break;
                    case 2:
                        mask = 59;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 27;
                        break;
                    case 5:
                        mask = 114;
                        break;
                    default:
                        mask = 62;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '$';
            position = -1;
            key = 117;
            secondPart = true;
        }
        strings = decoded;
    }

}
