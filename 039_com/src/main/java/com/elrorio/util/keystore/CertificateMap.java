package com.elrorio.util.keystore;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.Assert;
import com.elrorio.util.SourceMarker;

import java.security.cert.Certificate;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wrapper for unstructured map of certificate entries where each entry stored under unique alias.
 */
@SourceMarker
public class CertificateMap {

	private Map<String, CertificateRecord> entries;
	private static final String[] messages;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "";
		int length = "".length();
		int partLength = 14;
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 42;
					break;
				case 1:
					key = 24;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 36;
					break;
				case 4:
					key = 16;
					break;
				case 5:
					key = 104;
					break;
				default:
					key = 117;
					break;
				}
				chars[index] = (char) (chars[index] ^ (108 ^ key));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			// each further part is prefixed with its length
			if ((offset += partLength) < length) {
				partLength = encoded.charAt(offset);
				continue;
			}
			break;
		}
		messages = decoded;
	}

	public CertificateMap(Map<String, CertificateRecord> entries) {
		Assert.notNull(entries);
		this.entries = entries;
	}

	public CertificateMap(CertificateMap map) {
		this(new LinkedHashMap<String, CertificateRecord>(map.entries));
	}

	public CertificateMap() {
		this(new LinkedHashMap<String, CertificateRecord>());
	}
	
	public Map<String, CertificateRecord> getEntries() {
		return entries;
	}

	public void setEntries(Map<String, CertificateRecord> entries) {
		Assert.notNull(entries);
		this.entries = entries;
	}

	public String[] getAliases() {
		Collection<String> keys = entries.keySet();
		return keys.toArray(new String[keys.size()]);
	}
	
	public boolean contains(String alias) {
		return entries.containsKey(alias);
	}
	
	public CertificateRecord get(String alias) {
		Assert.isTrue(contains(alias), messages[0]);
		return entries.get(alias);
	}
	
	public void set(String alias, CertificateRecord record) {
		Assert.notNull(alias);
		Assert.notNull(record);
		entries.put(alias, record);
	}
	
	public void remove(String alias) {
		entries.remove(alias);
	}
	
	public void clear() {
		entries.clear();
	}
	
	public int size() {
		return entries.size();
	}

	public Certificate[] getCertificates() {
		String[] aliases = getAliases();
		Certificate[] certificates = new Certificate[aliases.length];
		for (int i = 0; i < certificates.length; i++)
			certificates[i] = get(aliases[i]).getCertificate();
		return certificates;
	}

	public String toString() {
		return messages[1] + ArrayUtils.toString(getAliases()) + '}';
	}
}
