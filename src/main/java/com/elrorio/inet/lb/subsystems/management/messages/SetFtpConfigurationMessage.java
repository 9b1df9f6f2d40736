package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.FtpConfiguration;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

public class SetFtpConfigurationMessage implements ManagementMessage<SetFtpConfigurationMessage.Handler> {

	private FtpConfiguration configuration;

	private static final String[] toStringParts = {
	    xorDecode(toXorChars("")),
    	xorDecode(toXorChars(""))
    };

	public SetFtpConfigurationMessage(FtpConfiguration configuration) {
		setConfiguration(configuration);
	}

	public SetFtpConfigurationMessage() {
		//NOP
	}

	public FtpConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(FtpConfiguration configuration) {
		Assert.notNull(configuration);
		this.configuration = configuration;
	}

	public void accept(Handler handler, AdministeredMessageConnection connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
        return toStringParts[0]
			+ configuration
            + toStringParts[1] + super.toString();
	}

    private static char[] toXorChars(String value) {
        char[] c = value.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 122);
        }
        return c;
    }

    // XORs each char with a key cycling through five values
    private static String xorDecode(char[] value) {
        for (int $i = 0, $size = value.length; $i < $size; ++$i) {
            switch ($i % 5) {
              case 0: value[$i] = (char) (value[$i] ^ 2);  break;
              case 1: value[$i] = (char) (value[$i] ^ 17); break;
              case 2: value[$i] = (char) (value[$i] ^ 58); break;
              case 3: value[$i] = (char) (value[$i] ^ 12); break;
              default:value[$i] = (char) (value[$i] ^ 122);break;
            }
        }
        return new String(value).intern();
    }

	public interface Handler extends MessageHandler {

		void handle(SetFtpConfigurationMessage message, AdministeredMessageConnection connection);

	}
}
