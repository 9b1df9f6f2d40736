package com.elrorio.inet.filetransfer;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class AccountTemplateRequest implements Request<AccountTemplateRequestHandler> {

	private final String name;
	private AccountTemplate template;

	public AccountTemplateRequest(String name) {
		Assert.notNull(name);
		this.name = name;
	}

	public boolean accept(AccountTemplateRequestHandler requestHandler, EventContext eventContext) throws RequestException {
		requestHandler.handle(this, eventContext);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public String getName() {
		return name;
	}

	public AccountTemplate getTemplate() {
		return template;
	}

	public void setTemplate(AccountTemplate template) {
		Assert.notNull(template);
		this.template = template;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(strings[1]).append(name).append('\'');
		sb.append(strings[0]).append(template);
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
			cs[0] ^= 94;
		}
		return cs;
	}

	private static String decrypt(char[] cs) {
		int size = cs.length;
		for (int i = 0; size > i; i++) {
			cs[i] ^= (char) (i % 5 == 0 ? 53 : i % 5 == 1 ? 25 : i % 5 == 2 ? 45 : i % 5 == 3 ? 127 : 94);
		}
		return new String(cs).intern();
	}
}
