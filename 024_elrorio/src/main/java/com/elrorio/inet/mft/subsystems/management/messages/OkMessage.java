package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;

public class OkMessage implements Message<OkMessage.Handler> {

    private static final String text = decodeText(toKeyedChars(""));

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

    @Override
    public String toString() {
        return text;
    }

	private static char[] toKeyedChars(String raw) {
            char[] chars = raw.toCharArray();
            if (chars.length < 2) {
                    chars[0] ^= 'e';
            }
            return chars;
	}
	
	// XORs each char with a repeating five-key cycle
	private static String decodeText(char[] chars) {
            for (int i = 0, n = chars.length; i < n; i++) {
                int key = (i % 5 == 0) ? '[' : (i % 5 == 1) ? '\002' : (i % 5 == 2) ? 't' : (i % 5 == 3) ? '*' : 'e';
                chars[i] ^= key;
            }
            return new String(chars).intern();
	}
	
	public interface Handler extends Message.HandlerBase {
        void handle(OkMessage okMessage, ManagementConnection connection);
    }
}
