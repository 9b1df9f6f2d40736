package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.UserValidator;
import com.elrorio.inet.vfs.Account;

public class ResetUserTotpInteractor implements Interactor<String, Void> {
    @Override
    public Void call(String username, OperationContext context) throws OperationException, Validator.ValidationException {
        validate(username, context);
        try {
            Account account = context.user.accountFor(username);
            if (account.getOtpSharedSecret() != null) {
                account.setOtpSharedSecret(null);
                context.user.updateAccount(account);
            }
            return null;
        } catch (OperationException.OperationNotAllowedException e) {
            throw new OperationException.OperationNotAllowedException(errorMessage);
        } catch (Throwable error) {
            throw OperationException.wrap(error);
        }
    }

    private void validate(String username, OperationContext context) throws OperationException, Validator.ValidationException {
        UserValidator validator = new UserValidator();
        validator.assertManagedUser(username, context.user);
        validator.assertMultiFactorAuthControlAllowed(context.user);
    }

    private static final String errorMessage;

    static {
        // Decodes the obfuscated message
        char[] chars = "".toCharArray();
        int[] mixers = {88, 91, 8, 2, 2, 52, 43};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (73 ^ mixers[i % 7]));
        }
        errorMessage = new String(chars).intern();
    }
}
