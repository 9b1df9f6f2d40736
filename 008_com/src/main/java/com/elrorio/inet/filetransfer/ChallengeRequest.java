package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.transport.web.accounts.password.Challenge;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public class ChallengeRequest implements Request<ChallengeRequestHandler> {

	private final Challenge challenge;
	private final String response;

	public ChallengeRequest(Challenge challenge, String response) {
		Assert.notNull(challenge);
		this.challenge = challenge;
		this.response = response;
	}

	public boolean accept(ChallengeRequestHandler challengeRequestHandler, EventContext eventContext) throws RequestException {
		challengeRequestHandler.handle(this, eventContext);
		return true;
	}

	public void onNotHandled() throws RequestException {
		throw new RequestNotHandledException(this);
	}

	public Challenge getChallenge() {
		return challenge;
	}

	public String getResponse() {
		return response;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(strings[1]).append(challenge);
		sb.append(strings[0]).append('}');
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
			cs[0] ^= 0xf;
		}
		return cs;
	}

	private static String decrypt(char[] cs) {
		int size = cs.length;
		for (int i = 0; size > i; i++) {
			cs[i] ^= (char) (i % 5 == 0 ? 72 : i % 5 == 1 ? 126 : i % 5 == 2 ? 85 : i % 5 == 3 ? 95 : 15);
		}
		return new String(cs).intern();
	}
}
