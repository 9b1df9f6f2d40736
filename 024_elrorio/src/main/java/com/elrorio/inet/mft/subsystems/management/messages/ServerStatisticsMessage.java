package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.ServerStatistics;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class ServerStatisticsMessage implements Message<ServerStatisticsMessage.Handler> {

	private ServerStatistics statistics;

    public ServerStatisticsMessage(ServerStatistics statistics) {
        Assert.notNull(statistics);
        this.statistics = statistics;
    }

    public ServerStatisticsMessage() {
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

	public ServerStatistics getStatistics() {
		return statistics;
	}

	public void setStatistics(ServerStatistics statistics) {
		Assert.notNull(statistics);
		this.statistics = statistics;
	}

    @Override
    public String toString() {
        return text + statistics + '}';
    }

	private static char[] toKeyedChars(String raw) {
            char[] chars = raw.toCharArray();
            if (chars.length < 2) {
                    chars[0] ^= '(';
            }
            return chars;
	}
	
	// XORs each char with a repeating five-key cycle
	private static String decodeText(char[] chars) {
            for (int i = 0, n = chars.length; i < n; i++) {
                int key = (i % 5 == 0) ? 'D' : (i % 5 == 1) ? '\031' : (i % 5 == 2) ? '_' : (i % 5 == 3) ? 'g' : '(';
                chars[i] ^= key;
            }
            return new String(chars).intern();
	}
	
	private static final String text = decodeText(toKeyedChars(""));
	
	public interface Handler extends Message.HandlerBase {
        void handle(ServerStatisticsMessage serverStatisticsMessage, ManagementConnection connection);
    }
}
