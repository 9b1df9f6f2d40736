package com.elrorio.inet.gateway.operation.proxy;

import com.elrorio.inet.gateway.domain.AdditionalHttpHeader;
import com.elrorio.inet.gateway.domain.RegexpRewriteRule;
import com.elrorio.util.Internal;
import com.elrorio.util.Preconditions;

import java.util.Arrays;

@Internal
public class HttpData {

	private String[] rewriteRules;
	private TestParameters testParameters;
	private long connectionTimeoutMillis;
	private Integer socketBufferSizeBytes;
	private String natHost;
	private Cache cache;
	private String[] cipherSuites;
	private RegexpRewriteRule[] regexpRewriteRules;
	private AdditionalHttpHeader[] additionalHeaders;
	private static final String[] STRINGS;

	// Decodes the packed string table used by toString
	static {
		String[] strings = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = 8;
		int position = -1;
		setKeyBytes(new int[4]);
		int xorKey = 33;
		boolean lastPart = false;
		while (true) {
			position++;
			strings[count++] = decode(packed.substring(position, position + segmentLength), xorKey);
			if ((position += segmentLength) < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = 26;
			position = -1;
			xorKey = 44;
			lastPart = true;
		}
		STRINGS = strings;
	}

	private static String decode(String segment, int xorKey) {
		char[] chars = segment.toCharArray();
		int i = 0;
		do {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 41;
					break;
				case 2:
					mask = 45;
					break;
				case 3:
					mask = 68;
					break;
				case 4:
					mask = 61;
					break;
				case 5:
					mask = 3;
					break;
				default:
					mask = 116;
					break;
			}
			chars[i] = (char) (chars[i] ^ (xorKey ^ mask));
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
	public HttpData(String[] rewriteRules, TestParameters testParameters, long connectionTimeoutMillis,
			Integer socketBufferSizeBytes, String natHost, Cache cache, String[] cipherSuites,
			RegexpRewriteRule[] regexpRewriteRules, AdditionalHttpHeader[] additionalHeaders) {
		this.rewriteRules = rewriteRules;
		this.testParameters = testParameters;
		this.connectionTimeoutMillis = connectionTimeoutMillis;
		this.socketBufferSizeBytes = socketBufferSizeBytes;
		this.natHost = natHost;
		this.cache = cache;
		this.cipherSuites = cipherSuites;
		this.regexpRewriteRules = regexpRewriteRules;
		this.additionalHeaders = additionalHeaders;
	}
	
	public HttpData(HttpData that) {
		this(
			that.rewriteRules, 
			that.testParameters != null ? new TestParameters(that.testParameters) : null, 
			that.connectionTimeoutMillis, 
			that.socketBufferSizeBytes, 
			that.natHost, 
			that.cache != null ? new Cache(that.cache) : null, 
			that.cipherSuites, 
			that.regexpRewriteRules, 
			that.additionalHeaders
		);
	}

	public HttpData() {
		additionalHeaders = new AdditionalHttpHeader[0];
	}

	public String[] getRewriteRules() {
		return rewriteRules;
	}

	public void setRewriteRules(String[] rewriteRules) {
		this.rewriteRules = rewriteRules;
	}

	public TestParameters getTestParameters() {
		return testParameters;
	}

	public void setTestParameters(TestParameters testParameters) {
		this.testParameters = testParameters;
	}

	public long getConnectionTimeoutMillis() {
		return connectionTimeoutMillis;
	}

	public void setConnectionTimeoutMillis(long connectionTimeoutMillis) {
		this.connectionTimeoutMillis = connectionTimeoutMillis;
	}

	public Integer getSocketBufferSizeBytes() {
		return socketBufferSizeBytes;
	}

	public void setSocketBufferSizeBytes(Integer socketBufferSizeBytes) {
		this.socketBufferSizeBytes = socketBufferSizeBytes;
	}

	public String getNatHost() {
		return natHost;
	}

	public void setNatHost(String natHost) {
		this.natHost = natHost;
	}

	public Cache getCache() {
		return cache;
	}

	public void setCache(Cache cache) {
		this.cache = cache;
	}

	public String[] getCipherSuites() {
		return cipherSuites;
	}

	public void setCipherSuites(String[] cipherSuites) {
		this.cipherSuites = cipherSuites;
	}

	public RegexpRewriteRule[] getRegexpRewriteRules() {
		return regexpRewriteRules;
	}

	public void setRegexpRewriteRules(RegexpRewriteRule[] regexpRewriteRules) {
		this.regexpRewriteRules = regexpRewriteRules;
	}

	public AdditionalHttpHeader[] getAdditionalHeaders() {
		return additionalHeaders;
	}

	public void setAdditionalHeaders(AdditionalHttpHeader[] additionalHeaders) {
		this.additionalHeaders = additionalHeaders;
	}

	@Override
	public String toString() {
		int[] marker = getKeyBytes();
        String result = STRINGS[6] + Arrays.toString(rewriteRules) + STRINGS[5] + testParameters + STRINGS[7] + connectionTimeoutMillis + STRINGS[2] + socketBufferSizeBytes + STRINGS[8] + natHost + '\'' + STRINGS[0] + cache + STRINGS[1] + Arrays.toString(cipherSuites) + STRINGS[4] + Arrays.toString(regexpRewriteRules) + STRINGS[3] + Arrays.toString(additionalHeaders) + '}';
		if (marker == null) {
			Preconditions.setKeyBytes(new int[4]);
		}
		return result;
    }

    private static int[] keyBytes;

    public static void setKeyBytes(int[] keyBytes) {
        HttpData.keyBytes = keyBytes;
    }

    public static int[] getKeyBytes() {
        return HttpData.keyBytes;
    }
}
