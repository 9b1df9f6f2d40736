package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OkMsgAssembler implements ManagerMsgAssembler {

    private static final String typeMismatchMessage = xorDecode(toXorChars(""));

    public int getMessageType() {
		return 3;
	}

	public Class getMessageClass() {
		return OkMsg.class;
	}

	public void store(ManagerMsg message, OutputStream out) throws IOException {
		Assert.areEqual(getMessageClass(), message.getClass(), typeMismatchMessage);
	}

	public ManagerMsg restore(Session connection, long id, InputStream in) throws IOException
	{
		return new OkMsg(connection, id);
	}

    // Flips the first character of a one-character string.
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 28);
        return chars;
    }

    // Masks each character with a key that repeats every five positions.
    private static String xorDecode(char[] chars) {
        for (int i = 0, len$ = chars.length; i < len$; i++) {
            int mask = 0;
            switch (i % 5) {
                case 0:
                    mask = 26;
                    break;
                case 1:
                    mask = 81;
                    break;
                case 2:
                    mask = 38;
                    break;
                case 3:
                    mask = 84;
                    break;
                default:
                    mask = 28;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
