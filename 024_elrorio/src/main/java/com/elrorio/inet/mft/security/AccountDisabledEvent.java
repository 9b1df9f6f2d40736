package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.Account;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public final class AccountDisabledEvent extends AbstractDomainEvent {

    private final Account account;

    private static final String helpText = decodeToString(decodeToChars(""));

    public static Resources getHelp() {
        return new Resources(helpText);
    }

    public AccountDisabledEvent(EventContext eventContext, Account account) {
		super(eventContext);
		this.account = account;
	}

	public String getUsername() {
		return account != null ? account.getLogin() : "";
	}

    public String getUsernameEmail() {
        return account != null ? account.getEmailAddress() : "";
    }

    public String getUsernameName() {
        return account != null ? account.getUsername() : "";
    }

	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

	// Decodes an encoded string constant: first step.
	private static char[] decodeToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x28;
		}
		return chars;
	}

	// Decodes an encoded string constant: second step, XOR with a five-value key.
	private static String decodeToString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 27;
					break;
				case 1:
					key = 28;
					break;
				case 2:
					key = 23;
					break;
				case 3:
					key = 70;
					break;
				default:
					key = 40;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public interface Handler extends EventHandler {
		void handle(AccountDisabledEvent event);
	}
}
