package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class SearchingConfigurationRequest2 implements Request<SearchingConfigurationRequestHandler> {

    private final SearchingServiceConfiguration configuration;
    private static final String PREFIX = decode(toChars(""));

    public SearchingConfigurationRequest2(SearchingServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public boolean accept(SearchingConfigurationRequestHandler handler, EventContext eventContext) throws RequestException {
        handler.process(this, eventContext);
        return true;
    }

    public void onNotHandled() throws RequestException {
        throw new RequestNotHandledException(this);
    }

    public SearchingServiceConfiguration getConfiguration() {
        return configuration;
    }

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(PREFIX).append(configuration);
		sb.append('}');
		return sb.toString();
	}

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string with a rotating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
