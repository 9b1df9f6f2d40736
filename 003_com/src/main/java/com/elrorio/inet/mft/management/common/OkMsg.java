package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.event.EventHandler;

public class OkMsg extends ManagerMsg {

	public OkMsg(Session connection, long id) {
		super(connection, id);
	}

	@Override
	public void accept(ManagerMsg.MessageHandler handler, MessageChannel channel)
        throws Exception
    {
		((OKMessageHandler)handler).handle(this, channel);
	}


	@Override
	public String getName() {
		return strings[1];
	}

	@Override
	public String getParametersString() {
		return strings[0] + id;
	}

	@Override
	protected void accept(EventHandler handler) {
		((Handler)handler).handle(this);
	}

    // Flips the first character of a one-character string.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 80);
        return chars;
    }

    // Masks each character with a key that repeats every five positions.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len$ = chars.length; i < len$; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 79;
                    break;
                case 3:
                    mask = 29;
                    break;
                default:
                    mask = 80;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
}
