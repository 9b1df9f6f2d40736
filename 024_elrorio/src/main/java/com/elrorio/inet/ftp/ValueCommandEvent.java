package com.elrorio.inet.ftp;

import com.elrorio.inet.SessionContext;
import com.elrorio.inet.ftp.protocol.Message2;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;

public final class ValueCommandEvent extends Message2 {

	private final String value;

	public ValueCommandEvent(SessionContext context, String value) {
		super(context);

		Assert.isValidString(value);

		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String getName() {
		return strings[0];
	}

	@Override
	public String getParametersString() {
		return strings[1] + value;
	}

	@Override
	protected void accept(EventHandler eventHandler) {
		((ValueCommandHandler)eventHandler).handle(this);
	}

    private static final String[] strings = new String[] {
            decodeStrings(toXorChars("")),
            decodeStrings(toXorChars(""))
    };

    private static char[] toXorChars(final String inp) {
        final char[] chars = inp.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 2;
        }
        return chars;
    }

    private static String decodeStrings(char[] data) {
        for (int i = 0, l = data.length; (l = data.length) > i; data[i] = (char)(data[i] ^ xorKey(i++)));
        return new String(data).intern();
    }

    private static int xorKey(int idx) {
        switch (idx % 5) {
            case 0: return 118;
            case 1: return 28;
            case 2: return 53;
            case 3: return 85;
            default: return 2;
        }
    }
}
