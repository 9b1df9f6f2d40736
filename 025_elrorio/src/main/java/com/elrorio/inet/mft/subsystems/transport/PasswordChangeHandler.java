package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.InetCancelException;
import com.elrorio.inet.InetAbortException;
import com.elrorio.inet.InetException2;
import com.elrorio.inet.ByteRangeException;
import com.elrorio.inet.ResponseCodeException;
import com.elrorio.inet.InvalidPasswordException;
import com.elrorio.inet.ContextCreatedListener;
import com.elrorio.inet.PasswordChangeRequestHandler;
import com.elrorio.inet.PasswordChangeRequest;
import com.elrorio.inet.ContextCreatedEvent;
import com.elrorio.inet.mft.PasswordPolicyException;
import com.elrorio.inet.mft.PasswordComplexityException;
import com.elrorio.inet.mft.PasswordRejectedException;
import com.elrorio.inet.mft.AccountLookupRequest;
import com.elrorio.inet.mft.PasswordValidationEvent;
import com.elrorio.inet.mft.AccountUpdatedEvent;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;

public class PasswordChangeHandler implements PasswordChangeRequestHandler, ContextCreatedListener {

	private final EventContext eventContext;
	
	public PasswordChangeHandler(EventContext eventContext) {
		Assert.notNull(eventContext);
		this.eventContext = eventContext;
		register();
	}
	
	/**
	 * Changes the password.
	 * @param request contains user login, old and new passwords. 
	 */	
	@Override
	public void changePassword(PasswordChangeRequest request) {
		if (request.isHandled()) return;
		
		Account account = findAccount(eventContext, request.login);
		if (account == null) {
			firePasswordChangeFailed(request.login, null, request.newPassword);
			request.fail(new InetException2(String.format(messageFormat, request.login)));
			return;
		}
		
		if (!request.forced) {
			if (!account.isPasswordChangingAllowed()) {
				firePasswordChangeFailed(request.login, account, request.newPassword);
				request.fail(new InetAbortException());
				return;
			}
		}
		
		if (request.oldPassword != null) {
			if (!account.password().equals(request.oldPassword.toCharArray())) {
				firePasswordChangeFailed(request.login, account, request.newPassword);
				request.fail(new InetCancelException());
				return;
			}
		}
		
		String newPassword = request.newPassword;
		
		try {
			postPasswordChangeEvent(account, newPassword);
			
			account.setPassword(newPassword.toCharArray());
			account.setPasswordExpirationNotification(null);
			account.setPasswordResetRequired(false);
			
			eventContext.post(new AccountUpdatedEvent(account));
			
			firePasswordChanged(account, newPassword);
			request.succeed();
		} catch (PasswordComplexityException e) {
			firePasswordChangeFailed(request.login, account, request.newPassword);
			request.fail(new InvalidPasswordException(e.minLength, e.minDigits, e.minUppercase, e.minLowercase, e.minSpecial));
		} catch (PasswordPolicyException e) {
			firePasswordChangeFailed(request.login, account, request.newPassword);
			request.fail(new ByteRangeException(e.code, e.details));
		} catch (PasswordRejectedException e) {
			firePasswordChangeFailed(request.login, account, request.newPassword);
			request.fail(new ResponseCodeException(e.reason));
		} catch (Exception e) {
			firePasswordChangeFailed(request.login, account, request.newPassword);
			request.fail(new InetException2(e));
		}
	}

	@Override
	public void handle(ContextCreatedEvent e) {
		e.context().bind(PasswordChangeRequest.class, this);
	}
	
	private void register() {
		eventContext.bind(PasswordChangeRequest.class, this);
	}
	
	private void postPasswordChangeEvent(Account account, String password) throws EventException {
		eventContext.post(new PasswordValidationEvent(account, password));
	}
	
	private Account findAccount(EventContext eventContext, String login) {
		try {
			return eventContext.post(new AccountLookupRequest(login)).account;
		} catch (EventException e) {
			return null;
		}
	}
	
	private void firePasswordChanged(Account account, String newPass) {
		UserPasswordChangedEvent passwordChangedEvent = new UserPasswordChangedEvent(eventContext.getName(), 
																		account.getLogin(), 
																		((account.getUsername() != null) ? account.getUsername() : ""),
																		((account.getEmailAddress() != null) ? account.getEmailAddress() : ""), 
																		newPass, true);
		eventContext.post(passwordChangedEvent);
	}
	
	private void firePasswordChangeFailed(String login, Account account, String password) {
		UserPasswordChangedEvent passwordChangedEvent = new UserPasswordChangedEvent(eventContext.getName(), 
																		login, 
																		((account != null && account.getUsername() != null) ? account.getUsername() : ""),
																		((account != null && account.getEmailAddress() != null) ? account.getEmailAddress() : ""), 
																		((password != null) ? password : ""), false);
		eventContext.post(passwordChangedEvent);
	}
	
	private static int decodeKey(int index) {
		switch (index % 7) {
			case 0: return 83;
			case 1: return 45;
			case 2: return 94;
			case 3: return 11;
			case 4: return 90;
			case 5: return 84;
			default: return 38;
		}
	}
	
	private static final String messageFormat;
	
	static {
		char[] v = "".toCharArray();
		// a string shorter than two characters gets a single pass
		for (int i = 0, amt = v.length; amt > 1 ? i < amt : i == 0; i++) { v[i] ^= 38 ^ decodeKey(i); }
		String result = new String(v).intern();
		messageFormat = result;
	}
	
}
