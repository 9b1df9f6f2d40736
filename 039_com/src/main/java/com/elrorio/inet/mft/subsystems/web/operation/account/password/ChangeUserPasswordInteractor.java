/*
 * Changes the password of one named account for the calling user and reports the outcome as a
 * domain event. The call method looks up the account and runs three checks: permission, password
 * compliance and whether a change is allowed. It then stores the new password, updates the account
 * and posts a success event. Any failure posts a failure event instead and is rethrown. Events go
 * to the event context of the caller's domain and are dropped if that domain can't be found.
 */
package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;

public class ChangeUserPasswordInteractor implements Interactor<String,Void> {

    /**
     * Login of the account to change, fixed at construction and used both for the account lookup
     * and in both kinds of event.
     */
    private final String username;
    private static final String notAllowedMessage;

    static {
        notAllowedMessage = decode("");
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 48;
                    break;
                case 1:
                    mask = 120;
                    break;
                case 2:
                    mask = 65;
                    break;
                case 3:
                    mask = 10;
                    break;
                case 4:
                    mask = 46;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 59;
                    break;
            }
            // Each char is XORed with 94 XOR a mask chosen by its position modulo 7, so running
            // the same step on the output gives back the input.
            chars[i] = (char) (chars[i] ^ (94 ^ mask));
        }
        return new String(chars).intern();
    }

    @Override
    public Void call(String newPassword, OperationContext context) throws OperationException, Validator.ValidationException {
        Parameters[] parameters = PasswordValidator.getParameters();

        Account existingAccount = null;
        try {
            existingAccount = context.user.accountFor(username);

            // Validation runs before setPassword, so a rejected password never reaches the
            // account.
            validate(newPassword,existingAccount,context);
            existingAccount.setPassword(newPassword.toCharArray());
            context.user.updateAccount(existingAccount);

            postPasswordChangedEvent(context, existingAccount, newPassword);

        } catch (Validator.ValidationException e){
            postPasswordChangeErrorEvent(context,null,newPassword);
            throw e;
        } catch (OperationException.OperationNotAllowedException e){
            postPasswordChangeErrorEvent(context,existingAccount,newPassword);
            throw new OperationException.OperationNotAllowedException(notAllowedMessage);
        } catch (Throwable t){
            postPasswordChangeErrorEvent(context,existingAccount,newPassword);
            throw OperationException.wrap(t);
        }
        if (parameters != null){
            Parameters.setFlags(new int[5]);
        }
        return null;
    }


    private void validate(String newPassword, Account existingAccount,OperationContext context) throws OperationException, Validator.ValidationException {
        PasswordValidator validator = new PasswordValidator();
        // The checks run in this order, so a permission failure is reported before any password
        // rule is evaluated.
        validator.assertPermissionGranted(context.user, username);
        validator.assertPasswordCompliant(newPassword,context.user.domainName(),existingAccount,context);
        validator.assertPasswordChangeAllowed(context.user,context.user.domainName(), existingAccount,context);
    }

    public ChangeUserPasswordInteractor(String username) {
        this.username = username;
    }

    private void postPasswordChangedEvent(OperationContext context, Account acc, String newPassword) {
        postDomainEvent(new UserPasswordChangedEvent(
                context.user.domainName(),
                username,
                    null == acc.getUsername()? "" : acc.getUsername(),
                    null == acc.getEmailAddress()? "" : acc.getEmailAddress(),
                newPassword,true),context);

    }

    /**
     * Posts the same event type as on success but flagged false; a null account or a null password
     * becomes an empty string.
     */
    private void postPasswordChangeErrorEvent(OperationContext context, Account acc, String newPassword) {
        postDomainEvent(new UserPasswordChangedEvent(
                        context.user.domainName(),
                        username,
                    null == acc? "" : acc.getUsername(),
                        null == acc || null == acc.getEmailAddress()? "" : acc.getEmailAddress(),
                null == newPassword ? "" : newPassword,false),context);


    }

    /**
     * If no domain matches the user's domain name, the NotFoundException is ignored and the event
     * is not posted; the outcome of the operation is unaffected.
     */
    private void postDomainEvent(DomainEvent<?> domainEvent, OperationContext context) {
        try {
            context.server.domains.find(context.user.domainName()).getEventContext().post(domainEvent);
        } catch (NotFoundException ignore) {
        }
    }
}
