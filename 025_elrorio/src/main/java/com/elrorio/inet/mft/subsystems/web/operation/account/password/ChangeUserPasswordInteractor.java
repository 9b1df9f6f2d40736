package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.NotFoundException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ChangeUserPasswordInteractor implements Interactor<String, Void> {

    private final String username;
    private final HttpServletRequest request;

    public ChangeUserPasswordInteractor(String username, HttpServletRequest request) {
        this.username = username;
        this.request = request;
    }

    @Override
    public Void call(String newPassword, OperationContext context) throws OperationException, Validator.ValidationException {
        Account account = null;
        try {
            account = context.user.accountFor(username);
            validate(newPassword, account, context);
            context.user.updateAccountPassword(account, newPassword, false);
            postPasswordChangedEvent(context, account, newPassword);
            renewHttpSession(account, context);
        } catch (Validator.ValidationException e) {
            postPasswordChangeErrorEvent(context, null, newPassword);
            throw e;
        } catch (OperationException.OperationNotAllowedException e) {
            postPasswordChangeErrorEvent(context, account, newPassword);
            throw new OperationException.OperationNotAllowedException(strings[1]);
        } catch (Throwable e) {
            postPasswordChangeErrorEvent(context, account, newPassword);
            throw OperationException.wrap(e);
        }
        return null;
    }

    private void validate(String newPassword, Account account, OperationContext context) throws OperationException, Validator.ValidationException {
        PasswordValidator validator = new PasswordValidator();
        validator.assertPermissionGranted(context.user, username);
        validator.assertPasswordCompliant(newPassword, context.user.domainName(), account, context);
        validator.assertPasswordChangeAllowed(context.user, context.user.domainName(), account, context);
    }

    private void renewHttpSession(Account account, OperationContext context) {
        if (context.user.username().equals(account.getLogin())) {
            invalidateActiveSession();
            WebTools.deferResponseResult(request, ResponseResult.success(strings[0]));
        }
    }

    private void postPasswordChangedEvent(OperationContext context, Account account, String newPassword) {
        postDomainEvent(new UserPasswordChangedEvent(
                context.user.domainName(),
                username,
                account.getUsername() != null ? account.getUsername() : "",
                account.getEmailAddress() != null ? account.getEmailAddress() : "",
                newPassword,
                true),
                context
        );
    }

    private void postPasswordChangeErrorEvent(OperationContext context, Account account, String newPassword) {
        postDomainEvent(new UserPasswordChangedEvent(
                        context.user.domainName(),
                        username,
                        account != null ? account.getUsername() : "",
                        account != null && account.getEmailAddress() != null ? account.getEmailAddress() : "",
                        newPassword != null ? newPassword : "",
                        false),
                context
        );
    }

    private void postDomainEvent(DomainEvent<?> event, OperationContext context) {
        try {
            context
                    .server
                    .domainAuthenticators
                    .forDomain(context.user.domainName())
                    .eventContext()
                    .post(event);
        } catch (NotFoundException e) {
            // ignore
        }
    }

    private void invalidateActiveSession() {
        HttpSession session = request.getSession(false);
        if (session != null && !session.isNew() && request.isRequestedSessionIdValid()) {
            session.invalidate();
        }
    }

    private static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u001d';
        int offset = -1;

        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int position = 0;
            do {
                int key;
                switch (position % 7) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 7;
                        break;
                    case 2:
                        key = 77;
                        break;
                    case 3:
                        key = 102;
                        break;
                    case 4:
                        key = 120;
                        break;
                    case 5:
                        key = 64;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[position] = (char) (chars[position] ^ (70 ^ key));
                position++;
            } while (position < chars.length);

            decoded[index++] = new String(chars).intern();
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        strings = decoded;
    }
}
