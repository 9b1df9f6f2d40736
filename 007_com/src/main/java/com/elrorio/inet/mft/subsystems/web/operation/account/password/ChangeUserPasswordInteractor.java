package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.NotFoundException2;
import com.elrorio.util.Parameters;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Changes user password by changing login account password.
 */
public class ChangeUserPasswordInteractor implements Interactor<ChangePasswordData, ResponseResult> {

    private final HttpServletRequest request;
    private final String username;

    public ChangeUserPasswordInteractor(String username, HttpServletRequest request) {
        this.username = username;
        this.request = request;
    }

    @Override
    public ResponseResult call(ChangePasswordData data, OperationContext context) throws OperationException, Validator.ValidationException {
        String[] cachedStrings = Challenge.getCachedStrings();
        Account account = null;
        ResponseResult result;
        try {
            account = context.user.accountFor(username);
            validate(data, account, context);
            context.user.changeAccountPassword(account, data.oldPassword, data.newPassword, data.passwordResetRequired);
            postPasswordChangedEvent(context, account, data.newPassword);
            renewHttpSession(account, context);
            result = ResponseResult.success(messages[2]);
        } catch (Validator.ValidationException e) {
            postPasswordChangeErrorEvent(context, null, data.newPassword);
            throw e;
        } catch (OperationException.InvalidCurrentPasswordException e) {
            throw new Validator.ValidationException(messages[0]);
        } catch (OperationException.OperationNotAllowedException e) {
            postPasswordChangeErrorEvent(context, account, data.newPassword);
            throw new OperationException.OperationNotAllowedException(messages[1]);
        } catch (Throwable e) {
            postPasswordChangeErrorEvent(context, account, data.newPassword);
            throw OperationException.wrap(e);
        }
        if (cachedStrings != null) {
            Parameters.setFlag(Parameters.isFlagSet() == false);
        }
        return result;
    }

    /**
     * Validates if password can be changed.
     * Checks if:
     *  1. Password is compliant with policies;
     *  2. Current user can change his own password or impersonate;
     *  3. Password is allowed to be changed;
     *  4. Current password is provided.
     */
    private void validate(ChangePasswordData data, Account account, OperationContext context) throws OperationException, Validator.ValidationException {
        PasswordValidator validator = new PasswordValidator();
        validator.assertPermissionGranted(context.user, this.username, data.passwordResetRequired);
        validator.assertPasswordCompliant(data.newPassword, context.user.domainName(), account, context);
        validator.assertPasswordChangeAllowed(context.user, context.user.domainName(), account, context);
        validator.assertCurrentPasswordProvided(data.oldPassword, this.username, context);
    }

    private void postPasswordChangedEvent(OperationContext context, Account account, String userDefinedPassword) {
        postDomainEvent(
            new UserPasswordChangedEvent(
                context.user.domainName(),
                this.username,
                account.getUsername() != null ? account.getUsername() : "",
                account.getEmailAddress() != null ? account.getEmailAddress() : "",
                userDefinedPassword, true),
            context);
    }

    private void postPasswordChangeErrorEvent(OperationContext context, Account account, String userDefinedPassword) {
        postDomainEvent(
            new UserPasswordChangedEvent(
                context.user.domainName(),
                this.username,
                account != null ? account.getUsername() : "",
                account != null && account.getEmailAddress() != null ? account.getEmailAddress() : "",
                userDefinedPassword != null ? userDefinedPassword : "",
                false),
            context);
    }

    private void postDomainEvent(DomainEvent<?> domainEvent, OperationContext context) {
        try {
            context.server.domainOperations.operationFor(context.user.domainName()).eventContext().post(domainEvent);
        } catch (NotFoundException2 e) {
        }
    }

    private void renewHttpSession(Account account, OperationContext context) {
        if (context.user.username().equals(account.getLogin())) {
            invalidateActiveSession();
        }
    }

    private void invalidateActiveSession() {
        HttpSession session = request.getSession(false);
        if (session != null && !session.isNew() && request.isRequestedSessionIdValid()) {
            session.invalidate();
        }
    }

    private static final String[] messages;

    // decodes the message table chunk by chunk
    static {
        String[] decoded = new String[3];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '#';
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 65;
                        break;
                    case 1:
                        mask = 32;
                        break;
                    case 2:
                        mask = 70;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 94;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (127 ^ mask));
            } while (++index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            break;
        }
        messages = decoded;
    }

}
