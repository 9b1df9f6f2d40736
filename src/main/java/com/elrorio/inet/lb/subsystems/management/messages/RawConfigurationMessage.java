package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.RawConfiguration;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

public class RawConfigurationMessage implements ManagementMessage<RawConfigurationMessage.Handler> {

	private RawConfiguration configuration;

	private static final String toStringPrefix = xorDecode(toXorChars(""));

	public RawConfigurationMessage(RawConfiguration configuration) {
		setConfiguration(configuration);
	}

	public RawConfigurationMessage() {
		//NOP
	}

	public RawConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(RawConfiguration configuration) {
		Assert.notNull(configuration);
		this.configuration = configuration;
	}

	public void accept(Handler handler, AdministeredMessageConnection connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
        return toStringPrefix
            + configuration + '}';
	}

    private static char[] toXorChars(String value) {
        char[] c = value.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 112);
        }
        return c;
    }

    // XORs each char with a key cycling through five values
    private static String xorDecode(char[] value) {
        for (int $i = 0, $size = value.length; $i < $size; ++$i) {
            switch ($i % 5) {
              case 0: value[$i] = (char) (value[$i] ^ 86);  break;
              case 1: value[$i] = (char) (value[$i] ^ 90);  break;
              case 2: value[$i] = (char) (value[$i] ^ 103); break;
              case 3: value[$i] = (char) (value[$i] ^ 88);  break;
              default:value[$i] = (char) (value[$i] ^ 112); break;
            }
        }
        return new String(value).intern();
    }

	public interface Handler extends MessageHandler {

		void handle(RawConfigurationMessage message, AdministeredMessageConnection connection);

	}
}
