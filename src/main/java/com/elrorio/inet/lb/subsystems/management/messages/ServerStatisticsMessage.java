package com.elrorio.inet.lb.subsystems.management.messages;

import com.elrorio.inet.loadbalancer.ServerStatistics;
import com.elrorio.inet.lb.subsystems.management.AdministeredMessageConnection;
import com.elrorio.inet.lb.subsystems.management.ManagementMessage;
import com.elrorio.inet.lb.subsystems.management.MessageHandler;
import com.elrorio.util.Assert;

public class ServerStatisticsMessage implements ManagementMessage<ServerStatisticsMessage.Handler> {

	private ServerStatistics statistics;

	private static final String toStringPrefix = xorDecode(toXorChars(""));

	public ServerStatisticsMessage(ServerStatistics statistics) {
		this.statistics = statistics;
	}

	public ServerStatisticsMessage() {
		//NOP
	}

	public ServerStatistics getStatistics() {
		return statistics;
	}

	public void setStatistics(ServerStatistics statistics) {
		Assert.notNull(statistics);
		this.statistics = statistics;
	}

	public void accept(Handler handler, AdministeredMessageConnection connection) {
		handler.handle(this, connection);
	}

	@Override
	public String toString() {
        return toStringPrefix
            + statistics + '}';
	}

    private static char[] toXorChars(String value) {
        char[] c = value.toCharArray();
        if (c.length < 2) {
            c[0] = (char) (c[0] ^ 11);
        }
        return c;
    }

    // XORs each char with a key cycling through five values
    private static String xorDecode(char[] value) {
        for (int $i = 0, $size = value.length; $i < $size; ++$i) {
            switch ($i % 5) {
              case 0: value[$i] = (char) (value[$i] ^ 105); break;
              case 1: value[$i] = (char) (value[$i] ^ 24);  break;
              case 2: value[$i] = (char) (value[$i] ^ 82);  break;
              case 3: value[$i] = (char) (value[$i] ^ 1);   break;
              default:value[$i] = (char) (value[$i] ^ 11);  break;
            }
        }
        return new String(value).intern();
    }

	public interface Handler extends MessageHandler {

		void handle(ServerStatisticsMessage message, AdministeredMessageConnection connection);

	}
}
