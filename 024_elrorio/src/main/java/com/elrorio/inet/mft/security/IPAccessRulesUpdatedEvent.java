package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class IPAccessRulesUpdatedEvent extends AbstractDomainEvent {

    private final IPAccessRule[] rules;

    private static final String helpText = decodeToString(decodeToChars(""));

    public static Resources getHelp() {
        return new Resources(helpText);
    }

    public IPAccessRulesUpdatedEvent(EventContext eventContext, IPAccessRule[] rules) {
		super(eventContext);
		Assert.notNull(rules);
		this.rules = rules;
	}

	public IPAccessRule[] getRules() {
		return rules;
	}

	@Override
	protected void accept(EventHandler handler) {
		((Handler) handler).handle(this);
	}

	// Decodes an encoded string constant: first step.
	private static char[] decodeToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x54;
		}
		return chars;
	}

	// Decodes an encoded string constant: second step, XOR with a five-value key.
	private static String decodeToString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 18;
					break;
				case 2:
					key = 32;
					break;
				case 3:
					key = 39;
					break;
				default:
					key = 84;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public interface Handler extends EventHandler {
		void handle(IPAccessRulesUpdatedEvent event);
	}
}
