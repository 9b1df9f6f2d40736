package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.mftserver.operation.MftDomain;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.ServiceException;

public class ChangeUserPasswordInteractor implements Interactor<String, Void> {
    private final String username;

    public ChangeUserPasswordInteractor(String username) {
        this.username = username;
    }

    @Override
    public Void call(String newPassword, OperationContext operationContext) throws OperationException, Validator.ValidationException {
        Account updated = null;

        try {
            updated = operationContext.user.accountFor(username);

            validate(newPassword, updated, operationContext);

            char[] chNewPass = newPassword.toCharArray();
            updated.setPassword(chNewPass);

            operationContext.user.updateAccount(updated);

            postPasswordChangedEvent(operationContext, updated, newPassword);

            return null;
        } catch (Validator.ValidationException e) {
            postPasswordChangeErrorEvent(operationContext, null, newPassword);

            throw e;
        } catch (OperationException.OperationNotAllowedException e) {
            postPasswordChangeErrorEvent(operationContext, updated, newPassword);

            throw new OperationException.OperationNotAllowedException(notAllowedMessage);
        } catch (Throwable t) {
            postPasswordChangeErrorEvent(operationContext, updated, newPassword);

            throw OperationException.wrap(t);
        }
    }

    private void validate(String newPassword, Account updated, OperationContext operationContext) throws OperationException, Validator.ValidationException {
        PasswordValidator passwordValidator = new PasswordValidator();

        passwordValidator.assertPermissionGranted(operationContext.user, username);
        passwordValidator.assertPasswordCompliant(newPassword, operationContext.user.domainName(), updated, operationContext);
        passwordValidator.assertPasswordChangeAllowed(operationContext.user.domainName(), updated, operationContext);
    }

    private void postPasswordChangedEvent(OperationContext aOperationContext, Account aAccount, String aNewPassword) {
        DomainEvent<?> pwdEvent = new UserPasswordChangedEvent(aOperationContext.user.domainName(), username, aAccount.getUsername() != null ? aAccount.getUsername() : "", aAccount
                .getEmailAddress() != null ? aAccount.getEmailAddress() : "", aNewPassword, true);

        postDomainEvent(pwdEvent, aOperationContext);
    }

    private void postPasswordChangeErrorEvent(OperationContext aOperationContext, Account aAccount, String aPassword) {
        DomainEvent<?> pwdEvent = new UserPasswordChangedEvent(aOperationContext.user.domainName(),
                username, aAccount != null ? aAccount.getUsername() : "",
                aAccount != null && aAccount.getEmailAddress() != null ? aAccount.getEmailAddress() : "",
                        aPassword != null ? aPassword : "",
                false);

        postDomainEvent(pwdEvent, aOperationContext);
    }

    private void postDomainEvent(DomainEvent<?> aDomainEvent, OperationContext aOperationContext) {
        try {
            MftDomain domain = aOperationContext.operationConfiguration.domainService.getDomain(aOperationContext.user.domainName());

            domain.eventBus().dispatch(aDomainEvent);
        } catch (ServiceException e) {
        }
    }

    private static final String notAllowedMessage;

    // decodes the obfuscated message text
    static {
        int[] key = {85, 61, 3, 32, 3, 28, 27};
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (97 ^ key[i % 7]));
        }
        notAllowedMessage = new String(chars).intern();
    }
}
