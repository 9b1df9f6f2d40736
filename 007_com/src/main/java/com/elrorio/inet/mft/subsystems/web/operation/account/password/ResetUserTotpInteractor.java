/*
 * Clears the one-time-password shared secret of a managed user's account. It first checks that the
 * caller manages that user and may control multi-factor authentication. It then fetches the
 * account through the caller's user context and saves it back only if a secret was set.
 * Not-allowed failures are rethrown with a fixed message, and any other failure is wrapped as an
 * OperationException.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.operation.account.UserValidator;
import com.elrorio.inet.vfs.Account;

public class ResetUserTotpInteractor implements Interactor<String, Void> {

    private static final String notAllowedMessage = "".intern();

    @Override
    public Void call(String identity, OperationContext context) throws OperationException, Validator.ValidationException {
        validate(identity, context);

        try {
            Account account = context.user.accountFor(identity);
            // An account without a secret is left untouched, and nothing is written.
            if (account.getOtpSharedSecret() != null) {
                account.setOtpSharedSecret(null);
                context.user.updateAccount(account);
            }
        } catch (OperationException.OperationNotAllowedException e) {
            throw new OperationException.OperationNotAllowedException(notAllowedMessage);
        } catch (Throwable t) {
            throw OperationException.wrap(t);
        }

        return null;
    }

    private void validate(String identity, OperationContext context) throws OperationException, Validator.ValidationException {
        UserValidator userValidator = new UserValidator();
        userValidator.assertManagedUser(identity, context.user);
        userValidator.assertMultiFactorAuthControlAllowed(context.user);
    }

}
