package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class QuitMessage implements ManagementMessage<QuitMessage.Handler> {

	private static final String toStringText = xorDecode(toXorChars(""));

	public void accept(Handler handler, AdministeredMessageConnection connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
        return toStringText;
	}

    private static char[] toXorChars(String value) {
        char[] c = value.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 91);
        }
        return c;
    }

    // XORs each char with a key cycling through five values
    private static String xorDecode(char[] value) {
        for (int $i = 0, $size = value.length; $i < $size; ++$i) {
            switch ($i % 5) {
              case 0: value[$i] = (char) (value[$i] ^ 125); break;
              case 1: value[$i] = (char) (value[$i] ^ 64);  break;
              case 2: value[$i] = (char) (value[$i] ^ 109); break;
              case 3: value[$i] = (char) (value[$i] ^ 92);  break;
              default:value[$i] = (char) (value[$i] ^ 91);  break;
            }
        }
        return new String(value).intern();
    }

	public interface Handler extends MessageHandler {

		void handle(QuitMessage message, AdministeredMessageConnection connection);

	}
}
