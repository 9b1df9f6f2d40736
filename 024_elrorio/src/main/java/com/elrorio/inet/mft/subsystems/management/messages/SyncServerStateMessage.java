package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.filetransfer.IPRuleSubstitutor;
import com.elrorio.inet.filetransfer.IPSubstitutor;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;
import com.elrorio.util.net.TransportAddress;

public class SyncServerStateMessage implements Message<SyncServerStateMessage.Handler> {
	
	private TransportAddress address;
	private long timeout;
	private String password;
	private IPSubstitutor ipSubstitutor;
	private boolean forceStart;
	

	public SyncServerStateMessage(TransportAddress address, long timeout, String password, IPSubstitutor ipSubstitutor, boolean forceStart) {
		Assert.notNull(address);
		this.address = address;
		Assert.greaterOrEqual(timeout, 0L, labels[0]);
		this.timeout = timeout;
		Assert.notNull(password);
		this.password = password;
		Assert.notNull(ipSubstitutor);
		this.ipSubstitutor = ipSubstitutor;
		this.forceStart = forceStart;
	}

	public SyncServerStateMessage() {
		this(new TransportAddress("", 0), 0L, "", new IPRuleSubstitutor(), false);
	}

	@Override
	public void accept(Handler handler, ManagementConnection managementConnection) {
		handler.handle(this, managementConnection);
	}

	public TransportAddress getAddress() {
		return address;
	}

	public void setAddress(TransportAddress address) {
		Assert.notNull(address);
		this.address = address;
	}

	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		Assert.greaterOrEqual(timeout, 0L, labels[0]);
		this.timeout = timeout;
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		Assert.notNull(password);
		this.password = password;
	}

	public IPSubstitutor getIpSubstitutor() {
		return ipSubstitutor;
	}

	public void setIpSubstitutor(IPSubstitutor ipSubstitutor) {
		Assert.notNull(ipSubstitutor);
		this.ipSubstitutor = ipSubstitutor;
	}
		
	public boolean isForceStart() {
		return forceStart;
	}

	public void setForceStart(boolean forceStart) {
		this.forceStart = forceStart;
	}

	@Override
	public String toString()
	{
		return new StringBuilder(labels[3]).append(address).append(labels[2]).append(
				timeout).append(labels[5]).append(password).append('\'').append(labels[4]).append(ipSubstitutor).append(labels[1]).append(
				forceStart).append('}').toString();
	}

	public static interface Handler extends Message.HandlerBase {

		public void handle(SyncServerStateMessage message, ManagementConnection managementConnection);

	}

	private static final String[] labels = {
		decodeString(toMaskedChars("")), 
		decodeString(toMaskedChars("")), 
		decodeString(toMaskedChars("")), 
		decodeString(toMaskedChars("")), 
		decodeString(toMaskedChars("")), 
		decodeString(toMaskedChars("")), };
	

	private static char[] toMaskedChars(final String input) {
		final char[] result = input.toCharArray();
		if (result.length < 2)
			result[0] ^= 6;
		return result;
	}

	// Reverses the position-dependent XOR masking of string constants.
	private static String decodeString(final char[] source) {
		final int sourceLen = source.length;
		for (int i = 0; sourceLen > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 80;
				break;
			case 2:
				key = 32;
				break;
			case 3:
				key = 14;
				break;
			default:
				key = 6;
				break;
			}
			source[i] ^= (char) key;
		}
		return new String(source).intern();
	}

}
