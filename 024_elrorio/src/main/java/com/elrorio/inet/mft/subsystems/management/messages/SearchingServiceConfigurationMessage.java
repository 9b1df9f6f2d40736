package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;

public class SearchingServiceConfigurationMessage implements Message<SearchingServiceConfigurationMessage.Handler> {

	private SearchingServiceConfiguration configuration;

    public SearchingServiceConfigurationMessage(SearchingServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public SearchingServiceConfigurationMessage() {
        this(new SearchingServiceConfiguration());
    }

    public void accept(Handler handler, ManagementConnection connection) {
        handler.handle(this, connection);
    }

	public SearchingServiceConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(SearchingServiceConfiguration configuration) {
		Assert.notNull(configuration);
		this.configuration = configuration;
	}

	@Override
	public String toString() {
        return text + configuration + '}';
    }

	private static char[] toKeyedChars(String raw) {
            char[] chars = raw.toCharArray();
            if (chars.length < 2) {
                    chars[0] ^= '4';
            }
            return chars;
	}
	
	// XORs each char with a repeating five-key cycle
	private static String decodeText(char[] chars) {
            for (int i = 0, n = chars.length; i < n; i++) {
                int key = (i % 5 == 0) ? ';' : (i % 5 == 1) ? 'm' : (i % 5 == 2) ? '\\' : (i % 5 == 3) ? '-' : '4';
                chars[i] ^= key;
            }
            return new String(chars).intern();
	}
	
	private static final String text = decodeText(toKeyedChars(""));

	public interface Handler extends Message.HandlerBase {
        void handle(SearchingServiceConfigurationMessage searchingServiceConfigurationMessage, ManagementConnection connection);
    }
}
