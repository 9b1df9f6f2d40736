package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Parameters;

import java.util.Arrays;
import java.util.List;

public class ManagementAccessServiceConfiguration extends Configuration {

	private IPAccessRule[] rules;
	private Long authenticationTimeout;
	private Integer maxAuthenticationAttempts;
	private Long maxAuthenticationTimeout;
	private Long restoringTimeout;

	private static final String[] messages;

	// decodes the message table: each part is a sequence of length-prefixed chunks
	static {
		String[] strings = new String[9];
		int count = 0;
		String[] encoded = {"", ""};
		char[] firstChunkLengths = {'\u0013', '\u0012'};
		int[] keys = {20, 6};
		for (int part = 0; part < encoded.length; part++) {
			String source = encoded[part];
			char chunkLength = firstChunkLengths[part];
			int position = 0;
			while (true) {
				char[] chars = source.substring(position, position + chunkLength).toCharArray();
				int index = 0;
				do {
					int mask;
					switch (index % 7) {
						case 0:
							mask = 109;
							break;
						case 1:
							mask = 98;
							break;
						case 2:
							mask = 23;
							break;
						case 3:
							mask = 26;
							break;
						case 4:
							mask = 88;
							break;
						case 5:
							mask = 9;
							break;
						default:
							mask = 25;
							break;
					}
					chars[index] = (char) (chars[index] ^ (keys[part] ^ mask));
					index++;
				} while (index < chars.length);
				strings[count++] = new String(chars).intern();
				position += chunkLength;
				if (position >= source.length()) {
					break;
				}
				chunkLength = source.charAt(position);
				position++;
			}
		}
		messages = strings;
	}

	public ManagementAccessServiceConfiguration(IPAccessRule[] rules, Long authenticationTimeout, Integer maxAuthenticationAttempts, Long maxAuthenticationTimeout, Long restoringTimeout) {
		Parameters.assertNotNull(rules);
		this.rules = rules;
		this.authenticationTimeout = authenticationTimeout;
		this.maxAuthenticationAttempts = maxAuthenticationAttempts;
		this.maxAuthenticationTimeout = maxAuthenticationTimeout;
		this.restoringTimeout = restoringTimeout;
	}

	public ManagementAccessServiceConfiguration() {
		this(new IPAccessRule[0], null, null, null, Long.valueOf(60 * 60 * 1000));
	}

	//beans

	public IPAccessRule[] getRules() {
		return rules;
	}

	public void setRules(IPAccessRule[] rules) {
		Assert.notNull(rules);
		this.rules = rules;
	}

	public Long getAuthenticationTimeout() {
		return authenticationTimeout;
	}

	public void setAuthenticationTimeout(Long authenticationTimeout) {
		Assert.isTrue(authenticationTimeout == null || authenticationTimeout > 0, messages[1]);
		this.authenticationTimeout = authenticationTimeout;
	}

	public Integer getMaxAuthenticationAttempts() {
		return maxAuthenticationAttempts;
	}

	public void setMaxAuthenticationAttempts(Integer maxAuthenticationAttempts) {
		Assert.isTrue(maxAuthenticationAttempts == null || maxAuthenticationAttempts > 0, messages[0]);
		this.maxAuthenticationAttempts = maxAuthenticationAttempts;
	}

	public Long getMaxAuthenticationTimeout() {
		return maxAuthenticationTimeout;
	}

	public void setMaxAuthenticationTimeout(Long maxAuthenticationTimeout) {
		Assert.isTrue(maxAuthenticationTimeout == null || maxAuthenticationTimeout > 0, messages[7]);
		this.maxAuthenticationTimeout = maxAuthenticationTimeout;
	}

	public Long getRestoringTimeout() {
		return restoringTimeout;
	}

	public void setRestoringTimeout(Long restoringTimeout) {
		Assert.isTrue(restoringTimeout == null || restoringTimeout.intValue() >= 0, messages[3]);
		this.restoringTimeout = restoringTimeout;
	}

	@Override
	public ManagementAccessServiceConfiguration copy() {
		IPAccessRule[] ipAccessRules = new IPAccessRule[rules.length];
		for (int i = 0; i < rules.length; i++) {
			ipAccessRules[i] = new IPAccessRule(rules[i]);
		}
		return new ManagementAccessServiceConfiguration(ipAccessRules,
			authenticationTimeout, maxAuthenticationAttempts, maxAuthenticationTimeout, restoringTimeout);
	}

	public void add(IPAccessRule rule) {
		List list = CollectionUtil.listOf(rules);
		list.add(0, rule);
		rules = (IPAccessRule[])list.toArray(new IPAccessRule[0]);
	}

	public void remove(IPAccessRule rule) {
		List list = CollectionUtil.listOf(rules);
		list.remove(rule);
		rules = (IPAccessRule[])list.toArray(new IPAccessRule[0]);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		ManagementAccessServiceConfiguration that = (ManagementAccessServiceConfiguration) o;

		if (authenticationTimeout != null ? !authenticationTimeout.equals(that.authenticationTimeout) : that.authenticationTimeout != null) {
			return false;
		}
		if (maxAuthenticationAttempts != null ? !maxAuthenticationAttempts.equals(that.maxAuthenticationAttempts) : that.maxAuthenticationAttempts != null) {
			return false;
		}
		if (maxAuthenticationTimeout != null ? !maxAuthenticationTimeout.equals(that.maxAuthenticationTimeout) : that.maxAuthenticationTimeout != null) {
			return false;
		}
		if (restoringTimeout != null ? !restoringTimeout.equals(that.restoringTimeout) : that.restoringTimeout != null) {
			return false;
		}
		if (!Arrays.equals(rules, that.rules)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = Arrays.hashCode(rules);
		result = 31 * result + (authenticationTimeout != null ? authenticationTimeout.hashCode() : 0);
		result = 31 * result + (maxAuthenticationAttempts != null ? maxAuthenticationAttempts.hashCode() : 0);
		result = 31 * result + (maxAuthenticationTimeout != null ? maxAuthenticationTimeout.hashCode() : 0);
		result = 31 * result + (restoringTimeout != null ? restoringTimeout.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return new StringBuilder("" + messages[8]).
			append(ArrayUtils.toString(rules)).append(messages[6]).
			append(authenticationTimeout).append(messages[4]).
			append(maxAuthenticationAttempts).append(messages[5]).
			append(maxAuthenticationTimeout).append(messages[2]).
			append(restoringTimeout).append('}').
			toString();
	}
}
