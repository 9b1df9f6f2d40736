package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class DomainRequest3 implements Request<DomainRequestHandlerV2> {

	private final String name;
	private Domain domain;

	public DomainRequest3(String name) {
		Assert.notNull(name);
		this.name = name;
	}

	public boolean accept(DomainRequestHandlerV2 domainRequestHandlerV2, EventContext eventContext) throws RequestException {
		domainRequestHandlerV2.handle(this, eventContext);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public String getName() {
		return name;
	}

	public Domain getDomain() {
		return domain;
	}

	public void setDomain(Domain domain) {
		Assert.notNull(domain);
		this.domain = domain;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(strings[1]).append(name).append('\'');
		sb.append(strings[0]).append(domain);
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
			cs[0] ^= 0x79;
		}
		return cs;
	}

	private static String decrypt(char[] cs) {
		int size = cs.length;
		for(int i = 0; size > i; i++) {
			cs[i] ^= (char) (i % 5 == 0 ? 103 : i % 5 == 1 ? 114 : i % 5 == 2 ? 11 : i % 5 == 3 ? 95 : 121);
		}
		return new String(cs).intern();
	}
}
