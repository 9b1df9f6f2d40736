package com.elrorio.inet.mft.subsystems.web.operation.account.password;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.inet.mft.subsystems.web.operation.Interactor;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.ResponseResult;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.NotFoundException;
import com.elrorio.util.Parameters;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ChangeUserPasswordInteractor implements Interactor<ChangePasswordData, ResponseResult> {

    private final String username;
    private final HttpServletRequest request;

    private static final String[] strings;

    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '#';
        int offset = -1;
        while (true) {
            offset++;
            decoded[count++] = decode(packed.substring(offset, offset + chunkLength).toCharArray(), 75);
            if ((offset += chunkLength) >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    // Decodes one chunk of the packed string table in place.
    private static String decode(char[] chars, int seed) {
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 113;
                    break;
                case 4:
                    key = 46;
                    break;
                case 5:
                    key = 87;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public ChangeUserPasswordInteractor(String username, HttpServletRequest request) {
        this.username = username;
        this.request = request;
    }

    @Override
    public ResponseResult call(ChangePasswordData changePasswordData, OperationContext context) throws OperationException, Validator.ValidationException {
        Parameters[] parameters = Challenge.getParameters();
        Account account = null;
        ResponseResult result;
        try {
            account = context.user.accountFor(username);
            validate(changePasswordData, account, context);
            context.user.changeAccountPassword(account, changePasswordData.oldPassword, changePasswordData.newPassword, changePasswordData.passwordResetRequired);
            postPasswordChangedEvent(context, account, changePasswordData.newPassword);
            renewHttpSession(account, context);
            result = ResponseResult.success(strings[1]);
        } catch (Validator.ValidationException e) {
            postPasswordChangeErrorEvent(context, null, changePasswordData.newPassword);
            throw e;
        } catch (OperationException.InvalidCurrentPasswordException e) {
            throw new Validator.ValidationException(strings[0]);
        } catch (OperationException.OperationNotAllowedException e) {
            postPasswordChangeErrorEvent(context, account, changePasswordData.newPassword);
            throw new OperationException.OperationNotAllowedException(strings[2]);
        } catch (Throwable e) {
            postPasswordChangeErrorEvent(context, account, changePasswordData.newPassword);
            throw OperationException.wrap(e);
        }
        if (parameters != null) {
            Parameters.setCounter(Parameters.getCounter() + 1);
        }
        return result;
    }

    private void validate(ChangePasswordData changePasswordData, Account account, OperationContext context) throws OperationException, Validator.ValidationException {
        PasswordValidator passwordValidator = new PasswordValidator();
        passwordValidator.assertPermissionGranted(context.user, username, changePasswordData.passwordResetRequired);
        passwordValidator.assertPasswordCompliant(changePasswordData.newPassword, context.user.domainName(), account, context);
        passwordValidator.assertPasswordChangeAllowed(context.user, context.user.domainName(), account, context);
        passwordValidator.assertCurrentPasswordProvided(changePasswordData.oldPassword, username, context);
    }

    private void postPasswordChangedEvent(OperationContext context, Account account, String newPassword) {
        UserPasswordChangedEvent userPasswordChangedEvent = new UserPasswordChangedEvent(
            context.user.domainName(),
            this.username,
            account.getUsername() != null ? account.getUsername() : "",
            account.getEmailAddress() != null ? account.getEmailAddress() : "",
            newPassword,
            true);
        postDomainEvent(userPasswordChangedEvent, context);
    }

    private void postPasswordChangeErrorEvent(OperationContext context, Account account, String newPassword) {
        UserPasswordChangedEvent userPasswordChangedEvent = new UserPasswordChangedEvent(
            context.user.domainName(),
            username,
            account != null ? account.getUsername() : "",
            account != null && account.getEmailAddress() != null ? account.getEmailAddress() : "",
            newPassword != null ? newPassword : "",
            false);
        postDomainEvent(userPasswordChangedEvent, context);
    }

    private void postDomainEvent(DomainEvent<?> userPasswordChangedEvent, OperationContext context) {
        try {
            context.server.domainManager.sessionFactoryFor(context.user.domainName()).eventContext().post(userPasswordChangedEvent);
        } catch (NotFoundException e) {
        }
    }

    private void renewHttpSession(Account account, OperationContext context) {
    	if (context.user.username().equals(account.getLogin())){
    		invalidateActiveSession();
    	}
    }

	private void invalidateActiveSession() {
		HttpSession activeSession = request.getSession(false);
		if(activeSession != null && !activeSession.isNew() && request.isRequestedSessionIdValid()) {
			activeSession.invalidate();
		}
	}
}
