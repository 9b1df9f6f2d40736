package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class SetDBDriversMessage implements ManagementMessage<SetDBDriversMessage.Handler> {

	private String[] drivers;

	private static final String toStringPrefix = xorDecode(toXorChars(""));

	public SetDBDriversMessage(String[] drivers) {
		setDrivers(drivers);
	}

	public SetDBDriversMessage() {
		//NOP
	}

	public String[] getDrivers() {
		return drivers;
	}

	public void setDrivers(String[] drivers) {
		Assert.notNull(drivers);
		this.drivers = drivers;
	}

	public void accept(Handler handler, AdministeredMessageConnection connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
        return toStringPrefix
            + Arrays.toString(drivers) + "";
	}

    private static char[] toXorChars(String value) {
        char[] c = value.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 9);
        }
        return c;
    }

    // XORs each char with a key cycling through five values
    private static String xorDecode(char[] value) {
        for (int $i = 0, $size = value.length; $i < $size; ++$i) {
            switch ($i % 5) {
              case 0: value[$i] = (char) (value[$i] ^ 104); break;
              case 1: value[$i] = (char) (value[$i] ^ 47);  break;
              case 2: value[$i] = (char) (value[$i] ^ 48);  break;
              case 3: value[$i] = (char) (value[$i] ^ 47);  break;
              default:value[$i] = (char) (value[$i] ^ 9);   break;
            }
        }
        return new String(value).intern();
    }

	public interface Handler extends MessageHandler {

		void handle(SetDBDriversMessage message, AdministeredMessageConnection connection);

	}
}
