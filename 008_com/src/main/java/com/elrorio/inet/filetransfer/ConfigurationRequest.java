package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ConfigurationRequest implements Request<ConfigurationRequestHandler> {

	private final EventContext context;
	private final Configuration configuration;

	public ConfigurationRequest(EventContext context, Configuration configuration) {
		Assert.notNull(context);
		this.context = context;
		Assert.notNull(configuration);
		this.configuration = configuration;
	}

	public boolean accept(ConfigurationRequestHandler handler, EventContext context) throws RequestException {
		handler.handle(this, context);
		return false;
	}

	public void onNotHandled() throws RequestException {
	}

	public EventContext getContext() {
		return context;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(strings[1]).append(context);
		sb.append(strings[0]).append(configuration);
		sb.append('}');
		return sb.toString();
	}

	private static final String[] strings = {
			decrypt(prepare("")),
			decrypt(prepare(""))
	};

	@SuppressWarnings("all")
	private static char[] prepare(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) {
			cs[0] ^= 6;
		}
		return cs;
	}

	private static String decrypt(char[] cs) {
		int size = cs.length;
		for (int i = 0; size > i; i++) {
			cs[i] ^= (char) (i % 5 == 0 ? 71 : i % 5 == 1 ? 33 : i % 5 == 2 ? 95 : i % 5 == 3 ? 3 : 6);
		}
		return new String(cs).intern();
	}
}
