package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.management.ConfigurationFetcher;
import com.elrorio.inet.mft.management.client.SessionEvent;
import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.gui.containers.ErrorEvent;
import com.elrorio.util.gui.tools.StringResource;

public final class ConfigurationLoader extends ContextLongTask {

	private static final String titleKey = unmask(toMaskedChars(""));
	private static final String attributeKey = unmask(toMaskedChars(""));

	private Configuration[] configurations;

	public ConfigurationLoader(EventContext eventContext) {
		super(eventContext, new StringResource(eventContext, titleKey).toString(), true, new ConfigurationFetcher(eventContext));
	}

	public Configuration[] getConfigurations() {
		return configurations;
	}

	public Configuration findConfiguration(Class configurationClass) {
		return (Configuration) Algorithms.find(configurations, new Instance(configurationClass));
	}

	public ConfigurationLoader loadConfigurations() throws Throwable {
		configurations = null;
		if (!loadFromSession()) {
			start();
			assertSuccess();
			ConfigurationFetcher fetcher = (ConfigurationFetcher) worker;
			configurations = fetcher.getConfigurations();
			saveToSession();
		}
		return this;
	}

	private boolean loadFromSession() {
		try {
			Configuration[] attributeValue = (Configuration[]) new SessionEvent(getWorkerContext()).dispatch().getSession()
					.getAttribute(attributeKey);
			if (attributeValue == null) {
				return false;
			}
			configurations = attributeValue;
			return true;
		} catch (HandleException e) {
			return false;
		}
	}

	private void saveToSession() {
		try {
			new SessionEvent(getWorkerContext()).dispatch().getSession().setAttribute(attributeKey, configurations);
		} catch (HandleException e) {
			new ErrorEvent(eventContext, e).fire();
		}
	}

	private static char[] toMaskedChars(String key) {
		char[] chars = key.toCharArray();
		if (chars.length < 2) {
			char[] chars1 = chars;
			chars1[0] = (char) (chars1[0] ^ 0x53);
		}
		return chars;
	}

	private static String unmask(char[] maskedChars) {
		int length = maskedChars.length;
		for (int counter = 0; length > counter; counter++) {
			switch (counter % 5) {
				case 0:
					maskedChars[counter] = (char) (maskedChars[counter] ^ 60);
					break;
				case 1:
					maskedChars[counter] = (char) (maskedChars[counter] ^ 64);
					break;
				case 2:
					maskedChars[counter] = (char) (maskedChars[counter] ^ 61);
					break;
				case 3:
					maskedChars[counter] = (char) (maskedChars[counter] ^ 20);
					break;
				default:
					maskedChars[counter] = (char) (maskedChars[counter] ^ 83);
					break;
			}
		}
		return new String(maskedChars).intern();
	}

}
