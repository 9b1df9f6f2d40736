package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.Arrays;

public class TriggerStateRequest implements Request<TriggerStateRequestHandler> {
	private final String name;
	private TriggerState triggerStates[];
	private static final String strings[];

	public TriggerStateRequest(String name) {
		Assert.notNull(name);
		this.name = name;
	}

	@Override
	public boolean accept(TriggerStateRequestHandler handler, EventContext eventcontext)
			throws Request.RequestException {
		handler.handle(this, eventcontext);
		return true;
	}

	@Override
	public void onNotHandled() throws Request.RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public String getName() {
		return name;
	}

	public TriggerState[] getTriggerStates() {
		return triggerStates;
	}

	public void setTriggerStates(TriggerState triggerst[]) {
		Assert.notNull(triggerst);
		triggerStates = triggerst;
	}

	public String toString() {
		return (new StringBuilder()).append(strings[1]).append(name)
				.append('\'').append(strings[0])
				.append(Arrays.toString(triggerStates)).append('}').toString();
	}

	static {
		strings = (new String[] { unscramble(scrambleChars("")),
				unscramble(scrambleChars("")) });
	}

	private static char[] scrambleChars(String str) {
		char ac[] = str.toCharArray();
		if (ac.length < 2) {
			char c = ac[0];
			c ^= 0x76;
			ac[0] = c;
		}
		return ac;
	}

	// XORs each char with a key that repeats every five positions
	private static String unscramble(char ac[]) {
		char ac1[] = ac;
		int length = ac1.length;
		for (int j = 0; length > j; j++) {
			char c = ac1[j];
			int i;
			switch (j % 5) {
			case 0:
				i = 41;
				break;

			case 1:
				i = 47;
				break;
			case 2:
				i = 6;
				break;
			case 3:
				i = 54;
				break;
			default:
				i = 118;
				break;
			}
			ac1[j] = (char) (c ^ i);
		}
		return (new String(ac1)).intern();
	}

}
