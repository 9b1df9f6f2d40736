package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.ManagementServiceDescriptor;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

public class ServerManagementServiceDescriptorMessage implements ManagementMessage<ServerManagementServiceDescriptorMessage.Handler> {

	private ManagementServiceDescriptor descriptor;

	private static final String toStringPrefix = xorDecode(toXorChars(""));

	public ServerManagementServiceDescriptorMessage(ManagementServiceDescriptor descriptor) {
		setDescriptor(descriptor);
	}

	public ServerManagementServiceDescriptorMessage() {
		//NOP
	}

	public ManagementServiceDescriptor getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(ManagementServiceDescriptor descriptor) {
		Assert.notNull(descriptor);
		this.descriptor = descriptor;
	}

	public void accept(Handler handler, AdministeredMessageConnection connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
        return toStringPrefix
            + descriptor + "";
	}

    private static char[] toXorChars(String value) {
        char[] c = value.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 74);
        }
        return c;
    }

    // XORs each char with a key cycling through five values
    private static String xorDecode(char[] value) {
        for (int $i = 0, $size = value.length; $i < $size; ++$i) {
            switch ($i % 5) {
              case 0: value[$i] = (char) (value[$i] ^ 32); break;
              case 1: value[$i] = (char) (value[$i] ^ 42); break;
              case 2: value[$i] = (char) (value[$i] ^ 112);break;
              case 3: value[$i] = (char) (value[$i] ^ 21); break;
              default:value[$i] = (char) (value[$i] ^ 74); break;
            }
        }
        return new String(value).intern();
    }

	public interface Handler extends MessageHandler {

		void handle(ServerManagementServiceDescriptorMessage message, AdministeredMessageConnection connection);

	}
}
