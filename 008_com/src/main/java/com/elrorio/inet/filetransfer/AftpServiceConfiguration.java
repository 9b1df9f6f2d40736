package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class AftpServiceConfiguration implements Configuration {

	private long timeoutMillis;
	private int maxLossListSize;
	private String[] cipherSuites;
	private String[] enabledProtocols;
	private boolean needClientAuth;
	
	public AftpServiceConfiguration(long timeoutMillis, int maxLossListSize, String[] cipherSuites, String[] enabledProtocols, boolean needClientAuth) {
		this.timeoutMillis = timeoutMillis;
		Assert.greater(maxLossListSize, 0L, literals[0]);
		this.maxLossListSize = maxLossListSize;
		Assert.notNull(cipherSuites);
		this.cipherSuites = cipherSuites;
		Assert.notNull(enabledProtocols);
		this.enabledProtocols = enabledProtocols;
		this.needClientAuth = needClientAuth;
	}

	public AftpServiceConfiguration() {
		enabledProtocols = new String[]{literals[7], literals[6]};
	}

	public long getTimeoutMillis() {
		return timeoutMillis;
	}

	public void setTimeoutMillis(long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	public int getMaxLossListSize() {
		return maxLossListSize;
	}

	public void setMaxLossListSize(int maxLossListSize) {
		Assert.greater(maxLossListSize, 0L, literals[0]);
		this.maxLossListSize = maxLossListSize;
	}

	public String[] getCipherSuites() {
		return cipherSuites;
	}

	public void setCipherSuites(String[] cipherSuites) {
		this.cipherSuites = cipherSuites;
	}

	public String[] getEnabledProtocols() {
		return enabledProtocols;
	}

	public void setEnabledProtocols(String[] enabledProtocols) {
		Assert.notNull(enabledProtocols);
		this.enabledProtocols = enabledProtocols;
	}

	public boolean isNeedClientAuth() {
		return needClientAuth;
	}

	public void setNeedClientAuth(boolean needClientAuth) {
		this.needClientAuth = needClientAuth;
	}

	public void setShutdownSsl(boolean shutdownSsl) {}

	public void setReadBufferSize(int bufferSize) {}

	public void setTcpReceiveBufferSize(Integer receiveBufferSize) {}

	public void setTcpSendBufferSize(Integer sendBufferSize) {}

	@Override
	public String toString() {
		return literals[5] + timeoutMillis + literals[1] + maxLossListSize + literals[3] + ArrayTools.toString(cipherSuites) + literals[2] + ArrayTools.toString(enabledProtocols) + literals[4] + needClientAuth + '}';
	}

	private static char[] toCharArrayMasked(String value) {
		final char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x69;
		}
		return chars;
	}

	private static String unmaskToString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 0x4d;
					break;
				case 1:
					mask = 0x67;
					break;
				case 2:
					mask = 0x45;
					break;
				case 3:
					mask = 0x2d;
					break;
				default:
					mask = 0x69;
					break;
			}
			chars[i] = (char) (c ^ mask);
		}
		return new String(chars).intern();
	}

	private static final String[] literals = {unmaskToString(AftpServiceConfiguration.toCharArrayMasked("")), unmaskToString(AftpServiceConfiguration.toCharArrayMasked("")), unmaskToString(AftpServiceConfiguration.toCharArrayMasked("")), unmaskToString(AftpServiceConfiguration.toCharArrayMasked("")), unmaskToString(AftpServiceConfiguration.toCharArrayMasked("")), unmaskToString(AftpServiceConfiguration.toCharArrayMasked("")), unmaskToString(AftpServiceConfiguration.toCharArrayMasked("")), unmaskToString(toCharArrayMasked(""))};
}
