package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.User;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.vfs.Account;

public class PasswordValidator implements Validator {
    private static final String[] strings;

    static {
        setState(109);

        // Decodes the obfuscated message table; each part is a list of segments,
        // every segment after the first is preceded by its length character
        String[] decoded = new String[5];
        int count = 0;
        String[] encodedParts = {"", ""};
        char[] firstLengths = {'#', '+'};
        int[] keys = {29, 82};
        int[] mixers = {36, 51, 22, 56, 24, 22, 115};
        for (int part = 0; part < encodedParts.length; part++) {
            String encoded = encodedParts[part];
            int segmentLength = firstLengths[part];
            int position = 0;
            while (true) {
                char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    chars[j] = (char) (chars[j] ^ (keys[part] ^ mixers[j % 7]));
                }
                decoded[count++] = new String(chars).intern();
                position += segmentLength;
                if (position >= encoded.length()) {
                    break;
                }
                segmentLength = encoded.charAt(position);
                position++;
            }
        }
        strings = decoded;
    }

    public void assertPermissionGranted(User user, String targetUsername, boolean newPasswordOnly) throws ValidationException {
        User.Role userRole = user.role();

        if(user.username().equals(targetUsername)) {
            Validator.Util.assertIsTrue(userRole.allows(User.Permission.PERSONAL_PASSWORD_CONTROL),
                    strings[1],
                    user.username());
            if(newPasswordOnly) {
                Validator.Util.assertIsTrue(userRole.allows(User.Permission.USER_CONTROL) || userRole.allows(User.Permission.USER_NON_OWNED_CONTROL),
                        strings[1]);
            }
        } else {
            Validator.Util.assertIsTrue(userRole.allows(User.Permission.USER_CONTROL) || userRole.allows(User.Permission.USER_NON_OWNED_CONTROL),
                    strings[4]);
        }
    }

    public void assertCurrentPasswordProvided(String currentPassword, String targetUsername, OperationContext context) throws ValidationException {
        if(context.user.username().equals(targetUsername)) {
            Validator.Util.assertNotNull(currentPassword, strings[0]);
        }
    }

    public void assertUsernameCompliant(String username, String domain, OperationContext context) throws ValidationException {
        try {
            context.server.passwordPolicies.forDomain(domain).checkUsername(username);
        } catch(Throwable th) {
            throw validationException(th, new PasswordComplianceMessages.AccountMessages());
        }

    }

    public void assertPasswordCompliant(String password, String domain, OperationContext context) throws ValidationException {
        assertPasswordCompliant(password, domain, null, context, new PasswordComplianceMessages.AccountMessages());
    }

    public void assertPasswordCompliant(String password, String domain, OperationContext context, PasswordComplianceFormat.Messages messages) throws ValidationException {
        assertPasswordCompliant(password, domain, null, context, messages);
    }

    public void assertPasswordCompliant(String password, String domain, Account account, OperationContext context) throws ValidationException {
        assertPasswordCompliant(password, domain, account, context, new PasswordComplianceMessages.AccountMessages());
    }

    public void assertPasswordCompliant(String password, String domain, Account account, OperationContext context, PasswordComplianceFormat.Messages messages) throws ValidationException {
        try {
            context.server.passwordPolicies.forDomain(domain).checkPassword(account, password);
        } catch(Throwable th) {
            throw validationException(th, messages);
        }
    }

    public void assertPasswordChangeAllowed(User user, String domain, Account account, OperationContext context) throws ValidationException {
        assertPasswordChangeAllowed(user, domain, account, context, new PasswordComplianceMessages.AccountMessages());
    }

    public void assertPasswordChangeAllowed(User user, String domain, Account account, OperationContext context, PasswordComplianceFormat.Messages messages) throws ValidationException {
        if(account.getLogin().equals(user.username())) {
            Validator.Util.assertIsTrue(user.role().allows(User.Permission.PERSONAL_PASSWORD_CONTROL), strings[3]);
        } else {
            Validator.Util.assertIsTrue(user.role().allows(User.Permission.USER_PASSWORD_CONTROL), strings[2]);
        }

        try {
            context.server.passwordPolicies.forDomain(domain).checkPasswordChange(account);
        } catch(Throwable th) {
            throw validationException(th, messages);
        }
    }

    private ValidationException validationException(Throwable th, PasswordComplianceFormat.Messages messages) {
        return (ValidationException) new DefaultPasswordComplianceFormat<>((s, t) -> new ValidationException(s, t)).format(th, messages);
    }

    private static int state;

    public static void setState(int state) {
        PasswordValidator.state = state;
    }

    public static int getState() {
        return state;
    }

    public static int probeState() {
        return getState() == 0 ? 74 : 0;
    }
}
