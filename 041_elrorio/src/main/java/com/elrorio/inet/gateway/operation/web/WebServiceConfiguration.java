package com.elrorio.inet.gateway.operation.web;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;

@ApplicationMarker
public class WebServiceConfiguration
        implements IntVersioned {
	private TransportAddress httpAddress;
	private boolean httpEnabled;
	private TransportAddress httpsAddress;
	private boolean httpsEnabled;
	private String httpsKeyAlias;
	private long sessionTimeoutMillis;
	private boolean fipsModeRequired;
	private int version;
	private static final String[] STRINGS;

	// Decodes the length-prefixed, XOR-masked string table used by toString.
	static {
		String[] strings = new String[8];
		int count = 0;
		String encoded = "";
		int encodedLength = encoded.length();
		char segmentLength = '\n';
		int key = 127;
		boolean lastPart = false;
		int position = -1;
		while (true) {
			position++;
			char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 103;
						break;
					case 1:
						mask = 120;
						break;
					case 2:
						mask = 95;
						break;
					case 3:
						mask = 57;
						break;
					case 4:
						mask = 52;
						break;
					case 5:
						mask = 25;
						break;
					default:
						mask = 16;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
			}
			strings[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < encodedLength) {
				segmentLength = encoded.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			// the second part has its own first segment length and key
			encoded = "";
			encodedLength = encoded.length();
			segmentLength = '\u0017';
			key = 107;
			lastPart = true;
			position = -1;
		}
		STRINGS = strings;
	}

	public WebServiceConfiguration(TransportAddress httpAddress, boolean httpEnabled, TransportAddress httpsAddress, boolean httpsEnabled, String httpsKeyAlias, long sessionTimeoutMillis, boolean fipsModeRequired, int version) {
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

	public WebServiceConfiguration(WebServiceConfiguration other) {
		this(other.httpAddress, other.httpEnabled, other.httpsAddress, other.httpsEnabled, other.httpsKeyAlias, other.sessionTimeoutMillis, other.fipsModeRequired, other.version);
		if (Preconditions.getMarkers() == null) {
			setSharedStrings(new String[3]);
		}
	}

	public WebServiceConfiguration() {

	}

	public TransportAddress getHttpAddress() {
		return httpAddress;
	}

	public void setHttpAddress(TransportAddress httpAddress) {
		Preconditions.checkNotNull(httpAddress);
		this.httpAddress = httpAddress;
	}

	public boolean isHttpEnabled() {
		return httpEnabled;
	}

	public void setHttpEnabled(boolean httpEnabled) {
		this.httpEnabled = httpEnabled;
	}

	public TransportAddress getHttpsAddress() {
		return httpsAddress;
	}

	public void setHttpsAddress(TransportAddress httpsAddress) {
		Preconditions.checkNotNull(httpsAddress);
		this.httpsAddress = httpsAddress;
	}

	public boolean isHttpsEnabled() {
		return httpsEnabled;
	}

	public void setHttpsEnabled(boolean httpsEnabled) {
		this.httpsEnabled = httpsEnabled;
	}

	public String getHttpsKeyAlias() {
		return httpsKeyAlias;
	}

	public void setHttpsKeyAlias(String httpsKeyAlias) {
		Preconditions.checkNotNull((Object) httpsKeyAlias);
		this.httpsKeyAlias = httpsKeyAlias;
	}

	public long getSessionTimeoutMillis() {
		return sessionTimeoutMillis;
	}

	public void setSessionTimeoutMillis(long sessionTimeoutMillis) {
		this.sessionTimeoutMillis = sessionTimeoutMillis;
	}

	public boolean isFipsModeRequired() {
		return fipsModeRequired;
	}

	public void setFipsModeRequired(boolean fipsModeRequired) {
		this.fipsModeRequired = fipsModeRequired;
	}

	@Override
	public int getVersion() {
		return version;
	}

	@Override
	public void setVersion(int version) {
		this.version = version;
	}

	@Override
	public String toString() {
		String[] flags = getSharedStrings();
		StringBuilder builder = new StringBuilder();
		String result = builder.append(STRINGS[4]).append(httpAddress).append(STRINGS[7]).append(httpEnabled)
				.append(STRINGS[1]).append(httpsAddress).append(STRINGS[3]).append(httpsEnabled)
				.append(STRINGS[5]).append(httpsKeyAlias).append('\'')
				.append(STRINGS[6]).append(sessionTimeoutMillis).append(STRINGS[2]).append(fipsModeRequired)
				.append(STRINGS[0]).append(version).append('}').toString();
		if (flags != null) {
			Preconditions.setMarkers(new String[5]);
		}
		return result;
	}

	private static String[] sharedStrings;

	public static void setSharedStrings(String[] sharedStrings) {
		WebServiceConfiguration.sharedStrings = sharedStrings;
	}

	public static String[] getSharedStrings() {
		return WebServiceConfiguration.sharedStrings;
	}

}
