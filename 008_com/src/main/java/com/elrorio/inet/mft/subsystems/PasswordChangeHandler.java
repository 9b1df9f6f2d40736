/*
 * Handles password-change requests that arrive as ResponseEvents for a named account. The
 * constructor binds the handler to its EventContext, and handle binds it to the source of each
 * SourceEvent as well. onMessage finds the account, applies the optional current-password and
 * permission checks, and then validates the new password by dispatching an AccountPasswordEvent.
 * Only after that passes does it store the password and fire the follow-up events. Each rejection
 * or failure is reported through event.fail.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.MessageEventHandler;
import com.elrorio.inet.PasswordChangeFailed;
import com.elrorio.inet.PasswordChangeNotAllowed;
import com.elrorio.inet.PasswordPolicyFailed;
import com.elrorio.inet.PasswordReuseFailed;
import com.elrorio.inet.ResponseEvent;
import com.elrorio.inet.SourceEvent;
import com.elrorio.inet.SourceEventHandler;
import com.elrorio.inet.WrongPasswordFailed;
import com.elrorio.inet.filetransfer.AccountEvent;
import com.elrorio.inet.filetransfer.AccountPasswordEvent;
import com.elrorio.inet.filetransfer.FindAccountRequest;
import com.elrorio.inet.filetransfer.PasswordHistoryResponse;
import com.elrorio.inet.filetransfer.PasswordPolicyResponse;
import com.elrorio.inet.mft.transport.events.UserPasswordChangedEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class PasswordChangeHandler implements SourceEventHandler, MessageEventHandler {

	private final EventContext eventContext;
	/**
	 * Option key removed from the account's options after a successful change, built once at class
	 * load.
	 */
	private static final String CLEARED_OPTION = decode(toChars(""));

	public PasswordChangeHandler(EventContext eventContext) {
		Assert.notNull(eventContext);
		this.eventContext = eventContext;
		// Binding here means the handler receives ResponseEvents as soon as it is constructed.
		registerHandler();
	}

	public void onMessage(ResponseEvent event) {
		// A failed lookup returns null, so an unknown user is reported as a generic
		// PasswordChangeFailed.
		Account account = findAccount(eventContext, event.getName());
		if (account == null) {
			event.fail(new PasswordChangeFailed());
			return;
		}
		// The current-password check runs only when the event is enabled; the description carries
		// the password to compare.
		if (event.isEnabled() && !account.password().equals(event.getDescription().toCharArray())) {
			event.fail(new WrongPasswordFailed());
			return;
		}
		// The permission check applies only to cancellable events.
		if (event.isCancellable() && !account.getPasswordChangingAllowed()) {
			event.fail(new PasswordChangeNotAllowed());
			return;
		}
		char[] password = event.getDetail().toCharArray();
		try {
			// Validation is dispatched before setPassword, so a policy or history rejection leaves
			// the stored password unchanged.
			new AccountPasswordEvent(eventContext, account, password).dispatch();
			account.setPassword(password);
			account.getOptions().remove(CLEARED_OPTION);
			account.setPasswordResetRequired(false);
			new AccountEvent(eventContext, account).fire();
			new UserPasswordChangedEvent(eventContext, account, event.getDetail()).fire();
			event.setHandled();
		} catch (PasswordPolicyResponse e) {
			event.fail(new PasswordPolicyFailed(e.getMinimumLength(), e.getMinimumDigits(), e.getMinimumUppercase(),
					e.getMinimumLowercase(), e.getMinimumSpecial()));
		} catch (PasswordHistoryResponse e) {
			event.fail(new PasswordReuseFailed(e.getHistorySize()));
		} catch (Exception e) {
			event.fail(new PasswordChangeFailed());
		}
	}

	public void handle(SourceEvent event) {
		// This also subscribes the handler to ResponseEvents raised by that event's source.
		event.getSource().bind(ResponseEvent.class, this);
	}

	private void registerHandler() {
		eventContext.bind(ResponseEvent.class, this);
	}

	private Account findAccount(EventContext origin, String username) {
		try {
			// Request.RequestException is mapped to null for onMessage to handle.
			return origin.post(new FindAccountRequest(username)).getAccount();
		} catch (Request.RequestException e) {
			return null;
		}
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x73;
		}
		return chars;
	}

	// Decodes the XOR-scrambled string constant
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five positions; for example, index 6 gives 6 % 5 = 1, so key
			// 123 is used.
			switch (i % 5) {
				case 0:
					key = 37;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 67;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 115;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning lets equal option keys share one String instance.
		return new String(chars).intern();
	}
}
