package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class GetDomainsMessage implements Message<GetDomainsMessage.Handler> {

	public void accept(Handler handler, ManagementConnection connection) {
		handler.handle(this, connection);
	}

    @Override
    public String toString() {
        return text;
    }

    private static final String text = unscrambleToString(toScrambledChars(""));

    private static char[] toScrambledChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x4b;
        return chars;
    }

    private static String unscrambleToString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            char key;
            switch (i % 0x05) {
                case 0x00:
                    key = 0x3a;
                    break;
                case 0x01:
                    key = 0x72;
                    break;
                case 0x02:
                    key = 0x3a;
                    break;
                case 0x03:
                    key = 0x24;
                    break;
                default:
                    key = 0x4b;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    public interface Handler extends HandlerBase {
		void handle(GetDomainsMessage message, ManagementConnection connection);
	}

}
