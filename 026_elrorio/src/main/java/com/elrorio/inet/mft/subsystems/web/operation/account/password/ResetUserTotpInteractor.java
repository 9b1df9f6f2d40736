package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.UserValidator;
import com.elrorio.inet.vfs.Account;

public class ResetUserTotpInteractor implements Interactor<String, Void> {

    private static final int[] XOR_TABLE = {81, 106, 47, 96, 96, 32, 119};
    private static final String notAllowedMessage = decode("", 60);


    @Override
    public Void call(String usernameToUpdate, OperationContext ctx)
            throws OperationException, Validator.ValidationException {

        validate(usernameToUpdate, ctx);
        try {
            final Account account = ctx.user.accountFor(usernameToUpdate);
            try {
                if (account.getOtpSharedSecret() != null) {
                    account.setOtpSharedSecret(null);
                    ctx.user.updateAccount(account);
                }
            } catch (OperationException.OperationNotAllowedException noe) {
                throw noe;
            }
        } catch (OperationException.OperationNotAllowedException noe) {
            throw new OperationException.OperationNotAllowedException(notAllowedMessage);
        } catch (Throwable throwable) {
            throw OperationException.wrap(throwable);
        }

        return null;
    }

    private void validate(String usernameToUpdate, OperationContext ctx)
            throws OperationException, Validator.ValidationException {
        UserValidator userValidator = new UserValidator();
        userValidator.assertManagedUser(usernameToUpdate, ctx.user);
        userValidator.assertMultiFactorAuthControlAllowed(ctx.user);
    }

    // Decodes an encoded string literal.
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
