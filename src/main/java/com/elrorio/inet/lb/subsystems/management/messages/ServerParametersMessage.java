package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.ServerParameters;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

public class ServerParametersMessage implements ManagementMessage<ServerParametersMessage.Handler> {

	private ServerParameters parameters;

	private static final String toStringPrefix = xorDecode(toXorChars(""));

	public ServerParametersMessage(ServerParameters parameters) {
		setParameters(parameters);
	}

	public ServerParametersMessage() {
		//NOP
	}

	public ServerParameters getParameters() {
		return parameters;
	}

	public void setParameters(ServerParameters parameters) {
		Assert.notNull(parameters);
		this.parameters = parameters;
	}

	public void accept(Handler handler, AdministeredMessageConnection connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
        return toStringPrefix
            + parameters + "";
	}

    private static char[] toXorChars(String value) {
        char[] c = value.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 1);
        }
        return c;
    }

    // XORs each char with a key cycling through five values
    private static String xorDecode(char[] value) {
        for (int $i = 0, $size = value.length; $i < $size; ++$i) {
            switch ($i % 5) {
              case 0: value[$i] = (char) (value[$i] ^ 25); break;
              case 1: value[$i] = (char) (value[$i] ^ 10); break;
              case 2: value[$i] = (char) (value[$i] ^ 33); break;
              case 3: value[$i] = (char) (value[$i] ^ 101);break;
              default:value[$i] = (char) (value[$i] ^ 1);  break;
            }
        }
        return new String(value).intern();
    }

	public interface Handler extends MessageHandler {

		void handle(ServerParametersMessage message, AdministeredMessageConnection connection);

	}
}
