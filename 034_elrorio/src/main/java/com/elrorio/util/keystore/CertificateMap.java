package com.elrorio.util.keystore;

import com.elrorio.util.Assert;

import java.security.cert.Certificate;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CertificateMap {

	private final Map entries;

	public CertificateMap() {
		entries = new HashMap();
	}

	public synchronized String[] getAliases() {
		Collection keys = entries.keySet();
		return (String[]) keys.toArray(new String[keys.size()]);
	}

	public synchronized boolean contains(String alias) {
		return entries.containsKey(alias);
	}

	public synchronized CertificateRecord get(String alias) {
		Assert.isTrue(contains(alias), strings[0]);
		return (CertificateRecord) entries.get(alias);
	}

	public synchronized void set(String alias, CertificateRecord certificateRecord) {
		Assert.notNull(alias);
		Assert.notNull(certificateRecord);
		Assert.isFalse(contains(alias), strings[1]);
		entries.put(alias, certificateRecord);
	}

	public synchronized void remove(String alias) {
		entries.remove(alias);
	}

	public synchronized void clear() {
		entries.clear();
	}

	public Certificate[] getCertificates() {
		boolean flag = KeyPairRecord.flag;
		String[] aliases = getAliases();
		Certificate[] result = new Certificate[aliases.length];
		for (int i = 0; i < result.length; i++) {
			CertificateRecord certificateRecord = get(aliases[i]);
			result[i] = certificateRecord.getCertificate();
			if (flag)
				break;
		}
		return result;
	}

	private static final String[] strings = new String[] {
			decode(toXorChars("")),
			decode(toXorChars(""))
	};

	private static char[] toXorChars(String source) {
		char[] data = source.toCharArray();
		if (data.length < 2)
			data[0] ^= 0x1f;
		return data;
	}

	private static String decode(char[] data) {
		for (int i = 0, n = data.length; i < n; i++) {
			int delta;
			switch (i % 5) {
				case 1:
					delta = 21;
					break;
				case 2:
					delta = 60;
					break;
				case 3:
					delta = 46;
					break;
				case 0:
					delta = 37;
					break;
				default:
					delta = 31;
					break;
			}
			data[i] ^= delta;
		}
		return new String(data).intern();
	}

}
