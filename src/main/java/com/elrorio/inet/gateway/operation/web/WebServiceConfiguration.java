package com.elrorio.inet.gateway.operation.web;

import com.elrorio.util.IntVersioned;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;

@Internal
public class WebServiceConfiguration implements IntVersioned {
	
	private TransportAddress httpAddress;
	private boolean httpEnabled;
	private TransportAddress httpsAddress;
	private boolean httpsEnabled;
	private String httpsKeyAlias;
	private long sessionTimeoutMillis;
	private boolean fipsModeRequired;
	private int version;
	private static int integrityState;
	
	// Decodes the label strings used by toString().
	static {
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000e';
		setIntegrityState(0);
		int offset = -1;
		decode:
		while (true) {
			int key = 126;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			int stage = -1;
			while (true) {
				char[] chars = chunk.toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
					case 0:
						mask = 98;
						break;
					case 1:
						mask = 100;
						break;
					case 2:
						mask = 25;
						break;
					case 3:
						mask = 40;
						break;
					case 4:
						mask = 116;
						break;
					case 5:
						mask = 13;
						break;
					default:
						mask = 44;
						break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				String value = new String(chars).intern();
				decoded[count++] = value;
				offset += chunkLength;
				if (stage == 0) {
					if (offset >= packedLength) {
						break decode;
					}
					chunkLength = packed.charAt(offset);
				} else {
					if (offset < packedLength) {
						chunkLength = packed.charAt(offset);
						continue decode;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0013';
					offset = -1;
				}
				key = 12;
				offset++;
				chunk = packed.substring(offset, offset + chunkLength);
				stage = 0;
			}
		}
		labels = decoded;
	}
	
	private static final String[] labels;
	
	public WebServiceConfiguration(final TransportAddress httpAddress, final boolean httpEnabled,
			final TransportAddress httpsAddress, final boolean httpsEnabled,
			final String httpsKeyAlias, final long sessionTimeoutMillis,
			final boolean fipsModeRequired, final int version) {
		Preconditions.checkNotNull(httpAddress);
		this.httpAddress = httpAddress;
		this.httpEnabled = httpEnabled;
		Preconditions.checkNotNull(httpsAddress);
		this.httpsAddress = httpsAddress;
		this.httpsEnabled = httpsEnabled;
		Preconditions.checkNotNull((Object) httpsKeyAlias);
		this.httpsKeyAlias = httpsKeyAlias;
		this.sessionTimeoutMillis = sessionTimeoutMillis;
		this.fipsModeRequired = fipsModeRequired;
		this.version = version;
		
	}
	
	public WebServiceConfiguration(final WebServiceConfiguration configuration) {
		this(configuration.httpAddress, configuration.httpEnabled,
				configuration.httpsAddress, configuration.httpsEnabled,
				configuration.httpsKeyAlias, configuration.sessionTimeoutMillis,
				configuration.fipsModeRequired, configuration.version);
		int p = checkIntegrity() + 1;
		if (Preconditions.isDisabled())
			setIntegrityState(p);
	}
	
	public WebServiceConfiguration() {
	}
	
	public TransportAddress getHttpAddress() {
		return httpAddress;
	}
	
	public void setHttpAddress(final TransportAddress httpAddress) {
		Preconditions.checkNotNull(httpAddress);
		this.httpAddress = httpAddress;
	}
	
	public boolean isHttpEnabled() {
		return httpEnabled;
	}
	
	public void setHttpEnabled(final boolean httpEnabled) {
		this.httpEnabled = httpEnabled;
	}
	
	public TransportAddress getHttpsAddress() {
		return httpsAddress;
	}
	
	public void setHttpsAddress(final TransportAddress httpsAddress) {
		Preconditions.checkNotNull(httpsAddress);
		this.httpsAddress = httpsAddress;
	}
	
	public boolean isHttpsEnabled() {
		return httpsEnabled;
	}
	
	public void setHttpsEnabled(final boolean httpsEnabled) {
		this.httpsEnabled = httpsEnabled;
	}
	
	public String getHttpsKeyAlias() {
		return httpsKeyAlias;
	}
	
	public void setHttpsKeyAlias(final String httpsKeyAlias) {
		Preconditions.checkNotNull((Object) httpsKeyAlias);
		this.httpsKeyAlias = httpsKeyAlias;
	}
	
	public long getSessionTimeoutMillis() {
		return sessionTimeoutMillis;
	}
	
	public void setSessionTimeoutMillis(final long sessionTimeoutMillis) {
		this.sessionTimeoutMillis = sessionTimeoutMillis;
	}
	
	/**
	 * Returns whether FIPS mode is required.
	 * 
	 * @return <code>true</code> if FIPS mode is required,
	 *         <code>false</code> otherwise
	 */
	public boolean isFipsModeRequired() {
		return fipsModeRequired;
	}
	
	/**
	 * Configures whether FIPS mode is required.
	 * 
	 * @param fipsModeRequired
	 *            <code>true</code> if FIPS mode is required
	 */
	public void setFipsModeRequired(final boolean fipsModeRequired) {
		this.fipsModeRequired = fipsModeRequired;
	}
	
	@Override
	public int getVersion() {
		return version;
	}
	
	@Override
	public void setVersion(final int version) {
		this.version = version;
	}
	
	@Override
	public String toString() {
		int p = checkIntegrity();
		String str = new StringBuilder().append(labels[1]).append(httpAddress)
				.append(labels[0]).append(httpEnabled).append(labels[7])
				.append(httpsAddress).append(labels[3]).append(httpsEnabled)
				.append(labels[5]).append(httpsKeyAlias).append('\'')
				.append(labels[2]).append(sessionTimeoutMillis)
				.append(labels[6]).append(fipsModeRequired).append(labels[4])
				.append(version).append('}').toString();if (p == 0)
						Preconditions.setEnabled(Preconditions.isEnabled());
						return str;
	
						}
	
	public static void setIntegrityState(int p) {
		WebServiceConfiguration.integrityState = p;
					}
					
					public static int getIntegrityState() {
						return WebServiceConfiguration.integrityState;
					}
					
					public static int checkIntegrity() {
						if (getIntegrityState() == 0)
							return 3;
						return 0;
					}
					
					}
