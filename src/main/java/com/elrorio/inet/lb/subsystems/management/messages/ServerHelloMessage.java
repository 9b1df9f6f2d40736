package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class ServerHelloMessage implements ManagementMessage<ServerHelloMessage.Handler> {

	private int protocolVersion;

	private static final String toStringText = xorDecode(toXorChars(""));

	public ServerHelloMessage(int protocolVersion) {
		setProtocolVersion(protocolVersion);
	}

	public ServerHelloMessage() {
		//NOP
	}

	public int getProtocolVersion() {
		return protocolVersion;
	}

	public void setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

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
            c[0] = (char) (c[0] ^ 32);
        }
        return c;
    }

    // XORs each char with a key cycling through five values
    private static String xorDecode(char[] value) {
        for (int $i = 0, $size = value.length; $i < $size; ++$i) {
            switch ($i % 5) {
              case 0: value[$i] = (char) (value[$i] ^ 114); break;
              case 1: value[$i] = (char) (value[$i] ^ 43);  break;
              case 2: value[$i] = (char) (value[$i] ^ 77);  break;
              case 3: value[$i] = (char) (value[$i] ^ 16);  break;
              default:value[$i] = (char) (value[$i] ^ 32);  break;
            }
        }
        return new String(value).intern();
    }

	public interface Handler extends MessageHandler {

		void handle(ServerHelloMessage message, AdministeredMessageConnection connection);

	}
}
