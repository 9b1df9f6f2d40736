package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.util.List;

public class ConfigurationListRequest implements Request<ConfigurationListRequestHandler> {

	private final List<Configuration> configurations;
	private static final String text = decodeText(decodeInput(""));

	public ConfigurationListRequest() {
		this.configurations = CollectionTools.newLinkedList();
	}

	public boolean accept(ConfigurationListRequestHandler configurationListRequestHandler, EventContext context) {
		configurationListRequestHandler.handle(this, context);
		return false;
	}

	public void onNotHandled() throws Request.RequestException {
	}

	public Configuration[] getConfigurations() {
		return this.configurations.toArray(new Configuration[this.configurations.size()]);
	}

	public void addConfiguration(Configuration configuration) {
		Assert.notNull(configuration);
		this.configurations.add(configuration);
	}

	@Override
	public String toString() {
		return text + this.configurations + '}';
	}

	// Decodes the obfuscated string constant.
	private static char[] decodeInput(String input) {
		char[] chars = input.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 33;
		}
		return chars;
	}

	private static String decodeText(char[] chars) {
		int length = chars.length;
		int index = 0;

		while(length > index) {
			char current = chars[index];
			byte key;
			switch(index % 5) {
			case 0:
				key = 26;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 26;
				break;
			case 3:
				key = 50;
				break;
			default:
				key = 33;
			}

			chars[index++] = (char)(current ^ key);
		}

		return (new String(chars)).intern();
	}
}
