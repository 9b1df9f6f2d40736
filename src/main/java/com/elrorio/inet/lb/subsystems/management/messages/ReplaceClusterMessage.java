package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.ClusterDescriptor;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;

public class ReplaceClusterMessage implements ManagementMessage<ReplaceClusterMessage.Handler> {

	private ClusterDescriptor descriptor;

	private static final String toStringPrefix = xorDecode(toXorChars(""));

	public ReplaceClusterMessage(ClusterDescriptor descriptor) {
		setDescriptor(descriptor);
	}

	public ReplaceClusterMessage() {
		//NOP
	}

	public ClusterDescriptor getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(ClusterDescriptor descriptor) {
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
            c[0] = (char) (c[0] ^ 110);
        }
        return c;
    }

    // XORs each char with a key cycling through five values
    private static String xorDecode(char[] value) {
        for (int $i = 0, $size = value.length; $i < $size; ++$i) {
            switch ($i % 5) {
              case 0: value[$i] = (char) (value[$i] ^ 1);   break;
              case 1: value[$i] = (char) (value[$i] ^ 14);  break;
              case 2: value[$i] = (char) (value[$i] ^ 85);  break;
              case 3: value[$i] = (char) (value[$i] ^ 66);  break;
              default:value[$i] = (char) (value[$i] ^ 110); break;
            }
        }
        return new String(value).intern();
    }

	public interface Handler extends MessageHandler {

		void handle(ReplaceClusterMessage message, AdministeredMessageConnection connection);

	}
}
