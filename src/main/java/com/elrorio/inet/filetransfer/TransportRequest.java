package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.net.TransportAddress;

public class TransportRequest implements Request<TransportRequestHandler> {

	private final TransportAddress address;
	private final long timeout;
	private final String label;
	private final IPSubstitutor substitutor;
	private final boolean enabled;
	private static final String[] text = new String []{
		decodeText(decodeInput( "")), decodeText(decodeInput( "")), decodeText(decodeInput( "")), decodeText(decodeInput( "")), decodeText(decodeInput( ""))};

	public TransportRequest(TransportAddress transportAddress, long timeout, String label, IPSubstitutor substitutor, boolean enabled) {
		Assert.notNull(transportAddress);
		this.address = transportAddress;
		this.timeout = timeout;
		this.label = label;
		Assert.notNull(substitutor);
		this.substitutor = substitutor;
		this.enabled = enabled;
	}

	public boolean accept(TransportRequestHandler transportRequestHandler, EventContext context) throws Request.RequestException {
		transportRequestHandler.handle(this, context);
		return true;
	}

	public void onNotHandled() throws Request.RequestException {
		throw new Request.RequestNotHandledException(this);
	}

	public TransportAddress getAddress() {
		return this.address;
	}

	public long getTimeout() {
		return this.timeout;
	}

	public String getLabel() {
		return this.label;
	}

	public IPSubstitutor getSubstitutor() {
		return this.substitutor;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public String toString() {
		return text[1] + this.address + text[4] + this.timeout + text[0] + this.label + '\'' + text[3] + this.substitutor + text[2] + this.enabled + '}';
	}

	// Decodes the obfuscated string constants.
	private static char[] decodeInput(String input) {
		char[] chars = input.toCharArray();
		if(chars.length < 2) {
			chars[0] ^= 63;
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
				key = 20;
				break;
			case 1:
				key = 127;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 101;
				break;
			default:
				key = 63;
			}

			chars[index++] = (char)(current ^ key);
		}

		return (new String(chars)).intern();
	}
}
