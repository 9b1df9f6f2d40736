package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.Administrator;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

import java.util.Set;

public class SetAdministratorsMessage implements ManagementMessage<SetAdministratorsMessage.Handler> {

	private Set<Administrator> administrators;

	private static final String toStringPrefix = xorDecode(toXorChars(""));

	public SetAdministratorsMessage(Set<Administrator> administrators) {
		Assert.notNull(administrators);
		this.administrators = administrators;
	}

	public SetAdministratorsMessage() {
		//NOP
	}

	public Set<Administrator> getAdministrators() {
		return administrators;
	}

	public void setAdministrators(Set<Administrator> administrators) {
		Assert.notNull(administrators);
		this.administrators = administrators;
	}

	public void accept(Handler handler, AdministeredMessageConnection connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
        return toStringPrefix
            + administrators + '}';
	}

    private static char[] toXorChars(String value) {
        char[] c = value.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 19);
        }
        return c;
    }

    // XORs each char with a key cycling through five values
    private static String xorDecode(char[] value) {
        for (int $i = 0, $size = value.length; $i < $size; ++$i) {
            switch ($i % 5) {
              case 0: value[$i] = (char) (value[$i] ^ 81); break;
              case 1: value[$i] = (char) (value[$i] ^ 127);break;
              case 2: value[$i] = (char) (value[$i] ^ 39); break;
              case 3: value[$i] = (char) (value[$i] ^ 39); break;
              default:value[$i] = (char) (value[$i] ^ 19); break;
            }
        }
        return new String(value).intern();
    }

	public interface Handler extends MessageHandler {

		void handle(SetAdministratorsMessage message, AdministeredMessageConnection connection);

	}
}
